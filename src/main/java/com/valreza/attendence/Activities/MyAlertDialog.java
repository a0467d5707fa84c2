/*
 * Shows an untitled activity whose only content is a non-cancelable alert asking the named
 * employee to mark attendance; MyBroadcastReceiver starts it. Pressing OK is the only way out: it
 * cancels the pending broadcast aimed at MyBroadcastReceiver and then opens MarkAttendance.
 */
package com.valreza.attendence.Activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.valreza.attendence.models.Utils;
import com.valreza.attendence.R;
import com.valreza.attendence.ui.MyBroadcastReceiver;

public class MyAlertDialog extends Activity {
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_alert_dialog);
        AlertDialog alertDialog = new AlertDialog.Builder(MyAlertDialog.this)
                .create();
        // Setting Dialog Title
        alertDialog.setTitle( Utils.GetEmployeeName() + " Please Mark Attendance");
        // Setting Dialog Message
        alertDialog.setMessage("Welcome to Daewoo Attendance system developed by MIS ");
        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.key);
        // Back presses and taps outside cannot dismiss the dialog, so OK is the only exit.
        alertDialog.setCancelable(false);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel the pending attendance alarm, then open the attendance screen
                Intent myIntent = new Intent(MyAlertDialog.this,
                        MyBroadcastReceiver.class);
                // FLAG_CANCEL_CURRENT replaces any matching PendingIntent. AlarmManager.cancel
                // matches on the intent's filter fields and the request code, so this clears an
                // alarm set for MyBroadcastReceiver with the same request code.
                pendingIntent = PendingIntent.getBroadcast(MyAlertDialog.this, 280192,
                        myIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);

                Intent intent = new Intent(MyAlertDialog.this , MarkAttendance.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyAlertDialog.this.startActivity(intent);

            }
        });
        // Showing Alert Message
        alertDialog.show();
    }
}
