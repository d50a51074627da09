/*
 * Declares no methods or constants, so implementing classes need provide nothing.
 */
package media.player;

public interface MediaState {}
