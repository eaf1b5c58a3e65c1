/*
 * Sets up the app process by registering two notification channels and installing a process-wide
 * uncaught-exception handler. When a crash reaches the listener, the stack trace becomes the body
 * of an email share intent. A notification on crash_channel opens that intent when tapped.
 */
package com.solvonex.mowen.sceneplugin

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.ui.callback.CrashHandler
import app.ui.callback.CrashReporter
import java.io.PrintWriter
import java.io.StringWriter

class Snackbar : Application() {

    override fun onCreate() {
        super.onCreate()

        // The channels the crash report and the overlay services post to
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from API 26, so older versions skip this block, and
            // NotificationCompat ignores the channel id there.
            manager.createNotificationChannel(NotificationChannel("crash_channel", getString(R.string.bug_report), NotificationManager.IMPORTANCE_DEFAULT))
            manager.createNotificationChannel(NotificationChannel("service_channel", getString(R.string.title_service_notification), NotificationManager.IMPORTANCE_LOW))
        }

        val listener = object : CrashReporter.CrashListener<Any> {

            override fun onCrash(ex: Any) {

                // The listener is typed on Any, so this cast throws ClassCastException for
                // anything but a Throwable.
                ex as Throwable

                val sw = StringWriter()
                val pw = PrintWriter(sw)
                ex.printStackTrace(pw)
                pw.flush()

                val text = sw.toString()

                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "message/rfc822"
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("crash-reports@support.example"))
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_report))
                intent.putExtra(Intent.EXTRA_TEXT, text)

                val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in
                // the latest report's extras.
                val notificationIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                val builder = NotificationCompat.Builder(this@Snackbar, "crash_channel").run {
                    setSmallIcon(R.drawable.ic_bug_report_daynight)
                    setContentTitle(getString(R.string.bug_report))

                    //Trim to max string length if it is longer
                    val t: CharSequence = if (text.length > 5 * 1024) {
                        // A 6000-character trace keeps only its first 5120 characters.
                        text.subSequence(0, 5 * 1024)
                    } else {
                        text
                    }

                    setContentText(t)
                    setContentIntent(notificationIntent)
                }

                // The fixed id 8 makes a later crash replace the earlier notification instead of
                // adding another.
                notificationManager.notify(8, builder.build())
            }
        }

        // The null check keeps the first saved handler; a second run would otherwise store the
        // CrashHandler itself as the default.
        if (CrashReporter.defaultHandler == null) {
            CrashReporter.defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(listener))
        }
    }
}
