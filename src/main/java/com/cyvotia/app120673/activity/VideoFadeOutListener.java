/*
 * Animation listener that acts only when the animation ends. It sets the view INVISIBLE, which
 * unlike GONE keeps the view's layout space, so surrounding views do not shift after the fade.
 */
package com.cyvotia.app120673.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Makes the view invisible once its fade-out ends.
 */
final class VideoFadeOutListener implements Animation.AnimationListener {
    final VideoViewActivityNew activity;
    
    final View view;
    
    /**
     * Constructor.
     */
    VideoFadeOutListener(VideoViewActivityNew activity, View view) {
        this.activity = activity;
        this.view = view;
    }
    
    @Override
    public final void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
