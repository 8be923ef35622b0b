/*
 * Binds a freshly loaded feed to its list when a load-complete message arrives. It reads the url,
 * the list view id and the slider view id from the message bundle. These are the keys
 * FeedLoadListener.onItemRemoved sets. It swaps the slider back from progress to refresh, fetches
 * the feed from the FeedStore, installs a scroll listener and fills the adapter. Then it navigates
 * to loaderViewId on success or to the error view when the store has no feed.
 */
package com.cyvotia.app120673.feed.handler;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app120673.R;
import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.activity.BaseActivity;
import com.cyvotia.app120673.feed.FeedAdapter;
import com.cyvotia.app120673.feed.FeedScrollListener;
import com.cyvotia.app120673.feed.components.Feed;
import com.cyvotia.app120673.handler.ActivityMessageHandler;
import com.cyvotia.app120673.logging.LoggerModule;

import java.util.List;

/**
 * Handler for when a feed is loaded
 */
public final class FeedLoadedHandler implements ActivityMessageHandler {
    private FeedScrollListener scrollListener;
    private FeedAdapter adapter;
    private int loaderViewId;

    public FeedLoadedHandler(FeedAdapter adapter, int loaderViewId) {
        this.adapter = adapter;
        this.loaderViewId = loaderViewId;
    }

    public final void handleMessage(BaseActivity activity, Message msg) {
        Bundle data = msg.getData();
        String url = data.getString("url");
        // "view" is the id of the AbsListView to fill, for example R.id.feedview or R.id.albumview
        // as passed by FeedManager, and "section_view" is the slider container.
        int flipperId = data.getInt("view");
        int slideViewId = data.getInt("section_view");
        LoggerModule.getLogger().info("Feed [" + url + "] loaded");
        
        AbsListView lv = (AbsListView) activity.findViewById(flipperId);
        View slideView = activity.findViewById(slideViewId);
        // The refresh and progress views are looked up inside the slider and are null-checked, so
        // a slider layout without them is skipped.
        View refresh = slideView.findViewById(R.id.slider_refresh);
        if(refresh != null)
            refresh.setVisibility(View.VISIBLE);
        View progress = slideView.findViewById(R.id.slider_progress);
        if(progress != null)
            progress.setVisibility(View.GONE);
        
        Feed feed = ModuleRegistry.getInstance().getFeeds().getFeedStore().getFeed(url);
        
        // A new FeedScrollListener replaces any earlier one on each message. This keeps the
        // adapter's enable and pause state tied to this list's scrolling.
        scrollListener = new FeedScrollListener(adapter);
        lv.setOnScrollListener(scrollListener);
        if(feed != null) {
            adapter.setFeed(feed);
            adapter.setTitle(url);
            List entries = feed.getEntries();
            if(entries == null || entries.size() == 0)
                LoggerModule.getLogger().warn("No entries for feed [" + url + "]");
            
            // The items are set before clearRequests and notifyDataSetChanged, and the adapter is
            // attached last, so the list first draws with the new entries. A null or empty entry
            // list is still passed on after the warning.
            adapter.setItems(entries);
            adapter.clearRequests();
            adapter.notifyDataSetChanged();
            lv.setAdapter(adapter);
            // A negative loaderViewId turns off navigation in both branches.
            if(loaderViewId >= 0)
                ModuleRegistry.getInstance().getViewNavigator().showView(loaderViewId);
        } else {
            LoggerModule.getLogger().error("No reference for feed [" + url + "]");
            if(loaderViewId >= 0)
                ModuleRegistry.getInstance().getViewNavigator().showView(R.id.errorview);
        }
    }
}
