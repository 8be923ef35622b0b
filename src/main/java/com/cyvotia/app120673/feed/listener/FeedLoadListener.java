/*
 * Turns feed load events into Messages posted to the activity's Handler. There, the matching
 * ActivityMessageHandler updates the UI. Status text goes out with what 10099. A completed load
 * goes out with successWhat or a failure code, followed on success by a title message. Errors go
 * out with errorWhat. cancel() sets a flag that makes onMessage and onItemRemoved drop their
 * messages. FeedManager.loadFeed uses it to silence a listener it has replaced.
 */
package com.cyvotia.app120673.feed.listener;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app120673.R;
import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.activity.BaseActivity;
import com.cyvotia.app120673.cache.ResultMessages;
import com.cyvotia.app120673.event.FeedEventListener;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.feed.components.Feed;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.text.StringUtil;

/**
 * Updates status views as a feed is being loaded
 */
public final class FeedLoadListener implements FeedEventListener {
    private BaseActivity activity;
    private String section;
    private String url;
    private int viewId;
    private int successWhat;
    private int errorWhat;
    /**
     * When true, a failed load also asks the actions module to notify the user that the app is
     * offline.
     */
    private boolean showOfflineError;
    private int sectionViewId;
    private boolean cancelled;

    public FeedLoadListener(BaseActivity activity, String url, String title, int viewId, int successMsg, int errorMsg, boolean offlineError) {
        cancelled = false;
        this.activity = activity;
        section = title;
        this.url = url;
        this.viewId = viewId;
        // The section view is always the slider, so every completion message points
        // FeedLoadedHandler at the same container.
        sectionViewId = R.id.slider;
        successWhat = successMsg;
        errorWhat = errorMsg;
        showOfflineError = offlineError;
    }

	public final void cancel() {
		cancelled = true;
	}

	public final void onMessage(String message) {
        if(cancelled)
            return;
        Bundle b = new Bundle();
        b.putString("text", message);
        Message m = new Message();
        m.setData(b);
        m.what = 10099;
        activity.getHandler().sendMessage(m);
	}

	/**
	 * Intentionally empty, so the onItemAdded call from FeedDownloadTask.onPostExecute posts
	 * nothing for this listener.
	 */
	public final void onItemAdded(Object item, Integer result) {}

	public final void onItemRemoved(Object item, Integer result) {
        if(cancelled) {
            return;
        }
        // Failures post 10006, except the exact result 0x10001110, which posts 10008. Success
        // replaces either with successWhat.
        int msg = 10006;
        if(result.intValue() == 0x10001110)
            msg = 10008;
        // Success needs bit 0x01000000 set and bit 0x10000000 clear. For example, 0x01000000 masks
        // to 0x01000000 and succeeds. 0x10001110 masks to 0x10000000 and fails, which also posts
        // 10008.
        if((result.intValue() & 0x11000000) != 0x01000000) {
            LoggerModule.getLogger().warn("Feed load failed with error [" + ResultMessages.getMessage(result.intValue()) + "]");
            if(showOfflineError)
                ModuleRegistry.getInstance().getActions().notifyOffline();
        } else {
            msg = successWhat;
        }
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putString("section", section);
        b.putInt("view", viewId);
        b.putInt("section_view", sectionViewId);
        b.putInt("result", result.intValue());
        Message m = new Message();
        m.setData(b);
        m.what = msg;
        activity.getHandler().sendMessage(m);
        // The same mask test again: only on success, a second status message carries the section
        // title. If the title is empty, it falls back to the feed's own title, which requires the
        // item to be a Feed.
        if((result.intValue() & 0x11000000) == 0x01000000) {
            String title = section;
            if(StringUtil.isEmpty(title))
            	title = ((Feed)item).getTitle();

            Bundle b2 = new Bundle();
            b2.putString("text", title);
            Message m2 = new Message();
            m2.setData(b2);
            m2.what = 10099;
            activity.getHandler().sendMessage(m2);
        }
	}

	/**
	 * The "Error" status goes through onMessage, which the cancel flag suppresses. The error
	 * message itself is still posted after cancel. Its bundle holds only "text" and "result", so
	 * receivers reading "view" or "section" get defaults.
	 */
	public final void onError(Exception e, Integer code) {
        onMessage("Error");
        
        ErrorReporter.reportError(e);
        
        Message m = new Message();
        m.what = errorWhat;
        Bundle b = new Bundle();
        b.putString("text", ResultMessages.getMessage(activity, code.intValue()));
        b.putInt("result", code.intValue());
        m.setData(b);
        activity.getHandler().sendMessage(m);
	}
}
