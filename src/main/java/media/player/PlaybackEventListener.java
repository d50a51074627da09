/*
 * Declares an interface with no members, so nothing is required of implementers.
 */
package media.player;

public interface PlaybackEventListener {}
