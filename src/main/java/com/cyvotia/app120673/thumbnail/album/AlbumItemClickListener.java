/*
 * Opens AlbumImageActivity for the tapped thumbnail, passing its feed url, image url and title as
 * intent extras.
 */
package com.cyvotia.app120673.thumbnail.album;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app120673.activity.AlbumImageActivity;
import com.cyvotia.app120673.feed.components.Entity;
import com.cyvotia.app120673.thumbnail.ThumbnailAdapter;

/**
 * Album image item click listener - opens the clicked entity in an {@link AlbumImageActivity}.
 *
 */
public final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    private Context context;

    public AlbumItemClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        // The list must be backed by a ThumbnailAdapter, otherwise this cast throws; position
        // indexes its items directly.
        ThumbnailAdapter adapter = (ThumbnailAdapter) parent.getAdapter();
        Entity entity = (Entity) adapter.getItems().get(position);
        Intent intent = new Intent(context, AlbumImageActivity.class);
        intent.putExtra("feed_url", entity.getUrl());
        intent.putExtra("url", entity.getImageUrl());
        intent.putExtra("caption", entity.getTitle());
        // No new-task flag is added, so the context should be an Activity for startActivity to
        // succeed.
        context.startActivity(intent);
    }

}
