/*
 * Plain holder for the views of one list row, the entry that row shows and its url. All fields are
 * public and set directly, and url starts as an empty string rather than null.
 */
package com.cyvotia.app120673.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app120673.feed.components.Entity;

public final class ViewHolder
{
    public String url = "";
    public TextView title;
    public TextView summary;
    public Entity entry;
    public ViewGroup row;
    public TextView authorName;
    public TextView pubDate;
    public ImageView imageView;
    public ImageView audioIcon;
    public ImageView movieIcon;
    public ImageView geoIcon;
    
}
