/*
 * Robolectric tests for price alerts. They cover the alerts screen's add, subscribe, toggle and
 * delete flows. They cover the service that checks alerts against fresh prices and posts
 * notifications, and a push message turned into a notification. prices() fills App's cotations and
 * exchange prices through the Presenter, since alerts take their current price from
 * App().cotation. Notifications and started services are read through Robolectric shadows.
 * Host.waitUntil polls until asynchronous work has produced its result.
 */
package br.com.dortetia.meureau

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.dortetia.meureau.adapters.AlertsAdapter
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.data.network.fcm.FirebaseService
import br.com.dortetia.meureau.extensions.json
import br.com.dortetia.meureau.extensions.str
import br.com.dortetia.meureau.models.Alert
import br.com.dortetia.meureau.mvp.Presenter
import br.com.dortetia.meureau.services.AlertsService
import br.com.dortetia.meureau.ui.AlertsActivity
import br.com.dortetia.meureau.ui.MainActivity
import br.com.dortetia.meureau.ui.SplashActivity
import br.com.dortetia.meureau.util.Consts
import com.android.billingclient.api.BillingClient
import com.google.firebase.messaging.RemoteMessage
import com.ramotion.fluidslider.FluidSlider
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AlertsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    // What the main screen leaves behind: cotations, then the exchanges' prices, from the stand-in.
    private fun prices() {
        Host.stub()
        // Each Presenter call returns a job, and the test waits for it to complete before the next
        // one, so cotations exist before exchange prices are fetched.
        listOf(Presenter::retrieveCotations, Presenter::retrieveExchangesPrice).forEach { it(Presenter()).let { job -> Host.waitUntil { job.isCompleted } } }
        // A positive token/BNB price shows the cotations really loaded.
        assertTrue(App().cotation.oneCOINInBNB > 0)
    }

    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Clicks an item in the most recently shown AlertDialog, such as the operator or currency
     * chooser.
     */
    private fun choose(item: Int) = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()
    /**
     * Advances the main looper by one second so posted UI work runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun alertsScreen() {
        prices()
        // closed at the end, so that it is no longer the active screen
        Robolectric.buildActivity(AlertsActivity::class.java).setup().use {
            val activity = it.get()
            val screen = activity.window.decorView
            val sheet = activity.bottomAlertView
            screen.click(R.id.alert_add)
            sheet.click(R.id.dba_operator)
            // Item 0 is "less than", matching index 0 in AlertsActivity.operations.
            choose(0)
            // Slider position 0.2 is the 20 % checked below.
            sheet.findViewById<FluidSlider>(R.id.dba_percent).position = 0.2f
            activity.dialogAlert.show() // the latest dialog again (Host.shot draws that one), not the chooser
            idle()
            Host.shot(activity, File("target/alerts-sheet.png"))
            val usd = sheet.text(R.id.dba_newprice_usd)
            val bnb = sheet.text(R.id.dba_newprice_bnb)
            // A "less than" target lies below the current price, so the preview is drawn in the
            // negative colour.
            assertEquals(activity.attrColor(R.attr.priceNegativeColor), sheet.findViewById<TextView>(R.id.dba_newprice_bnb).currentTextColor)
            sheet.click(R.id.dba_save)
            // less than, 20 %: the target is 0.8 of the current token/BNB price
            App().alerts.single().run {
                assertTrue(active)
                assertEquals(0, operator)
                // With a current price p, the stored target is p × (1 − 0.2) = 0.8p, compared
                // within 1e-20.
                assertEquals(App().cotation.oneCOINInBNB * 0.8, oneCOINInBNB, 1e-20)
            }
            // The save starts AlertsService with the interval string.
            assertEquals("60000", shadowOf(app).nextStartedService.getStringExtra("interval"))
            val list = activity.findViewById<RecyclerView>(R.id.alert_list)
            Host.waitUntil { list.childCount == 1 }
            // The new row shows the same USD price that the sheet previewed.
            assertEquals(usd, list.getChildAt(0).text(R.id.alertrow_new_cotation))
            screen.click(R.id.main_toolbar_alert_fiat)
            // Item 2 of the currency chooser switches the rows to the BNB price the sheet showed.
            choose(2)
            Host.waitUntil { list.getChildAt(0)?.text(R.id.alertrow_new_cotation) == bnb }
            Host.shot(activity, File("target/alerts.png"))

            // a second alert needs the subscription: the billing stand-in answers unpaid, unless the test pays
            val subscribe = { ArrayList<View>().also { screen.findViewsWithText(it, "Subscribe", View.FIND_VIEWS_WITH_TEXT) }.single().performClick() }
            screen.click(R.id.alert_add)
            subscribe()
            // Without payment, the user is not subscribed and the sheet is not opened.
            assertFalse(App().settings.subscribed || activity.dialogAlert.isShowing)
            // testPurchased is reset in finally, so later code gets the unpaid answer again.
            BillingClient.testPurchased = true
            try {
                screen.click(R.id.alert_add)
                subscribe()
            } finally {
                BillingClient.testPurchased = false
            }
            screen.click(R.id.alert_add)
            // Once subscribed, add opens the sheet for a second alert.
            assertTrue(App().settings.subscribed && activity.dialogAlert.isShowing)
            activity.dialogAlert.dismiss()

            // switched off, no sound: kept across a restart
            list.getChildAt(0).click(R.id.alertrow_active)
            idle()
            list.getChildAt(0).click(R.id.alertrow_withsound)
            idle()
            // Runs App().onCreate again, as on a restart; both switches must still be off
            // afterwards.
            App().onCreate()
            App().alerts.single().run { assertFalse(active || withSound) }
            list.getChildAt(0).click(R.id.alertrow_del)
            idle()
            // Deleting the last alert leaves an empty JSON array in the settings.
            assertEquals("[]", App().settings.alerts)

            // scrolled, the rows are bound to other alerts: each alert keeps its own switches
            val alerts = (list.adapter as AlertsAdapter).list
            // Twenty alerts with opposite patterns: the first ten are active and silent, and the
            // last ten are inactive with sound.
            alerts += List(20) { Alert(active = it < 10, withSound = it >= 10, exchange = App().settings.currentExchange) }
            list.adapter!!.notifyDataSetChanged()
            list.scrollToPosition(19)
            idle()
            // Scrolling rebinds recycled rows, and the pairs must stay unchanged, so no row has
            // written a previous alert's switches into the one now bound.
            assertEquals(List(20) { (it < 10) to (it >= 10) }, alerts.map { it.active to it.withSound })
            // two rows deleted before the list is redrawn: the two alerts tapped go
            list.scrollToPosition(0)
            idle()
            val tapped = alerts.take(2)
            list.getChildAt(0).click(R.id.alertrow_del)
            // Both taps happen before idle, so the second tap's row still refers to the second
            // alert.
            list.getChildAt(1).click(R.id.alertrow_del)
            idle()
            assertEquals(18, alerts.size)
            // The two removed alerts are exactly the tapped ones, not the first alert and a
            // shifted neighbour.
            assertTrue(tapped.none { it in alerts })
        }
    }

    @Test
    fun serviceNotifiesCrossedAlerts() {
        prices()
        // alerts at the current exchange (bscscan.com) around its token/BNB price; then the stand-in's price halves
        val now = App().cotation.oneCOINInBNBAtBSC
        // Pairs of (operator, fraction of p): greater than 0.4p, less than 0.6p, less than 0.4p.
        // At half of p the first two are crossed and the third is not.
        App().alerts = listOf(1 to 0.4, 0 to 0.6, 0 to 0.4).map { (operator, times) ->
            Alert(active = true, exchange = App().settings.currentExchange, operator = operator, oneCOINInBNB = now * times)
        }.toMutableList()
        Host.stub(Host.data.replace("798760000000000000000", "399380000000000000000"))
        // the prices' half-minute cache has run out, or holds what can't be read (an older format): a miss either way
        app.getSharedPreferences("br.com.dortetia.meureau.cache", 0).run { edit().apply { all.keys.forEach { putString(it, "{") } }.commit() }
        // Creates the service with a "3000" interval string and delivers one start command.
        Robolectric.buildService(AlertsService::class.java, Intent().putExtra("interval", "3000")).create().startCommand(0, 1)
        // Notification 1 carries the count of crossed alerts, here 2.
        Host.waitUntil { notifications.getNotification(1)?.text() == str(R.string.alert_message, 2) }
        Host.waitUntil { notifications.getNotification(2) != null && notifications.getNotification(3) != null }
        // Notifications 2 and 3 carry one message for each matched alert, worded by its operator.
        assertEquals("Grrr... greater than event.", notifications.getNotification(3).text())
        assertEquals("Grrr... less than event.", notifications.getNotification(2).text())
        // Matched alerts are switched off while the unmatched one stays active, and the list is
        // saved back to the settings.
        assertEquals(listOf(true, true, false), App().alerts.map { it.matched })
        assertEquals(listOf(false, false, true), App().alerts.map { it.active })
        assertEquals(App().alerts.json(), App().settings.alerts)
        // tapped: the alerts screen when the main screen is up, else the app from its start
        shadowOf(notifications.getNotification(3).contentIntent).savedIntent.run {
            assertEquals(Consts.ACTION_ALERT_TRIGGERED, action)
            // The tap target depends on whether MainActivity is currently marked active.
            assertEquals((if (MainActivity.isActive()) AlertsActivity::class else SplashActivity::class).java.name, component!!.className)
        }
        // with AURO, the refresh leaves the supplies as the token info has them (scaled)
        App().settings.currentContract = App().settings.contractList[1]
        // Fetches supplies once through retrieveTokenInfo and once through retrieveDataForAlerts,
        // waiting for each job.
        val supplies = listOf(Presenter::retrieveTokenInfo, Presenter::retrieveDataForAlerts).map {
            it(Presenter()).let { job -> Host.waitUntil { job.isCompleted } }
            App().token.run { listOf(totalSupply, deadSupply, currentSupply) }
        }
        // A positive total supply shows that data arrived before the two results are compared.
        assertTrue(supplies[0][0] > 0)
        assertEquals(supplies[0], supplies[1])
    }

    @Test
    fun pushMessageBecomesNotification() {
        // The message's data bundle carries the title and message keys.
        Robolectric.buildService(FirebaseService::class.java).create().get()
            .onMessageReceived(RemoteMessage(Bundle().apply { putString("title", "News"); putString("message", "Price up") }))
        val notification = notifications.allNotifications.single()
        assertEquals("News", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Price up", notification.text())
        // Tapping a push notification opens the app at SplashActivity.
        assertEquals(SplashActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }
}
