/*
 * Drives the main screen. onCreate wires the listeners and the menu and shows the stored contract,
 * wallet and exchange. It then asks the Presenter for data and loads the price graph in the
 * background. The callbacks run as a chain: cotations first, then wallet and token info, then
 * exchange prices and charity data. Each callback fills its own views from App().visualization,
 * refreshed with the shared wallet, cotation and token. Wallet changes go through the settings and
 * reload, which clears the views and restarts the chain. GraphView scales stockHistory's c values
 * to the view's size.
 */
package br.com.dortetia.meureau.ui

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.adapters.CharityTransactionsAdapter
import br.com.dortetia.meureau.adapters.DonationsAdapter
import br.com.dortetia.meureau.adapters.EarnedAdapter
import br.com.dortetia.meureau.adapters.ExchangesAdapter
import br.com.dortetia.meureau.adapters.MenusAdapter
import br.com.dortetia.meureau.adapters.ParcialAdapter
import br.com.dortetia.meureau.adapters.TransactionsAdapter
import br.com.dortetia.meureau.adapters.UnityAdapter
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.bases.BaseViewActivity
import br.com.dortetia.meureau.data.db.CacheManager
import br.com.dortetia.meureau.extensions.hide
import br.com.dortetia.meureau.extensions.showIf
import br.com.dortetia.meureau.extensions.str
import br.com.dortetia.meureau.models.Earned
import br.com.dortetia.meureau.models.ExchangeInfo
import br.com.dortetia.meureau.models.MenuBase
import br.com.dortetia.meureau.models.Transaction
import br.com.dortetia.meureau.models.Tutorial
import br.com.dortetia.meureau.models.Unity
import br.com.dortetia.meureau.models.Visualization
import br.com.dortetia.meureau.models.dexguru.DGStockHistory
import br.com.dortetia.meureau.mvp.Presenter
import br.com.dortetia.meureau.util.Consts
import br.com.dortetia.meureau.views.ProgressView
import com.hitanshudhawan.spannablestringparser.spannify
import com.tapadoo.alerter.Alerter
import java.text.DecimalFormat
import java.time.DayOfWeek
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity

class MainActivity : BaseViewActivity() {

    /**
     * Earliest time, in epoch milliseconds, at which updateWallet may fetch again; 0 lets the next
     * call through at once.
     */
    var updateNextTime: Long = 0L
    var previousGraphResolution: String = str(R.string.graph_res_1h)
    /**
     * Read by formatGraph; while it is null the graph gets an empty list and draws nothing.
     */
    var stockHistory: DGStockHistory? = null
    /**
     * Attached in onCreate and detached in onDestroy.
     */
    private val presenter = Presenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        active = true
        presenter.attachActivity(this)
        initListeners()
        initMenu()
        setText(R.id.main_contract, App().settings.currentContract.symbol)
        setText(R.id.main_wallet_address, formatWallet(App().settings.currentWallet))
        setText(R.id.main_exchange, App().settings.currentExchange)

        // The tutorial's views must be looked up after setContentView, which is why this list is
        // built here.
        Tutorial.views = listOf(
            R.id.main_contract, R.id.main_menu_button, R.id.main_exchange, R.id.main_wallet_input,
            R.id.main_wallet_scan, R.id.main_wallet_add, R.id.main_wallet_delete, R.id.main_wallet_update
        ).map { findViewById<View>(it) }
        // The flag is cleared right after the first showing, so the tutorial opens by itself only
        // once; the Tutorial menu item can still show it.
        if (App().settings.showTutorial) {
            Tutorial.showOn(this)
            App().settings.showTutorial = false
        }

        // Only a fresh start from an alert notification opens AlertsActivity; a recreation with
        // saved state does not open it again.
        if (savedInstanceState == null && intent.action == Consts.ACTION_ALERT_TRIGGERED)
            startActivity<AlertsActivity>()
        // An empty string means no wallet is chosen, so nothing is fetched.
        if (App().settings.currentWallet != "")
            updateWallet()
        // The listener draws the graph once the background load ends.
        retrieveGraphData { formatGraph() }
    }

    override fun onDestroy() {
        active = false
        presenter.detachView()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1000 with RESULT_OK carries the address in the "value" extra; a missing
        // extra becomes an empty string, which addWallet ignores.
        if (requestCode == 1000 && resultCode == RESULT_OK)
            addWallet(data?.getStringExtra("value").orEmpty())
    }

    fun initListeners() {
        click(R.id.main_wallet_address, ChooseWalletListener(this))
        click(R.id.main_wallet_scan, ScanWalletListener(this))
        click(R.id.main_exchange, ChooseExchangeListener(this))
        click(R.id.main_graph_resolution, ChooseGraphResolutionListener(this))
        click(R.id.main_wallet_add) { addWallet(findViewById<EditText>(R.id.main_wallet_input).text.toString().trim()) }
        click(R.id.main_wallet_delete) { deleteWallet() }
        click(R.id.main_wallet_update) { updateWallet() }
        // Toggles the menu panel: it shows if it was hidden and hides if it was shown.
        click(R.id.main_menu_button) { findViewById<View>(R.id.main_menu_panel).run { showIf(!isShown) } }
    }

    // Menu items and dividers (the Strings); the token items have ids from 10 on, by their index in contractList
    private fun initMenu() {
        // With two contracts, A and B, the list is: four links, a divider, A (id 10), B (id 11), a
        // divider, then Tutorial and Wallet app.
        val items = listOf<Any>(MenuBase(1, "FAQ"), MenuBase(2, "Terms of use"), MenuBase(3, "Privacy policies"),
            MenuBase(4, "Alerts"), "") +
            App().settings.contractList.mapIndexed { i, contract -> MenuBase(10 + i, contract.symbol) } +
            listOf("", MenuBase(5, "Tutorial"), MenuBase(6, "Wallet app"))
        findViewById<RecyclerView>(R.id.main_menu).adapter = MenusAdapter(items, ::menuOnClickListener)
        findViewById<CheckBox>(R.id.main_dark_mode).apply {
            isChecked = App().settings.darkMode
            // The checkbox starts from the saved setting, and any change is passed to changeTheme.
            setOnCheckedChangeListener { _, checked -> changeTheme(checked) }
        }
    }

    private fun menuOnClickListener(menu: MenuBase) {
        findViewById<View>(R.id.main_menu_panel).hide(true)
        // Ids 1 to 6 are fixed actions, and any other id is read as a token item at
        // contractList[id - 10].
        when (menu.id) {
            1 -> startActivity<FaqActivity>()
            2 -> startActivity<TermsActivity>()
            3 -> startActivity<PrivacyActivity>()
            4 -> startActivity<AlertsActivity>()
            5 -> Tutorial.showOn(this)
            6 -> Alerter.create(this)
                .setTitle(R.string.app_name)
                .setText("Open your wallet app (MetaMask or Trust Wallet)?")
                .setIcon(R.drawable.ic_warning)
                .addButton(str(R.string.ok), OpenWalletAppListener)
                .show()
            else -> {
                // Switching token clears the cache and recreates the activity, so all data is
                // fetched again for the new contract.
                App().settings.currentContract = App().settings.contractList[menu.id - 10]
                CacheManager.delAll()
                recreate()
            }
        }
    }

    /**
     * An address longer than 12 characters keeps its first six and last four with "..." between
     * them, so a 42-character address shows as 13 characters; shorter ones are shown whole.
     */
    fun formatWallet(address: String): String =
        if (address.length > 12) address.take(6) + "..." + address.takeLast(4) else address

    private fun addWallet(address: String) {
        // Blank input is ignored, and the add button trims it first.
        if (address.isEmpty()) return
        App().settings.run {
            // A duplicate is not added again, but it still becomes the current wallet.
            if (!walletList.contains(address)) walletList.add(address)
            // The wallet list is saved as one string joined by semicolons.
            wallets = walletList.joinToString(";")
            currentWallet = address
        }
        reload()
    }

    fun deleteWallet() {
        Alerter.create(this)
            .setTitle(R.string.app_name)
            .setText("Delete the wallet " + formatWallet(App().settings.currentWallet) + "?")
            .setIcon(R.drawable.ic_warning)
            .enableInfiniteDuration(true)
            .addButton(str(R.string.ok)) {
                Alerter.hide()
                App().settings.run {
                    walletList.remove(currentWallet)
                    wallets = walletList.joinToString(";")
                    // After a deletion the first remaining wallet becomes current, or none when
                    // the list is empty.
                    currentWallet = walletList.firstOrNull() ?: ""
                }
                reload()
            }
            .addButton(str(R.string.cancel), HideAlerterListener)
            .show()
    }

    private fun reload() {
        setText(R.id.main_wallet_address, formatWallet(App().settings.currentWallet))
        // Resetting the throttle lets the new wallet be fetched at once, even within the minute.
        updateNextTime = 0L
        clearUI()
        if (App().settings.currentWallet != "") updateWallet()
    }

    fun clearUI() {
        listOf(R.id.main_wallet_balance, R.id.main_wallet_increased, R.id.main_wallet_values,
            R.id.main_exchange_value, R.id.main_exchange_fiat).forEach { setText(it, "") }
        listOf(R.id.main_transactions, R.id.main_earned, R.id.main_unity).forEach { list(it, null) }
    }

    fun controlsUI() = MainActivityControlsUIClosure(this).invoke()

    // At most one update a minute, unless updateNextTime is reset
    fun updateWallet() {
        // A call within 60 s of the last accepted one is dropped; a call at t = 0 moves the next
        // allowed time to 60 000 ms.
        if (System.currentTimeMillis() < updateNextTime) return
        updateNextTime = System.currentTimeMillis() + 60_000
        findViewById<ProgressView>(R.id.main_progress).open()
        presenter.retrieveCotations()
    }

    override fun onAfterRetrieveCotations(message: String) {
        // Both requests go out only once cotations are loaded, so the values built from
        // App().cotation have rates to use.
        presenter.retrieveWalletInfo(TransferCountListener(this))
        presenter.retrieveTokenInfo()
    }

    override fun onAfterRetrieveWalletInfo(message: String) {
        // visualization() points the shared Visualization at the latest wallet, cotation and token
        // before anything is read from it.
        val vis = visualization()
        setText(R.id.main_wallet_balance, vis.coin)
        setText(R.id.main_wallet_increased, "+ " + vis.increasedCOIN)
        // The increase line is shown only when the wallet has gained tokens.
        findViewById<View>(R.id.main_wallet_increased).showIf(App().wallet.amountCOINIncreased > 0)
        setText(R.id.main_wallet_values, "${vis.brl}\n${vis.usd}\n${vis.bnb}")
        val positive = attrColor(R.attr.pricePositiveColor)
        list(R.id.main_transactions, TransactionsAdapter(listOf(
            Transaction(title = "Purchased", coin = vis.purchasedCOIN, brl = vis.purchasedBRL, usd = vis.purchasedUSD, bnb = vis.purchasedBNB, color = positive),
            Transaction(title = "Sold", coin = vis.soldCOIN, brl = vis.soldBRL, usd = vis.soldUSD, bnb = vis.soldBNB, color = attrColor(R.attr.priceNegativeColor))
        )))
        list(R.id.main_earned, EarnedAdapter(listOf(
            Earned(title = "Earned", value = vis.earnedCOIN, brl = vis.earnedBRL, usd = vis.earnedUSD, bnb = vis.earnedBNB, color = positive),
            Earned(title = "Daily average", value = vis.averageCOIN, brl = vis.averageBRL, usd = vis.averageUSD, bnb = vis.averageBNB, color = positive)
        )))
        list(R.id.main_unity, UnityAdapter(listOf(
            Unity("1", vis.oneCOINInBRL, vis.oneCOINInUSD, vis.oneCOINInBNB),
            Unity("1K", vis.oneThousandInBRL, vis.oneThousandInUSD, vis.oneThousandInBNB),
            Unity("1M", vis.oneMillionInBRL, vis.oneMillionInUSD, vis.oneMillionInBNB),
            Unity("1B", vis.oneBillionInBRL, vis.oneBillionInUSD, vis.oneBillionInBNB)
        )))
        // Applies the stored exchange again so its value reflects the new wallet amount.
        showCurrentExchange()
        findViewById<ProgressView>(R.id.main_progress).close()
        controlsUI()
        // after the wallet: the exchanges value it, the charity reads share the presenter's wallet and transfers
        presenter.retrieveExchangesPrice()
        presenter.retrieveCharityInfo(CHARITY_DAY)
    }

    override fun onAfterRetrieveTokenInfo(message: String) {
        val vis = visualization()
        // Total supply is grouped and has no decimals, so 1234567.8 shows as 1,234,568.
        setText(R.id.main_token_info, "Total supply: " + DecimalFormat("###,###,##0").format(App().token.totalSupply) +
            "\nDead supply: ${vis.deadCOIN}\nCurrent supply: ${vis.supplyCOIN}\nHolders: ${vis.holders}" +
            "\nMarket cap: ${vis.marketCapBRL}\n${vis.marketCapUSD}\n${vis.marketCapBNB}")
    }

    override fun onAfterRetrieveExchangesPrice(message: String) {
        // A tap looks up the exchange by name in App().exchanges, so it uses the entry held there
        // now rather than the item the adapter was given.
        list(R.id.main_exchanges, ExchangesAdapter(App().exchanges) { data ->
            onExchangeChanged(App().exchanges.first { it.data.name == data.name })
        })
        showCurrentExchange()
    }

    /**
     * Does nothing when the stored exchange is not among those fetched.
     */
    private fun showCurrentExchange() =
        App().exchanges.firstOrNull { it.data.name == App().settings.currentExchange }?.let { onExchangeChanged(it) }

    // The wallet's value at the chosen exchange's price (amountPrice is in USD)
    fun onExchangeChanged(exchangeInfo: ExchangeInfo) {
        // Storing the choice first lets showCurrentExchange pick it again after later refreshes.
        App().settings.currentExchange = exchangeInfo.data.name
        val vis = visualization()
        vis.walletAux.amountCOIN = App().wallet.amountCOIN
        // 1,000,000 tokens at 0.000002 gives 2 USD, which becomes 2 × oneUSDInBRL in BRL and 2 /
        // oneBNBInUSD in BNB.
        vis.walletAux.amountUSD = App().wallet.amountCOIN * exchangeInfo.amountPrice
        vis.walletAux.amountBRL = vis.walletAux.amountUSD * App().cotation.oneUSDInBRL
        vis.walletAux.amountBNB = vis.walletAux.amountUSD / App().cotation.oneBNBInUSD
        setText(R.id.main_exchange, exchangeInfo.data.name)
        setText(R.id.main_exchange_value, vis.coinAux.spannify())
        setText(R.id.main_exchange_fiat, "${vis.brlAux}\n${vis.usdAux}\n${vis.bnbAux}")
    }

    override fun onAfterRetrieveCharityInfo(message: String) {
        // A new Visualization keeps the charity wallet apart from the shared one that holds the
        // user's wallet.
        val charity = Visualization().apply { wallet = presenter.charityCurrent }
        setText(R.id.main_charity_balance, "${charity.coin}\n${charity.brl}\n${charity.usd}\n${charity.bnb}")
        list(R.id.main_donations, DonationsAdapter(presenter.listWallet))
        list(R.id.main_parcial, ParcialAdapter(presenter.listParcial))
        // Ranks donors by total given: transfers are grouped by sender, each group yields its
        // count and its summed values divided by oneBillion, and the largest sum comes first.
        list(R.id.main_charity_top, CharityTransactionsAdapter(presenter.transfersParcial.groupBy { it.from }
            .map { (wallet, transfers) -> Triple(wallet, transfers.size, transfers.sumOf { it.value.toDouble() / presenter.oneBillion }) }
            .sortedByDescending { it.third }))
    }

    fun retrieveGraphData(listener: () -> Unit = IgnoreGraphDataListener) {
        findViewById<ProgressView>(R.id.main_graph_loading).open()
        // The graph is loaded off the main thread, and the closure receives the listener to call
        // when the load is done.
        doAsync(MainActivityRetrieveGraphDataClosure(this, listener))
    }

    fun formatGraph() {
        // A null history gives an empty list, which GraphView leaves blank.
        findViewById<GraphView>(R.id.main_graph).values = stockHistory?.c.orEmpty()
    }

    /**
     * Returns the shared App().visualization after pointing it at the current wallet, cotation and
     * token, so each caller formats current data.
     */
    private fun visualization() = App().visualization.apply {
        wallet = App().wallet
        cotation = App().cotation
        token = App().token
    }

    private fun setText(id: Int, text: CharSequence) {
        findViewById<TextView>(id).text = text
    }

    private fun list(id: Int, adapter: RecyclerView.Adapter<*>?) {
        findViewById<RecyclerView>(id).adapter = adapter
    }

    private fun click(id: Int, listener: View.OnClickListener) = findViewById<View>(id).setOnClickListener(listener)

    companion object {
        // Day passed to retrieveCharityInfo.
        private val CHARITY_DAY = DayOfWeek.FRIDAY
        // True from onCreate until onDestroy.
        private var active = false

        fun isActive() = active
    }
}

// The price graph: the closing prices as a line
class GraphView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Assigning new values redraws the view.
     */
    var values: List<Double> = listOf()
        set(value) {
            field = value
            invalidate()
        }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.rgb(76, 175, 80)
    }

    override fun onDraw(canvas: Canvas) {
        // Fewer than two points cannot make a line.
        if (values.size < 2) return
        val min = values.min()
        // A flat series would divide by zero, so its range is taken as 1 and the line runs along
        // the bottom edge.
        val range = (values.max() - min).takeIf { it > 0 } ?: 1.0
        val path = Path()
        values.forEachIndexed { i, value ->
            val x = i * width / (values.size - 1f)
            // Y is flipped because canvas y grows downward: the minimum sits at y = height and the
            // maximum at y = 0.
            val y = (height * (1 - (value - min) / range)).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        canvas.drawPath(path, paint)
    }
}
