package com.cyvotia.app120673.config;

import android.content.Context;

import com.cyvotia.app120673.text.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Singleton for storing flat app config files. Basically a wrapper for Java properties objects
 * 
 *
 */
public final class AppProperties {
	
	/** The singleton */
	private final static AppProperties instance = new AppProperties();
	/** The backing collection */
	private final Properties properties = new Properties();
	/** Are properties loaded - this is the synchronized constraint */
	private boolean loaded = false;
	
	/**
	 * Get the AppProperties singleton
	 * 
	 * @return AppProperties
	 */
	public final static AppProperties getInstance() {
		return instance;
	}
	
	/**
	 * Get the value of a property, or a default if it's missing or empty 
	 * 
	 * @param key Key for the property 
	 * @param defaultValue Value to return if property is missing or empty 
	 * @return String representing property value, or default value if property is missing/empty
	 */
	public final String getPropertyOrDefault(String key, String defaultValue) {
		// A missing value and an empty string both count as absent.
		String result = properties.getProperty(key);
		return(StringUtil.isEmpty(result) ?
			   defaultValue :
			   result);
	}
	
	public final String getProperty(String key) {
		return(properties.getProperty(key));
	}
    public final String getNonEmptyPropertyOrDefault(String key, String defaultVal) {
        String result = getProperty(key);
        return(StringUtil.isEmpty(result)?defaultVal: result);
    }

    public final float getFloatProperty(String key) {
        String result = getProperty(key);
        // A missing value gives 0; a present but non-numeric value throws NumberFormatException.
        return result == null ? 0L : Float.parseFloat(result);
    }

    public final int getIntProperty(String key, int defaultVal) {
        String result = getProperty(key);
        // Only a missing key falls back to the default; an empty or non-numeric value throws
        // NumberFormatException.
        return(result != null ?
               Integer.parseInt(result) :
               defaultVal);
    }

    public final long getLongProperty(String key, long defaultVal) {
        String result = getProperty(key);
        // Same rule as getIntProperty: only a missing key uses the default.
        return(result != null ?
               Long.parseLong(result) :
               defaultVal);
    }

    /**
     * Get a boolean property. A missing property counts as true; otherwise the value
     * is parsed with {@link Boolean#parseBoolean(String)}.
     * 
     * @param key Key for the property 
     * @return True if the property is missing or "true" (ignoring case), else false.
     */
    public final boolean getBooleanProperty(String key) {
    	String result = getProperty(key);
    	return result == null ? true : Boolean.parseBoolean(result);
    }
	
	/**
	 * Load the property file. Synchronized - this loads only once.
	 * 
	 * @param context The context to use
	 * @throws IOException If we cannot locate or parse the app.conf asset file
	 */
	public final synchronized void load(Context context) throws IOException {
		// loaded is set only after a successful read, so a failed load is retried on the next
		// call.
		if(!loaded) {
			InputStream is = null;
			try {
				is = context.getAssets().open("app.conf");
				// Properties.load(InputStream) decodes the file as ISO 8859-1.
				properties.load(is);
			}
			finally {
				if(is != null) {
					is.close();
				}
			}
			loaded = true;
		}
	}
}
