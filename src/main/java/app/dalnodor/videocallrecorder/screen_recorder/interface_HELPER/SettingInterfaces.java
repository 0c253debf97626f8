/*
 * Declares a callback that receives a Context when a delete occurs.
 */
package app.dalnodor.videocallrecorder.screen_recorder.interface_HELPER;

import android.content.Context;

public class SettingInterfaces {

    public interface OnDeleteListener {
        void onDelete(Context context);
    }
}
