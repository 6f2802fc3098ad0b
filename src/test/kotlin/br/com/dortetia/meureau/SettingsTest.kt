/*
 * Writes prefs marked as version 2400 straight to App().prefs and runs the app's onCreate. It
 * checks that the stored settings survive while the old alerts entry is removed and App().alerts
 * is empty. Alerts written after that are loaded again by a later onCreate.
 */
package br.com.dortetia.meureau

import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.util.Consts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Job 15: settings kept across starts, and prefs older than 2421 migrated by MRApplication.onCreate.
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * A single stored alert as JSON; its oneCOINInBNB is checked once alerts are written again
     * after migration.
     */
    private val alerts = """[{"active":true,"exchange":"bscscan.com","operator":1,"oneCOINInBNB":1.0E-8}]"""

    @Test
    fun olderPrefsKeepTheSelectedValuesAndLoseTheRest() {
        val app = App()
        // The prefs are cleared first, so only these keys and the old version are present.
        app.prefs.edit().clear().putInt("version", 2400)
            .putBoolean(Consts.PREFS_SETTINGS_AGREE, true).putBoolean(Consts.PREFS_SETTINGS_AUTO_UPDATE, true)
            .putBoolean(Consts.PREFS_SETTINGS_DARK_MODE, false).putString(Consts.PREFS_SETTINGS_CLOSED_PANELS, "7,")
            .putString(Consts.PREFS_SETTINGS_CURRENT_EXCHANGE, "dex.guru").putBoolean(Consts.PREFS_SETTINGS_SHOW_TUTORIAL, false)
            .putLong(Consts.PREFS_SETTINGS_ADS_SHOW_AFTER, 5L).putString(Consts.PREFS_SETTINGS_ALERTS, alerts).putString(Consts.PREFS_SETTINGS_WALLET, "0xa;0xb").commit()
        app.onCreate()
        assertTrue(App().alerts.isEmpty())
        assertFalse(app.prefs.contains(Consts.PREFS_SETTINGS_ALERTS))
        // the next start reads the migrated prefs back
        app.onCreate()
        // The selected values survive migration, and the wallet string is split on ';'.
        with(App().settings) {
            assertEquals(listOf(true, true, false, false), listOf(agree, autoUpdate, darkMode, showTutorial))
            assertEquals(listOf("7,", "dex.guru", 5L), listOf(closedPanels, currentExchange, adsShowAfter))
            assertEquals(listOf("0xa", "0xb"), walletList)
        }
        app.prefs.edit().putString(Consts.PREFS_SETTINGS_ALERTS, alerts).commit()
        app.onCreate()
        // Alerts written after migration load normally.
        assertEquals(1.0E-8, App().alerts.single().oneCOINInBNB, 0.0)
    }
}
