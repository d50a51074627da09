/*
 * Serializable holder of two public, mutable strings, set from the constructor's first two
 * arguments.
 */
package app.model;

import java.io.Serializable;

public class TextPair implements Serializable {

    public String first;
    public String second;

    public TextPair(String first, String second, String third) {
        this.first = first;
        this.second = second;
    }

}
