/*
 * Shows a single feed entry looked up in the feed store from the "url" and "entry_url" extras.
 * onCreate routes the entry: entries whose link is a video-watch page open an external intent, and
 * map-only entries open MapViewActivity. Anything else is rendered as generated HTML in a WebView,
 * with a header, media buttons, linkified content, bundled and per-module CSS/JS, and an optional
 * ad. Entries with playable audio also get a slide-down audio bar driven by AudioController,
 * WebAudioListener and this class's handleMessage. Missing data or any exception during setup
 * sends the user to MainActivity.
 */
package com.cyvotia.app120673.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.R;
import com.cyvotia.app120673.config.ModuleConfig;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.feed.FeedDefaults;
import com.cyvotia.app120673.feed.components.Entity;
import com.cyvotia.app120673.feed.components.Feed;
import com.cyvotia.app120673.links.IntentLauncher;
import com.cyvotia.app120673.links.UrlOverrideClient;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.media.audio.AudioController;
import com.cyvotia.app120673.socialize.SocializeActionBar;
import com.cyvotia.app120673.text.DateParser;
import com.cyvotia.app120673.text.ErrorDialog;
import com.cyvotia.app120673.text.StreamUtil;
import com.cyvotia.app120673.text.StringUtil;

import java.io.IOException;
import java.io.InputStream;

public class WebViewActivity extends BaseActivity {
	private WebView webView;
	private String feedUrl;
	/**
	 * Used by the open-link menu item to launch the entry's URL.
	 */
	IntentLauncher linkOpener;
	private String entryUrl;
	private final FeedDefaults entryCache = new FeedDefaults();
	/**
	 * Null until onCreate finds the entry; the options menu checks for that before enabling link
	 * items.
	 */
	Entity entry;
	/**
	 * Set only when ads are enabled; onDestroy detaches it and destroys it if it is a WebView.
	 */
	View adView;
	/**
	 * Whether the audio bar is slid into view. Show and hide check it so each animation runs only
	 * on a real state change, and the seek bar listener ignores drags while it is false.
	 */
	boolean audioShowing = false;
	/**
	 * True while the user drags the audio seek bar; WebAudioListener skips progress updates
	 * meanwhile.
	 */
	boolean seeking = false;
	/**
	 * Stays null unless startAudio ran, which is why handleMessage checks it.
	 */
	SeekBar audioSeekBar = null;
	AudioController audioPlayer;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	@Override	
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	try {
	        feedUrl = getIntent().getExtras().getString("url");
	        entryUrl = getIntent().getExtras().getString("entry_url");
	        String title = getIntent().getExtras().getString("caption");

	        // The registry and its database are started before any feed store lookup below.
	        ModuleRegistry.getInstance().start(this);
	        ModuleRegistry.getInstance().getDatabase().start(this);	        
	        new SocializeActionBar();
	        // The action bar wraps the feed_web_view layout, so the wrapped view becomes the
	        // content and the WebView is found inside it.
	        View content = SocializeActionBar.createActionBar(this, R.layout.feed_web_view, feedUrl, entryUrl, title);

	    	setContentView(content);
	    	webView = (WebView) findViewById(R.id.feed_entry_webview);
	    	linkOpener = new IntentLauncher();	
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setPluginsEnabled(true);
			settings.setGeolocationEnabled(true);
			LoggerModule.getLogger().debug("Loading entry for URL " + entryUrl);
			
			// Without a feed URL or a stored entry there is nothing to show, so both cases leave
			// for MainActivity.
			if(feedUrl != null) {
				Feed feed = ModuleRegistry.getInstance().getFeeds().getFeedStore().getFeed(feedUrl);
				entry = ModuleRegistry.getInstance().getFeeds().getFeedStore().getEntity(feed.getUrl(), entryUrl);
				if(entry != null) {
					boolean showText = true;
					// A link containing the hardcoded watch-page prefix, compared in lower case,
					// is handed to an external intent instead of being rendered. Request code 9000
					// makes onActivityResult finish this screen when the user comes back.
					if(!StringUtil.isBlankOrNull(entry.getLink()) && entry.getLink().toLowerCase().contains("http://www.youtube.com/watch")) {
						showText = false;
						Intent linkIntent = IntentLauncher.resolve(this, entry.getLink());
	                    if (linkIntent != null) {
	                        startActivityForResult(linkIntent, 9000);	
	                    }
					}
					// An entry with a latitude but no content is treated as a pure location and
					// opened on a map with the same request code; its text is not rendered.
					if(showText && !StringUtil.isBlankOrNull(entry.getGeoPointLat()) && StringUtil.isBlankOrNull(entry.getContent())) {
						showText = false;
						Intent linkIntent = new Intent(this, MapViewActivity.class);
						linkIntent.putExtra("lat", entry.getGeoPointLat());
						linkIntent.putExtra("long", entry.getGeoPointLong());
						linkIntent.putExtra("caption", entry.getTitle());
						startActivityForResult(linkIntent, 9000);
					}
					if(showText) {
						// Audio starts only for rendered entries, so redirected entries never
						// create a player.
						if(!StringUtil.isBlankOrNull(entry.getPlayableAudioUrl())) {
							startAudio(entryUrl);
						}
						final StringBuilder html = new StringBuilder();
						html.append("<style>");
						// The three header rules all take the row title colour from the configured
						// header style; only the font sizes differ.
						html.append("#cyvotia-header-title {font-size:16pt;color:");
						html.append(ModuleRegistry.getInstance().getConfigManager().getConfig().getHeaderStyle().getRowTitleColorCss());
						html.append("}");
						html.append("#cyvotia-header-author {font-size:12pt;color:");
						html.append(ModuleRegistry.getInstance().getConfigManager().getConfig().getHeaderStyle().getRowTitleColorCss());
						html.append("}");
						html.append("#cyvotia-header-date {font-size:10pt;color:");
						html.append(ModuleRegistry.getInstance().getConfigManager().getConfig().getHeaderStyle().getRowTitleColorCss());
						html.append("}");
						html.append("</style>");
						if(!StringUtil.isBlankOrNull(entry.getTitle())) {
							html.append("<p id='cyvotia-header-title'>");
							// Title and author are HTML-escaped because they are inserted as text
							// into markup.
							html.append(TextUtils.htmlEncode(entry.getTitle()));
							html.append("</p>");
						}
						if(!StringUtil.isBlankOrNull(entry.getAuthorName())) {
							html.append("<p id='cyvotia-header-author'>");
							html.append(TextUtils.htmlEncode(entry.getAuthorName()));
							html.append("</p>");
						}
						if(entry.getPubdate() != null) {
							html.append("<p id='cyvotia-header-date'>");
							html.append(DateParser.dateTimeFormat.format(entry.getPubdate()));
							html.append("</p>");
						}
						if(!StringUtil.isBlankOrNull(entry.getPlayableAudioUrl())) {
							// These links use custom schemes that the UrlOverrideClient, built
							// below with the audio, video and map listeners, is given to handle.
							html.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'>");
							html.append("<span>");
							html.append(getString(R.string.button_audio));
							html.append("</span>");
							html.append("</a>");
						}
						if(!StringUtil.isBlankOrNull(entry.getPlayableVideoUrl())) {
							html.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'>");
							html.append("<span>");
							html.append(getString(R.string.button_video));
							html.append("</span>");
							html.append("</a>");
						}
						if(!StringUtil.isBlankOrNull(entry.getGeoPointLat())) {
							html.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'>");
							html.append("<span>");
							html.append(getString(R.string.button_map));
							html.append("</span>");
							html.append("</a>");
						}
						String text = entry.getContent();
						// Content is flattened: newlines become spaces, the HTML is parsed to
						// plain text, and that text is scanned for email addresses and web URLs.
						// Only when a link is found is the plain text turned back into HTML;
						// otherwise the original markup is kept. So content with a bare address
						// gains an anchor but loses its other tags.
						text = text.replaceAll("\n", " ");
						Spanned spanned = Html.fromHtml(text);
						Spannable spannable = new SpannableString(spanned.toString());
						boolean hasLinks = Linkify.addLinks(spannable, Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS);
						String result;
						if(hasLinks){
							result = Html.toHtml(spannable);
						} else {
							result = text;
						}
						html.append(result);
						StringBuilder builder = new StringBuilder();
						String css = "";
						InputStream in = null;
						// The bundled main.css is wrapped in a style tag. The URL override client
						// is installed inside the same try, so it is set only after the asset read
						// succeeds.
						try {
							in = getAssets().open("main.css");
							css = StreamUtil.readText(in, "UTF-8");
							builder.append("<style>");
							builder.append(css);
							builder.append("</style>");
							UrlOverrideClient client = new UrlOverrideClient(new WebViewAudioLoadListener(this), new VideoLaunchListener(this, this, entry), new MapLaunchListener(this, this, entry), new UrlLinkListener(this));
							webView.setWebViewClient(client);
						} catch (IOException e) {
							ErrorReporter.reportError(e);
						} finally {
							// The stream is closed in finally whether or not the read succeeded; a
							// close failure is only reported.
							if(in != null) {
								try {
									in.close();
								} catch (IOException e) {
									ErrorReporter.reportError(e);
								}
							}
						}
		                // Per-module snippets are looked up by the feed URL and appended raw after
		                // the bundled CSS and before the entry HTML; empty snippets are skipped.
		                ModuleConfig config = (ModuleConfig) ModuleRegistry.getInstance().getConfigManager().getConfig().getModules().get(feedUrl);
		                if(config != null) {
		                	if(!StringUtil.isEmpty(config.getCssSnippet())) {
		                		builder.append(config.getCssSnippet());
		                	}
		                	if(!StringUtil.isEmpty(config.getJsSnippet())) {
		                		builder.append(config.getJsSnippet());
		                	}
		                }
						builder.append(html);
						String finalHtml = builder.toString();
			            LinearLayout adLayout = (LinearLayout) findViewById(R.id.web_ad_marker);
		                // The ad view is created inside the marker layout, and its loading is
		                // handed to AdLoadWebCallback along with that layout.
		                if(ModuleRegistry.getInstance().getAds().isAdsEnabled()) {
		                	adView = ModuleRegistry.getInstance().getAds().createAdView(this, adLayout);
		                	ModuleRegistry.getInstance().getAds().loadAdInto(adView, new AdLoadWebCallback(this, adLayout));
		                } 
						// The feed's base URL lets relative links and images in the entry content
						// resolve against the feed's site.
						webView.loadDataWithBaseURL(feed.getBaseUrl(), finalHtml, "text/html", "utf-8", null);
					}
				} else {
					goToMain();
				}
			} else {
				goToMain();
			}
    	} catch(Exception e) {
    		ErrorReporter.reportError(e);
    		goToMain();
    	}
    }
	@Override
	public void onBackPressed() {
		// When this screen is the only one in its task, back goes to MainActivity instead of
		// leaving the app.
		if(isTaskRoot()) {
			goToMain();
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * Starts MainActivity without a transition animation and finishes this screen, so it does not
	 * stay on the back stack.
	 */
	private final void goToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		overridePendingTransition(0, 0);
		startActivity(intent);
		finish();
	}
	/**
	 * Slides the bar up, with AudioBarHideListener receiving the animation callbacks for the
	 * player view. Tracking is stopped along with the hide, the reverse of showAudioBar.
	 */
	final void hideAudioBar() {
		if(audioShowing) {
			final View playerView = findViewById(R.id.audio_player);
			Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_up);
			slide.setAnimationListener(new AudioBarHideListener(this, playerView));
	        slide.setFillAfter(true);
	        playerView.startAnimation(slide);
	        audioShowing = false;
	        audioPlayer.stopTracking();
		}
	}
	/**
	 * Static and takes the activity explicitly. The bar is made visible and brought to the front
	 * before sliding down, and tracking starts as it appears. It requires audioPlayer to be set,
	 * so startAudio must have run first.
	 */
	static final void showAudioBar(WebViewActivity activity) {
		if(!activity.audioShowing) {
			final View playerView = activity.findViewById(R.id.audio_player);
			playerView.getParent().bringChildToFront(playerView);
			playerView.setVisibility(View.VISIBLE);
			Animation slide = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
	        slide.setFillAfter(true);
	        playerView.startAnimation(slide);
	        activity.audioShowing = true;
	        activity.audioPlayer.startTracking();
		}
	}

	/**
	 * The local View named audioPlayer shadows the controller field, so the controller is reached
	 * through this.audioPlayer. The spinner shows and both play and pause stay hidden until
	 * WebAudioListener reports a start, resume or pause. Returns false, with the error reported,
	 * if any lookup or start fails.
	 */
	private final boolean startAudio(String entryUrl) {
		boolean result = false;
		try {	        
			audioPlayer = new AudioController();
	        final View audioPlayer = findViewById(R.id.audio_player);
	        final ImageView play = (ImageView) audioPlayer.findViewById(R.id.audiobar_play);
	        final ImageView pause = (ImageView) audioPlayer.findViewById(R.id.audiobar_pause);
	        final ImageView close = (ImageView) audioPlayer.findViewById(R.id.audiobar_close);
	        final ProgressBar progressBar = (ProgressBar) audioPlayer.findViewById(R.id.audiobar_spinner);
	        audioSeekBar = (SeekBar) audioPlayer.findViewById(R.id.audiobar_progress);
	        progressBar.setVisibility(View.VISIBLE);
	        play.setVisibility(View.GONE);
	        pause.setVisibility(View.GONE);
	        this.audioPlayer.start(this, feedUrl, entry.getTitle(), entryUrl, entry.getPlayableAudioUrl(), new WebAudioListener(this, progressBar, play, pause));
	        audioSeekBar.setOnSeekBarChangeListener(new AudioSeekBarListener(this));
	        play.setOnClickListener(new AudioPlayClickListener(this));
	        pause.setOnClickListener(new AudioPauseClickListener(this));
	        close.setOnClickListener(new AudioBarCloseClickListener(this));
	        result = true;
		} catch(Exception e) {
			ErrorReporter.reportError(e);
		}
		return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    final MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.entry_context_menu, menu);
	    // Items are disabled by index, not id, so reordering entry_context_menu changes which
	    // items are affected.
	    if(entry == null || StringUtil.isBlankOrNull(entry.getLink())) {
	    	menu.getItem(0).setEnabled(false);
	    	menu.getItem(1).setEnabled(false);
	    }
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch(item.getItemId()) {
			case R.id.mnu_share:
				// The share text combines the entry title, its URL and the configured app host
				// through the share_content format string.
				String appUrl = ModuleRegistry.getInstance().getConfigManager().getConfig().getHost();
				Intent intent= new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_TITLE, getString(R.string.share_title));
				intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_content, entry.getTitle(), entry.getUrl(), appUrl));
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, entry.getTitle());
				startActivity(Intent.createChooser(intent, "Share"));
				return true;
			case R.id.mnu_link:
				// Returns whether launching succeeded; on failure the user sees the link error
				// message followed by the URL.
				boolean launched = linkOpener.launch(WebViewActivity.this, entry.getUrl());
	            if (!launched) {
	                ErrorDialog.showError(WebViewActivity.this, getString(R.string.url_link_error_message) + ": " + entry.getUrl());
	            }
	            return launched;
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // 9000 is the code used for the video and map redirects in onCreate; when either returns,
        // this screen closes.
        if(requestCode == 9000) {
        	finish();
        }
	}
	
	@Override
    protected void onDestroy() {
		// The bar is hidden first because hideAudioBar uses audioPlayer, which is cleared right
		// after.
		hideAudioBar();
		if(audioPlayer != null) {
			audioPlayer.stopServiceIfIdle();
			audioPlayer = null;
		}
        if(webView != null) {
        	// The WebView is detached from its parent before destroy() and the field is cleared.
        	// The ad view below gets the same treatment but is destroyed only if it is itself a
        	// WebView.
        	ViewGroup vg = (ViewGroup)webView.getParent();
        	if(vg != null) {
        		vg.removeView(webView);
        	}
        	webView.destroy();
        	webView = null;
        }
        if(adView != null) {
        	ViewGroup vg = (ViewGroup)adView.getParent();
        	if(vg != null) {
        		vg.removeView(adView);
        	}
        	if(adView instanceof WebView) {
        		((WebView)adView).destroy();
        	}
        	adView = null;
        }
        super.onDestroy();
    }
	@Override
	protected final void handleMessage(final Message message) {
		// Code 10001 carries the playback position and 10002 the buffered position, both sent by
		// WebAudioListener already scaled to the seek bar's max. The first sets primary progress,
		// the second secondary progress.
		switch(message.what) {
			case 10001:
				if(audioSeekBar != null) {
					final Bundle data = message.getData();
					int progress = data.getInt("progress");
					audioSeekBar.setProgress(progress);
				}
				break;
			case 10002:
				LoggerModule.getLogger().debug("Buffer update " + message.getData().getInt("progress"));
				if(audioSeekBar != null) {
					final Bundle data = message.getData();
					int progress = data.getInt("progress");
					audioSeekBar.setSecondaryProgress(progress);
				}
				break;
		}
	}
}
