/*
 * Ignores the URL it is given and opens VideoViewActivityNew with the entity's playable video URL
 * as the "url" extra. The intent is built from the stored context, while the activity launches it.
 */
package com.cyvotia.app120673.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app120673.feed.components.Entity;
import com.cyvotia.app120673.links.UrlHandler;

final class VideoLaunchListener implements UrlHandler {

    private Context context;
    private Entity entity;
    final WebViewActivity activity;

    public VideoLaunchListener(WebViewActivity activity, Context context, Entity entity) {
        this.activity = activity;
        this.entity = entity;
        this.context = context;
    }

    @Override
    public final void handle(String url) {
        Intent intent = new Intent(this.context, VideoViewActivityNew.class);
        intent.putExtra("url", entity.getPlayableVideoUrl());
        activity.startActivity(intent);
    }
}
