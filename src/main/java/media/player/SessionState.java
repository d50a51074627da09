/*
 * An empty interface whose implementers need no methods, fields or constants.
 */
package media.player;

public interface SessionState {}
