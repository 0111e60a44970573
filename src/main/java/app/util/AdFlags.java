package app.util;

/**
 * Ad SDK switches: testMode is handed to UnityAds.initialize (false: live ads, as released).
 */
public class AdFlags {
    public static Boolean testMode = Boolean.FALSE;
}
