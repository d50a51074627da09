/*
 * When its animation ends, shows a long snackbar through the activity's showSnackBar, passing the
 * sb_translate and sb_install strings. The start and repeat callbacks do nothing.
 */
package app.channel;

import android.view.animation.Animation;

import com.google.android.material.snackbar.Snackbar;
import com.cyletia.android.bluetube4.R;
import com.cyletia.android.bluetube4.Ui.YoutubeActivity;

public class InstallPromptAnimationListener implements Animation.AnimationListener {
    public final YoutubeActivity activity;

    public InstallPromptAnimationListener(YoutubeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {


        // getString resolves both resources against the activity's configuration at the moment the
        // animation ends.
        activity.showSnackBar(activity.getString(R.string.sb_translate),
                activity.getString(R.string.sb_install),
                Snackbar.LENGTH_LONG);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
// no-op
    }
}
