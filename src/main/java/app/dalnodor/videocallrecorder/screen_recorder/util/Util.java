/*
 * Static helpers that read the app name, create a folder named after the app on external storage,
 * and show a short toast with either an image or text.
 */
package app.dalnodor.videocallrecorder.screen_recorder.util;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import app.dalnodor.videocallrecorder.R;

import java.io.File;

public class Util {

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    public static void createAppFolder(Context context) {
        // The path is <external storage>/<app name>/main; mkdirs also creates missing parent
        // folders, and its boolean result is not checked.
        new File(Environment.getExternalStorageDirectory() + "/" + getAppName(context) + "/main").mkdirs();
    }

    public static void showDrawable(Context context, int drawable) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawable);
        // A Toast built with the constructor has no view, so setView must be called before show;
        // makeText only covers the text case below.
        Toast toast = new Toast(context);
        toast.setView(imageView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
