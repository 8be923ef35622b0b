package com.cyvotia.app120673.event;

/**
 * Each item callback carries the index of the affected item; onError gets the failure and its
 * index.
 */
public interface FeedEventListener extends MessageListener {
	public void onItemAdded(Object item, Integer index);
	public void onItemRemoved(Object item, Integer index);
	public void onError(Exception ex, Integer index);
}
