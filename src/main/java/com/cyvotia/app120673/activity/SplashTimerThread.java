/*
 * Waits on the splash screen until either delay milliseconds have passed since the activity's
 * startTime or the activity reports loaded, checking every 100 ms. If loading still has not
 * finished, it flushes the feed store when one exists. It then marks the SplashCallback completed
 * and opens the next screen itself.
 */
package com.cyvotia.app120673.activity;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.feed.FeedStore;
import com.cyvotia.app120673.logging.FeedModule;

final class SplashTimerThread extends Thread {
    final SplashActivity activity;
    
    int delay;
    
    SplashCallback callback;

    /**
     * Constructor.
     */
    public SplashTimerThread(SplashActivity activity,
                             int delay,
                             SplashCallback callback) {
        super();
        this.activity = activity;
        this.delay = delay;
        this.callback = callback;
    }
    
    
    @Override
    public final void run() {
        long now = System.currentTimeMillis();
        // With delay 3000 and startTime one second ago, the loop sleeps about 20 more times unless
        // loaded turns true first.
        while (now - activity.startTime < delay && !activity.loaded) {
            try {
                Thread.sleep(100);
                now = System.currentTimeMillis();
            } catch (InterruptedException ignored) {
            }
        }
        if (!activity.loaded) {
            FeedModule module = ModuleRegistry.getInstance().getFeeds();
            if (module != null) {
                FeedStore store = module.getFeedStore();
                if (store != null) {
                    // The feed store is flushed only when both the feed module and its store
                    // exist.
                    store.flush();
                }
            }
            
            // Set before openNextScreen, so a feed item arriving now does not also send the
            // handler message.
            callback.completed = true;
            activity.openNextScreen();
        }
    }
}
