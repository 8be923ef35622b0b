/*
 * Makes the given view visible the moment its animation starts, so the view shows for the whole
 * animation. End and repeat events do nothing, so this listener never hides the view.
 */
package com.cyvotia.app120673.activity;

import android.view.View;
import android.view.animation.Animation;

final class VideoAnimationListener implements Animation.AnimationListener {
    final VideoViewActivityNew activity;
    
    final View view;
    
    /**
     * Constructor.
     */
    VideoAnimationListener(VideoViewActivityNew activity, View view) {
        this.activity = activity;
        this.view = view;
    }
    
    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }
}
