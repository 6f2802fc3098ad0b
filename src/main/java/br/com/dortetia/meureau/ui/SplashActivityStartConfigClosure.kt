/*
 * Runs the splash screen's startup checks as a suspend function over a coroutine scope. It reads
 * the saved history text and then the settings text on the IO dispatcher, one after the other, and
 * checks them back on the caller's context. Key 2421 and the largest key in the parsed history
 * decide whether a version dialog stops startup. Next come the agreement check and the settings
 * decode, then the main screen opens. Any exception is recorded, a toast is shown and the app exit
 * is scheduled.
 */
package br.com.dortetia.meureau.ui

import android.os.Handler
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.extensions.json
import br.com.dortetia.meureau.extensions.nullToEmpty
import br.com.dortetia.meureau.extensions.str
import br.com.dortetia.meureau.models.FirebaseSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

internal class SplashActivityStartConfigClosure(val activity: SplashActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val history = withContext(Dispatchers.IO, ReadHistoryClosure(this))
        val firebase = withContext(Dispatchers.IO, ReadSettingsClosure(this))
        try {
            // If either text is null or empty, only the connection error dialog is shown and
            // nothing is parsed.
            if (history.nullToEmpty().isEmpty() || firebase.nullToEmpty().isEmpty()) {
                activity.alert(ConnectionErrorDialog).show()
                return
            }
            val map = activity.app.gson.fromJson<MutableMap<Int, List<Long>>>(
                history, HistoryTypeToken().type
            )!!
            // An empty map makes maxOrNull return null, and the !! then throws into the catch
            // below.
            val biggerCodeSaved = map.keys.maxOrNull()!!
            if (biggerCodeSaved >= 2421) {
                // The largest key is at least 2421 but 2421 itself is missing.
                if (!map.keys.contains(2421)) {
                    activity.alert(UnsupportedVersionDialog(this)).show()
                    return
                }
                // keys above 2421, in descending order
                val pastRecords = map.keys.sortedDescending().takeWhile { it != 2421 }
                // For keys {2400, 2421, 2425, 2430} this list is [2430, 2425], so the dialog gets
                // 2430. When 2421 is the largest key, the list is empty and startup goes on.
                if (pastRecords.size > 0) {
                    activity.alert(NewVersionDialog(this, biggerCodeSaved)).show()
                    return
                }
            }
            if (!App().settings.agree) {
                activity.finish()
                activity.startActivity<AgreementActivity>()
                return
            }
            // Malformed or null settings fall back to a default FirebaseSettings, so a decode
            // failure never reaches the outer catch.
            App().settings.fromFirebase = (if (firebase != "") try {
                json.decodeFromString<FirebaseSettings?>(firebase.nullToEmpty())
            } catch (_: Exception) {
                null
            } else null) ?: FirebaseSettings()
            activity.startMainActivity()
        } catch (ex: Exception) {
            App().crashlytics.recordException(ex)
            activity.toast(str(R.string.error_unexpected))
            // ExitAppRunnable runs 3500 ms after the toast is posted.
            Handler().postDelayed(ExitAppRunnable, 3500L)
        }
    }
}
