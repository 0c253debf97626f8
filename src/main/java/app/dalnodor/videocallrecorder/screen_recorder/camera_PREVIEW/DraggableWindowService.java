/*
 * Start-only service (onBind returns null) that ties a DraggableWindow to its own life: the window
 * is shown in onCreate and hidden in onDestroy.
 */
package app.dalnodor.videocallrecorder.screen_recorder.camera_PREVIEW;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DraggableWindowService extends Service {
    private DraggableWindow mDraggableWindow;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built with the service as its context.
        mDraggableWindow = new DraggableWindow(this);
        mDraggableWindow.show();
    }

    @Override
    public void onDestroy() {
        mDraggableWindow.hide();
        super.onDestroy();
    }
}
