/*
 * Loads the config JSON from a cached file, a server download or the bundled asset, in that order
 * of preference, and saves each parsed result back to the cache file. prepare must run first to
 * build the cache path and remote url, and setDownloader must be called before openStream. When
 * either is missing, openStream reports the resulting exception and uses the asset instead.
 */
package com.cyvotia.app120673.config;

import android.content.Context;

import com.cyvotia.app120673.cache.ResultMessages;
import com.cyvotia.app120673.download.DownloadResult;
import com.cyvotia.app120673.download.Downloader;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.logging.LoggerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class RemoteConfigLoader extends AssetConfigSource {
	private String baseUrl;
	private String buildId;
	private Downloader downloader;
	private String remoteUrl;
	private String cachePath;
	/**
	 * Zero or negative values, including the -1 default, disable the cache, so every load
	 * downloads.
	 */
	private long maxAgeMinutes = -1;
	
	public RemoteConfigLoader(String fileName, String baseUrl, String buildId) {
		super(fileName);
		this.baseUrl = baseUrl;
		this.buildId = buildId;
	}
	
	@Override
	public void prepare(Context context) {
		super.prepare(context);
		cachePath = context.getFilesDir() + System.getProperty("file.separator") + getAssetPath();
		// The remote url is the base url, then the configured path root, then the build id.
		String urlRoot = AppProperties.getInstance().getPropertyOrDefault("config.url.root", "/app_manager/edit_app/mashup/get_app_config/?build=");
		remoteUrl = baseUrl + urlRoot + buildId;
	}
	
	@Override
	public InputStream openStream(Context context) throws IOException {
		InputStream result = null;
		
		try
		{
			LoggerModule.getLogger().info("Checking local file path for config: " + cachePath);
			File f = new File(cachePath);
			// With 30 minutes, the file is used while it is younger than 30 * 60 * 1000 =
			// 1,800,000 ms.
			if(f.exists() && maxAgeMinutes > 0 && 
					(System.currentTimeMillis() - f.lastModified()) < maxAgeMinutes * 60 * 1000){
				LoggerModule.getLogger().info("Using local file path for config: " + cachePath);
				result = new FileInputStream(f);
			}
			else {
				LoggerModule.getLogger().info("Checking remote file path for config: " + remoteUrl);
				DownloadResult res = downloader.fetch(remoteUrl, null);	
				// Accepted only when masking with 0x11000000 leaves exactly 0x01000000: status
				// 0x01000005 passes, 0x11000000 does not.
				if((res.status & 0x11000000) == 0x01000000) {
					LoggerModule.getLogger().info("Using remote file path for config: " + remoteUrl);
					result = res.stream;
				}
				else {
					LoggerModule.getLogger().warn("Live config download failed with result [" + ResultMessages.getMessage(res.status) + "], reverting to default");
					result = super.openStream(context);
				}
			}
		}
		catch(Exception e) {
			ErrorReporter.reportError(e);
			result = super.openStream(context);
		}
		return result;
	}
	
	@Override
	public void finishLoad(Context context, InputStream stream, JSONObject rootJson) throws IOException {
		super.finishLoad(context, stream, rootJson);
		if(rootJson != null) {
			FileOutputStream os = null;
			try {
				// Overwriting the file also resets its modification time, which the age check in
				// openStream reads.
				os = new FileOutputStream(cachePath);
				os.write(rootJson.toString().getBytes());
				os.flush();
			}
			finally {
				if(os != null) {
					os.close();
				}
			}
		}
	}

	public void setDownloader(Downloader downloader) {
		this.downloader = downloader;
	}

	public void setMaxAgeMinutes(long maxAgeMinutes) {
		this.maxAgeMinutes = maxAgeMinutes;
	}
	
	

}
