/*
 * Sets up crash reporting and session analytics. load initialises Crittercism with keys from the
 * config store and, when the app id is positive, attaches app metadata. onSessionStart and
 * onSessionEnd open and close a Flurry session when flurry.enabled is set, and reportError
 * forwards exceptions to Flurry only while a session is open. sessionActive links the three: a
 * started session sets it and the end clears it, so errors outside a session and a second end call
 * are ignored.
 */
package com.cyvotia.app120673.logging;

import android.content.Context;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.config.AppConfig;
import com.cyvotia.app120673.config.AppProperties;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.text.StackTraces;
import com.crittercism.app.Crittercism;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AnalyticsModule extends BaseModule {

    private static final AnalyticsModule INSTANCE = new AnalyticsModule();
    /**
     * Read from the config store on first use and cached; while the property is null it is looked
     * up again on each call.
     */
    private String flurryId = null;
    private boolean sessionActive = false;

    @Override
    protected final synchronized boolean load(Context context) {
        // Fills the cached Flurry id before any session needs it.
        getFlurryId();

        String id = ModuleRegistry.getInstance().getConfigManager().getConfigStore().getProperty("crittercism.id");
        String key = ModuleRegistry.getInstance().getConfigManager().getConfigStore().getProperty("crittercism.key");
        String secret = ModuleRegistry.getInstance().getConfigManager().getConfigStore().getProperty("crittercism.secret");
        Crittercism.init(context.getApplicationContext(), id, key, secret);
                
        // Failures while building the metadata are reported, not thrown, so load still returns
        // true and the module counts as started.
        try {
            AppConfig config = ModuleRegistry.getInstance().getConfigManager().getConfig();
            int appid = config.getAppId();
            // Apps without a positive id send no metadata.
            if (appid > 0) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("APP_ID", String.valueOf(appid));
                jsonObj.put("BUILD_ID", config.getBuildId());
                jsonObj.put("USER_ID", config.getUser());
                jsonObj.put("Display name", config.getDisplayName());
                jsonObj.put("Revision", config.getVersionNo());
                Crittercism.setMetadata(jsonObj);
            }
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }

        return true;
    }

    public final void reportError(Throwable t) {
        if (isFlurryEnabled() &&  sessionActive) {
            String msg = t.getMessage();
            // A throwable without a message falls back to its class's simple name, e.g.
            // NullPointerException.
            if (msg == null) {
                msg = t.getClass().getSimpleName();
            }

            String trace = StackTraces.stackTraceToString(t);
            // The trace is cut to its first 255 characters, e.g. a 4000-character trace keeps
            // characters 0 to 254.
            if (trace != null && trace.length() > 255) {
                trace = trace.substring(0, 255);
            }
            com.flurry.android.FlurryAgent.onError(msg, trace, t.getClass().getSimpleName());            
        }
    }
    
    @Override
    public final void onSessionStart(final Context context) throws IOException {
        super.onSessionStart(context);
        if (isFlurryEnabled()) {
            LoggerModule.getLogger().info("Flurry start session");
            com.flurry.android.FlurryAgent.onPageView();
            com.flurry.android.FlurryAgent.onStartSession(context, getFlurryId());
            AppConfig config = ModuleRegistry.getInstance().getConfigManager().getConfig();
            int appid = config.getAppId();
            if (appid > 0) {
                // The same fields as the crash metadata in load, logged as a SESSION event at each
                // session start.
                Map<String, String> conf = new HashMap<String, String>();
                conf.put("APP_ID", String.valueOf(appid));
                conf.put("BUILD_ID", config.getBuildId());
                conf.put("USER_ID", config.getUser());
                conf.put("Display name", config.getDisplayName());
                conf.put("Revision", config.getVersionNo());
                com.flurry.android.FlurryAgent.logEvent("SESSION", conf);
            }
            sessionActive = true;
        }
    }


    @Override
    public final void onSessionEnd(final Context context) {
        super.onSessionEnd(context);
        if (isFlurryEnabled() && sessionActive) {
            LoggerModule.getLogger().info("Flurry end session");
            com.flurry.android.FlurryAgent.onEndSession(context);
            sessionActive = false;
        }
    }


    private final String getFlurryId() {
        if (flurryId == null) {
            flurryId  = ModuleRegistry.getInstance().getConfigManager().getConfigStore().getProperty("flurry.id");
        }
        return flurryId;
    }
    
    /**
     * A missing config store reads as disabled, so no Flurry call is made without one.
     */
    private static boolean isFlurryEnabled() {
        AppProperties config = ModuleRegistry.getInstance().getConfigManager().getConfigStore();
        return (config != null ? config.getBooleanProperty("flurry.enabled") : false);
    }
    
}
