/*
 * Opens WebViewActivity for a tapped feed row, passing the adapter's title under "url" and, when
 * the tapped position has an entity, that entity's URL and title.
 */
package com.cyvotia.app120673.feed.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app120673.activity.WebViewActivity;
import com.cyvotia.app120673.feed.DefaultFeedAdapter;
import com.cyvotia.app120673.feed.components.Entity;
import com.cyvotia.app120673.feed.components.Feed;

public final class FeedItemClickListener
	implements AdapterView.OnItemClickListener
{
	private Context context;

	public FeedItemClickListener(Context context)
	{		
		this.context = context;
	}

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
		// The list must be backed by a DefaultFeedAdapter, or this cast throws.
		DefaultFeedAdapter adapter = (DefaultFeedAdapter)parent.getAdapter();
		
		Intent intent = new Intent(context,WebViewActivity.class);
		
        intent.putExtra("url",adapter.getTitle());
        
		Feed feed = adapter.getFeed();
		Entity entity = feed.get(position);
        
        // With no entity at the position, the activity still starts, carrying only the title
        // extra.
        if(entity != null) {
            intent.putExtra("entry_url", entity.getUrl());
            intent.putExtra("caption", entity.getTitle());
        }
		
		context.startActivity(intent);
    }
}
