/*
 * Runs a foreground countdown whose length in milliseconds comes from the intent's "interval"
 * extra, updating an ongoing notification each second. When the countdown ends, the service shows
 * "sniffing" and asks the presenter to retrieve data half a second later.
 * onAfterRetrieveDataForAlerts handles the result. It checks each active alert against the current
 * exchange value, deactivates and saves the alerts that match, and posts a separate notification
 * for each match. Four seconds later it restarts the same timer, so the cycle repeats. The
 * settings flag alertIsServiceStopped mutes the timer callbacks, and onDestroy resets it.
 */
package br.com.dortetia.meureau.services

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.widget.Toast

import androidx.core.app.NotificationCompat

import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.bases.BaseService
import br.com.dortetia.meureau.extensions.createNotificationChannel
import br.com.dortetia.meureau.extensions.json
import br.com.dortetia.meureau.extensions.str
import br.com.dortetia.meureau.mvp.Presenter
import br.com.dortetia.meureau.ui.AlertsActivity
import br.com.dortetia.meureau.ui.MainActivity
import br.com.dortetia.meureau.ui.SplashActivity
import br.com.dortetia.meureau.util.Consts

import com.hitanshudhawan.spannablestringparser.spannify

import org.jetbrains.anko.notificationManager

class AlertsService : BaseService() {

    /**
     * Built in onStartCommand; the delayed block in onAfterRetrieveDataForAlerts reuses it, so a
     * start command with an interval must come first.
     */
    private lateinit var notification: NotificationCompat.Builder

    /**
     * The single countdown shared by onStartCommand and the restart in
     * onAfterRetrieveDataForAlerts.
     */
    private var alertTimer: CountDownTimer? = null

    private var presenter = Presenter()

    override fun onCreate() {
        super.onCreate()

        // Attached before any command arrives, because the timer's finish calls into the
        // presenter.
        presenter.attachService(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {

            // The extra is parsed with toLong, so a non-numeric value throws
            // NumberFormatException; "30000" gives a 30-second countdown.
            intent.getStringExtra("interval")?.let {

                // On Android O and later a channel is required and its id is used; older versions
                // pass the package name as the id.
                val notificationId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    createNotificationChannel(importance = NotificationManager.IMPORTANCE_LOW, showBadge = true)
                else packageName

                val splashActivityIntent = Intent(this, SplashActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                val pendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    splashActivityIntent,
                    0
                )

                this.notification = NotificationCompat.Builder(this, notificationId)
                    .setContentTitle(str(R.string.alert_title))
                    .setContentText(str(R.string.alert_message, ""))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_small_viralata)
                    .setContentIntent(pendingIntent)
                    .setSound(null)

                // Cancelling first stops a repeated start command from leaving two countdowns
                // running.
                alertTimer?.cancel()
                alertTimer = object : CountDownTimer(it.toLong(), 1_000) { //1_000 ms
                    override fun onFinish() {
                        if (App().settings.alertIsServiceStopped) {
                            return
                        }
                        notification.setContentText(str(R.string.alert_message, 0))
                        notification.setContentText(str(R.string.alert_message, "sniffing"))
                        // Uses the same id 1 as startForeground, so the ongoing notification is
                        // updated rather than duplicated.
                        notificationManager.notify(1, notification.build())

                        Handler().postDelayed({ presenter.retrieveDataForAlerts() }, 500)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        if (App().settings.alertIsServiceStopped) {
                            return
                        }
                        // Shows whole seconds left, rounded down: 9,400 ms left displays 9.
                        notification.setContentText(str(R.string.alert_message, (millisUntilFinished / 1_000).toInt()))
                        notificationManager.notify(1, notification.build())
                    }
                }
                alertTimer?.start()

                startForeground(1, notification.build())

                // If the system kills the service it recreates it, possibly with a null intent,
                // which then falls through to START_NOT_STICKY.
                return START_STICKY
            }
        }

        // With no intent or no interval, no timer starts and the service does not enter the
        // foreground.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        alertTimer?.cancel()
        
        stopForeground(true)
        stopSelf()

        // Clears the flag so the timer callbacks of the next started service are not muted.
        App().settings.alertIsServiceStopped = false

        super.onDestroy()
    }

    override fun onAfterRetrieveDataForAlerts(message: String) {
        // An empty message means no toast.
        if (message != "") {
            val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
            toast.show()
        }

        // Alert matches use a default-importance channel, unlike the low-importance countdown.
        val notificationId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createNotificationChannel(importance = NotificationManager.IMPORTANCE_DEFAULT, showBadge = true)
        else packageName

        lateinit var intent: Intent
        // If the main screen is active, the notification opens the alerts screen directly;
        // otherwise it goes through the splash screen in a cleared task.
        if (MainActivity.isActive()) {
            intent = Intent(this, AlertsActivity::class.java)
        } else {
            intent = Intent(this, SplashActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        intent.action = Consts.ACTION_ALERT_TRIGGERED

        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 take this
        // intent's action and target.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notification = NotificationCompat.Builder(this, notificationId)
            .setContentTitle(str(R.string.alert_title))
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.ic_small_viralata)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            .setAutoCancel(true)

        // While the alerts screen is showing, no tap target is set; auto-cancel just dismisses the
        // notification.
        if (!AlertsActivity.isActive()) {
            notification.setContentIntent(pendingIntent)
        }

        App().alerts.filter { it.active }.let {
            // current is the exchange's amountPrice divided by oneBNBInUSD, for example 300 / 600
            // = 0.5. first throws if no exchange has the alert's name.
            it.forEach { alert ->

                val current = App().exchanges.first { item ->
                    item.data.name == alert.exchange
                }.let { exchangeInfo ->
                    exchangeInfo.amountPrice / App().cotation.oneBNBInUSD
                }

                // The builder is shared across alerts, so each notify uses the sound choice of the
                // alert being checked.
                if (alert.withSound) {
                    notification.setSound(Uri.parse("android.resource://$packageName/${R.raw.beep}"))
                } else {
                    notification.setSound(null)
                }

                // Operator 1 fires above the threshold and 0 below it; any other value is never
                // matched.
                when (alert.operator) {
                    1 -> {
                        // With a threshold of 0.4 and a current value of 0.5, this fires and
                        // deactivates the alert, so later passes skip it.
                        if (current > alert.oneCOINInBNB) {
                            alert.active = false
                            alert.matched = true
                            alert.currentOneCOINInBNB = current

                            // The whole list is saved as JSON after each match, so the
                            // deactivation persists.
                            App().settings.alerts = App().alerts.json()

                            notification.setContentText(spannify("Grrr... {`greater than` <text-style:bold; text-color:#044E04/>} event."))
                            // Each direction has its own id (3 and 2), so a later match in the
                            // same direction replaces the earlier notification.
                            notificationManager.notify(3, notification.build())
                        }
                    }
                    0 -> {
                        if (current < alert.oneCOINInBNB) {
                            alert.active = false
                            alert.matched = true
                            alert.currentOneCOINInBNB = current

                            App().settings.alerts = App().alerts.json()

                            notification.setContentText(spannify("Grrr... {`less than` <text-style:bold; text-color:#B71C1C/>} event."))
                            notificationManager.notify(2, notification.build())
                        }
                    }
                }
            }
        }

        // CountDownTimer.start restarts from the full interval, four seconds after the matches are
        // processed.
        Handler().postDelayed({
            this.notification.setSound(null)
            this.notification.setDefaults(0)
            // disparando novamente o processamento...
            alertTimer?.start()
        }, 4_000)
    }

    override fun onBind(intent: Intent): IBinder? = null
}
