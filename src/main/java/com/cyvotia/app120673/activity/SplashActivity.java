/*
 * Starts the app's modules, shows a splash image while the first feed loads, then moves on to the
 * next screen. onCreate starts each module, then either opens the next screen at once or shows the
 * splash layout and records the start time. In the second case it loads the last action's URL, or
 * else the home module's URL, with a SplashCallback. It also starts a daemon SplashTimerThread
 * given the maximum delay and the same callback. Message 10001 marks the load done, waits out any
 * remainder of the minimum delay and opens the login or main screen.
 */
package com.cyvotia.app120673.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.R;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.history.HistoryEntry;
import com.cyvotia.app120673.login.LoginActivity;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.text.StringUtil;

/**
 * Shows the splash screen, then opens the login or main screen.
 * Without a splash image the next screen is opened at once.
 */
public class SplashActivity extends BaseActivity  {	
	boolean loaded = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		loaded = false;
		try {
			
			// The config manager starts before any getConfig call below, which reads the splash,
			// home and login settings from it.
			ModuleRegistry.getInstance().getLogger().start(this);
			ModuleRegistry.getInstance().getConfigManager().start(this);
			ModuleRegistry.getInstance().getActions().start(this);
			ModuleRegistry.getInstance().getCompat().start(this);
			ModuleRegistry.getInstance().getImages().start(this);
			ModuleRegistry.getInstance().getDatabase().start(this);
			ModuleRegistry.getInstance().getFeeds().start(this);
			
			LoggerModule.getLogger().info("Splash Activity Starting");
	        getWindow().setWindowAnimations(0);
			
			if (StringUtil.isBlankOrNull(ModuleRegistry.getInstance().getConfigManager().getConfig().getSplashUrl())) {
				openNextScreen();
				
			} else {
				setContentView(R.layout.splash_screen);
				
				// startTime is set only on this branch; handleMessage measures the elapsed time
				// from it.
				this.startTime = System.currentTimeMillis();
				
				// Defaults to 5000 ms when "splash.max.ms" is not configured; the value goes to
				// the timer thread.
				int maxdelay = ModuleRegistry.getInstance().getConfigManager().getConfigStore().getIntProperty(
					"splash.max.ms", 5000);
			
				HistoryEntry entry = ModuleRegistry
					.getInstance()
					.getActions()
					.getLastAction();
				String url = entry != null ? 
							entry.url
							:
					ModuleRegistry
					.getInstance()
					.getConfigManager()
					.getConfig()
					.getHomeModule()
					.getUrl();
					
				SplashCallback callback = new SplashCallback(this);
			    
				ModuleRegistry
					.getInstance()
					.getFeeds()
					.getFeedStore()
					.loadFeed(url, callback);
							
				SplashTimerThread timerthread = new SplashTimerThread(this, maxdelay, callback);			
				// As a daemon, the timer thread does not by itself keep the VM alive.
				timerthread.setDaemon(true);
				timerthread.start();
			}
		} catch (Exception e){
			// Any startup failure skips the splash and opens the next screen at once.
			ErrorReporter.reportError(e);
			openNextScreen();
		}
	}
	
	/**
	 * roughly track start time in ms
	 */
	long startTime;

	final void openNextScreen() {
		LoggerModule.getLogger().info("Splash screen going to main...");
		boolean isLogin = ModuleRegistry.getInstance().getConfigManager().getConfig().getLoginEnabled();
		
		if (isLogin) {
			String loginurl = ModuleRegistry.getInstance().getConfigManager().getConfig().getLoginUrl();
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("com.cyvotia.app120673.UiExtra.URL", loginurl);
			// NO_ANIMATION on the intent plus overridePendingTransition(0, 0) after finish
			// suppresses both the opening and the closing animation; the main-screen branch does
			// the same.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION  );
			startActivity(intent);
			finish();
			this.overridePendingTransition(0, 0);
			
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION  );
			startActivity(intent);
			finish();
		    this.overridePendingTransition(0, 0);
		}
	}
	
	@Override
    protected final void handleMessage(Message msg) {
    
        if (msg.what == 10001) {
        	
        	this.loaded = true;
        	
    		try {
	    		int minDelay = ModuleRegistry.getInstance().getConfigManager().getConfigStore().getIntProperty(
	        			"splash.min.ms", 3000);
	        	// Example: with the default 3000 ms minimum and the feed arriving 1200 ms after
	        	// startTime, the thread sleeps 1800 ms; after 3000 ms or more there is no sleep.
	        	long delay = System.currentTimeMillis() - this.startTime;
	        	
	        	// Suspend thread to see splash screen if it has elapsed by less than minimum.
	            if (delay < minDelay) {
	                try {
	                    // An interruption only cuts the wait short; the finally block still opens
	                    // the next screen.
	                    Thread.sleep(minDelay - delay);
	                } catch (InterruptedException ignore) {
	                    // may ignore this exception
	                }
	            }
    		} catch (Exception e) {
    			ErrorReporter.reportError(e);
			} finally {
		    	// open the next screen even after an error
		    	openNextScreen();
			}
    	}
    }
}
