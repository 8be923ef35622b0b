/*
 * Mutable history record whose equality and hash use only url, so entries that differ only in
 * title or index are equal, and two null urls are equal too.
 */
package com.cyvotia.app120673.history;

public final class HistoryEntry {
	public String url;
	public String title;
	public int index;
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HistoryEntry other = (HistoryEntry) obj;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}	
}
