/*
 * Adds alice's wallet to MainActivity and waits until the donations, partials and top-donor lists
 * have adapters. It then fetches the charity's transfer events through Requester and rebuilds each
 * list from them. Donations and withdrawals are split by direction, donations are grouped into
 * periods that close on Saturday evenings, and the current period's donors are summed per sender.
 * Each rebuilt list must equal the adapter's list, and the charity panel is then saved as a PNG.
 */
package br.com.dortetia.meureau

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import br.com.dortetia.meureau.adapters.CharityTransactionsAdapter
import br.com.dortetia.meureau.adapters.DonationsAdapter
import br.com.dortetia.meureau.adapters.ParcialAdapter
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.models.Requester
import br.com.dortetia.meureau.models.Urls
import br.com.dortetia.meureau.ui.MainActivity
import java.io.File
import java.time.DayOfWeek.SATURDAY
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters
import java.util.TimeZone
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// The charity panel (issue 5): what the main screen shows matches the charity wallet's transfers at the stand-in.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp")
class CharityTest {
    /**
     * One transfer event: coins is the raw value divided by 1e9, and time is the event's timeStamp
     * in epoch seconds.
     */
    private class Transfer(val from: String, val to: String, val coins: Double, val time: Long)

    @Test
    fun donationsWithdrawalsPartialsAndDonors() {
        Host.stub()
        App().settings.run { agree = true; showTutorial = false }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.findViewById<EditText>(R.id.main_wallet_input).setText(Json.parseToJsonElement(Host.data).jsonObject["addresses"]!!.jsonObject["alice"]!!.jsonPrimitive.content)
        main.findViewById<View>(R.id.main_wallet_add).performClick()
        /**
         * The order fixes the indices used below: 0 is donations, 1 is partials and 2 is top
         * donors.
         */
        val lists = listOf(R.id.main_donations, R.id.main_parcial, R.id.main_charity_top).map { main.findViewById<RecyclerView>(it) }
        Host.waitUntil { lists.all { it.adapter != null } }

        val charity = App().settings.charityAddress.lowercase()
        /**
         * Only the first page of events is read, and every field of each result entry is flattened
         * to its string content.
         */
        val transfers = Json.parseToJsonElement(Requester.get(String.format(Urls.bscscanApiTransferEvents, App().settings.reauContract, charity, "page=1")))
            .jsonObject["result"]!!.jsonArray.map { it.jsonObject.mapValues { (_, value) -> value.jsonPrimitive.content } }
            .map { Transfer(it["from"]!!, it["to"]!!, it["value"]!!.toDouble() / 1e9, it["timeStamp"]!!.toLong()) }
        /**
         * The period loop below takes donations in this order, so it expects the events in
         * ascending time.
         */
        val donations = transfers.filter { it.to == charity }
        /**
         * The adapter's list is destructured: its first item holds the donation totals and its
         * second the withdrawals.
         */
        val (total, withdrawals) = (lists[0].adapter as DonationsAdapter).list
        assertEquals(donations.size to donations.sumOf { it.coins }, total.transaction.count to total.amountCOIN)
        transfers.filter { it.from == charity }.let { assertEquals(it.size to it.sumOf { it.coins }, withdrawals.transaction.count to withdrawals.amountCOIN) }

        // periods close on Saturdays at 21:00 (the day after MainActivity's Friday), plus the zone's offset as the app adds it
        val zone = ZoneId.systemDefault()
        /**
         * Worked example for a zone with raw offset -3 h: Saturday 21:00 local is 00:00 UTC
         * Sunday, and adding -10800 s gives 21:00 UTC Saturday.
         */
        fun closing(date: LocalDate) = date.atTime(21, 0).atZone(zone).toEpochSecond() + TimeZone.getDefault().rawOffset / 1000
        // a period runs from its first donation to the Saturday after that day
        var end = 0L
        val periods = mutableListOf<MutableList<Transfer>>()
        for (donation in donations) {
            if (donation.time > end) periods += mutableListOf<Transfer>().also {
                // next(SATURDAY) is strictly after the date, so a Wednesday donation's period ends
                // that week's Saturday and a Saturday donation's ends the following one. Because
                // end starts at 0, the first donation always opens a period, and a donation
                // exactly at end stays in the current one.
                end = closing(Instant.ofEpochSecond(donation.time).atZone(zone).toLocalDate().with(TemporalAdjusters.next(SATURDAY)))
            }
            periods.last() += donation
        }
        assertEquals(periods.map { it.size to it.sumOf { it.coins } }, (lists[1].adapter as ParcialAdapter).list.map { it.count to it.value })
        // donors of the current period (since the last Saturday 21:00 that has passed), largest sum first
        val start = closing(LocalDateTime.now(zone).minusHours(21).toLocalDate().with(TemporalAdjusters.previousOrSame(SATURDAY)))
        /**
         * Example for start: Saturday 20:00 minus 21 h is Friday, so the previous Saturday is
         * used; Sunday 10:00 gives Saturday 13:00, so that same Saturday is used.
         */
        val donors = donations.filter { it.time >= start }.groupBy { it.from }.map { (from, list) -> Triple(from, list.size, list.sumOf { it.coins }) }
        /**
         * sortedByDescending is stable, so donors with equal sums keep groupBy's first-seen order.
         */
        assertEquals(donors.sortedByDescending { it.third }, (lists[2].adapter as CharityTransactionsAdapter).list)

        main.findViewById<View>(R.id.main_panel_charity).let { (it.parent.parent as View).scrollTo(0, it.top) }
        Host.idle(1)
        Host.shot(main, File("target/charity.png"))
        controller.destroy()
    }
}
