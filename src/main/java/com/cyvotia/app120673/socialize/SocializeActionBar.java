/*
 * Builds a screen's action bar view with Socialize when the app config enables social features and
 * supplies both a consumer key and a secret. Otherwise, or if any step throws, it inflates the
 * plain layout, so callers get a view for layoutId either way.
 */
package com.cyvotia.app120673.socialize;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.config.AppConfig;
import com.cyvotia.app120673.text.StringUtil;
import com.socialize.Socialize;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

public final class SocializeActionBar
{
	public static View createActionBar(final Activity activity, final int layoutId, final String actionUrl, 
			final String entityId, final String entityName)
	{
        try
		{
			final AppConfig app = ModuleRegistry.getInstance().getConfigManager().getConfig(); 
	        if(app.isSocialEnabled()) 
	        {
		        final String key = app.getSocialConsumerKey(); 
		        final String secret = app.getSocialConsumerSecret(); 
		        final String thirdParty = app.getThirdPartyKey();
		        
		        final Entity entity = Entity.newInstance(entityId, entityName);
		        // The action URL rides along as metadata so FeedEntityLoader can find the feed
		        // when the entity is opened.
		        entity.setMetaData(actionUrl);
		        
		        // Registered on every call and before the credential check, so it is set even when
		        // no bar is shown.
		        Socialize.getSocialize().getConfig().setProperty(
		        	"socialize.entity.loader", FeedEntityLoader.class.getName());

		        if(!StringUtil.isEmpty(key) && !StringUtil.isEmpty(secret))
		        {
		            Socialize.getSocialize().getConfig().setSocializeCredentials(key, secret);
		            // The Facebook app id is optional; the bar still shows without it.
		            if(!StringUtil.isEmpty(thirdParty))
		            {
		                Socialize.getSocialize().getConfig().setFacebookAppId(thirdParty);		            
		            }
			        
		            final ActionBarOptions options = new ActionBarOptions();
				    // Stops the action bar from adding its own scroll view around the layout.
				    options.setAddScrollView(false);
		            return Socialize.getSocializeUI().showActionBar(activity, 
		            	layoutId, entity, options, null);
		        }
	        }
		}
        catch(Exception ex)
        {
        	// The error is only printed, and control falls through to the plain inflation.
        	ex.printStackTrace();
        }

        // If Socialize is not enabled, then we just inflate a layout.  This keeps the rest of the 
        // view stable. 
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(layoutId, null);
	}
}
