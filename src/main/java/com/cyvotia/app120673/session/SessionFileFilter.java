/*
 * Selects regular files whose names begin with "session_", leaving out the one named exactly
 * "session_download".
 */
package com.cyvotia.app120673.session;

import java.io.File;
import java.io.FileFilter;

public final class SessionFileFilter implements FileFilter
{
	@Override
	public final boolean accept(File pathname)
	{
		String name = pathname.getName();
		//filter the download session
		return pathname.isFile() && name.startsWith("session_") && !name.equals("session_download");
	}
}
