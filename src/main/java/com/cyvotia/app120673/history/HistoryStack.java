/*
 * Bounded browsing history. push makes a new current entry, moves the old current onto the stack
 * and drops the oldest entries when full. pop makes the top entry current again.
 */
package com.cyvotia.app120673.history;

import java.util.Stack;

public final class HistoryStack {
	private int capacity = 10;
	
	private final HistoryEntry emptyEntry = new HistoryEntry();
	private Stack history = new Stack();
	private HistoryEntry current;
	public HistoryEntry push(final String url, final String title, int index){
		
		// Capacity counts the current entry plus the stacked ones. With 9 stacked plus a current
		// entry, one oldest is removed, leaving 8. After the old current is stacked there are 9
		// stacked plus the new current, 10 in all.
		while(history.size() + ((current == null)? 0 : 1) >=capacity){
			history.remove(history.firstElement());
			
		}
		HistoryEntry h = new HistoryEntry();
		h.url = url;
		h.index = index;
		h.title = title;
		if (current != null) {
			history.add(current);
		}
		current = h;
		return current;
	}
	
	
	/**
	 * Ignores the current entry, so a history holding only a current entry counts as empty.
	 */
	public boolean isEmpty(){
		return history.isEmpty();
	}

	/**
	 * The replaced current entry is discarded. On an empty stack this returns null and leaves
	 * current unchanged.
	 */
	public HistoryEntry pop(){
		if (history.size() == 0) {
			return null;
		}
		current = (HistoryEntry) history.pop();
		return current;
	}
}
