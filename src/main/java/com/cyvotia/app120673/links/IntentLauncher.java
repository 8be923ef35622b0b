/*
 * Opens a URI string in whatever installed activity handles a view intent for it. launch calls
 * resolve, which returns the intent only when the package manager finds a matching activity, so
 * launch reports false instead of starting an intent no app can take.
 */
package com.cyvotia.app120673.links;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class IntentLauncher
{
	
	public static boolean launch(Context c, String uri)
	{
		Intent intent = resolve(c, uri);
		
        if (intent != null)
        {
            c.startActivity(intent);
            return true;
        }
        
        return false;
	}
	
	public static Intent resolve(Context c, String url)
	{
		Uri uri = Uri.parse(url);
		Intent intent = new Intent();
		
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        
        PackageManager manager = c.getPackageManager();
        ComponentName comp = intent.resolveActivity(manager);
        
        if (comp == null)
            return null;
        
        return intent;		
	}	
}
