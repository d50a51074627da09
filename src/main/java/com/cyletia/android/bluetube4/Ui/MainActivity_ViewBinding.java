/*
 * Binds views from a MainActivity layout into the activity's fields and attaches click listeners
 * to ten category text views, then undoes that binding on unbind. The constructor looks up each
 * view by resource id under the given root view. It stores most of them on the target activity and
 * gives each category label a listener built from this binding and the activity. unbind may only
 * run after construction and only once: it detaches the listeners and nulls every field the
 * constructor set.
 */
package com.cyletia.android.bluetube4.Ui;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdView;
import com.cyletia.android.bluetube4.R;

import app.channel.MainActivityClickListener1;
import app.channel.MainActivityClickListener2;
import app.channel.MainActivityClickListener3;
import app.channel.MainActivityClickListener4;
import app.channel.MainActivityClickListener5;
import app.channel.MainActivityClickListener6;
import app.channel.MainActivityClickListener7;
import app.channel.MainActivityClickListener8;
import app.channel.MainActivityClickListener9;
import app.channel.MainActivityClickListener10;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the activity; it is nulled on unbind, which is how a second call
   * is detected.
   */
  private MainActivity target;

  /**
   * Each required lookup throws an exception naming the field if the id is missing under source or
   * the view has the wrong type. The layout must therefore contain every id below, including the
   * three views that are not kept.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // These views are looked up (and required) but not stored on the activity
    CoordinatorLayout coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordiLayout, "field 'mCoordiLayout'", CoordinatorLayout.class);
    ConstraintLayout filterLayout = Utils.findRequiredViewAsType(source, R.id.filterLayout, "field 'mFilterLayout'", ConstraintLayout.class);
    HorizontalScrollView indexScrollView = Utils.findRequiredViewAsType(source, R.id.hsv_index, "field 'mIndexHSV'", HorizontalScrollView.class);
    target.mChannelLayout = Utils.findRequiredViewAsType(source, R.id.channelLayout, "field 'mChannelLayout'", LinearLayout.class);
    target.mLottieAV = Utils.findRequiredViewAsType(source, R.id.av_lottie, "field 'mLottieAV'", LottieAnimationView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.mVideoRV = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'mVideoRV'", RecyclerView.class);
    // Category labels are fetched untyped first so the same reference can be cast into its field
    // and also given a listener. The description string names both uses for error messages.
    View view = Utils.findRequiredView(source, R.id.tv_total, "field 'mTotalTV' and method 'onSomethingClick'");
    target.mTotalTV = Utils.castView(view, R.id.tv_total, "field 'mTotalTV'", TextView.class);
    // Listener class numbers do not follow label order: tv_total gets the second class, and
    // tv_technology, the last label, gets the first.
    view.setOnClickListener(new MainActivityClickListener2(this, target));
    view = Utils.findRequiredView(source, R.id.tv_film, "field 'mFilmTV' and method 'onSomethingClick'");
    target.mFilmTV = Utils.castView(view, R.id.tv_film, "field 'mFilmTV'", TextView.class);
    view.setOnClickListener(new MainActivityClickListener3(this, target));
    view = Utils.findRequiredView(source, R.id.tv_music, "field 'mMusicTV' and method 'onSomethingClick'");
    target.mMusicTV = Utils.castView(view, R.id.tv_music, "field 'mMusicTV'", TextView.class);
    view.setOnClickListener(new MainActivityClickListener4(this, target));
    view = Utils.findRequiredView(source, R.id.tv_sports, "field 'mSportsTV' and method 'onSomethingClick'");
    target.mSportsTV = Utils.castView(view, R.id.tv_sports, "field 'mSportsTV'", TextView.class);
    view.setOnClickListener(new MainActivityClickListener5(this, target));
    view = Utils.findRequiredView(source, R.id.tv_car, "field 'mCarTV' and method 'onSomethingClick'");
    target.mCarTV = Utils.castView(view, R.id.tv_car, "field 'mCarTV'", TextView.class);
    view.setOnClickListener(new MainActivityClickListener6(this, target));
    view = Utils.findRequiredView(source, R.id.tv_animal, "field 'mAnimalTV' and method 'onSomethingClick'");
    target.mAnimalTV = Utils.castView(view, R.id.tv_animal, "field 'mAnimalTV'", TextView.class);
    view.setOnClickListener(new MainActivityClickListener7(this, target));
    view = Utils.findRequiredView(source, R.id.tv_entertainment, "field 'mEntertainmentTV' and method 'onSomethingClick'");
    target.mEntertainmentTV = Utils.castView(view, R.id.tv_entertainment, "field 'mEntertainmentTV'", TextView.class);
    view.setOnClickListener(new MainActivityClickListener8(this, target));
    view = Utils.findRequiredView(source, R.id.tv_comedy, "field 'mComedyTV' and method 'onSomethingClick'");
    target.mComedyTV = Utils.castView(view, R.id.tv_comedy, "field 'mComedyTV'", TextView.class);
    view.setOnClickListener(new MainActivityClickListener9(this, target));
    view = Utils.findRequiredView(source, R.id.tv_gaming, "field 'mGamingTV' and method 'onSomethingClick'");
    target.mGamingTV = Utils.castView(view, R.id.tv_gaming, "field 'mGamingTV'", TextView.class);
    view.setOnClickListener(new MainActivityClickListener10(this, target));
    view = Utils.findRequiredView(source, R.id.tv_technology, "field 'mTechnologyTV' and method 'onSomethingClick'");
    target.mTechnologyTV = Utils.castView(view, R.id.tv_technology, "field 'mTechnologyTV'", TextView.class);
    view.setOnClickListener(new MainActivityClickListener1(this, target));
  }

  @Override
  public void unbind() {
    // Copying to a local before clearing the field keeps the activity reachable for the cleanup
    // below once this binding no longer references it.
    MainActivity target = this.target;
    // A repeated unbind finds the field already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // The array must be built before the fields are nulled; in the reverse order it would hold
    // nulls and the loop would throw a NullPointerException.
    TextView[] categories = {target.mTotalTV, target.mFilmTV, target.mMusicTV, target.mSportsTV, target.mCarTV,
        target.mAnimalTV, target.mEntertainmentTV, target.mComedyTV, target.mGamingTV, target.mTechnologyTV};
    // Clearing listeners drops the views' references to the listener objects, which hold this
    // binding and the activity.
    for (TextView category : categories) category.setOnClickListener(null);
    target.mToolbar = null;
    target.mChannelLayout = null;
    target.mLottieAV = null;
    target.mAdView = null;
    target.mVideoRV = null;
    // Chained assignment nulls all ten category fields, matching the ten listeners removed above.
    target.mTotalTV = target.mFilmTV = target.mMusicTV = target.mSportsTV = target.mCarTV = null;
    target.mAnimalTV = target.mEntertainmentTV = target.mComedyTV = target.mGamingTV = target.mTechnologyTV = null;
  }
}
