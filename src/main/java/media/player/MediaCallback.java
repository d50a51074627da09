/*
 * Declares an empty interface, so implementers take on no methods or state.
 */
package media.player;

public interface MediaCallback {}
