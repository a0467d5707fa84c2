/*
 * Shows a title-less activity whose only content is a non-cancellable alert greeting the employee.
 * Pressing OK cancels the alarm that targets MyBroadcastReceiver and then opens MarkAttendance in
 * a new task.
 */
package com.valreza.attendence.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.valreza.attendence.R;
import com.valreza.attendence.models.Utils;

public class MyAlertDialog extends Activity {
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_alert_dialog);

        AlertDialog dialog = new AlertDialog.Builder(MyAlertDialog.this).create();
        dialog.setTitle(Utils.GetEmployeeName() + " Please Mark Attendance");
        dialog.setMessage("Welcome to Attendance system developed by MIS ");
        dialog.setIcon(R.drawable.key);
        // Non-cancellable, so back or an outside tap cannot dismiss it and OK is the only way out
        // of the dialog.
        dialog.setCancelable(false);
        dialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent myIntent = new Intent(MyAlertDialog.this , MyBroadcastReceiver.class);

                // Rebuilds the pending intent for MyBroadcastReceiver under request code 280192 so
                // AlarmManager.cancel can find and drop the alarm scheduled with an equal intent;
                // FLAG_IMMUTABLE is required when targeting Android 12 or later.
                pendingIntent = PendingIntent.getBroadcast( MyAlertDialog.this, 280192, myIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE );
                alarmManager = ( AlarmManager ) getSystemService( Context.ALARM_SERVICE );
                alarmManager.cancel(pendingIntent);
                Intent intent = new Intent(MyAlertDialog.this, MarkAttendance.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        });
        dialog.show();
    }
}
