/*
 * Turns each incoming Firebase Cloud Messaging message into a local notification that opens
 * SplashActivity when tapped. The title and text are read from the message's data map under the
 * keys title and message, matching the NotificationData fields. On Android O and later, a channel
 * is created first and its result becomes the channel id.
 */
package br.com.dortetia.meureau.data.network.fcm

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.extensions.createNotificationChannel
import br.com.dortetia.meureau.ui.SplashActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlin.random.Random
import org.jetbrains.anko.notificationManager

class FirebaseService : FirebaseMessagingService() {

    private var channelID = "br.com.dortetia.meureau"

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val context = this
        // A random id gives each message its own notification instead of replacing the last one,
        // though collisions remain possible.
        val notificationID = Random.nextInt()
        val intent = Intent(context, SplashActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Notification channels exist only from Android O onward, so older versions keep the
        // default channelID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelID = createNotificationChannel(channelName = "Informations", channelDescription = "MeuREAU", showBadge = true)
        }
        PendingIntent
                .getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT).run pendingIntent@{
                    NotificationCompat
                            .Builder(context, channelID).run {
                                setContentTitle(message.data["title"])
                                setContentText(message.data["message"])
                                setSmallIcon(R.drawable.ic_small_viralata)
                                // The notification is removed once the user taps it.
                                setAutoCancel(true)
                                setContentIntent(this@pendingIntent)

                                notificationManager.notify(notificationID, build())
                            }
                }
    }
}
