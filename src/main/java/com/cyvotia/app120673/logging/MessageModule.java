/*
 * Maps Message.what codes to handlers and runs the matching handler for an activity. load builds
 * one feed adapter and one thumbnail adapter, and each is shared between a loaded handler and a
 * refresh handler, alongside error, toast and no-connection handlers. dispatchMessage returns true
 * only when a handler ran; it returns false for an unknown code or before load.
 */
package com.cyvotia.app120673.logging;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app120673.R;
import com.cyvotia.app120673.activity.BaseActivity;
import com.cyvotia.app120673.feed.DefaultFeedAdapter;
import com.cyvotia.app120673.feed.handler.ErrorHandler;
import com.cyvotia.app120673.feed.handler.FeedLoadedHandler;
import com.cyvotia.app120673.feed.handler.NoConnectionHandler;
import com.cyvotia.app120673.feed.handler.RefreshHandler;
import com.cyvotia.app120673.feed.handler.ToastHandler;
import com.cyvotia.app120673.handler.ActivityMessageHandler;
import com.cyvotia.app120673.image.listener.ImageLoadListener;
import com.cyvotia.app120673.thumbnail.ThumbnailAdapter;
import com.cyvotia.app120673.thumbnail.callbacks.ContextCallback;

import java.util.Map;
import java.util.TreeMap;

public final class MessageModule extends BaseModule {

    private Map handlers;

    @Override
    protected final boolean load(Context context) {
        handlers = new TreeMap();

        final ImageLoadListener loader =
            new ImageLoadListener(context);
        ContextCallback contextCallback = new ContextCallback(context);
            
        // The same adapter instance goes to both the loaded handler and the refresh handler for
        // the feed view; the thumbnail adapter below is shared the same way.
        DefaultFeedAdapter feedAdapter = new DefaultFeedAdapter(context, loader);
        ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(context, contextCallback);
        handlers.put(10001, new FeedLoadedHandler(feedAdapter, R.id.feedview));
        handlers.put(10003, new FeedLoadedHandler(thumbnailAdapter, R.id.albumview));

        handlers.put(10004, new RefreshHandler(feedAdapter));
        handlers.put(10005, new RefreshHandler(thumbnailAdapter));

        handlers.put(10006, new ErrorHandler());      
        handlers.put(10007, new ToastHandler());
        handlers.put(10008, new NoConnectionHandler());
        return true;
    }

    public final boolean dispatchMessage(BaseActivity activity, Message msg) {
        boolean handled = false;
        if (null != handlers) {
            // The keys are autoboxed Integers, so msg.what is boxed for the lookup.
            ActivityMessageHandler handler = (ActivityMessageHandler) handlers.get(msg.what);
            if (null != handler) {
                handler.handleMessage(activity, msg);
                handled = true;
            }
        }
        return handled;
    }

}
