/*
 * Posts high-importance notifications whose tap opens either the appraisal period screen or one
 * particular leave request. Both public methods return at once unless Utils.GetRegistrationState()
 * is 1, then cache the system NotificationManager and branch on Android O. From O on, they post
 * through a NotificationChannel kept in this instance; before O, they build a channel-less
 * NotificationCompat notification. The manager and channel fields are shared by both methods, so
 * whichever method first reaches the O branch creates the channel and fixes its user-visible name
 * and description for this instance.
 */
package com.valreza.attendence

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.valreza.attendence.appraisal.AppraisalPeriodActivity
import com.valreza.attendence.models.Utils
import com.valreza.attendence.ui.LoginActivity
import com.valreza.attendence.ui.ViewLeaveRequest

import java.util.Random


class AppUtils {

    /**
     * Set on the first notification and reused afterwards; only the O-and-later branches read it,
     * while the older branches look the service up again.
     */
    private var notifManager: NotificationManager? = null
    /**
     * Created once per AppUtils instance by whichever display method reaches the O branch first,
     * with that call's title as its id; later calls reuse it without creating another.
     */
    private var mChannel: NotificationChannel? = null


    /**
     * The title is shown as the heading and, on O and later, is also the channel id passed to the
     * builder.
     */
    fun displayNotification(context: Context, title: String, message: String) {

        // Any registration state other than 1 ends the call without posting anything.
        if (Utils.GetRegistrationState() != 1) {
            return
        }
        // This random value is both the notification id and the PendingIntent request code, so
        // successive notifications normally stack instead of replacing each other.
        val requestCode = Random().nextInt()

        if (notifManager == null) {
            notifManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        // Channels exist only from Android O (API 26); on older versions the else branch builds
        // the notification without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            var intent: Intent?
            if (Utils.GetRegistrationState() == 1) {
                intent = Intent(context, AppraisalPeriodActivity::class.java)
            } else {
                intent = Intent(context, LoginActivity::class.java);
            }
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target activity
            // forward, removing the activities above it, rather than starting a second copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

            if (mChannel == null) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                // IMPORTANCE_HIGH allows sound and heads-up display; the constant string becomes
                // the channel's user-visible name.
                mChannel = NotificationChannel(title, "daewooattendance_appraisal", importance)
                mChannel!!.description = message
                mChannel?.enableVibration(true)
                notifManager?.createNotificationChannel(mChannel!!)
            }
            val builder = NotificationCompat.Builder(
                context, title)

            // FLAG_ONE_SHOT lets the tap intent fire only once, and FLAG_IMMUTABLE stops its
            // contents from being changed. The random request code keeps this PendingIntent
            // distinct from earlier ones for the same activity.
            val pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)


            // On O and later, sound and vibration are governed by the channel settings;
            // setDefaults and setSound on the builder matter only on older versions.
            builder.setContentTitle(title)
                .setSmallIcon(getNotificationIcon())   // required
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setLargeIcon(BitmapFactory.decodeResource(context.resources,
                     R.drawable.ic_launcher))
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setContentIntent(pendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            val notification = builder.build()
            notifManager?.notify(requestCode, notification)


        } else {

            var intent: Intent?
            if (Utils.GetRegistrationState() == 1) {
                intent = Intent(context, AppraisalPeriodActivity::class.java)
            } else {
                intent = Intent(context, LoginActivity::class.java);
            }
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP


            // Before O, the PendingIntent uses a fixed request code rather than the random one,
            // while notify below still uses the random id.
            val pendingIntent = PendingIntent.getActivity(context, 1254 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // The single-argument Builder takes no channel id, which is accepted only because this
            // branch runs below O.
            val notificationBuilder = NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(context,
                     R.color.colorPrimary))
                .setSound(defaultSoundUri)
                .setSmallIcon(getNotificationIcon())
                .setContentIntent(pendingIntent)
                .setStyle(NotificationCompat.BigTextStyle().setBigContentTitle("Daewoo Attendance")
                    .bigText(message))

            // Looked up directly here instead of through notifManager.
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(requestCode, notificationBuilder.build())


        }
    }

    /**
     * Follows the same flow as displayNotification, but the tap opens ViewLeaveRequest and carries
     * notificationRequestNo under an extra key of the same name.
     */
    fun displayLeaveNotification(context: Context,
                                 title: String,
                                 message: String,
                                 notificationRequestNo: String) {

        if (Utils.GetRegistrationState() != 1) {
            return
        }
        val requestCode = Random().nextInt()

        if (notifManager == null) {
            notifManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            var intent: Intent?
            if (Utils.GetRegistrationState() == 1) {
                intent = Intent(context, ViewLeaveRequest::class.java)
            } else {
                intent = Intent(context, LoginActivity::class.java);
            }
            // PendingIntents that differ only in extras count as equal. Giving each one its own
            // random request code keeps every leave notification's own notificationRequestNo
            // instead of sharing the latest.
            intent.putExtra("notificationRequestNo",notificationRequestNo)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

            if (mChannel == null) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                // Skipped when mChannel already exists, including a channel created earlier by
                // displayNotification.
                mChannel = NotificationChannel(title, "daewooattendance_leave_requested", importance)
                mChannel!!.description = message
                mChannel?.enableVibration(true)
                notifManager?.createNotificationChannel(mChannel!!)
            }
            val builder = NotificationCompat.Builder(
                context, title)

            val pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)


            builder.setContentTitle(title)
                .setSmallIcon(getNotificationIcon())   // required
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setLargeIcon(BitmapFactory.decodeResource(context.resources,
                     R.drawable.ic_launcher))
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setContentIntent(pendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            val notification = builder.build()
            notifManager?.notify(requestCode, notification)


        } else {


            var intent: Intent?
            if (Utils.GetRegistrationState() == 1) {
                intent = Intent(context, ViewLeaveRequest::class.java)
            } else {
                intent = Intent(context, LoginActivity::class.java);
            }
            intent.putExtra("notificationRequestNo",notificationRequestNo)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

            // Unlike displayNotification's pre-O path, this one uses the random request code, so
            // each leave PendingIntent stays distinct.
            val pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(context,
                     R.color.colorPrimary))
                .setSound(defaultSoundUri)
                .setSmallIcon(getNotificationIcon())
                .setContentIntent(pendingIntent)
                .setStyle(NotificationCompat.BigTextStyle().setBigContentTitle("Daewoo Attendance")
                    .bigText(message))

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(requestCode, notificationBuilder.build())


        }
    }

    /**
     * Supplies the small icon that both notification paths require.
     */
    private fun getNotificationIcon(): Int {
        val useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        return if (useWhiteIcon) R.drawable.ic_launcher else R.drawable.ic_launcher
    }

}
