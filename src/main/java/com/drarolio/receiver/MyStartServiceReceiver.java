/*
 * On any broadcast it receives, starts FindUpdateService with an explicit intent and ignores the
 * incoming intent's action and extras.
 */
package com.drarolio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drarolio.service.FindUpdateService;

public class MyStartServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // This is where we will start our long running repeating service
        Log.d("MyStartServiceReceiver", "onReceive");

        Intent startServiceIntent = new Intent(context, FindUpdateService.class);
        // Each broadcast sends another start request. If the service is already running, Android
        // delivers the request to the existing instance rather than creating a second one.
        context.startService(startServiceIntent);
    }
}
