/*
 * An empty interface with no members, so any class may implement it.
 */
package media.player;

public interface MediaData {}
