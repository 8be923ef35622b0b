/*
 * Reads a UTF-8 stream into a JSONObject. It also reads string fields, with absent or JSON null
 * values given as an empty string.
 */
package com.cyvotia.app120673.text;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

	public static final JSONObject parseJson(InputStream source)
			throws IOException, JSONException {
		// A null stream gives empty text, which JSONObject rejects with a JSONException.
		String json = StreamUtil.readText(source, "UTF-8");

		return new JSONObject(json);
	}

	public static String optString(JSONObject parent, String name)
			throws JSONException {
		if (!parent.has(name) || parent.isNull(name)) {
			return "";
		} else {
			return parent.getString(name);
		}
	}
}
