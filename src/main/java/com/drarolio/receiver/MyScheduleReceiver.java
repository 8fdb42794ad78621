/*
 * On any broadcast it receives, logs the event and calls Utils.startAlarm with the given Context;
 * the intent's action is never checked.
 */
package com.drarolio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drarolio.utils.Utils;

public class MyScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MyScheduleReceiver", "onReceive");
        Utils.startAlarm(context);
    }
}
