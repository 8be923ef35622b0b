/*
 * Application entry point that starts the configuration module at process creation, then sets up
 * Urban Airship push with that configuration's key and secret. Only the config module is started
 * here, not the whole registry, because its values must be readable before push can take off. Any
 * exception, including one thrown while the configuration is loading, is printed and swallowed, so
 * the app keeps launching without push.
 */
package com.cyvotia.app120673;

import android.app.Application;
import android.util.Log;

import com.cyvotia.app120673.config.AppConfig;
import com.cyvotia.app120673.text.StringUtil;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

public class CyvoTiaApplication extends Application {
	
	@Override
    public void onCreate() {
        super.onCreate();
        try {
            ModuleRegistry.getInstance().getConfigManager().start(this);
            AppConfig config = ModuleRegistry.getInstance().getConfigManager().getConfig();            

            String urbanAirshipKey = config.getUrbanAirshipAppKey();
            String urbanAirshipSecret = config.getUrbanAirshipAppSecret();
            
            // Both key and secret must be non-empty; if either is missing, push is never
            // initialised and only a warning is logged.
            if (!StringUtil.isEmpty(urbanAirshipKey) && !StringUtil.isEmpty(urbanAirshipSecret)) {
	            AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
	            options.transport = "helium";
	            options.productionAppKey = urbanAirshipKey;
	            options.productionAppSecret = urbanAirshipSecret;
	            options.iapEnabled = false;
	            options.inProduction = true;
	            // The options are fully filled in before takeOff, since they are read when takeOff
	            // runs; push is enabled and its id read only after that.
	            UAirship.takeOff(this, options);
	            PushManager.enablePush();
	            Log.i("Launcher", "UA App ID: " + PushManager.shared().getPreferences().getPushId());
            } else {
            	Log.w("Launcher", "No key or secret found to Urban Airship config");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
}
