/*
 * Keeps one daily wake-up broadcast scheduled for the saved office start time. Each start request
 * runs setReminder. setReminder parses the stored time and puts it on today's date, or on
 * tomorrow's if that moment has already passed. It then gives AlarmManager a broadcast
 * PendingIntent for MyBroadcastReceiver that repeats once a day.
 */
package com.valreza.attendence;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.valreza.attendence.models.Utils;
import com.valreza.attendence.ui.MyBroadcastReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Sets the daily "mark attendance" reminder alarm at the office start time. MyAlertDialog cancels
 * it with the same request code and receiver.
 */
public class MyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request. The PendingIntent matches the one from the last call, so
        // AlarmManager replaces the existing alarm instead of adding a second one.
        setReminder();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and re-arms the alarm.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers only start the service.
        return null;
    }

    private void setReminder() {
        // Starts from the current moment, so the date stays today and only the clock fields below
        // are replaced.
        Calendar start = Calendar.getInstance();
        try {
            // The office start time is saved as "HH:mm:ss" (getHOTime01 / login).
            Calendar time = Calendar.getInstance();
            // The parsed Date carries no useful date part, so only its hour, minute and second are
            // copied. Example: "09:30:00" gives today at 09:30:00.000.
            time.setTime(new SimpleDateFormat("HH:mm:ss").parse(Utils.GetOnStartTime()));
            start.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            start.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
            start.set(Calendar.SECOND, time.get(Calendar.SECOND));
            start.set(Calendar.MILLISECOND, 0);
        } catch (Exception e) {
            // No start time saved yet: no reminder.
            return;
        }
        // Example: with a saved time of 09:00:00 and the clock at 10:15, today's 09:00 has passed,
        // so the first trigger is tomorrow at 09:00. A time exactly equal to now also moves
        // forward a day.
        if (start.getTimeInMillis() <= System.currentTimeMillis())
            start.add(Calendar.DAY_OF_MONTH, 1);

        Intent myIntent = new Intent(this, MyBroadcastReceiver.class);
        // FLAG_UPDATE_CURRENT keeps a single PendingIntent for this request code and target
        // instead of creating a new one on each call.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 280192, myIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires on wall-clock time and wakes the device, and INTERVAL_DAY repeats every
        // 24 hours from the first trigger. On newer Android versions, repeating alarms are
        // inexact, so delivery can drift from the start time.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, start.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
