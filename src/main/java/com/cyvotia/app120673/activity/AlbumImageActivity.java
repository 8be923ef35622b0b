/*
 * Shows one album image full screen under a social action bar and loads it through the shared
 * image cache. onCreate reads the image URL, feed URL and caption from the launching intent. It
 * builds the view and an ImageDisplayHandler around the flipper, image and caption views, then
 * asks the cache for the image with an ActivityCallback bound to this activity. Message 10002
 * arriving at this activity is passed to that presenter, and onDestroy releases the cached
 * drawable.
 */
package com.cyvotia.app120673.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.R;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.socialize.SocializeActionBar;
import com.cyvotia.app120673.thumbnail.callbacks.ActivityCallback;
import com.cyvotia.app120673.thumbnail.display.ImageDisplayHandler;

public class AlbumImageActivity extends BaseActivity {

	/**
	 * Held for the activity's lifetime, so the callback handed to the image cache stays referenced
	 * by this activity.
	 */
	@SuppressWarnings("unused")
	private ActivityCallback imageCallback;
    private ImageDisplayHandler imagePresenter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // FLAG_FULLSCREEN hides the status bar; BaseActivity has already removed the title bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        String imageUrl = getIntent().getExtras().getString("url");
        String url = getIntent().getExtras().getString("feed_url");
        String caption = getIntent().getExtras().getString("caption");
        
        new SocializeActionBar();
        // The action bar wraps the inflated album layout, so the views looked up below sit inside
        // rootView and can be found only after setContentView.
        View rootView = SocializeActionBar.createActionBar(this, R.layout.album_image_view, url, imageUrl, caption);
        
        setContentView(rootView);

        ViewFlipper viewFlipper = (ViewFlipper) 
        		this.findViewById(R.id.album_content_flipper);
        ImageView image = (ImageView) this.findViewById(R.id.album_image);
        TextView captionView = (TextView) this.findViewById(R.id.album_caption);
        
        // The flipper starts on its first child before the image request is made.
        viewFlipper.setDisplayedChild(0);
        
        if (imagePresenter != null) {
        	LoggerModule.getLogger().info("Disposing image");
        	// recycleCachedDrawable is static, so it works on class-level state rather than on
        	// this imagePresenter instance.
        	ImageDisplayHandler.recycleCachedDrawable();
        }

        imagePresenter = new ImageDisplayHandler(
        		viewFlipper, image, captionView,imageUrl, caption);
        imageCallback = new ActivityCallback(this);

        ModuleRegistry.getInstance().getImages().getImageCache().request(imageUrl, imageCallback);
    }
    
    @Override
    protected final void handleMessage(Message msg) {

        switch (msg.what) {
        case 10002:
        	// Only code 10002 is handled; any other message is ignored.
        	imagePresenter.handleMessage(this,msg);
            break;
        }
    }
    
    @Override
    protected void onDestroy() {
    	if (imagePresenter != null) {
    		LoggerModule.getLogger().info("Disposing image");
    		ImageDisplayHandler.recycleCachedDrawable();
    	}
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean consumed = false;
    	// When this screen is the first activity of its task, Back opens MainActivity and finishes
    	// this one instead of leaving the app; otherwise the default key handling decides.
    	if (keyCode == KeyEvent.KEYCODE_BACK && isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
            consumed = true;
        } else {
        	consumed = super.onKeyDown(keyCode, event);
    	}
    	return consumed;
    }
}
