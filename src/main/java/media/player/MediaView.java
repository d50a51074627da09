/*
 * An interface with no members, so implementing it requires no code.
 */
package media.player;

public interface MediaView {}
