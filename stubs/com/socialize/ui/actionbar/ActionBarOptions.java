// Stand-in for the Socialize SDK: action-bar options; records whether a scroll view was asked for.
package com.socialize.ui.actionbar;

public class ActionBarOptions {
	private boolean addScrollView;

	public void setAddScrollView(boolean addScrollView) {
		this.addScrollView = addScrollView;
	}

	public boolean isAddScrollView() {
		return addScrollView;
	}
}
