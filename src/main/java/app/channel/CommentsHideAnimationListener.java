/*
 * Once the hide animation finishes, hides the comment list and shows one of two other lists,
 * chosen by the selected tab. The start and repeat callbacks do nothing.
 */
package app.channel;

import android.view.View;
import android.view.animation.Animation;

import com.cyletia.android.bluetube4.Ui.YoutubeActivity;

public class CommentsHideAnimationListener implements Animation.AnimationListener {
    public final YoutubeActivity activity;

    public CommentsHideAnimationListener(YoutubeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {


        activity.mCommentRV.setVisibility(View.GONE);
        // Tab 0 shows mPlayRV, and any other position shows mRelevantRV.
        if (activity.mTabLayout.getSelectedTabPosition() == 0) {
            activity.mPlayRV.setVisibility(View.VISIBLE);
        } else {
            activity.mRelevantRV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
// no-op
    }
}
