/*
 * Animation listener that finishes hiding a view. Only the end event acts: it sets the view GONE,
 * so the view also gives up its layout space. Start and repeat are ignored.
 */
package com.cyvotia.app120673.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the audio bar once it has slid up.
 */
final class AudioBarHideListener implements Animation.AnimationListener {
    final WebViewActivity activity;

    final View view;

    /**
     * Constructor.
     */
    AudioBarHideListener(WebViewActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
