/*
 * All binding work happens in the constructor. Six views are looked up and cast to their field
 * types, then each action view gets its own listener class, built with this binding and the
 * target, and is stored in views. unbind reverses this once: it nulls the target's view fields and
 * detaches every stored listener. The description strings only label a required view in the error
 * raised when its id is missing or its type does not match.
 */
package com.cyletia.android.bluetube4.Ui;

import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubePlayerView;
import com.cyletia.android.bluetube4.R;

import app.channel.YoutubeActivityClickListener1;
import app.channel.YoutubeActivityClickListener2;
import app.channel.YoutubeActivityClickListener3;
import app.channel.YoutubeActivityClickListener4;
import app.channel.YoutubeActivityClickListener5;
import app.channel.YoutubeActivityClickListener6;
import app.channel.YoutubeActivityClickListener7;
import app.channel.YoutubeActivityClickListener8;
import app.channel.YoutubeActivityClickListener9;
import app.channel.YoutubeActivityClickListener10;
import app.channel.YoutubeActivityClickListener11;

/**
 * Fills the view fields on target from the views under source and attaches one click listener to
 * each of the eleven action views, all going to onSomethingClick.
 */
public class YoutubeActivity_ViewBinding implements Unbinder {
  /**
   * unbind clears this, and null then marks the binding as already released.
   */
  private YoutubeActivity target;
  /**
   * There are eleven slots, one per click listener set below, filled in the same order. unbind
   * walks every slot, so each one must be filled.
   */
  private final View[] views = new View[11];

  public YoutubeActivity_ViewBinding(YoutubeActivity target, View source) {
    this.target = target;
    // These lookups are required: a missing id or a view of the wrong type throws, so the layout
    // must contain all of them.
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'mPlayerView'", YouTubePlayerView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'mTabLayout'", TabLayout.class);
    target.mPlayRV = Utils.findRequiredViewAsType(source, R.id.rv_play, "field 'mPlayRV'", RecyclerView.class);
    target.mRelevantRV = Utils.findRequiredViewAsType(source, R.id.rv_relevant, "field 'mRelevantRV'", RecyclerView.class);
    target.mCommentRV = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'mCommentRV'", RecyclerView.class);
    // This is slot 0, and the listener classes are numbered 1 through 11 in the same order as the
    // slots.
    View view = Utils.findRequiredView(source, R.id.iv_channel, "method 'onSomethingClick'");
    views[0] = view;
    view.setOnClickListener(new YoutubeActivityClickListener1(this, target));
    view = Utils.findRequiredView(source, R.id.tv_channel_name, "method 'onSomethingClick'");
    views[1] = view;
    view.setOnClickListener(new YoutubeActivityClickListener2(this, target));
    // iv_favorite is both a click target and the mFavoriteIV field, so it is looked up once and
    // then cast to ImageView.
    view = Utils.findRequiredView(source, R.id.iv_favorite, "field 'mFavoriteIV' and method 'onSomethingClick'");
    target.mFavoriteIV = Utils.castView(view, R.id.iv_favorite, "field 'mFavoriteIV'", ImageView.class);
    views[2] = view;
    view.setOnClickListener(new YoutubeActivityClickListener3(this, target));
    view = Utils.findRequiredView(source, R.id.tv_favorite, "method 'onSomethingClick'");
    views[3] = view;
    view.setOnClickListener(new YoutubeActivityClickListener4(this, target));
    view = Utils.findRequiredView(source, R.id.iv_comment, "method 'onSomethingClick'");
    views[4] = view;
    view.setOnClickListener(new YoutubeActivityClickListener5(this, target));
    view = Utils.findRequiredView(source, R.id.tv_comment, "method 'onSomethingClick'");
    views[5] = view;
    view.setOnClickListener(new YoutubeActivityClickListener6(this, target));
    // mCommentCloseIV is kept as a plain View, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.iv_comment_close, "field 'mCommentCloseIV' and method 'onSomethingClick'");
    target.mCommentCloseIV = view;
    views[6] = view;
    view.setOnClickListener(new YoutubeActivityClickListener7(this, target));
    view = Utils.findRequiredView(source, R.id.iv_translate, "method 'onSomethingClick'");
    views[7] = view;
    view.setOnClickListener(new YoutubeActivityClickListener8(this, target));
    view = Utils.findRequiredView(source, R.id.tv_translate, "method 'onSomethingClick'");
    views[8] = view;
    view.setOnClickListener(new YoutubeActivityClickListener9(this, target));
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onSomethingClick'");
    views[9] = view;
    view.setOnClickListener(new YoutubeActivityClickListener10(this, target));
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onSomethingClick'");
    views[10] = view;
    view.setOnClickListener(new YoutubeActivityClickListener11(this, target));
  }

  @Override
  public void unbind() {
    YoutubeActivity target = this.target;
    // A second call throws IllegalStateException because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mCoordinatorLayout = null;
    target.mPlayerView = null;
    target.mTabLayout = null;
    target.mPlayRV = null;
    target.mRelevantRV = null;
    target.mCommentRV = null;
    target.mFavoriteIV = null;
    target.mCommentCloseIV = null;
    // Removing the listeners drops the references to the activity that they hold.
    for (View view : views) {
      view.setOnClickListener(null);
    }
  }
}
