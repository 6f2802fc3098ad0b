/*
 * Shows a busy overlay made from an inflated layout, with a message and a running chronometer. The
 * msg setter writes straight into the message TextView, so the layout must be inflated before msg
 * is assigned. open restarts the chronometer, shows the message as HTML, runs the listener and
 * then shows the view. close stops the timer, clears the text, hides the view and then runs the
 * listener. update changes the message only while the view is shown.
 */
package br.com.dortetia.meureau.views

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Chronometer
import android.widget.RelativeLayout
import android.widget.TextView
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.extensions.asHtml
import br.com.dortetia.meureau.extensions.hide
import br.com.dortetia.meureau.extensions.show

class ProgressView: RelativeLayout {
    var msg: String = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.progress_view_message)
                .text = value
        }

    constructor(context: Context) :
            this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet? = null) :
            this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // This must come before the msg assignment below, because the setter looks up the message
        // view.
        inflater.inflate(R.layout.progress_view, this)

        val values =
            context.obtainStyledAttributes(attrs, R.styleable.ProgressView)
        msg = values.getString(0) ?: context.getString(R.string.wait)
        values.recycle()
    }

    /**
     * With no argument the current msg is shown; the listener runs before the view is made
     * visible.
     */
    fun open(message: String = msg, listener: () -> Unit = {}) {
        // Setting base to the current elapsed time makes the chronometer count from zero on each
        // open.
        findViewById<Chronometer>(R.id.progress_view_chronometer).apply { base = SystemClock.elapsedRealtime() }.start()
        findViewById<TextView>(R.id.progress_view_message).text = message.asHtml()
        this.apply {
            listener()
            if (!isShown) {
                show()
            }
        }
    }
    fun close(listener: () -> Unit = {}) {
        findViewById<Chronometer>(R.id.progress_view_chronometer).stop()
        findViewById<TextView>(R.id.progress_view_message).text = ""
        this.apply {
            // The view is hidden before the listener runs, which is the reverse of the order in
            // open.
            hide(true)
            listener()
        }
    }
    /**
     * Calls made while the view is not shown are ignored; the default "" clears the message.
     */
    fun update(message: String = "") {
        if (isShown) {
            findViewById<TextView>(R.id.progress_view_message).text = message.asHtml()
        }
    }
}
