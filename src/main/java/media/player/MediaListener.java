/*
 * Declares nothing, so implementing this interface adds no obligations to a class.
 */
package media.player;

public interface MediaListener {}
