/*
 * Serves as an open base activity that sets up a fullscreen, untitled window, picks a dark or
 * light theme and creates its coroutine jobs in onCreate. Ads run in a cycle: onResume loads a
 * banner and an interstitial, showInterstitial shows the cached interstitial, and dismissal
 * reloads it, while each path writes a next-show time into App().settings. Permission requests go
 * through Dexter and report a granted flag plus a permanently-denied flag, which callers can pair
 * with showSettingsDialog and openSettings. changeTheme stores the night mode and recreates the
 * activity.
 */
package br.com.dortetia.meureau.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.extensions.str
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.single.PermissionListener
import com.tapadoo.alerter.Alerter
import kotlin.coroutines.CoroutineContext
import kotlin.random.Random
import kotlin.random.nextInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class AppCompatParentActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Parent of coroutineContext, so coroutines launched on this scope are its children; it is set
     * only in onCreate, and launching earlier throws UninitializedPropertyAccessException.
     */
    lateinit var job: Job
    /**
     * Each of these is a standalone Job() with no parent, so cancelling one does not touch job or
     * the others.
     */
    lateinit var jobCotation: Job
    lateinit var jobToken: Job
    lateinit var jobWallet: Job
    lateinit var jobExchanges: Job
    var jobs: MutableList<Job> = mutableListOf()

    /**
     * Rebuilt on every access from the current job, so coroutines run on the main thread and are
     * cancelled together with job.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before any content view is set, so subclasses need to
        // call setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Dark theme is chosen if either the global night mode is MODE_NIGHT_YES or the stored
        // darkMode flag is true.
        when(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES || App().settings.darkMode) {
            true -> setTheme(R.style.DarkTheme)
            else -> setTheme(R.style.LightTheme)
        }

        // Every instance, including the one built by recreate() in changeTheme, gets its own new
        // jobs.
        job = Job()
        jobCotation = Job()
        jobToken = Job()
        jobWallet = Job()
        jobExchanges = Job()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so a new banner request and interstitial load
        // start each time.
        loadAds()
    }

    /**
     * Holds the loaded interstitial until it is shown or fails; null sends showInterstitial down
     * its fallback branch.
     */
    private var interstitialAd: InterstitialAd? = null
    private var isInterstitialAdLoading: Boolean = false
    fun loadAds() {
        val adRequest = AdRequest.Builder().build()
        // The ?. skips the banner when the subclass layout has no main_adview.
        findViewById<AdView>(R.id.main_adview)?.loadAd(adRequest)
        // The result arrives later through the callback; until then interstitialAd keeps its
        // previous value.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    interstitialAd = null
                    isInterstitialAdLoading = false
                }
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                    isInterstitialAdLoading = false
                }
            })
    }

    fun showInterstitial(listener: () -> Unit = { }) {
        // Pushes the next show 15 to 30 minutes ahead, e.g. a roll of 1,200,000 ms gives now plus
        // 20 minutes.
        App().settings.adsShowAfter = System.currentTimeMillis() + Random.nextInt(15*60_000..30*60_000)
        if (interstitialAd != null) {
            // The callback is attached before show() so each outcome is handled: listener runs
            // once the ad has shown or failed to show, and dismissal clears the ad and loads the
            // next one.
            interstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    interstitialAd = null
                    loadAds()
                }
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    interstitialAd = null
                    listener()
                }
                override fun onAdShowedFullScreenContent() {
                    // Re-rolls the delay from the moment the ad actually appeared, overwriting the
                    // value set at the top.
                    val time = System.currentTimeMillis() + Random.nextInt(15*60_000..30*60_000)
                    App().settings.adsShowAfter = time
                    listener()
                }
            }
            interstitialAd?.show(this)
        } else {
            // With no ad ready, the next attempt is only 2 minutes (120,000 ms) away, listener
            // runs at once, and a load starts for next time.
            App().settings.adsShowAfter = System.currentTimeMillis() + 2* 60_000
            listener()
            loadAds()
        }
    }

    /**
     * listener gets (true, false) only when all permissions are granted; otherwise false plus
     * whether any was permanently denied.
     */
    fun requestPermissions(permissions: List<String>, listener: (b: Boolean, neverAskAgain: Boolean) -> Unit) {
        Dexter.withContext(this).withPermissions(permissions)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted())
                        listener(true, false)
                    else
                        listener(false, report.isAnyPermissionPermanentlyDenied)
                }
                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>, token: PermissionToken?) {
                    // Continues without a custom rationale, so the system prompt appears directly.
                    token?.continuePermissionRequest()
                }
            })
            .withErrorListener(object : PermissionRequestErrorListener {
                override fun onError(e: DexterError?) {
                    // On a Dexter error only a toast is shown and listener is not called.
                    Toast.makeText(this@AppCompatParentActivity, R.string.permission_error, Toast.LENGTH_SHORT).show()
                }
            }).onSameThread().check()
    }

    fun requestPermission(permission: String, listener: (b: Boolean, neverAskAgain: Boolean) -> Unit) {
        Dexter.withContext(this).withPermission(permission)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    listener(true, false)
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    // The !! means a null denial response throws instead of reaching listener.
                    listener(false, response!!.isPermanentlyDenied)
                }

                override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * The default message is read from resources at call time through the str() extension.
     */
    fun showSettingsDialog(msg: String = R.string.permission_message.str()) {
        Alerter.create(this)
            .setTitle(R.string.permission.str())
            .setText(msg)
            .setIcon(R.drawable.ic_warning)
            .enableInfiniteDuration(true)
            .enableIconPulse(true)
            .enableSwipeToDismiss()
            .enableVibration(true)
            .addButton(R.string.go_to_settings.str()) {
                // Hides the alert before leaving for the settings screen.
                Alerter.hide()
                openSettings()
            }
            .addButton(R.string.cancel.str()) {
                Alerter.hide()
            }
            .show()
    }

    fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // Opens this app's system details page via a package URI built from packageName; 101
        // identifies the result in onActivityResult.
        startActivityForResult(intent, 101)
    }

    /**
     * value.data from resolveAttribute is passed as the style resource to obtainStyledAttributes,
     * and getColor falls back to -1 when index 0 has no value.
     */
    fun attrColor(attr: Int): Int {
        val value = TypedValue()
        theme.resolveAttribute(attr, value, true)
        val typedArray = obtainStyledAttributes(value.data, intArrayOf(attr))
        val color = typedArray.getColor(0, -1)
        // The color is read first because the TypedArray must not be used after recycle.
        typedArray.recycle()
        return color
    }

    fun changeTheme(modeNight: Boolean) {
        val themeNightMode = when(modeNight) {
            true -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_NO
        }
        // Returns early when the mode already matches, so repeat calls neither write settings nor
        // recreate.
        if (AppCompatDelegate.getDefaultNightMode() == themeNightMode)
            return
        AppCompatDelegate.setDefaultNightMode(themeNightMode)
        App().settings.darkMode = themeNightMode == AppCompatDelegate.MODE_NIGHT_YES
        App().settings.themeChanged = true
        // Requires a main_dark_mode CheckBox in the current layout, since the lookup result is
        // used without a null check.
        findViewById<CheckBox>(R.id.main_dark_mode).isChecked = App().settings.darkMode
        // recreate() rebuilds the activity, so onCreate picks the theme again from the night mode
        // just set.
        recreate()
    }
}
