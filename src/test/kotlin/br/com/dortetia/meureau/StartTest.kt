package br.com.dortetia.meureau

import br.com.dortetia.meureau.extensions.asHtml
import br.com.dortetia.meureau.extensions.str
import br.com.dortetia.meureau.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun noDataEndsInConnectionError() {
        Host.stub().stop()
        Host.launch(SplashActivity::class.java)
        Host.waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(asHtml(str(R.string.error_connection)).toString(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }
}
