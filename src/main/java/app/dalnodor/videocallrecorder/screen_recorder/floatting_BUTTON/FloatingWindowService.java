/*
 * Start-only service (onBind returns null) that ties a FloatingWindow to its own life: the window
 * is shown in onCreate and hidden in onDestroy.
 */
package app.dalnodor.videocallrecorder.screen_recorder.floatting_BUTTON;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FloatingWindowService extends Service {
    private FloatingWindow mFloatingWindow;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built with the service as its context.
        mFloatingWindow = new FloatingWindow(this);
        mFloatingWindow.show();
    }

    @Override
    public void onDestroy() {
        mFloatingWindow.hide();
        super.onDestroy();
    }
}
