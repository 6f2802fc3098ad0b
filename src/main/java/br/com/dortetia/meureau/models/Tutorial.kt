/*
 * Runs a guided walkthrough over an activity's views. showOn builds one highlighted overlay per
 * step, each focused on an entry of the shared views list and titled with a string resource
 * rendered as HTML, then queues them and shows them in order. The views list is global state on
 * this singleton, and the caller must fill it with at least eight views before showOn is called.
 * Every overlay's dismiss control shares one listener that cancels the whole queue, so dismissing
 * any step ends the tour.
 */
package br.com.dortetia.meureau.models

import android.app.Activity
import android.view.View
import android.widget.TextView

import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.extensions.asHtml
import br.com.dortetia.meureau.extensions.str

import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnViewInflateListener

object Tutorial {

    /**
     * The caller must assign this before showOn. Indices 0 through 7 are read directly, so a
     * shorter list throws IndexOutOfBoundsException inside showOn. Because this lives on an
     * object, it keeps the last assigned views across activities until it is replaced.
     */
    var views: List<View> = arrayListOf()

    /**
     * All overlays are built before anything is queued, so a views list that is too short fails
     * here before any step appears on screen.
     */
    fun showOn( activity: Activity) {

        val queue = FancyShowCaseQueue()

        // A single listener is used for every step. It captures the queue created just above, so
        // each showOn call gets its own queue, and a dismiss only cancels that run.
        val listener = View.OnClickListener { queue.cancel(true) }

        // Every step follows the same pattern: focus one view, inflate tutorial_view, set its
        // title from a string resource through asHtml, and attach the shared listener to the
        // dismiss control.
        val welcome = FancyShowCaseView.Builder(activity)
            .focusOn( views[0] )
            .customView(R.layout.tutorial_view,object : OnViewInflateListener {
                // This runs on the inflated overlay layout, so findViewById searches the overlay's
                // own views, not the activity's.
                override fun onViewInflated(view: View) {
                    view.findViewById<TextView>(R.id.tutorial_title)
                        .setText( asHtml(str(R.string.tut_welcome)) )
                    view.findViewById<View>(R.id.tutorial_dismiss)
                        .setOnClickListener(listener)
                }
            }).build()

        // Highlights the same view as the welcome step, with different text.
        val contractAddr = FancyShowCaseView.Builder(activity)
            .focusOn( views[0] )
            .customView(R.layout.tutorial_view,object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.findViewById<TextView>(R.id.tutorial_title)
                        .setText( asHtml(str(R.string.tut_contract)) )
                    view.findViewById<View>(R.id.tutorial_dismiss)
                        .setOnClickListener(listener)
                }
            }).build()

        // Uses the default focus shape around views[1] because no focusShape is set.
        val menuShow = FancyShowCaseView.Builder(activity)
            .focusOn( views[1] )
            .customView(R.layout.tutorial_view,object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.findViewById<TextView>(R.id.tutorial_title)
                        .setText( asHtml(str(R.string.tut_menu)) )
                    view.findViewById<View>(R.id.tutorial_dismiss)
                        .setOnClickListener(listener)
                }
            }).build()

        FancyShowCaseView.Builder(activity)
            .focusOn( views[2] )
            .focusShape( FocusShape.ROUNDED_RECTANGLE )
            .customView(R.layout.tutorial_view,object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.findViewById<TextView>(R.id.tutorial_title)
                        .setText( asHtml(str(R.string.tut_exchanges)) )
                    view.findViewById<View>(R.id.tutorial_dismiss)
                        .setOnClickListener(listener)
                }
            }).build()

        // Focuses on views[2] with the default shape.
        val chooser = FancyShowCaseView.Builder(activity)
            .focusOn( views[2] )
            .customView(R.layout.tutorial_view, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.findViewById<TextView>(R.id.tutorial_title)
                        .setText(asHtml(str(R.string.tut_chooser)))
                    view.findViewById<View>(R.id.tutorial_dismiss)
                        .setOnClickListener(listener)
                }
            }).build()

        // Draws a rounded rectangle around views[3] instead of the default shape.
        val address = FancyShowCaseView.Builder(activity)
            .focusOn( views[3] )
            .focusShape( FocusShape.ROUNDED_RECTANGLE )
            .customView(R.layout.tutorial_view,object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.findViewById<TextView>(R.id.tutorial_title)
                        .setText( asHtml(str(R.string.tut_address)) )
                    view.findViewById<View>(R.id.tutorial_dismiss)
                        .setOnClickListener(listener)
                }
            }).build()

        // Steps from here to update walk views[4] through views[7] in index order, one view each.
        val scan = FancyShowCaseView.Builder(activity)
            .focusOn( views[4] )
            .customView(R.layout.tutorial_view,object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.findViewById<TextView>(R.id.tutorial_title)
                        .setText( asHtml(str(R.string.tut_scan)) )
                    view.findViewById<View>(R.id.tutorial_dismiss)
                        .setOnClickListener(listener)
                }
            }).build()

        val add = FancyShowCaseView.Builder(activity)
            .focusOn( views[5] )
            .customView(R.layout.tutorial_view,object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.findViewById<TextView>(R.id.tutorial_title)
                        .setText( asHtml(str(R.string.tut_add)) )
                    view.findViewById<View>(R.id.tutorial_dismiss)
                        .setOnClickListener(listener)
                }
            }).build()

        val del = FancyShowCaseView.Builder(activity)
            .focusOn( views[6] )
            .customView(R.layout.tutorial_view,object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.findViewById<TextView>(R.id.tutorial_title)
                        .setText( asHtml(str(R.string.tut_del)) )
                    view.findViewById<View>(R.id.tutorial_dismiss)
                        .setOnClickListener(listener)
                }
            }).build()

        val update = FancyShowCaseView.Builder(activity)
            .focusOn( views[7] )
            .customView(R.layout.tutorial_view,object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.findViewById<TextView>(R.id.tutorial_title)
                        .setText( asHtml(str(R.string.tut_update)) )
                    view.findViewById<View>(R.id.tutorial_dismiss)
                        .setOnClickListener(listener)
                }
            }).build()

        // The closing step returns focus to views[0], the view the tour started on.
        val finished = FancyShowCaseView.Builder(activity)
            .focusOn( views[0] )
            .customView(R.layout.tutorial_view,object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.findViewById<TextView>(R.id.tutorial_title)
                        .setText( asHtml(str(R.string.tut_finished)) )
                    view.findViewById<View>(R.id.tutorial_dismiss)
                        .setOnClickListener(listener)
                }
            }).build()

        // Steps appear in the order of these add calls, not the order in which they were built
        // above. For example, chooser (views[2]) is shown right after menuShow (views[1]).
        queue.add(welcome)
        queue.add(contractAddr)
        queue.add(menuShow)
        queue.add(chooser)
        queue.add(address)
        queue.add(scan)
        queue.add(add)
        queue.add(del)
        queue.add(update)
        queue.add(finished)

        // Shows the first queued step. The rest follow one at a time as each is closed, unless the
        // shared listener cancels the queue first.
        queue.show()

    }

}
