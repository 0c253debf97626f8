/*
 * Reads and writes string and int values in a named private SharedPreferences file, and fills a
 * Spinner with quality labels. The setters use commit, so each write finishes before it returns
 * and reports success as a boolean. The getters return defValue when the key is absent. The
 * preference methods use the Context passed to each call; only fillSpinner uses the Context stored
 * by the constructor.
 */
package app.dalnodor.videocallrecorder.screen_recorder.settings_HELPER;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.dalnodor.videocallrecorder.R;

public class SettingsUtil {

    /**
     * Index 0 holds ic_three and index 2 holds ic_one.
     */
    public static int[] COUNTDOWN_DRAWABLES = {
            R.drawable.ic_three,
            R.drawable.ic_two,
            R.drawable.ic_one,
    };

    /**
     * Spinner positions follow this order, so position 0 is "HD" and position 2 is "Low".
     */
    public static String[] QUALITY_TYPES = {"HD", "Medium","Low", };

    Context context;

    public SettingsUtil(Context mcontext) {
        context=mcontext;

    }

    public boolean setStringPreference(Context context, String FileName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FileName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public String getStringPreference(Context context, String FileName, String key, String defValue) {

        SharedPreferences settings = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        return settings.getString(key, defValue);
    }

    public boolean setIntPreference(Context context, String FileName, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FileName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public int getIntPreference(Context context, String FileName, String key, int defValue) {

        SharedPreferences settings = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        // getInt throws ClassCastException if the key was stored with another type, for example by
        // setStringPreference.
        return settings.getInt(key, defValue);
    }

    public void fillSpinner(Spinner spinner){

        // Uses the Context given to the constructor, so that Context must be able to inflate the
        // spinner rows.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, QUALITY_TYPES);
        spinner.setAdapter(dataAdapter);

    }
}
