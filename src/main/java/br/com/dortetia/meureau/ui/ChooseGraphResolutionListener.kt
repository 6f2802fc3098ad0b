/*
 * Offers seven chart intervals; picking one saves its code in settings, shows its label and
 * reloads the graph, formatting it once the data arrives. Each Triple holds the settings code, the
 * dialog text and the on-screen label, in that order.
 */
package br.com.dortetia.meureau.ui

import android.view.View
import android.widget.TextView
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.extensions.str
import org.jetbrains.anko.selector

class ChooseGraphResolutionListener (
    private val activity: MainActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val choices = arrayOf(
            Triple("10", str(R.string.res_10_min), str(R.string.graph_res_10m)),
            Triple("30", str(R.string.res_30_min), str(R.string.graph_res_30m)),
            Triple("60", str(R.string.res_1_hour), str(R.string.graph_res_1h)),
            Triple("240", str(R.string.res_4_hours), str(R.string.graph_res_4h)),
            Triple("720", str(R.string.res_12_hours), str(R.string.graph_res_12h)),
            Triple("1D", str(R.string.res_1_day), str(R.string.graph_res_1d)),
            Triple("1W", str(R.string.res_1_week), str(R.string.graph_res_1w))
        )
        // The dialog list is built from choices in the same order, so index n picks the matching
        // Triple.
        activity.selector(str(R.string.choose_interval), choices.map { it.second }) { _, n ->
            val previous = choices[choices.indexOfFirst { it.first == App().settings.currentGraphResolution }]
            // Kept so the retrieve-graph closure can put the old label back when the history
            // request returns null.
            activity.previousGraphResolution = previous.third
            App().settings.currentGraphResolution = choices[n].first
            activity.findViewById<TextView>(R.id.main_graph_resolution).text = choices[n].third
            activity.retrieveGraphData {
                activity.formatGraph()
            }
        }
    }
}
