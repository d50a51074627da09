// Stand-in for the Fast Android Networking library: the priority a request is given (not acted on).
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
