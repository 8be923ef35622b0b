package com.cyvotia.app120673.cachedir;

/**
 * Mapping class on android.content.Context to see if getExternalFilesDir is available.  Available in froyo and later.
 */
public final class ExternalDirSupport 
{

    private static boolean externalFilesDirAvailable = false;
    
    static {
        try {
            // Looking the method up by name lets the check run on versions without it instead of
            // failing to link.
            Class<?> c = Class.forName("android.content.Context");
            c.getDeclaredMethod("getExternalFilesDir", String.class);
            // The flag is fixed once, at class initialization, and never changes afterwards.
            externalFilesDirAvailable = true;
        } catch (ClassNotFoundException e) {
            // shouldn't happen
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            externalFilesDirAvailable = false;
        }           
    }

    public static void initialize() {} // just to trigger static init
    
    public static boolean isExternalFilesDirAvailable() {
        return externalFilesDirAvailable;
    }
    
}
