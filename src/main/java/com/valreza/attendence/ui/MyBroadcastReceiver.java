/*
 * On each broadcast, plays the device's default alarm sound and opens MyAlertDialog, whose OK
 * button cancels the pending broadcast aimed at this receiver.
 */
package com.valreza.attendence.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class MyBroadcastReceiver extends BroadcastReceiver {
    private int count;

    @Override
    public void onReceive(Context context, Intent intent) {

        Uri notification = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_ALARM);

        Ringtone ringtone = RingtoneManager.getRingtone(context, notification);
        // The Ringtone reference is not kept, so nothing in this class can stop the sound once it
        // starts.
        ringtone.play();


        Intent myIntent = new Intent(context.getApplicationContext(),
                MyAlertDialog.class);


        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(myIntent);
    }
}
