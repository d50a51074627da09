/*
 * Declares what a media playback controller offers: loading media with its view, handlers, surface
 * and state objects, controls such as play, pause, skip and release, and setters for callbacks,
 * muting, source and size.
 */
package media.player;

import android.net.Uri;

public interface MediaController
{
    /**
     * Takes a MediaCallback, a different type from the PlaybackCallback given to setCallback.
     */
    void load(MediaView view, MediaListener listener, app.vendor.platform.services.client.overlay.handler.AudioHandler audio, MediaData data, app.vendor.platform.services.client.overlay.handler.VideoHandler video, boolean loop, MediaCallback callback, app.vendor.platform.services.client.overlay.SurfaceProvider surface, SessionState sessionState, MediaState mediaState);
    void play();
    void pause();
    void reset();
    void skip();
    void release();

    void setCallback(PlaybackCallback callback);
    void setEventListener(PlaybackEventListener listener);
    void setMuted(boolean mute);

    app.vendor.platform.services.client.overlay.SurfaceProvider getSurface();
    MediaState getStatus();
    boolean isPlaying();
    void resize(int i, int j, boolean bool);
    void setSource(Uri videoUri);
    void setDimensions(int j, int k);
}
