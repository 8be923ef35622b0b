package com.cyvotia.app120673.event;

/**
 * Each item callback carries the load status of the affected item; onError gets the failure and
 * its status.
 */
public interface FeedEventListener extends MessageListener {
	public void onItemAdded(Object item, Integer status);
	public void onItemRemoved(Object item, Integer status);
	public void onError(Exception ex, Integer status);
}
