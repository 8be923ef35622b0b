/*
 * Concrete FeedAdapter that inflates the feed_entry row layout, fills a ViewHolder with that
 * layout's views, and shows an Entity's title, summary, author, date and media icons.
 * FeedAdapter.getView calls createView and bindViewHolder once for each new row view, and
 * findImageView for the picture slot. It calls bindEntity on every bind, including for recycled
 * rows. Title, summary and author colors come from the header style of the config held by
 * ModuleRegistry. Any view lookup may yield null, so each step checks its holder field first.
 */
package com.cyvotia.app120673.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.R;
import com.cyvotia.app120673.config.AppConfig;
import com.cyvotia.app120673.feed.components.Entity;
import com.cyvotia.app120673.image.listener.ImageLoadListener;
import com.cyvotia.app120673.text.DateParser;
import com.cyvotia.app120673.text.StringUtil;
import com.cyvotia.app120673.ui.ViewHolder;

public final class DefaultFeedAdapter extends FeedAdapter {
	
	public DefaultFeedAdapter(Context context, ImageLoadListener listener) {
		super(context, listener);
	}
	
	public final View createView(final LayoutInflater inflater) {
		// With a null parent, the layout params of the XML root are not resolved against a parent.
		return inflater.inflate(R.layout.feed_entry, null);
	}

	/**
	 * Sets the initial colors. bindEntity reads the config again and reapplies the title and
	 * summary colors on each bind.
	 */
	public final void bindViewHolder(View view, ViewHolder holder){
		holder.row = (ViewGroup) view.findViewById(R.id.list_row);
		holder.title = (TextView) view.findViewById(R.id.entryTitle);
		holder.summary = (TextView) view.findViewById(R.id.entryDescription);
		holder.authorName = (TextView) view.findViewById(R.id.authorName);
		holder.pubDate = (TextView) view.findViewById(R.id.pubDate);
		holder.audioIcon = (ImageView) view.findViewById(R.id.entryAudioIcon);
		holder.geoIcon = (ImageView) view.findViewById(R.id.entryGeoIcon);
		holder.movieIcon = (ImageView) view.findViewById(R.id.entryMovieIcon);
		
		if (holder.summary != null) {
			holder.summary.setTextColor(ModuleRegistry.getInstance().getConfigManager().getConfig().getHeaderStyle().getRowDescColor());
		}
		
		if (holder.title != null){
			holder.title.setTextColor(ModuleRegistry.getInstance().getConfigManager().getConfig().getHeaderStyle().getRowTitleColor());
		}
		
		
		// The date color comes from the app's lightgray resource rather than the config, and it is
		// set only here.
		if (holder.pubDate != null) 
			holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
	}
	/**
	 * FeedAdapter calls setVisibility on this result without a null check, so the layout must
	 * contain entryIcon.
	 */
	public final ImageView findImageView(View view){
		return (ImageView) view.findViewById(R.id.entryIcon);
		
	}
	public final void bindEntity(ViewHolder holder, Entity entity){
		String audioUrl = entity.getPlayableAudioUrl();
		String videoUrl = entity.getPlayableVideoUrl();
		String geoLat = entity.getGeoPointLat();
		
		
		AppConfig config = ModuleRegistry.getInstance().getConfigManager().getConfig();

 
		// Each icon is shown only when its source string is not blank and is set to GONE
		// otherwise, so a recycled row does not keep the icon of a previous entry.
		if (holder.movieIcon != null) {
			
			if (!StringUtil.isBlankOrNull(videoUrl)) {
				holder.movieIcon.setVisibility(View.VISIBLE);
			}
			else {
				holder.movieIcon.setVisibility(View.GONE);
			}
		}

		if (holder.audioIcon != null) {
			if (!StringUtil.isBlankOrNull(audioUrl)) {
				holder.audioIcon.setVisibility(View.VISIBLE);
			}
			else {
				holder.audioIcon.setVisibility(View.GONE);
			}
		}

		// The geo icon depends only on the latitude string.
		if (holder.geoIcon != null) {
			if (!StringUtil.isBlankOrNull(geoLat)) {
				holder.geoIcon.setVisibility(View.VISIBLE);
			}
			else {
				holder.geoIcon.setVisibility(View.GONE);
			}
		}
		
		if (holder.title != null) {
			holder.title.setText(entity.getTitle());
			holder.title.setTextColor(config.getHeaderStyle().getRowTitleColor());
		}
		if (holder.summary != null) {
			holder.summary.setText(entity.getSummary());
			holder.summary.setTextColor(config.getHeaderStyle().getRowDescColor());
		}
		
		// The author line is hidden when the name is blank. When shown, it takes the row title
		// color.
		if (holder.authorName != null) {
			if(!StringUtil.isBlankOrNull(entity.getAuthorName())){
				holder.authorName.setVisibility(View.VISIBLE);
				holder.authorName.setTextColor(config.getHeaderStyle().getRowTitleColor());
				holder.authorName.setText(entity.getAuthorName());
			} else {
				holder.authorName.setVisibility(View.GONE);
			}
		}
		
		if (holder.pubDate != null) {
			// A null publication date hides the view. Otherwise the date is formatted with
			// DateParser.dateTimeFormat.
			if(entity.getPubdate()!=null){
				holder.pubDate.setVisibility(View.VISIBLE);
				holder.pubDate.setText(DateParser.dateTimeFormat.format(entity.getPubdate()));
			} else {
				holder.pubDate.setVisibility(View.GONE);		
			}
		}
		
	}

}
