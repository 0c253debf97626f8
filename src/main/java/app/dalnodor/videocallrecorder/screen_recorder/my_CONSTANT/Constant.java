/*
 * Holds one public, mutable static string shared across the program.
 */
package app.dalnodor.videocallrecorder.screen_recorder.my_CONSTANT;

public class Constant {

    /**
     * Starts as null until some code assigns it.
     */
    public static String OLD_NAME;
}
