/*
 * Opens WebViewActivity for a feed entry once its feed has loaded. It shows a loading screen,
 * starts the module registry and database, and prepares the web view intent with every extra it
 * received. That intent goes to a FeedLaunchCallback while the feed named by the "url" extra
 * loads. Any failure is reported and the audio service is stopped.
 */
package com.cyvotia.app120673.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.R;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.media.audio.AudioService;

public class FeedLaunchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.loading_screen);
			getWindow().setWindowAnimations(0);
	        
	        ModuleRegistry.getInstance().start(this);
	        ModuleRegistry.getInstance().getDatabase().start(this);
	        
	        Intent intent = new Intent(this, WebViewActivity.class);
	        // All launching extras are copied; entry_url is added below only when it was absent
	        // and an id exists.
	        intent.putExtras(getIntent().getExtras());
	        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		        
		    String idCopy = getIntent().getExtras().getString("id");
		    
	        // fall back to the id when no entry_url was given
	        if (getIntent().getExtras().getString("entry_url") == null &&
	        		idCopy!= null) {
	        	intent.putExtra("entry_url", idCopy);
	        }
		        
	        String url = getIntent().getExtras().getString("url");
	        
	        FeedLaunchCallback callback = new FeedLaunchCallback(this, intent);
	        ModuleRegistry
				.getInstance()
				.getFeeds()
				.getFeedStore()
				.loadFeed(url, callback);
		} catch (Exception e) {
			ErrorReporter.reportError(e);
			// make sure the player is stopped
			try {
				// Stopping the service is guarded separately, so a failure here is reported
				// instead of escaping onCreate.
				stopService(new Intent(this, AudioService.class));
			} catch (Exception e2) {
				ErrorReporter.reportError(e2);
			}
		}
	}

}
