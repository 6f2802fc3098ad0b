package br.com.dortetia.meureau

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import br.com.dortetia.meureau.ui.SplashActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

// The start command (README): the host launches SplashActivity as the device's launcher would, lets the app run
// against the stand-in web server and writes a PNG of each screen it reaches to target/. With -Dtype=ADDRESS it
// also does what a user would: agree, continue, type that wallet and add it.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        Host.stub()
        val type = System.getProperty("type")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        var activity: Activity = Host.launch(SplashActivity::class.java, launcher)
        var screen = 0
        var quiet = 0
        while (quiet++ < 10) {
            Host.idle(1)
            val next = Host.next() ?: continue
            Host.shot(activity, File("target/screen-${screen++}-${activity.javaClass.simpleName}.png"))
            activity = next
            quiet = 0
            if (type == null) continue
            activity.findViewById<CheckBox>(R.id.agree_accept)?.run { isChecked = true; activity.findViewById<android.view.View>(R.id.agree_continue).performClick() }
            activity.findViewById<android.view.View>(R.id.tutorial_dismiss)?.performClick()
            activity.findViewById<EditText>(R.id.main_wallet_input)?.run { setText(type); activity.findViewById<android.view.View>(R.id.main_wallet_add).performClick() }
        }
        Host.shot(activity, File("target/screen-$screen-${activity.javaClass.simpleName}.png"))
    }
}
