// Stand-in for the Socialize SDK's UI: showActionBar wraps the activity's own layout in a vertical LinearLayout under a plain bar (a TextView with the entity's name) and records what it was given.
package com.socialize.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

public class SocializeUI {
	/** What the last showActionBar was given, and the bar view it made. */
	public static volatile Entity lastEntity;
	public static volatile ActionBarOptions lastOptions;
	public static volatile int lastLayoutId;
	public static volatile TextView lastBar;

	/**
	 * Inflates layoutId and returns it under a bar in a new vertical LinearLayout. The listener is
	 * not used (the app passes null).
	 */
	public View showActionBar(Activity activity, int layoutId, Entity entity, ActionBarOptions options,
			Object listener) {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);

		TextView bar = new TextView(activity);
		bar.setText(entity != null ? entity.getDisplayName() : null);
		root.addView(bar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		View content = LayoutInflater.from(activity).inflate(layoutId, root, false);
		root.addView(content, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		lastEntity = entity;
		lastOptions = options;
		lastLayoutId = layoutId;
		lastBar = bar;
		return root;
	}
}
