/*
 * An interface with no members, so any class can implement it.
 */
package app.vendor.platform.services.client.overlay;

public interface SurfaceProvider {}
