/*
 * Finds a free child id for a view group, one more than the largest child id.
 */
package com.cyvotia.app120673.text;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtil {

	public static int nextViewId(View view) {

		// Returned for a view that is not a group, or when a child already holds
		// Integer.MAX_VALUE, since adding one would overflow.
		int nextId = Integer.MAX_VALUE;

		if (view instanceof ViewGroup) {

			ViewGroup container = (ViewGroup) view;

			// Starting at 0 ignores negative ids such as View.NO_ID, so a group whose children
			// have no ids yields 1.
			int max = 0;

			int cnt = container.getChildCount();

			for (int i = 0; i < cnt; i++) {

				int id = container.getChildAt(i).getId();

				max = Math.max(id, max);
			}

			if (max < Integer.MAX_VALUE) {

				nextId = max + 1;
			}
		}

		return nextId;
	}

}
