/*
 * Ignores the URL it is given and opens MapViewActivity for the entity captured at construction.
 * It passes the entity's latitude, longitude and title as the "lat", "long" and "caption" extras.
 */
package com.cyvotia.app120673.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app120673.feed.components.Entity;
import com.cyvotia.app120673.links.UrlHandler;

final class MapLaunchListener implements UrlHandler {

    private Context context;
    private Entity entity;
    final WebViewActivity activity;

    public MapLaunchListener(WebViewActivity activity, Context context, Entity entity) {
        this.activity = activity;
        this.entity = entity;
        this.context = context;
    }

    @Override
    public final void handle(String url) {
        Intent intent = new Intent(this.context, MapViewActivity.class);
        intent.putExtra("lat", entity.getGeoPointLat());
        intent.putExtra("long", entity.getGeoPointLong());
        intent.putExtra("caption", entity.getTitle());
        // The intent is built from the stored context but launched through the activity.
        activity.startActivity(intent);
    }
}
