/*
 * Reads the config JSON from a bundled asset file named at construction, and closes the stream
 * after loading.
 */
package com.cyvotia.app120673.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class AssetConfigSource extends ConfigLoader
{
	private String assetPath;

	public AssetConfigSource(String assetPath) {
		this.assetPath = assetPath;
	}

	@Override
	public InputStream openStream(Context context) throws IOException {
		return context.getAssets().open(assetPath);
	}

	/**
	 * Only closes the stream, and accepts null because openStream may have thrown before returning
	 * one.
	 */
	@Override
	public void finishLoad(Context context, InputStream stream, JSONObject rootJson) throws IOException
	{
		if(stream != null) {
			stream.close();
		}
	}
	
	protected final String getAssetPath() {
		return assetPath;
	}
}
