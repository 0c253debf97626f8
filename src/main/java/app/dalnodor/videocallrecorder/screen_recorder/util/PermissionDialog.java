/*
 * Holds three quality labels in a package-private array field.
 */
package app.dalnodor.videocallrecorder.screen_recorder.util;

public class PermissionDialog {
    /**
     * Labels are ordered from highest quality to lowest.
     */
    String[] qualityOptions = new String[]{"HD", "Medium", "Low"};
}
