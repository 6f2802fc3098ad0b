package br.com.dortetia.meureau

import android.app.Activity
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.ui.AlertsActivity
import br.com.dortetia.meureau.ui.MainActivity
import br.com.dortetia.meureau.ui.SplashActivity
import com.ramotion.fluidslider.FluidSlider
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

// The start command (README): the host launches SplashActivity as the device's launcher would, lets the app run
// against the stand-in web server and writes a PNG of each screen it reaches to target/. With -Dtype=ADDRESS it
// also does what a user would: agree, continue, type that wallet and add it. With -Dalert=OPERATION:PERCENT it then
// opens the alerts screen and adds that alert; -Dthen=FILE is the data the stand-in serves from then on (the market
// moves). It starts the services the app asks for and prints each notification the app posts.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp")
class Start {
    @Test
    fun start() {
        Host.stub()
        val type = System.getProperty("type")
        // OPERATION:PERCENT gives two parts; without a colon, alert[1] fails when the alert is
        // set.
        val alert = System.getProperty("alert")?.split(":")
        val app = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val posted = mutableSetOf<Int>()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(app, SplashActivity::class.java)
        var activity: Activity = Host.launch(SplashActivity::class.java, launcher)
        var screen = 0
        var quiet = 0
        // with an alert, until the service notifies it (two minutes at most: the prices are cached half a minute)
        while (quiet++ < if (alert != null && posted.size < 2) 120 else 10) {
            Host.idle(1)
            // Robolectric only records started services, so each one is built here and given one
            // start command.
            shadowOf(app).nextStartedService?.let {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(it.component!!.className) as Class<Service>, it).create().startCommand(0, 1)
            }
            // the alerts service posts under ids 1 to 3
            for (id in 1..3) notifications.getNotification(id)?.takeIf { posted.add(id) }?.run {
                println("notification $id: ${extras.getCharSequence("android.title")}: ${extras.getCharSequence("android.text")}")
                quiet = 0
            }
            val next = Host.next() ?: continue
            // The screen being left is shot before the switch; the last one is shot after the
            // loop.
            Host.shot(activity, File("target/screen-${screen++}-${activity.javaClass.simpleName}.png"))
            activity = next
            quiet = 0
            if (type == null) continue
            // On screens without that view each step finds nothing and is skipped.
            activity.findViewById<CheckBox>(R.id.agree_accept)?.run { isChecked = true; activity.findViewById<android.view.View>(R.id.agree_continue).performClick() }
            activity.findViewById<android.view.View>(R.id.tutorial_dismiss)?.performClick()
            activity.findViewById<EditText>(R.id.main_wallet_input)?.run { setText(type); activity.findViewById<android.view.View>(R.id.main_wallet_add).performClick() }
            if (alert == null) continue
            if (activity is MainActivity) {
                Host.idle(30) { !activity.findViewById<View>(R.id.main_progress).isShown && App().exchanges.isNotEmpty() }
                activity.findViewById<View>(R.id.main_menu_button).performClick()
                Host.tap(activity, "Alerts")
            }
            if (activity is AlertsActivity) {
                activity.findViewById<View>(R.id.alert_add).performClick()
                activity.bottomAlertView.findViewById<View>(R.id.dba_operator).performClick()
                // Picks the first operation whose name begins with OPERATION.
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(activity.operations.indexOfFirst { it.startsWith(alert[0]) })
                // The slider runs from 0 to 1, so PERCENT 5 becomes 0.05.
                activity.bottomAlertView.findViewById<FluidSlider>(R.id.dba_percent).position = alert[1].toFloat() / 100
                activity.bottomAlertView.findViewById<View>(R.id.dba_save).performClick()
                // New data only after the alert is saved, so it is set at the first prices.
                System.getProperty("then")?.let { Host.stub(File(it).readText()) }
            }
        }
        Host.shot(activity, File("target/screen-$screen-${activity.javaClass.simpleName}.png"))
    }
}
