/*
 * Callback interface that receives one text message for each onMessage call.
 */
package com.cyvotia.app120673.event;

public interface MessageListener {
	public void onMessage(String msg);
}
