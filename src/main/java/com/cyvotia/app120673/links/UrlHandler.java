/*
 * Callback that receives a URL which the web view client routes to it.
 */
package com.cyvotia.app120673.links;

public interface UrlHandler
{
	public void handle(String url);
}
