/*
 * Lets Socialize open entities that the action bar creates, where the metadata holds a feed URL
 * and the key names an entry in that feed. canLoad accepts an entity only when its metadata is
 * non-empty, its feed is cached and the store holds that entry. loadEntity then opens the web view
 * activity with those two values and the entity's display name.
 */
package com.cyvotia.app120673.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.activity.WebViewActivity;
import com.cyvotia.app120673.feed.FeedStore;
import com.cyvotia.app120673.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.socialize.util.StringUtils;

public 	class 	FeedEntityLoader
  	implements 	SocializeEntityLoader 
{
	@Override
	public boolean canLoad	(Context 	context, Entity entity)	
	{
		// See if this entity is from the feed.
		boolean loadable = !StringUtils.isEmpty(entity.getMetaData());
		if(loadable)
		{
			final FeedStore 	feedStore = ModuleRegistry.getInstance().getFeeds().getFeedStore();
			final Feed			feed = feedStore.getCachedFeed(entity.getMetaData()); 
			if(feed != null)
			{
				loadable = feedStore.getEntity(feed.getUrl(), entity.getKey()) != null;
			}
			else
			{
				loadable = false;
			}
		}
		return loadable;
	}

	@Override
	public void loadEntity(Activity context, Entity entity)
	{
		// Invoke the web view.
		final Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", entity.getMetaData());
		intent.putExtra("entry_url", entity.getKey());
		intent.putExtra("caption", entity.getDisplayName());
		context.startActivity(intent);
	}
}
