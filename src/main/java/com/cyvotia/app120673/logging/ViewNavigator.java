/*
 * Drives the main ViewFlipper of the Activity it is loaded with. Load keeps the activity, finds
 * the flipper and sets fade-in and fade-out animations. showView finds a child by id, optionally
 * tags it with parameters and makes it the displayed child. getViewId maps text aliases to view
 * ids, falling back to the feed view.
 */
package com.cyvotia.app120673.logging;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app120673.R;

import java.util.Map;
import java.util.TreeMap;

public final class ViewNavigator extends BaseModule {

	private Activity activity;

	private ViewFlipper flipper;

	/**
	 * Alias to id table. album and rss map to layout ids, and any other alias goes to feedview in
	 * getViewId.
	 */
	private static final Map viewIds;

	static {
		final Map ids = new TreeMap();

		ids.put("album", R.id.albumview);
		ids.put("rss", R.id.feedview);
		ids.put("message", -101);
		ids.put("html", -100);

		viewIds = ids;
	}

	@Override
	protected final boolean load(Context context) {
		boolean res = false;

		// Load fails for a context that is not an Activity, or when the layout has no flipper.
		if (context instanceof Activity) {
			// The activity is kept even when no flipper is found, so ensureFlipper can retry
			// later.
			this.activity = (Activity) context;

			flipper = (ViewFlipper) activity
					.findViewById(R.id.main_content_flipper);

			if (flipper != null) {
				flipper.setInAnimation(context, android.R.anim.fade_in);
				flipper.setOutAnimation(context, android.R.anim.fade_out);
			}

			res = (flipper != null);
		}

		return res;
	}

	public final View showView(int viewId) {
		// Passes null as the varargs array, so no tag is set and any earlier tag stays.
		return showView(viewId, null);
	}

	public final View showView(int viewId, Object... params) {

		ensureFlipper();

		View view = flipper.findViewById(viewId);

		// The whole params array becomes the view's tag.
		if (params != null) {
			view.setTag(params);
		}

		int index = flipper.indexOfChild(view);
		LoggerModule.getLogger().info("Showing view " + viewId + " at index " + index);

		flipper.setDisplayedChild(index);

		return view;
	}

	public static int getViewId(String alias) {

		int id = R.id.feedview;

		if (alias != null) {
			if (viewIds.containsKey(alias)) {
				id = ((Integer) viewIds.get(alias)).intValue();
			}
		}

		return id;
	}

	/**
	 * Looks the flipper up again when load found none, for example when the layout was set after
	 * load ran.
	 */
	private final void ensureFlipper() {

		if (flipper == null && activity != null) {

			flipper = (ViewFlipper) activity
			.findViewById(R.id.main_content_flipper);
		}

	}

}
