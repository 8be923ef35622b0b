/*
 * Base list adapter that renders Entity items into recycled row views, leaves layout and field
 * binding to subclasses through four abstract hooks, and puts a picture on each row from the
 * shared image cache. getView creates a view and ViewHolder only when no view is recycled, binds
 * the entity, then shows a cached thumbnail or, failing that, the main image. On a cache miss it
 * asks the cache to fetch the URLs and records them, so each is requested once until clearRequests
 * runs or a recycled bitmap removes it. The enabled and paused flags are written through
 * synchronized methods.
 */
package com.cyvotia.app120673.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.event.FeedEventListener;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.feed.components.Entity;
import com.cyvotia.app120673.feed.components.Feed;
import com.cyvotia.app120673.image.cache.ImageCacheRef;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.text.Point;
import com.cyvotia.app120673.text.StringUtil;
import com.cyvotia.app120673.ui.ViewHolder;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class FeedAdapter extends BaseAdapter {
	protected Context context; 
	private String title;
	private boolean enabled = true;
	private boolean paused = false;
	/**
	 * URLs already sent to the image cache. getView checks this set before each request, and the
	 * cache reports back through the listener.
	 */
	private Set requestedUrls = null;
	
	private Feed feed;
	private LayoutInflater inflater;
	/**
	 * Expected to hold Entity objects; getItem and getView cast each element.
	 */
	private List items;
	private FeedEventListener listener;

	public FeedAdapter(Context context, FeedEventListener listener) {
		inflater = LayoutInflater.from(context);
		this.listener = listener;
		requestedUrls = new TreeSet();
		this.context = context;
	}
	
	public final List getItems(){
		return items;
	}
	
	public final void setItems(List items){
		this.items = items;
	}
	
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	public Object getItem(int pos) {
		// A null list yields null, but an out-of-range pos still throws.
		return (items == null) ? null : (Entity) items.get(pos);
	}

	public long getItemId(int id) {
		// The item id is simply the position.
		return id;
	}

	/**
	 * After this, the next getView of any row without a usable cached image requests its URLs
	 * again.
	 */
	public final void clearRequests() {
		LoggerModule.getLogger().info("Adapter reset");
		if (requestedUrls != null) {
			requestedUrls.clear();
		}
	}
	
	public View getView(int row, View view, ViewGroup parent) {
		ViewHolder holder;
		Entity entry = (Entity) items.get(row);
		
		if (view == null) {
			view = createView(inflater);
			holder = new ViewHolder();
			
			bindViewHolder(view, holder);
			holder.imageView = findImageView(view);
			// The picture slot starts hidden. The findImageView result is used without a null
			// check.
			holder.imageView.setVisibility(View.GONE);
			
			view.setTag(holder);
			
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// a reused view may still hold another entry
		holder.entry = entry;
		
		// Binding errors are reported and swallowed, so the image step still runs for this row.
		try {
			bindEntity(holder, entry);
		} catch (Exception e){
			ErrorReporter.reportError(e);
		}
		
		String thumb = entry.getThumbnailUrl();
		String image = entry.getImageUrl();
		
		ImageCacheRef imgRef = null;
		if (!StringUtil.isBlankOrNull(thumb)) {
			LoggerModule.getLogger().debug("Feed entry has thumbnail ["+ thumb + "]");
			 imgRef = getCachedImage(thumb);
		}
		
		// Falls back to the main image when the thumbnail is blank, missing from the cache, or
		// rejected by getCachedImage.
		if (imgRef == null && !StringUtil.isBlankOrNull(image)) {
			LoggerModule.getLogger().debug("Feed entry has image ["+ image + "]");			// load the main image
			imgRef = getCachedImage(image);	
		}

		
								
		// Cleared and hidden before every bind, so a recycled row never shows the previous entry's
		// picture.
		holder.imageView.setImageBitmap(null);
		holder.imageView.setVisibility(View.GONE);
		
		if (imgRef != null) {
			holder.imageView.setImageDrawable(imgRef.getDrawable());
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			// On a miss, both the thumbnail and the main image are requested if present and not
			// already recorded.
			if (StringUtil.isEmpty(thumb) == false && requestedUrls.contains(thumb) == false) {
				LoggerModule.getLogger().debug("No image for ["+ thumb + "]. Requesting..."); 
				requestedUrls.add(thumb);
				ModuleRegistry.getInstance().getImages().getImageCache().request(thumb, listener);
			}
			if (StringUtil.isEmpty(image) == false && requestedUrls.contains(image) == false) {
				LoggerModule.getLogger().debug("No image for ["+ image + "]. Requesting...");
				requestedUrls.add(image);
				ModuleRegistry.getInstance().getImages().getImageCache().request(image, listener);
			}			
		}
		return view;

		
	}

	/**
	 * Returns the cached entry unless its drawable is recycled or its width plus height is under
	 * 100 pixels. A recycled drawable also removes the URL from requestedUrls, so getView requests
	 * it again. A too-small image stays recorded and is never re-requested. For example, 40x50
	 * gives 90 and is rejected, while 60x50 gives 110 and is kept.
	 */
	private ImageCacheRef getCachedImage(String url) {
		ImageCacheRef imgRef = null;
		boolean valid = true;
		imgRef = (ImageCacheRef) ModuleRegistry.getInstance().getImages().getImageCache().get(url);
		if (imgRef != null && imgRef.getDrawable() != null) {
			if (imgRef.getDrawable().isRecycled()) {
				valid = false;
				imgRef = null;
				requestedUrls.remove(url);
			}
		}
		if (valid) {
			// skip images whose width plus height is below 100 px
			if (imgRef != null) {
				Point size = imgRef.getSize();
				int total = size.x+size.y;
				if (total < 100) {
					imgRef = null;
					LoggerModule.getLogger().debug("image is too small ["+total+"], ");
				}
			}	
		}
		return imgRef;
	}
	
	public final synchronized boolean isEnabled() {
		return enabled;
	}

	protected final synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final synchronized void pause() {
		paused = true;
	}

	public final synchronized void resume() {
		paused = false;
	}
	
	public final boolean isPaused() {
		return paused;
	}
	
	public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}
	/**
	 * createView and bindViewHolder run once per new view; bindEntity runs on every getView.
	 */
	public abstract View createView(LayoutInflater inflater);
	public abstract void bindEntity(ViewHolder holder, Entity entity);

	public abstract void bindViewHolder(View view, ViewHolder holder);
	public abstract ImageView findImageView(View view);
}
