/*
 * Routes every link a WebView tries to load to one of four handlers, chosen by the URL's scheme.
 * Because it always returns true, the WebView never loads any of these pages itself.
 */
package com.cyvotia.app120673.links;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlOverrideClient extends WebViewClient
{
	private UrlHandler audioHandler;
	private UrlHandler videoHandler;
	private UrlHandler mapHandler;
	private UrlHandler defaultHandler;
	
	public UrlOverrideClient(UrlHandler audioHandler, UrlHandler videoHandler, UrlHandler mapHandler, UrlHandler defaultHandler)
	{
		this.audioHandler = audioHandler;
		this.videoHandler = videoHandler;
		this.mapHandler = mapHandler;
		this.defaultHandler = defaultHandler;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url )
	{
		String lowerUrl = url.toLowerCase().trim();
		
		if (lowerUrl.startsWith("playaudio://"))
		{
			audioHandler.handle(url);
		}
		else if (lowerUrl.startsWith("playvideo://"))
		{
			videoHandler.handle(url);
		}
		else if (lowerUrl.startsWith("showmap://"))
		{
			mapHandler.handle(url);
		}
		else
		{
			defaultHandler.handle(url);
		}
		
		return true;
	}
}
