/*
 * Passes every received broadcast to the SplashActivity or ExitActivity it was built with, by
 * calling that activity's setNetworkdetail; the intent's content is ignored.
 */
package app.dalnodor.videocallrecorder.splashexit.Receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import app.dalnodor.videocallrecorder.splashexit.Activities.ExitActivity;
import app.dalnodor.videocallrecorder.splashexit.Activities.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {


    Context context;
    /**
     * With this constructor the context stays null, so onReceive does nothing.
     */
    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // The stored context picks the target, not the context passed to onReceive.
        if(this.context instanceof SplashActivity){
            ((SplashActivity) this.context).setNetworkdetail();
        } else if(this.context instanceof ExitActivity){
            ((ExitActivity) this.context).setNetworkdetail();
        }
    }

}
