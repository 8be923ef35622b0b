/*
 * Keeps one shared set of app modules and fans each lifecycle call out to all of them. The first
 * getInstance call registers fifteen modules under fixed integer keys, in a fixed order. Typed
 * getters look modules up by key. start, session, pause and resume calls reach modules in
 * registration order, and stop reaches them in reverse. A failing module is reported and skipped
 * without stopping the others. stop empties the registry and clears the initialized flag, so the
 * next getInstance builds fresh module instances.
 */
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

    /**
     * Eagerly created single instance; its modules are added lazily by getInstance.
     */
    private static ModuleRegistry instance = new ModuleRegistry();
    /**
     * Keys only identify modules in the map; lifecycle order comes from the order of register
     * calls, not from these numbers.
     */
    public static int LOGGER_KEY = 10;
    public static int TRACKER_KEY = 20;
    public static int CONFIG_KEY = 30;
    public static int COMPAT_KEY = 40;
    public static int IMAGES_KEY = 50;
    public static int MESSAGES_KEY = 60;
    public static int ACTIONS_KEY = 70;
    public static int ADS_KEY = 80;
    public static int ANALYTICS_KEY = 90;
    public static int VIEW_NAVIGATOR_KEY = 100;
    public static int SESSIONS_KEY = 110;
    public static int NETWORK_KEY = 120;
    public static int DATABASE_KEY = 130;
    public static int FEEDS_KEY = 140;
    public static int LOCATION_KEY = 150;

    /**
     * Key-to-module lookup used by getModule and the typed getters.
     */
    private Map modules = new TreeMap();
    /**
     * Modules in the order they were registered; this order drives start, session, pause and
     * resume.
     */
    private List registered = Collections.synchronizedList(new LinkedList());
    /**
     * Reverse of registered, rebuilt on every start and walked by stop.
     */
    private List stopOrder = Collections.synchronizedList(new LinkedList());
    /**
     * False until the default modules are registered, and false again after stop.
     */
    private boolean initialized = false;

    private ModuleRegistry() {
        // private constructor to prevent direct instantiation
    }

    /**
     * Registers the default modules when they are not yet present, then returns the shared
     * instance; the method itself is not synchronized.
     */
    public static ModuleRegistry getInstance() {
        if (!instance.initialized) {
            instance.register(LOGGER_KEY, new LoggerModule());
            instance.register(TRACKER_KEY, new Tracker());
            instance.register(CONFIG_KEY, new ConfigModule());
            instance.register(COMPAT_KEY, new CompatModule());
            instance.register(IMAGES_KEY, new ImageModule());
            // The database module is registered before the messages module despite its larger key,
            // so it starts before messages and the modules after it, and stops after them.
            instance.register(DATABASE_KEY, new DatabaseModule());
            instance.register(MESSAGES_KEY, new MessageModule());
            instance.register(ACTIONS_KEY, new ActionModule());
            instance.register(ADS_KEY, new AdModule());
            instance.register(ANALYTICS_KEY, new AnalyticsModule());
            instance.register(VIEW_NAVIGATOR_KEY, new ViewNavigator());
            instance.register(SESSIONS_KEY, new SessionModule());
            instance.register(NETWORK_KEY, new NetworkModule());
            instance.register(FEEDS_KEY, new FeedModule());
            instance.register(LOCATION_KEY, new LocationModule());

            instance.initialized = true;
        }
        return instance;
    }

    /**
     * The registry reports itself enabled unconditionally.
     */
    @Override
    public final boolean isEnabled() {
        return true;
    }

    /**
     * Each typed getter casts the result of getModule, so it yields null when that key has no
     * module, for example after stop.
     */
    public final LoggerModule getLogger() {
        return (LoggerModule) getModule(LOGGER_KEY);
    }

    public final Tracker getTracker() {
        return (Tracker) getModule(TRACKER_KEY);
    }

    public final ConfigModule getConfigManager() {
        return (ConfigModule) getModule(CONFIG_KEY);
    }

    public final CompatModule getCompat() {
        return (CompatModule) getModule(COMPAT_KEY);
    }

    public final ImageModule getImages() {
        return (ImageModule) getModule(IMAGES_KEY);
    }

    public final MessageModule getMessages() {
        return (MessageModule) getModule(MESSAGES_KEY);
    }

    public final ActionModule getActions() {
        return (ActionModule) getModule(ACTIONS_KEY);
    }

    public final AdModule getAds() {
        return (AdModule) getModule(ADS_KEY);
    }

    public final AnalyticsModule getAnalytics() {
        return (AnalyticsModule) getModule(ANALYTICS_KEY);
    }

    public final ViewNavigator getViewNavigator() {
        return (ViewNavigator) getModule(VIEW_NAVIGATOR_KEY);
    }

    public final NetworkModule getNetwork() {
        return (NetworkModule) getModule(NETWORK_KEY);
    }

    public final DatabaseModule getDatabase() {
        return (DatabaseModule) getModule(DATABASE_KEY);
    }

    public final FeedModule getFeeds() {
        return (FeedModule) getModule(FEEDS_KEY);
    }

    public final LocationModule getLocationProvider() {
        return (LocationModule) getModule(LOCATION_KEY);
    }

    /**
     * A repeated key replaces the map entry but still appends to the list, so both modules would
     * receive lifecycle calls.
     */
    private void register(int key, Module module) {
        modules.put(key, module);
        registered.add(module);
    }

    /**
     * Returns null for a key that was never registered.
     */
    public final Module getModule(int key) {
        return (Module) modules.get(key);
    }

    /**
     * Builds the stop order first, then starts every enabled module in registration order. With
     * the default fifteen modules, the logger starts first and the location module last, and stop
     * later runs in the opposite order.
     */
    @Override
    public final synchronized void start(Context context) {
        stopOrder.clear();
        stopOrder.addAll(registered);
        Collections.reverse(stopOrder);

        for (Iterator i = registered.iterator(); i.hasNext(); ) {
            Module module = (Module) i.next();
            try {
                if (module.isEnabled()) {
                    LoggerModule.getLogger().info("Creating " + module.getClass().getSimpleName());
                    module.start(context);
                }
            } catch (Exception e) {
                // A module that throws is reported, and the loop goes on, so one failing module
                // does not block the rest.
                ErrorReporter.reportError(e);
            }
        }
        LoggerModule.getLogger().info("System Manager Created");
    }

    @Override
    public final synchronized void stop(Context context) {
        // Walks the reversed list built by the last start, so modules stop in the opposite order
        // to the one they started in.
        for (Iterator i = stopOrder.iterator(); i.hasNext(); ) {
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

        // Empties the lookup map and the registration list, so typed getters return null until
        // getInstance registers new instances.
        modules.clear();
        registered.clear();
        initialized = false;

        LoggerModule.getLogger().info("System Manager Destroyed");
    }

    @Override
    public final synchronized void onSessionStart(Context context) {
        // Session start reaches enabled modules in registration order, with failures reported per
        // module.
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
        // Session end uses the same forward order as session start, not the reversed stop order.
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
        // Pause is forwarded in registration order; a throwing module is reported and skipped.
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
        // Resume is forwarded in registration order, the same order as pause.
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
