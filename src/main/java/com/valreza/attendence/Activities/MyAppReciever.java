/*
 * Opens DashBoardActivity whenever this receiver gets a broadcast; the intent's action and extras
 * are ignored, so every delivered broadcast leads to the same screen.
 */
package com.valreza.attendence.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyAppReciever extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        Intent dashboardIntent = new Intent(context, DashBoardActivity.class);
        // A receiver context is not an activity, so a new task is required
        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dashboardIntent);

    }
}
