package com.elnoro;

/**
 * ElnoTo app name, app id, and default and backup splash ad unit ids.
 */
public class AppConstant {
    public static final String ElnoToAppName = "龙猫水印大师";
    public static final String ElnoToAppId = "YOUR_ELNOTO_APP_ID";
    public static final String ElnoToSplashDefaultAdUnitId = "YOUR_SPLASH_DEFAULT_AD_UNIT_ID";
    public static final String ElnoToSplashBackupAdUnitId = "YOUR_SPLASH_BACKUP_AD_UNIT_ID";
}
