package com.cyvotia.app120673.thumbnail.display;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.activity.BaseActivity;
import com.cyvotia.app120673.handler.ActivityMessageHandler;
import com.cyvotia.app120673.image.cache.ImageCacheRef;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.ui.SafeBitmapDrawable;

/**
 * This message handler takes the image stored in the cache and displays it.
 *
 */
public final class ImageDisplayHandler implements ActivityMessageHandler {

    // we MUST recycle loaded images
    // so we must keep a reference to the image we loaded when we're displaying it
    // thus, it's a static
    private static SafeBitmapDrawable cachedDrawable;

    private ViewFlipper flipper;
    private ImageView imageView;
    private TextView captionView;
    private String imageUrl;
    private String caption;

    public ImageDisplayHandler(ViewFlipper flipper, ImageView imageView, TextView captionView,
                               String imageUrl, String caption) {
        this.flipper = flipper;
        this.imageView = imageView;
        this.captionView = captionView;
        this.imageUrl = imageUrl;
        this.caption = caption;
    }

    /**
     * The drawable is kept in a static field so it can be recycled later; this handler never
     * recycles it.
     */
    @Override
    public final void handleMessage(BaseActivity activity, Message message) {
        LoggerModule.getLogger().info("Image [" + imageUrl + "] loaded");
        // On a cache miss there is no drawable, and the check below shows the failure view.
        ImageCacheRef ref = (ImageCacheRef) ModuleRegistry.getInstance().getImages().getImageCache().get(imageUrl);
        cachedDrawable = null;
        if (ref != null) {
            cachedDrawable = ref.loadDrawable(activity);
        }
        // Child 1 shows the image and child 2 the failure view, so the flipper needs at least
        // three children.
        int childNo = 1;
        // A recycled bitmap cannot be drawn, so it is treated as no image.
        if (cachedDrawable != null && !cachedDrawable.isRecycled()) {
            imageView.setImageDrawable(cachedDrawable);
            // The caption view is optional.
            if (captionView != null) {
                captionView.setText(caption);
            }
        } else {
            LoggerModule.getLogger().error("No valid reference for image [" + imageUrl + "]");
            childNo = 2;
        }
        flipper.setDisplayedChild(childNo);

        // note that we DO NOT recycle the image here
        // recycle only after the image is no longer needed
    }

    /** Recycles the bitmap of the last loaded drawable. */
    public static void recycleCachedDrawable() {
        // This frees the bitmap's pixels, but the field still points at the drawable;
        // handleMessage detects this through isRecycled. System.gc is only a hint.
        if (cachedDrawable != null) {
            cachedDrawable.getBitmap().recycle();
            System.gc();
        }
    }
}
