/*
 * Reads a whole stream in the given encoding, either as one string or as an array of lines. Every
 * line ending becomes a single newline. Neither method closes the stream, so the caller still owns
 * it.
 */
package com.cyvotia.app120673.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public final class StreamUtil {

	public static final String readText(InputStream inputStream,
			String encoding) throws IOException {

		String lineSep = "\n";

		if (inputStream != null) {
			StringBuilder text = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, encoding));
			String line = null;

			while ((line = br.readLine()) != null) {
				// Each line, including the last, gets a newline, so a\r\nb becomes a\nb\n.
				text.append(line).append(lineSep);
			}

			return text.toString();
		}

		// A null stream gives empty text here but null from readLines.
		return "";
	}

	public static final String[] readLines(InputStream inputStream,
			String encoding) throws IOException {

		String lineSep = "\n";

		if (inputStream != null) {
			List lines = new LinkedList();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, encoding));
			String line = null;

			while ((line = br.readLine()) != null) {
				// Each array element keeps its own trailing newline.
				lines.add(line + lineSep);
			}

			return (String[]) lines.toArray(new String[lines.size()]);
		}

		return null;
	}

}
