/*
 * Routes navigation requests from activities to screens and keeps a back history of them.
 * openAction records the request on a HistoryStack, except for the two negative special indexes,
 * and dispatchAction picks the screen from the index: the tab activity, the message-postage
 * activity, a feed or album load through FeedManager, or any other view id through the view
 * navigator. openPendingAction pops the latest history entry and replays it without pushing it
 * again. Only load sets the history and the application Context, so before start the
 * pending-action methods return false and notifyOffline does nothing.
 */
package com.cyvotia.app120673.logging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.R;
import com.cyvotia.app120673.activity.BaseActivity;
import com.cyvotia.app120673.feed.FeedManager;
import com.cyvotia.app120673.history.HistoryEntry;
import com.cyvotia.app120673.history.HistoryStack;
import com.cyvotia.app120673.messagepostage.MessagePostageActivity;
import com.cyvotia.app120673.phonegap.PhoneGapTabActivity;

public final class ActionModule extends BaseModule {

    private HistoryStack history;
    /**
     * The entry most recently pushed or replayed, read back through getLastAction.
     */
    private HistoryEntry lastAction;
    private Context context;

    @Override
    protected final boolean load(Context context) {
        history = new HistoryStack();
        // The application context is kept rather than the caller's, so holding it does not tie the
        // module to one activity.
        this.context = context.getApplicationContext();
        return true;
    }

    public final boolean openPendingAction(BaseActivity activity) {

        boolean opened = false;

        if (null != history) {
            // pop removes the entry, so each pending action is replayed once, and the replay
            // passes putHistory false so it is not pushed back.
            HistoryEntry entry = history.pop();
            if (null != entry) {
                lastAction = entry;
                dispatchAction(activity, entry.url, entry.title, entry.index, false);
                opened = true;
            }
        }

        return opened;
    }


    public final boolean hasPendingAction() {
        if (null != history) {
            // Only looks, so the entry stays for openPendingAction.
            return !history.isEmpty();
        }
        return false;
    }

    public final void openAction(BaseActivity activity, String url, String title, int index) {
        dispatchAction(activity, url, title, index, true);
    }


    private final void dispatchAction(BaseActivity activity, String url, String title, int index, boolean putHistory) {
        // The tab (-100) and message-postage (-101) screens never enter history, so they are never
        // replayed; replays, where putHistory is false, also skip the push.
        if (putHistory && index != -101 && index != -100) {
            lastAction = history.push(url, title, index);
        }
        switch(index) {
            case -100:
             // Load a phonegap activity
                Intent intent = new Intent(activity, PhoneGapTabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle bundle = new Bundle();
                bundle.putString("section", title);
                intent.putExtras(bundle);
                // The tab screen's section list returns the tapped section's index as the result.
                activity.startActivityForResult(intent, 0);
                break;
            case -101:
                 // Load an Message Postage activity
                Intent mpsIntent = new Intent(activity, MessagePostageActivity.class);
                mpsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                mpsIntent.putExtra("com.cyvotia.app120673.UiExtra.URL", url);
                activity.startActivity(mpsIntent);
                break;
            // putHistory is passed through, so a replayed entry reaches the feed loader as false.
            case R.id.feedview:
                FeedManager.getInstance().loadFeed(activity,
                        url, title, putHistory);
                break;

            case R.id.albumview:
                FeedManager.getInstance();
                FeedManager.loadAlbum(activity, url, title, putHistory);                
                break;

            default:
                // Any index not matched above is passed to the view navigator unchanged.
                ModuleRegistry.getInstance().getViewNavigator().showView(index);
                break;
        }
    }


    /**
     * Null until the first push or replay.
     */
    public final HistoryEntry getLastAction() {
        return lastAction;
    }

    /**
     * Tells the user the device is offline. May be called from a worker thread, so the toast is
     * posted to the main thread.
     */
    public final void notifyOffline() {
        // Copied into a final local so the posted Runnable can capture it.
        final Context ctx = context;
        if (ctx != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(ctx, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
