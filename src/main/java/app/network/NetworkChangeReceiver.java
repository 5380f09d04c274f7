/*
 * Reacts to connectivity broadcasts. With no active network it sends a local broadcast that marks
 * the app offline. With a connected network it queues a one-time sync through HandleSyncSchedule,
 * throttled by the static lastSyncTime, which all receiver instances share.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtavel.app.service.job.HandleSyncSchedule;

import app.constants.BroadcastActions;
import app.constants.IntentExtras;

public class NetworkChangeReceiver extends BroadcastReceiver
{
    /**
     * Starts at 0, so the first connected event after process start passes the throttle.
     */
    public static long lastSyncTime = 0L;

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if(activeNetwork == null) {

            Intent sendBack = new Intent("com.galtavel.mailcalendarforhotmailandoutlook.broadcase.filter");

            sendBack.putExtra(IntentExtras.getBroadcastActionKey(), BroadcastActions.getNetworkChangeAction());
            sendBack.putExtra(IntentExtras.getIsStateOnlineKey(), false);

            LocalBroadcastManager.getInstance(context).sendBroadcast(sendBack);

        } else {

            // An active network that is not connected does nothing, and no online broadcast is
            // sent.
            final boolean isConnected = activeNetwork.isConnected();

            final long now = System.currentTimeMillis();

            // Start a sync at most once every 10 seconds
            if(isConnected && (now - lastSyncTime > 10000L)) {

                Log.e("Network","Start Sync");

                // Set before enqueueing, so events at t and t+4000 ms queue only one sync.
                lastSyncTime = now;

                HandleSyncSchedule.enqueueOneTimeSync();
            }
        }
    }
}
