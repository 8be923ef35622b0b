/*
 * Main screen that opens a content module and lets the user refresh it or pick another section.
 * onCreate starts the registry and database, styles the header, and wires the sliding drawer,
 * album grid, feed list and section lists. It optionally adds a banner ad, then reopens the last
 * recorded action or the configured home module. Message 10099 updates the status text, and every
 * other message goes to the registry's dispatcher. Lifecycle callbacks forward to the registry and
 * then the database, each guarded so a failure is reported without interrupting the Android
 * lifecycle.
 */
package com.cyvotia.app120673.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.R;
import com.cyvotia.app120673.config.AppConfig;
import com.cyvotia.app120673.config.ModuleConfig;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.feed.FeedManager;
import com.cyvotia.app120673.feed.click.FeedItemClickListener;
import com.cyvotia.app120673.feed.listener.FeedLoadListener;
import com.cyvotia.app120673.history.HistoryEntry;
import com.cyvotia.app120673.logging.ActionModule;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.logging.ViewNavigator;
import com.cyvotia.app120673.section.SectionItemClickListener;
import com.cyvotia.app120673.section.SectionListBinder;
import com.cyvotia.app120673.text.DensityUtil;
import com.cyvotia.app120673.text.ErrorDialog;
import com.cyvotia.app120673.text.NetworkUtil;
import com.cyvotia.app120673.text.StringUtil;
import com.cyvotia.app120673.thumbnail.album.AlbumItemClickListener;
import com.cyvotia.app120673.ui.CustomImageView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
	private TextView statusText;
	
	/**
	 * Holds 50 in dp until onCreate replaces it with its pixel value; converting it a second time
	 * would scale it twice.
	 */
	int sliderMinHeight = 50;
	
	/**
	 * Banner ad view, set only when ads are enabled; refreshContent reloads it when present and
	 * onDestroy detaches and clears it.
	 */
	View bannerView;
	
	/**
	 * Stores the on-screen bounds of the refresh button, grown by 4 pixels on each side.
	 */
	static void applySliderBounds(CustomImageView view, Rect bounds) {
		view.getGlobalVisibleRect(bounds);
		// Negative insets grow the rect: a button at (100,200)-(140,240) gives bounds
		// (96,196)-(144,244).
		bounds.inset(-4, -4);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        try {
	        // The layout must be set before the findViewById calls below.
	        setContentView(R.layout.main);
        	
	        // The registry starts before the database; onDestroy stops them in the reverse order.
	        ModuleRegistry.getInstance().start(this);
	        ModuleRegistry.getInstance().getDatabase().start(this);
	        
	        sliderMinHeight = DensityUtil.dpToPx(sliderMinHeight);
	        
	        AppConfig config = ModuleRegistry.getInstance().getConfigManager().getConfig();
	        
	        config.getHeaderStyle().applyToActivity(this, config.getDisplayName());
	
	        LinearLayout adContainer = (LinearLayout) findViewById(R.id.ad_marker);
	        
	        final View sliderText = findViewById(R.id.slider_text);
	        final CustomImageView sliderRefresh = (CustomImageView) findViewById(R.id.slider_refresh);
	        final SlidingDrawer slider = (SlidingDrawer) findViewById(R.id.slider);
	        // One Rect goes to the layout, touch, open and close listeners, so all four work with
	        // the same bounds object rather than separate copies.
	        final Rect sliderBounds = new Rect(); 	        	        
	        
	        sliderRefresh.setOnLayoutListener(new MainLayoutListener(this, sliderRefresh, sliderBounds));	       	        
	        slider.setOnTouchListener(new SliderTouchListener(this, sliderBounds));	        
	        slider.setOnDrawerOpenListener(new DrawerOpenListener(this, sliderRefresh, sliderBounds));	        
	        slider.setOnDrawerCloseListener(new DrawerCloseListener(this, sliderRefresh, sliderBounds));

	        // The slider's text view doubles as the status line that handleMessage writes for code
	        // 10099.
	        statusText = (TextView) sliderText;
	        
	        // With ads enabled, the banner is created inside the ad marker container and loaded
	        // with a callback that knows that container; otherwise only a debug line is logged.
	        if (ModuleRegistry.getInstance().getAds().isAdsEnabled()) {
				bannerView = ModuleRegistry.getInstance().getAds().createAdView(
						this, adContainer);
				AdLoadCallback callback = new AdLoadCallback(this, adContainer);
				ModuleRegistry.getInstance().getAds().loadAdInto(bannerView, callback);
	        } else if (LoggerModule.getLogger().isDebugEnabled()) {
				LoggerModule.getLogger().debug("Ads disabled.  See previous log messages for reason.");
			}
	        
	        ((GridView) findViewById(R.id.albumview)).setOnItemClickListener(
	        		new AlbumItemClickListener(this));
	        ((ListView) findViewById(R.id.feedview)).setOnItemClickListener(
	        		new FeedItemClickListener(this)); 
	        
	        // map all custom section lists
	        SectionListBinder.bindSectionList(this, new SectionItemClickListener(this, bannerView));
		    
	        // The progress view shows and the refresh button is set to GONE before any content
	        // opens.
	        showProgress();

	        // A recorded last action is reopened with its own URL, title and view index; otherwise
	        // the home module opens with the index ViewNavigator maps from its type.
	        if (ModuleRegistry.getInstance().getActions().getLastAction() != null){
	        	ActionModule actions = 
	        		ModuleRegistry.getInstance().getActions();
				HistoryEntry entry = 
					ModuleRegistry.getInstance().getActions().getLastAction();
				
				actions.openAction(
						this, entry.url, entry.title, entry.index);
	        } else {
				ModuleConfig module = 
					ModuleRegistry.getInstance().getConfigManager().getConfig().getHomeModule();
				ModuleRegistry.getInstance().getViewNavigator();
				int index = ViewNavigator.getViewId(module.getType());
				ModuleRegistry.getInstance().getActions().openAction(
						this, module.getUrl(), module.getName(), index);
	        }
		} catch (Exception e) {
			// Errors are reported and swallowed, so the screen stays open with whatever was set up
			// before the failure.
			ErrorReporter.reportError(e);
		}
    }

	/**
	 * The HTML section screen returns the index of the section tapped in its list (with a data
	 * intent; Back returns none): open that section here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// resultCode is used as a position in the modules map's value order: with five
			// modules, resultCode 2 opens the third value. A null data intent or a negative or
			// out-of-range code opens nothing.
			List modules = new ArrayList(
					ModuleRegistry.getInstance().getConfigManager().getConfig().getModules().values());
			if (data != null && resultCode >= 0 && resultCode < modules.size()) {
				ModuleConfig module = (ModuleConfig) modules.get(resultCode);
				ModuleRegistry.getInstance().getActions().openAction(this,
						module.getUrl(), module.getName(), ViewNavigator.getViewId(module.getType()));
			}
		} catch (Exception e) {
			ErrorReporter.reportError(e);
		}
	}

	@Override
	protected final void handleMessage(Message msg) {
	
		// 10099 carries status text under "text" in the data bundle. Every other code goes on
		// through getMessages().
		if (msg.what == 10099) {
			String text = msg.getData().getString("text");
			
			// prevents blank status
			if (!StringUtil.isEmpty(text)){
				this.statusText.setText(text);
			} 
			
		} else {
        	ModuleRegistry.getInstance().getMessages().dispatchMessage(this, msg);
        }
	}
    
	@Override
	protected void onDestroy() {
		
		try {
			// Stops in the reverse of the start order in onCreate: database first, then the
			// registry.
			ModuleRegistry.getInstance().getDatabase().stop(this);
			ModuleRegistry.getInstance().stop(this);
			
			if (bannerView != null){
				// remove the banner from its parent
				ViewGroup parent = 
					(ViewGroup) bannerView.getParent();
				
				if (parent != null) {
					parent.removeView(bannerView);
					
					// A WebView banner is destroyed after removal to free its resources; a banner
					// that already had no parent is only cleared.
					if (bannerView instanceof WebView) {
						((WebView) bannerView).destroy();
					}
				}
				// Cleared so later code sees no banner.
				bannerView = null;
			}
			
		} catch (Exception e) {
			ErrorReporter.reportError(e);
		}
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		
		try {
			// The same registry-then-database order, each step guarded, is used in onResume,
			// onStart and onStop; super always runs afterwards.
			ModuleRegistry.getInstance().onPause(this);
			ModuleRegistry.getInstance().getDatabase().onPause(this);
		} catch (Exception e) {
			ErrorReporter.reportError(e);
		}
		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		
		try {
			ModuleRegistry.getInstance().onResume(this);
			ModuleRegistry.getInstance().getDatabase().onResume(this);
		} catch (Exception e) {
			ErrorReporter.reportError(e);
		}
			
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		
		try {
			// onStart and onStop report session start and end to the registry and the database.
			ModuleRegistry.getInstance().onSessionStart(this);
			ModuleRegistry.getInstance().getDatabase().onSessionStart(this);
		} catch (Exception e) {
			ErrorReporter.reportError(e);
		}		

		super.onStart();
	}
	
	@Override
	protected void onStop() {
		
		try {
			ModuleRegistry.getInstance().onSessionEnd(this);
			ModuleRegistry.getInstance().getDatabase().onSessionEnd(this);
		} catch (Exception e) {
			ErrorReporter.reportError(e);
		}
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {

		// close the drawer if it is open
    	SlidingDrawer slider = (SlidingDrawer) this.findViewById(R.id.slider);
    	
    	if (slider != null && slider.isOpened()){
    		// Closing the drawer does not consume the press; the pending-action check below still
    		// runs.
    		slider.animateClose();
    	} 
    	
		// The default Back behaviour runs only when openPendingAction returns false.
		if (!ModuleRegistry.getInstance().getActions().openPendingAction(this)) {
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu (Menu menu){
		super.onCreateOptionsMenu(menu);
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);
		return true;
	}
	
	@Override
    public void overridePendingTransition(int inAnimation, int outAnimation) {
        // Every transition requested on this screen, whatever animations the caller passes, is
        // replaced with none.
        super.overridePendingTransition(0,0);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		// Starts true, so only the default branch reports the item as unhandled.
		boolean consumed = true;
		
		switch (item.getItemId()) {
		case R.id.mnu_refresh:
			refreshContent();
			break;
		case R.id.mnu_sections:
			final SlidingDrawer slider = (SlidingDrawer) findViewById(R.id.slider);
			
	    	if (slider != null){
	    		slider.animateOpen();
	    	}
	    	break;
		default:
			consumed = false;
		}
		
		return consumed;
	}
	
	final void refreshContent() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			showProgress();
			String url = null;
			String category = null;
			// Refresh targets the same thing onCreate opened: the last action's URL and title, or
			// the home module's.
			if (ModuleRegistry.getInstance().getActions().getLastAction() != null){
				url = ModuleRegistry.getInstance().getActions().getLastAction().url;
				category = ModuleRegistry.getInstance().getActions().getLastAction().title;
			} else {
				ModuleConfig m = 
					ModuleRegistry.getInstance().getConfigManager().getConfig().getHomeModule();
				url = m.getUrl();
				category = m.getName();
			}

			int viewId;
			
			// The modules map is looked up by URL here, so the URL must be one of its keys.
			ModuleConfig mc = 
				(ModuleConfig) ModuleRegistry.getInstance().getConfigManager().getConfig().getModules().get(url);
			
			// Album modules load into the grid with code 10003; all others load into the feed list
			// with code 10001. Both pass 10007 and false.
			if (mc.getType().equals("album")) {
				viewId = R.id.albumview;

				FeedLoadListener callback = 
					new FeedLoadListener(this, url, category,  viewId,
							10003, 
							10007 ,
							false
							);
			    FeedManager.getInstance().loadFeedAsync(this, 
			    		url, callback);
			} else {
				viewId = R.id.feedview;
				
				FeedLoadListener callback = 
					new FeedLoadListener(this, url, category,  viewId,
							10001, 
							10007 ,
							false
							);
			    FeedManager.getInstance().loadFeedAsync(this, 
			    		url, callback);
			}		
			
			// The banner is reloaded with no callback, so nothing is notified when it finishes.
			if (bannerView != null){
				ModuleRegistry.getInstance().getAds().loadAdInto(bannerView, null);
			}

		} else {
		        // When offline, neither the progress view nor any load is started.
		        ErrorDialog.showError(this, "No Internet Connection");	        
		}
	}
	
	private final void showProgress(){
		View sliderRefresh = findViewById(R.id.slider_refresh);
		View sliderProgress = findViewById(R.id.slider_progress);
		
		sliderProgress.setVisibility(View.VISIBLE);

		sliderRefresh.setVisibility(View.GONE);
	}
}
