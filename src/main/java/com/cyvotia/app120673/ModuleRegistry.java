package com.cyvotia.app120673;

import android.content.Context;

import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.logging.ActionModule;
import com.cyvotia.app120673.logging.AdModule;
import com.cyvotia.app120673.logging.AnalyticsModule;
import com.cyvotia.app120673.logging.CompatModule;
import com.cyvotia.app120673.logging.ConfigModule;
import com.cyvotia.app120673.logging.DatabaseModule;
import com.cyvotia.app120673.logging.FeedModule;
import com.cyvotia.app120673.logging.ImageModule;
import com.cyvotia.app120673.logging.LocationModule;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.logging.MessageModule;
import com.cyvotia.app120673.logging.Module;
import com.cyvotia.app120673.logging.NetworkModule;
import com.cyvotia.app120673.logging.SessionModule;
import com.cyvotia.app120673.logging.Tracker;
import com.cyvotia.app120673.logging.ViewNavigator;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Registry that holds all modules and forwards the lifecycle calls to them in registration order.
 * Modules are destroyed in reverse registration order.
 */
public final class ModuleRegistry implements Module {

    private static ModuleRegistry instance = new ModuleRegistry();
    public static int LOGGER_KEY = 10;
    public static int TRACKER_KEY = 20;
    public static int CONFIG_KEY = 30;
    public static int STORAGE_KEY = 40;
    public static int NETWORK_KEY = 50;
    public static int ANALYTICS_KEY = 60;
    public static int NOTIFICATIONS_KEY = 70;
    public static int SHARE_KEY = 80;
    public static int DATABASE_KEY = 90;
    public static int SYNC_KEY = 100;
    public static int UPDATES_KEY = 110;
    public static int ALARMS_KEY = 120;
    public static int ADS_KEY = 130;
    public static int CRASH_KEY = 140;
    public static int LOCATION_KEY = 150;

    private Map modules = new TreeMap();
    private List registered = Collections.synchronizedList(new LinkedList());
    private List startOrder = Collections.synchronizedList(new LinkedList());
    private boolean initialized = false;

    private ModuleRegistry() {
        // private constructor to prevent direct instantiation
    }

    public static ModuleRegistry getInstance() {
        if (!instance.initialized) {
            instance.register(LOGGER_KEY, new LoggerModule());
            instance.register(TRACKER_KEY, new Tracker());
            instance.register(CONFIG_KEY, new ConfigModule());
            instance.register(STORAGE_KEY, new CompatModule());
            instance.register(NETWORK_KEY, new ImageModule());
            instance.register(ADS_KEY, new DatabaseModule());
            instance.register(ANALYTICS_KEY, new MessageModule());
            instance.register(NOTIFICATIONS_KEY, new ActionModule());
            instance.register(SHARE_KEY, new AdModule());
            instance.register(DATABASE_KEY, new AnalyticsModule());
            instance.register(SYNC_KEY, new ViewNavigator());
            instance.register(UPDATES_KEY, new SessionModule());
            instance.register(ALARMS_KEY, new NetworkModule());
            instance.register(CRASH_KEY, new FeedModule());
            instance.register(LOCATION_KEY, new LocationModule());

            instance.initialized = true;
        }
        return instance;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    public final LoggerModule getLogger() {
        return (LoggerModule) getModule(LOGGER_KEY);
    }

    public final Tracker getTracker() {
        return (Tracker) getModule(TRACKER_KEY);
    }

    public final ConfigModule getConfigManager() {
        return (ConfigModule) getModule(CONFIG_KEY);
    }

    public final CompatModule getStorage() {
        return (CompatModule) getModule(STORAGE_KEY);
    }

    public final ImageModule getNetwork() {
        return (ImageModule) getModule(NETWORK_KEY);
    }

    public final MessageModule getAnalytics() {
        return (MessageModule) getModule(ANALYTICS_KEY);
    }

    public final ActionModule getNotifications() {
        return (ActionModule) getModule(NOTIFICATIONS_KEY);
    }

    public final AdModule getShare() {
        return (AdModule) getModule(SHARE_KEY);
    }

    public final AnalyticsModule getDatabase() {
        return (AnalyticsModule) getModule(DATABASE_KEY);
    }

    public final ViewNavigator getSync() {
        return (ViewNavigator) getModule(SYNC_KEY);
    }

    public final NetworkModule getAlarms() {
        return (NetworkModule) getModule(ALARMS_KEY);
    }

    public final DatabaseModule getAds() {
        return (DatabaseModule) getModule(ADS_KEY);
    }

    public final FeedModule getCrash() {
        return (FeedModule) getModule(CRASH_KEY);
    }

    public final LocationModule getLocationProvider() {
        return (LocationModule) getModule(LOCATION_KEY);
    }

    private void register(int key, Module module) {
        modules.put(key, module);
        registered.add(module);
    }

    public final Module getModule(int key) {
        return (Module) modules.get(key);
    }

    @Override
    public final synchronized void start(Context context) {
        startOrder.clear();
        startOrder.addAll(registered);
        Collections.reverse(startOrder);

        for (Iterator i = registered.iterator(); i.hasNext(); ) {
            Module module = (Module) i.next();
            try {
                if (module.isEnabled()) {
                    LoggerModule.getLogger().info("Creating " + module.getClass().getSimpleName());
                    module.start(context);
                }
            } catch (Exception e) {
                ErrorReporter.reportError(e);
            }
        }
        LoggerModule.getLogger().info("System Manager Created");
    }

    @Override
    public final synchronized void stop(Context context) {
        for (Iterator i = startOrder.iterator(); i.hasNext(); ) {
            Module module = (Module) i.next();
            try {
                if (module.isEnabled()) {
                    LoggerModule.getLogger().info("Destroying " + module.getClass().getSimpleName());
                    module.stop(context);
                }
            } catch (Exception e) {
                ErrorReporter.reportError(e);
            }
        }

        modules.clear();
        registered.clear();
        initialized = false;

        LoggerModule.getLogger().info("System Manager Destroyed");
    }

    @Override
    public final synchronized void onSessionStart(Context context) {
        for (Iterator i = registered.iterator(); i.hasNext(); ) {
            Module module = (Module) i.next();
            try {
                if (module.isEnabled()) {
                    module.onSessionStart(context);
                }
            } catch (Exception e) {
                ErrorReporter.reportError(e);
            }
        }
    }

    @Override
    public final synchronized void onSessionEnd(Context context) {
        for (Iterator i = registered.iterator(); i.hasNext(); ) {
            Module module = (Module) i.next();
            try {
                if (module.isEnabled()) {
                    module.onSessionEnd(context);
                }
            } catch (Exception e) {
                ErrorReporter.reportError(e);
            }
        }
    }

    @Override
    public final synchronized void onPause(Context context) {
        for (Iterator i = registered.iterator(); i.hasNext(); ) {
            Module module = (Module) i.next();
            try {
                if (module.isEnabled()) {
                    module.onPause(context);
                }
            } catch (Exception e) {
                ErrorReporter.reportError(e);
            }
        }
    }

    @Override
    public final synchronized void onResume(Context context) {
        for (Iterator i = registered.iterator(); i.hasNext(); ) {
            Module module = (Module) i.next();
            try {
                if (module.isEnabled()) {
                    module.onResume(context);
                }
            } catch (Exception e) {
                ErrorReporter.reportError(e);
            }
        }
    }

}
