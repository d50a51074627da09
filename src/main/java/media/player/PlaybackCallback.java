/*
 * Empty interface declaring no methods, so implementers carry no required behaviour.
 */
package media.player;

public interface PlaybackCallback {}
