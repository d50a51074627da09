/*
 * Declares no methods, so implementing it adds only the type.
 */
package app.vendor.platform.services.client.overlay.handler;

public interface AudioHandler {}
