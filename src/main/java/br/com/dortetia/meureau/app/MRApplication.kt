/*
 * Sets up process-wide state when the Android application starts: library initialisation, Firebase
 * and Crashlytics handles, a Gson instance, the private SharedPreferences store, and the user's
 * settings and saved alerts. The inner Settings class mirrors individual preference keys, and most
 * of its property setters write through to `prefs` immediately, so `prefs` must be assigned before
 * any Settings instance is loaded or mutated. Settings are loaded once into `settingsTemp`, then
 * either migrated into a fresh instance after clearing old preferences or loaded again. Finally
 * the alerts JSON stored in settings is decoded into the `alerts` list, falling back to an empty
 * list.
 */
package br.com.dortetia.meureau.app

import android.content.SharedPreferences

import androidx.multidex.MultiDexApplication

import br.com.dortetia.meureau.data.db.CacheManager
import br.com.dortetia.meureau.enums.CoinType
import br.com.dortetia.meureau.enums.GraphRange
import br.com.dortetia.meureau.extensions.clear
import br.com.dortetia.meureau.extensions.get
import br.com.dortetia.meureau.extensions.json
import br.com.dortetia.meureau.extensions.set
import br.com.dortetia.meureau.helpers.json.NullStringToEmptyAdapterFactory
import br.com.dortetia.meureau.models.Alert
import br.com.dortetia.meureau.models.Contracts
import br.com.dortetia.meureau.models.CotationInfo
import br.com.dortetia.meureau.models.ExchangeInfo
import br.com.dortetia.meureau.models.Firebase
import br.com.dortetia.meureau.models.FirebaseSettings
import br.com.dortetia.meureau.models.TokenInfo
import br.com.dortetia.meureau.models.Visualization
import br.com.dortetia.meureau.models.Wallet
import br.com.dortetia.meureau.util.Consts

import com.blankj.utilcode.util.Utils
import com.google.android.gms.ads.MobileAds
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.plus
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * Other components share the public properties below as mutable in-memory state; only the Settings
 * properties with custom setters are persisted.
 */
class MRApplication : MultiDexApplication() {

    lateinit var firebase: Firebase
    lateinit var crashlytics: FirebaseCrashlytics
    lateinit var prefs: SharedPreferences
    lateinit var gson: Gson
    val TOPIC = "/topics/meuREAU"

    lateinit var settings: Settings
    lateinit var settingsTemp: Settings

    var wallet: Wallet = Wallet()
    var walletAux: Wallet = Wallet()

    var charity: Wallet = Wallet()
    var token: TokenInfo = TokenInfo()
    var cotation: CotationInfo = CotationInfo()
    var exchanges: MutableList<ExchangeInfo> = arrayListOf()
    var visualization: Visualization = Visualization()
    var alerts: MutableList<Alert> = arrayListOf()

    var alertTriggered: Boolean = false

    /**
     * Coroutines launched from `scope` carry this handler in their context, so exceptions they
     * leave uncaught are routed to it.
     */
    val silentExceptionHandler: CoroutineExceptionHandler =
        SilentExceptionHandler(CoroutineExceptionHandler.Key)
    val scope = GlobalScope + silentExceptionHandler

    override fun onCreate() {
        super.onCreate()

        App.init(this)
        Utils.init(this)
        CacheManager.init(this)
        MobileAds.initialize(this)

        firebase = Firebase(this)
        crashlytics = FirebaseCrashlytics.getInstance()

        gson = GsonBuilder().registerTypeAdapterFactory(NullStringToEmptyAdapterFactory<Any?>()).create()

        // This must run before the Settings block below, because Settings setters and `load()`
        // read and write through this field.
        prefs = applicationContext.getSharedPreferences("br.com.example.meureau.prefs", MODE_PRIVATE)

        // Running `load()` on a throwaway instance also writes every loaded value back to prefs
        // through the setters, before the version check decides whether to keep them.
        with(Settings()) {
            load()
            settingsTemp = this
        }

        // Prefs from an older version: keep selected values, wipe the rest
        settings = if(prefs.getInt("version", 0) < 2421) {

            // Values are copied to locals because `prefs.clear()` below wipes the stored keys; the
            // in-memory fields of `settingsTemp` survive the clear.
            val adsShowAfter = settingsTemp.adsShowAfter
            val agree = settingsTemp.agree
            val autoUpdate = settingsTemp.autoUpdate
            val closedPanels = settingsTemp.closedPanels
            val currentWallet = settingsTemp.currentWallet
            val contractList = settingsTemp.contractList
            val currentExchange = settingsTemp.currentExchange
            val darkMode = settingsTemp.darkMode
            val showTutorial = settingsTemp.showTutorial
            val walletList = settingsTemp.walletList

            // Clearing first and then writing "version" means a second launch takes the else
            // branch instead of migrating again.
            prefs.clear()
            prefs["version"] = 2421

            // Each assignment goes through a setter, so the carried-over values are persisted
            // again into the cleared prefs. `walletList` and `contractList` have no setters and
            // share the same list objects as `settingsTemp`; properties not copied keep their
            // constructor defaults and are not written, because initialisers bypass setters.
            Settings().also {
                it.adsShowAfter = adsShowAfter
                it.agree = agree
                it.autoUpdate = autoUpdate
                it.closedPanels = closedPanels
                it.currentWallet = currentWallet
                it.contractList = contractList
                it.currentContract = settingsTemp.currentContract
                it.currentExchange = currentExchange
                it.darkMode = darkMode
                it.showTutorial = showTutorial
                it.walletList = walletList
                // The wallet list is stored as one ";"-joined string, for example ["0xA", "0xB"]
                // becomes "0xA;0xB", matching the split in `load()`.
                it.wallets = walletList.joinToString(";")
            }

        }
        else {
            // A fresh instance is needed here even though `settingsTemp` was already loaded, so
            // this result is a separate object from `settingsTemp`.
            Settings().also {
                it.load()
            }
        }

        // Inside the try, a decode failure yields null from the inner catch, and `!!` then throws;
        // the outer catch turns that into an empty list. JSON that decodes to null takes the same
        // path.
        alerts = if(settings.alerts != "") {
            try {
                settings.alerts
                    .takeIf { it != "" }
                    ?.run {
                        try {
                            json.decodeFromString<MutableList<Alert>?>(this)
                        } catch (e: Exception) {
                            null
                        }
                    }!!
            } catch (e: Exception) {
                arrayListOf<Alert>()
            }
        }
        else {
            arrayListOf<Alert>()
        }


    }

    /**
     * It is an inner class so that each setter can reach the enclosing application's `prefs`; it
     * cannot be created before `prefs` is assigned if a setter or `load()` will run.
     */
    inner class Settings {

        val reauContract: String = "0x4c79b8c9cb0bd62b047880603a9decf36de28344"
        val auroContract: String = "0x8d9A79314c4e09A7c53C124195cAeB8B89F4879D"

        /**
         * Properties with custom setters persist on every assignment, including assignments made
         * inside `load()`. Their initial values are set without the setter and are not stored
         * until assigned again.
         */
        var agree: Boolean = false
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_AGREE] = value
            }

        var autoUpdate: Boolean = false
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_AUTO_UPDATE] = value
            }

        var alreadyRated: Boolean = false
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_ALREADY_RATED] = value
            }

        /**
         * `showDonation` has no setter, unlike the properties around it, and is never persisted.
         */
        var showDonation: Boolean = true
        var adsShowAfter: Long = 0
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_ADS_SHOW_AFTER] = value
            }
        var adsTimeBetween: Int = 5
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_ADS_TIME_BETWEEN] = value
            }

        var transactionCount: Int = 0
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_TRANSACTION_COUNT] = value
            }

        var base: String = ""
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_BASE] = value
            }

        var dismissedMessages: String = ""
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_DISMISSED_MESSAGES] = value
            }

        /**
         * `shuffled().last()` picks a random whole number from 20 to 30 inclusive; `load()` uses
         * the same expression as its fallback.
         */
        var donateDays: Int = (20..30).shuffled().last()
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_DONATE_DAYS] = value
            }

        var usedTimes: Int = 0
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_USED_TIMES] = value
            }

        var showTutorial: Boolean = true
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_SHOW_TUTORIAL] = value
            }

        /**
         * The list is filled by `load()` from the ";"-separated `wallets` string and is not
         * written to prefs directly; persistence goes through `wallets`.
         */
        var walletList: MutableList<String> = mutableListOf()

        var contractList: MutableList<Contracts.Item> = mutableListOf()

        /**
         * `load()` sets this to the first entry of `walletList`, or to "" when the list is empty.
         */
        var currentWallet: String = ""

        var previousWallet: String = ""

        var hasInternet: Boolean = true

        var coin: Float = 0.0f
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_COIN] = value
            }

        var usd: Float = 0.0f
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_USD] = value
            }

        var previousCOINAmount: String = "0.0"
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_PREVIOUS_COIN_AMOUNT] = value
            }

        var darkMode: Boolean = true
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_DARK_MODE] = value
            }

        var currentGraphRange: GraphRange = GraphRange.SEVEN_DAYS

        var currentGraphCoinType: CoinType = CoinType.USD1

        var currentGraphResolution: String = "60"

        var subscribed: Boolean = false
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_SUBSCRIBED] = value
            }

        var fromFirebase: FirebaseSettings = FirebaseSettings()

        var alerts: String = ""
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_ALERTS] = value
            }

        var wallets: String = ""
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_WALLET] = value
            }

        var closedPanels: String = ""
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_CLOSED_PANELS] = value
            }

        var currentExchange: String = "bscscan.com"
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_CURRENT_EXCHANGE] = value
            }

        /**
         * The setter stores the item as JSON via the `json` extension and stores "" if encoding
         * throws.
         */
        var currentContract: Contracts.Item = Contracts.Item()
            set(value) {
                field = value
                prefs[Consts.PREFS_SETTINGS_CONTRACTS_CURRENT] = try {
                    json.encodeToString(value)
                } catch (e: Exception) {
                    ""
                }
            }

        var themeChanged: Boolean = false

        var alertIsServiceStopped: Boolean = false

        val charityAddress: String = "0x9220557A6dDa69a1837c1B88359D55Aa6bE9A77e"

        var isProduction: Boolean = true

        // Always read back from the prefs
        var widgetsIds: MutableSet<String> = mutableSetOf()
            get() = prefs["widgetID", mutableSetOf<String>()]
            set(value) {
                // The getter above ignores this backing field and always returns what prefs hold,
                // so the assignment matters only for the write to prefs.
                field = value
                prefs["widgetID"] = value
            }

        /**
         * This reads each key with a fallback default and assigns it through the setter, which
         * writes the value, or its default, back to prefs. It appends to `walletList` and
         * `contractList`, so calling it twice on the same instance would duplicate entries.
         */
        fun load() {
            agree = prefs[Consts.PREFS_SETTINGS_AGREE, false]
            // With no stored value the fallback is 30 000 ms after now, for example 1 000 000
            // becomes 1 030 000, and the setter persists that moment.
            adsShowAfter = prefs[Consts.PREFS_SETTINGS_ADS_SHOW_AFTER, (1000 * 30).toLong() + System.currentTimeMillis()]
            adsTimeBetween = prefs[Consts.PREFS_SETTINGS_ADS_TIME_BETWEEN, 5]
            alreadyRated = prefs[Consts.PREFS_SETTINGS_ALREADY_RATED, false]
            base = prefs[Consts.PREFS_SETTINGS_BASE, "pro"]
            dismissedMessages = prefs[Consts.PREFS_SETTINGS_DISMISSED_MESSAGES, ""]
            donateDays = prefs[Consts.PREFS_SETTINGS_DONATE_DAYS, (20..30).shuffled().last()]
            usedTimes = prefs[Consts.PREFS_SETTINGS_USED_TIMES, 0]
            showTutorial = prefs[Consts.PREFS_SETTINGS_SHOW_TUTORIAL, true]

            alerts = prefs[Consts.PREFS_SETTINGS_ALERTS, ""]

            wallets = prefs[Consts.PREFS_SETTINGS_WALLET, ""]
            // For example, "0xA;0xB" gives two entries and "0xA" gives one. An empty string adds
            // nothing, so the list stays empty.
            if(wallets.contains(";")) {
                walletList.addAll(wallets.split(";"))
            }
            else {
                if(wallets != "")
                    walletList.add(wallets)
            }

            currentWallet = walletList.run { if(this.size > 0) this[0] else "" }

            closedPanels = prefs[Consts.PREFS_SETTINGS_CLOSED_PANELS, ""]
            currentExchange = prefs[Consts.PREFS_SETTINGS_CURRENT_EXCHANGE, "bscscan.com"]

            coin = prefs[Consts.PREFS_SETTINGS_COIN, 0f]
            usd = prefs[Consts.PREFS_SETTINGS_USD, 0f]
            previousCOINAmount = prefs[Consts.PREFS_SETTINGS_PREVIOUS_COIN_AMOUNT, "0.0"]
            autoUpdate = prefs[Consts.PREFS_SETTINGS_AUTO_UPDATE, false]
            transactionCount = prefs[Consts.PREFS_SETTINGS_TRANSACTION_COUNT, 0]
            darkMode = prefs[Consts.PREFS_SETTINGS_DARK_MODE, true]

            // Two fixed contract entries are appended on every load, whatever is already stored,
            // so the list always starts with these two.
            contractList.add(Contracts.Item(true, this.reauContract, "0x000000000000000000000000000000000000dead", "0x7cc956136c36e7fbd6b74c07d9e40eccd3779249", "REAU", "REAU"))
            contractList.add(Contracts.Item(true, this.auroContract, "0x000000000000000000000000000000000000dead", this.auroContract, "AURO", "AURO"))

            // `currentContract` is always reset to the first fixed entry here; the setter then
            // persists it as JSON.
            currentContract = contractList[0]

        }

    }
}
