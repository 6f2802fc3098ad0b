/*
 * Each test opens MainActivity under Robolectric with Host.stub serving data.json, and computes
 * its expected values from that same JSON: balances from the transfer lists and rewards, prices
 * from the pair ratios and rates. The helpers share one mutable activity, main, which open and
 * launch replace. Every controller they build is kept in opened and destroyed after the test.
 * Values are read from screen texts with num or from the lists' adapters. Persistence is checked
 * by loading a fresh Settings from prefs rather than trusting App().settings in memory.
 */
package br.com.dortetia.meureau

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import br.com.dortetia.meureau.adapters.EarnedAdapter
import br.com.dortetia.meureau.adapters.ExchangesAdapter
import br.com.dortetia.meureau.adapters.TransactionsAdapter
import br.com.dortetia.meureau.adapters.UnityAdapter
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.extensions.str
import br.com.dortetia.meureau.models.Tutorial
import br.com.dortetia.meureau.ui.AlertsActivity
import br.com.dortetia.meureau.ui.FaqActivity
import br.com.dortetia.meureau.ui.GraphView
import br.com.dortetia.meureau.ui.MainActivity
import br.com.dortetia.meureau.ui.PrivacyActivity
import br.com.dortetia.meureau.ui.ScannerActivity
import br.com.dortetia.meureau.ui.TermsActivity
import br.com.dortetia.meureau.util.Consts
import com.budiyev.android.codescanner.CodeScanner
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import java.time.Duration
import java.time.Instant
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

// The main screen (issue 4), one test a job: MainActivity as a previous start leaves it (agreed), fed by the stand-in.
@RunWith(RobolectricTestRunner::class)
class MainTest {
    /**
     * Parsed once per test, since JUnit makes a new instance for each test method.
     */
    private val data = Json.parseToJsonElement(Host.data).jsonObject
    /**
     * Walks nested objects, so obj("tokens", "REAU") is data.tokens.REAU; a missing key throws at
     * !!.
     */
    private fun obj(vararg keys: String) = keys.fold(data) { o, key -> o[key]!!.jsonObject }
    private fun address(name: String) = obj("addresses")[name]!!.jsonPrimitive.content
    /**
     * Each transfer is a string array holding the sender name, the receiver name, the raw amount
     * and an ISO instant that Instant.parse reads.
     */
    private fun transfers(token: String) = obj("tokens", token)["transfers"]!!.jsonArray.map { t -> t.jsonArray.map { it.jsonPrimitive.content } }
    private val transfers = transfers("REAU")
    // what the token's fees paid the address, on top of its transfers
    private fun reward(name: String, token: String = "REAU") = (obj("tokens", token)["rewards"]?.jsonObject?.get(name)?.jsonPrimitive?.double ?: 0.0) / 1e9
    /**
     * Incoming transfers add raw x 1e-9 and outgoing ones subtract it, so a transfer of 1000000000
     * to the address adds 1.0 coin.
     */
    private fun balance(name: String, token: String = "REAU") =
        reward(name, token) + transfers(token).sumOf { (if (it[1] == name) 1e-9 else if (it[0] == name) -1e-9 else 0.0) * it[2].toDouble() }
    /**
     * The pair's second number divided by its first.
     */
    private fun ratio(pair: String) = obj("pairs")[pair]!!.jsonArray.map { it.jsonPrimitive.double }.let { it[1] / it[0] }
    /**
     * The tests multiply a coin balance by this to get its dollar value.
     */
    private val usd = ratio("REAU-WBNB") * 1e-9 * ratio("WBNB-BUSD")
    private val brl = obj("rates")["USD-BRL"]!!.jsonPrimitive.double
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: Activity
    /**
     * Every launched controller is kept here, so close also destroys earlier activities when a
     * test launches again.
     */
    private val opened = mutableListOf<ActivityController<MainActivity>>()

    private fun open(intent: Intent = Intent(app, MainActivity::class.java), data: String = Host.data, tutorial: Boolean = false) {
        Host.stub(data)
        App().settings.run { agree = true; showTutorial = tutorial }
        launch(intent)
    }

    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)) {
        main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { opened += it }.get()
    }

    // closed as the system would, so that no load of this test ends in the next one
    @After
    fun close() = opened.forEach { it.destroy() }

    // types the wallet, adds it and waits for its values (the progress closes)
    private fun add(address: String) {
        main.findViewById<EditText>(R.id.main_wallet_input).setText(address)
        click(R.id.main_wallet_add)
        // Loading counts as done once the progress view is hidden; waitUntil fails the test after
        // 30 s of real time.
        Host.waitUntil { !main.findViewById<View>(R.id.main_progress).isShown }
    }

    private fun click(id: Int) = main.findViewById<View>(id).performClick()
    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
    /**
     * Keeps only digits and dots, so "+ 1,000.0000" gives 1000.0, a minus sign is lost, and a text
     * with no digit throws NumberFormatException.
     */
    private fun num(text: String) = text.replace(Regex("[^0-9.]"), "").toDouble()
    @Suppress("UNCHECKED_CAST")
    private fun <T> adapter(id: Int): T = main.findViewById<RecyclerView>(id).let { list -> Host.waitUntil { list.adapter != null }; list.adapter as T }

    private fun tap(text: String) = Host.tap(main, text)

    /**
     * Clicks the row of the latest alert dialog with exactly that text; an absent text gives index
     * -1.
     */
    private fun choose(item: String) = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).run { clickOnItem(items.indexOfFirst { it == item }) }

    @Test
    fun walletValues() {
        val carol = "0x" + "c".repeat(40)
        // replaceFirst prepends 51 transfers of one coin each to carol in the first transfers
        // array of the JSON text. That is more than the 50 that bring the many-transactions
        // message.
        open(data = Host.data.replaceFirst("\"transfers\": [", "\"transfers\": [" + """["distributor", "$carol", "1000000000", "2026-12-01T00:00:00Z"],""".repeat(51)))
        val coins = balance("alice")
        // The previous amount the app compares against is stored as alice's balance less 1000,
        // with no decimals, so the increase shown is 1,000.
        App().settings.previousCOINAmount = "%.0f".format(coins - 1000)
        add(address("alice"))
        assertEquals(coins, num(text(R.id.main_wallet_balance)), 1e-4)
        assertEquals("+ 1,000.0000", text(R.id.main_wallet_increased))
        // The value lines are BRL, USD, and USD divided by the WBNB-BUSD ratio; zip compares them
        // by position and ignores any extra lines.
        listOf(coins * usd * brl, coins * usd, coins * usd / ratio("WBNB-BUSD")).zip(text(R.id.main_wallet_values).lines().map(::num))
            .forEach { (expected, shown) -> assertEquals(expected, shown, 0.01) }
        // Destructuring takes only the first two rows: purchased, then sold.
        val (purchased, sold) = adapter<TransactionsAdapter>(R.id.main_transactions).list.map { num(it.coin) }
        assertEquals(transfers.filter { it[1] == "alice" }.sumOf { it[2].toDouble() / 1e9 }, purchased, 1e-3)
        assertEquals(transfers.filter { it[0] == "alice" }.sumOf { it[2].toDouble() / 1e9 }, sold, 1e-3)
        assertEquals(1e9 * usd, num(adapter<UnityAdapter>(R.id.main_unity).list[3].usd), 0.01)
        // earned: what the balance holds beyond the transfers, a day's average of it since her first transfer
        val days = Duration.between(Instant.parse(transfers.first { "alice" in it }[3]), Instant.parse(data["now"]!!.jsonPrimitive.content)).toDays()
        val (earned, average) = adapter<EarnedAdapter>(R.id.main_earned).list.map { num(it.value) }
        // Guards against data where the reward, and so both checks below, would be zero.
        assertTrue(reward("alice") > 0)
        assertEquals(reward("alice"), earned, 1e-3)
        assertEquals(reward("alice") / days, average, 1e-3)
        // a wallet past 50 transfers shows the "many transactions" line while it loads
        main.findViewById<EditText>(R.id.main_wallet_input).setText(carol)
        click(R.id.main_wallet_add)
        val message = main.findViewById<View>(R.id.main_progress).findViewById<TextView>(R.id.progress_view_message)
        // The message is read while carol's wallet is still loading, before the progress view
        // closes.
        Host.waitUntil { message.text.toString() == str(R.string.many_transactions) }
    }

    @Test
    fun tokenInfo() {
        open()
        add(address("alice"))
        Host.waitUntil { text(R.id.main_token_info).isNotEmpty() }
        // The total is the sum of every transfer sent from "zero".
        val total = transfers.filter { it[0] == "zero" }.sumOf { it[2].toDouble() / 1e9 }
        // Holders are the distinct senders and receivers whose computed balance is positive.
        val holders = transfers.flatMap { it.take(2) }.toSet().count { balance(it) > 0 }
        val lines = text(R.id.main_token_info).lines().map(::num)
        // The first four lines are the total, dead's balance, the total less it, and the holder
        // count; the fifth line is not checked, and the sixth is that remainder in dollars.
        assertEquals(listOf(total, balance("dead"), total - balance("dead"), holders.toDouble()), lines.take(4))
        assertEquals((total - balance("dead")) * usd, lines[5], 0.01)
    }

    @Test
    fun exchanges() {
        open()
        add(address("alice"))
        val list = adapter<ExchangesAdapter>(R.id.main_exchanges).list
        assertEquals("average", list[0].data.name)
        // Row 0 holds the mean price of the other rows, which must come sorted from the highest
        // price down.
        assertEquals(list.drop(1).map { it.amountPrice }.average(), list[0].amountPrice, 1e-15)
        assertEquals(list.drop(1).sortedByDescending { it.amountPrice }, list.drop(1))
        click(R.id.main_exchange)
        choose("hotbit.io")
        assertEquals("hotbit.io", text(R.id.main_exchange))
        // A fresh Settings loaded from prefs shows the choice was written, not only held in
        // memory.
        assertEquals("hotbit.io", App().Settings().apply { load() }.currentExchange)
        // The second fiat line must be alice's balance times the hotbit price given in the data.
        assertEquals(balance("alice") * obj("exchanges")["hotbit"]!!.jsonPrimitive.double, num(text(R.id.main_exchange_fiat).lines()[1]), 0.01)
    }

    @Test
    fun graph() {
        open()
        val prices = obj("tokens", "REAU", "prices")["usd"]!!.jsonArray.map { it.jsonPrimitive.double }
        val graph = main.findViewById<GraphView>(R.id.main_graph)
        Host.waitUntil { graph.values.isNotEmpty() }
        // hourly closes of the last seven days, then daily ones
        assertTrue(graph.values.size in 160..170 && graph.values == prices.takeLast(graph.values.size))
        click(R.id.main_graph_resolution)
        choose(str(R.string.res_1_day))
        Host.waitUntil { graph.values.size < 10 }
        // An exact match: the last daily value is the latest price in the series.
        assertEquals(prices.last(), graph.values.last(), 0.0)
        assertEquals("1D", text(R.id.main_graph_resolution))
        // no answer: a toast, and the previous resolution is shown again
        Host.stub().stop()
        click(R.id.main_graph_resolution)
        choose(str(R.string.res_1_week))
        Host.waitUntil { ShadowToast.getTextOfLatestToast() == str(R.string.dex_guru_error) }
        assertEquals("1D", text(R.id.main_graph_resolution))
    }

    @Test
    fun wallets() {
        open()
        val (alice, bob) = listOf(address("alice"), address("bob"))
        // An empty address adds nothing to the wallet list.
        add("")
        assertEquals(listOf<String>(), App().settings.walletList)
        add(alice)
        // by QR: Dexter asks for the camera, the scanner reads bob's address
        click(R.id.main_wallet_scan)
        // This is the activity the scan button started, launched as the system would; the camera
        // grant is then reported to it.
        val dexter = Host.next()!!
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        dexter.onRequestPermissionsResult(42, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        Host.waitUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        // The pending request is kept so its intent can be answered once the scanner finishes.
        val request = shadowOf(main).peekNextStartedActivityForResult()
        // codeScanner is private, so reflection reaches its decode callback and feeds it bob's
        // address as a QR result.
        val scanner = Host.next() as ScannerActivity
        (ScannerActivity::class.java.getDeclaredField("codeScanner").apply { isAccessible = true }.get(scanner) as CodeScanner)
            .decodeCallback!!.onDecoded(Result(bob, null, null, BarcodeFormat.QR_CODE))
        // The scanner's result code and intent are handed back to main, as the system would
        // deliver them.
        shadowOf(main).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        assertEquals(listOf(alice, bob) to bob, App().settings.run { walletList to currentWallet })
        // choose alice, then delete her: cancel keeps her, OK removes her
        click(R.id.main_wallet_address)
        choose(alice)
        assertEquals(alice, App().settings.currentWallet)
        click(R.id.main_wallet_delete)
        // Cancel leaves the list unchanged; only the second delete, confirmed with OK, removes
        // alice.
        tap(str(R.string.cancel))
        click(R.id.main_wallet_delete)
        tap(str(R.string.ok))
        assertEquals(listOf(bob) to bob, App().settings.run { walletList to currentWallet })
        assertEquals(listOf(bob), App().Settings().apply { load() }.walletList)
    }

    @Test
    fun menuPanelsAndTheme() {
        open()
        for ((item, screen) in listOf("FAQ" to FaqActivity::class, "Terms of use" to TermsActivity::class,
            "Privacy policies" to PrivacyActivity::class, "Alerts" to AlertsActivity::class)) {
            click(R.id.main_menu_button)
            tap(item)
            // nextStartedActivity takes the started intent off the queue, so each menu item is
            // checked against its own screen.
            assertEquals(screen.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
        click(R.id.main_menu_button)
        tap("Wallet app")
        tap(str(R.string.ok))
        assertFalse(Host.views(main.window.decorView).any { (it as? TextView)?.text?.startsWith("Open your wallet app") == true })
        // a closed panel stays closed on the next start
        val panel = main.findViewById<View>(R.id.main_panel_token)
        panel.findViewById<View>(R.id.panelview_toggle).performClick()
        // Closed panels are stored as a string of ids, each followed by a comma.
        assertTrue(App().Settings().apply { load() }.closedPanels.contains("${panel.id},"))
        // A second launch reads the prefs again, as a new start would.
        launch()
        assertFalse(main.findViewById<View>(R.id.main_panel_token).findViewById<View>(R.id.panelview_container).isShown)
        // the token choice reloads with AURO, alice's AURO valued at the AURO pair's price; dark mode off, kept in the prefs
        add(address("alice"))
        click(R.id.main_menu_button)
        tap("AURO")
        assertEquals("AURO", App().settings.currentContract.symbol)
        launch()
        Host.waitUntil { !main.findViewById<View>(R.id.main_progress).isShown }
        // The third value line must be alice's AURO balance times the AURO pair ratio, scaled by
        // 1e-9.
        assertEquals(balance("alice", "AURO") * ratio("AURO") * 1e-9, num(text(R.id.main_wallet_values).lines()[2]), 1e-4)
        click(R.id.main_menu_button)
        click(R.id.main_dark_mode)
        assertFalse(App().Settings().apply { load() }.darkMode)
        // The default night mode is static in AppCompatDelegate, so it is reset here to keep later
        // tests from starting in the mode this one left.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
    }

    @Test
    fun tutorial() {
        open(tutorial = true)
        val texts = listOf(R.string.tut_welcome, R.string.tut_contract, R.string.tut_menu, R.string.tut_chooser, R.string.tut_address,
            R.string.tut_scan, R.string.tut_add, R.string.tut_del, R.string.tut_update, R.string.tut_finished).map { str(it).replace(Regex("<.*?>"), "") }
        val shown = texts.map {
            val title = main.window.decorView.findViewById<TextView>(R.id.tutorial_title).text.toString()
            (main.window.decorView.findViewById<View>(R.id.tutorial_title).parent.parent as View).performClick()
            title
        }
        assertEquals(texts, shown)
        // The eight target views, in the order the tutorial visits them.
        assertEquals(listOf(R.id.main_contract, R.id.main_menu_button, R.id.main_exchange, R.id.main_wallet_input, R.id.main_wallet_scan,
            R.id.main_wallet_add, R.id.main_wallet_delete, R.id.main_wallet_update), Tutorial.views.map { it.id })
        assertFalse(App().Settings().apply { load() }.showTutorial)
        launch()
        // With showTutorial saved as false, a new launch shows no tutorial.
        assertTrue(main.window.decorView.findViewById<View>(R.id.tutorial_title) == null)
    }

    @Test
    fun ads() {
        open()
        // The next-ad time is set to 0; after loading, the app must push it 60 to 120 s ahead of
        // now.
        App().settings.adsShowAfter = 0
        add(address("alice"))
        assertTrue(text(R.id.main_fullad_info).startsWith("next ad: "))
        assertTrue(App().settings.adsShowAfter - System.currentTimeMillis() in 60_000..120_000)
    }

    @Test
    fun alertActionOpensAlerts() {
        // The alert action alone makes MainActivity start AlertsActivity.
        open(Intent(app, MainActivity::class.java).setAction(Consts.ACTION_ALERT_TRIGGERED))
        assertEquals(AlertsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
