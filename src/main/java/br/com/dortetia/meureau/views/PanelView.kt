/*
 * Builds a collapsible panel from an inflated layout: a title row with a toggle icon, a container
 * that holds the panel's children, and a divider. The constructor reads styled attributes into
 * fields and applies them. It then closes the container if the panel's id is listed in the
 * persisted closedPanels string, or if the attributes say the panel starts closed. A click on the
 * toggle flips isContainerOpened and keeps the container, divider, icon and title in step. It also
 * adds "id," to closedPanels on close and removes it on open.
 */
package br.com.dortetia.meureau.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.extensions.hide
import br.com.dortetia.meureau.extensions.hideIf
import br.com.dortetia.meureau.extensions.show
import br.com.dortetia.meureau.extensions.showIf

class PanelView: ConstraintLayout {
    lateinit var title: TextView
    lateinit var toggle: ImageView
    lateinit var container: ConstraintLayout
    lateinit var divider: ImageView
    var titleColor: Int = 0
    var titleText: String = ""
    var titleDrawableStart: Int = 0
    var titleDrawableEnd: Int = 0
    var isTitleVisible: Boolean = true
    /**
     * Holds the current open or closed state; toggleContainer flips it, and openContainer and
     * closeContainer force it.
     */
    var isContainerOpened: Boolean = true
    var isDividerVisible: Boolean = true
    var toggleDrawable: Int = 0

    constructor(context: Context) :
            this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet? = null) :
            this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int) :
       super(context, attrs, defStyleAttr) {
        val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as root adds the layout's views through addView while container is
        // still uninitialized, so they go to super and become the panel's own children.
        inflater.inflate(R.layout.panel_view, this)
        title = findViewById(R.id.panelview_title)
        toggle = findViewById(R.id.panelview_toggle)
        container = findViewById(R.id.panelview_container)
        divider = findViewById(R.id.panelview_divider)
        // Attributes are read by styleable index; when attrs is null or an attribute is unset, the
        // title falls back to "title", the drawables to 0 and the flags to true.
        val values =
                context.obtainStyledAttributes(attrs, R.styleable.PanelView)
        titleText = values.getString(3) ?: "title"
        titleDrawableStart = values.getResourceId(5, 0)
        titleDrawableEnd = values.getResourceId(4, 0)
        isTitleVisible = values.getBoolean(6, true)
        isContainerOpened = values.getBoolean(0, true)
        isDividerVisible = values.getBoolean(1, true)
        toggleDrawable = values.getResourceId(7, 0)
        // The TypedArray must not be read after recycle, so every value is copied into a field
        // first.
        values.recycle()
        title.text = titleText
        // A 0 for either side leaves that side without a drawable.
        title.setCompoundDrawablesWithIntrinsicBounds(titleDrawableStart, 0, titleDrawableEnd, 0)
        title.showIf(isTitleVisible)
        // closedPanels is a comma-terminated id list; for example, id 7 with closedPanels "3,7,"
        // starts closed.
        if (App().settings.closedPanels.contains("$id,")) {
            closeContainer()
        }
        // A non-zero toggleDrawable replaces the arrow icons in every state; 0 means the up and
        // down arrows are used.
        if (toggleDrawable > 0) {
            toggle.setImageResource(toggleDrawable)
        }
        toggle.setOnClickListener { toggleContainer() }
        // A panel that starts closed by attribute is also written into closedPanels by
        // closeContainer.
        if (!isContainerOpened) {
            closeContainer()
        }
        // This runs after the close calls because closeContainer shows the divider whatever
        // isDividerVisible is.
        if (!isDividerVisible) {
            divider.hide()
        }
    }

    private fun toggleContainer() {
        isContainerOpened = !isContainerOpened
        if (isContainerOpened) {
            container.show()
            // When opening, the divider is hidden; when closing, it is shown only if the divider
            // attribute allowed it.
            divider.hide()
        } else {
            container.hide()
            divider.showIf(isDividerVisible)
        }
        if (toggleDrawable > 0) {
            toggle.setImageResource(toggleDrawable)
        } else {
            toggle.setImageResource(if (isContainerOpened) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down)
        }
        // hideIf gets true only when the panel is open and the title was configured hidden.
        title.hideIf(isContainerOpened && !isTitleVisible)
        // Opening removes "id,", so "3,7," becomes "3," for id 7; closing appends it only when
        // absent, which avoids duplicate entries.
        if (isContainerOpened) {
            App().settings.closedPanels = App().settings.closedPanels.replace("$id,", "")
        } else if (!App().settings.closedPanels.contains("$id,")) {
            App().settings.closedPanels += "$id,"
        }
        // invalidate and requestLayout make the view redraw and re-measure after the container's
        // visibility has changed.
        invalidate()
        requestLayout()
    }

    /**
     * Repeats the open branch of toggleContainer, but leaves the divider unchanged.
     */
    private fun openContainer() {
        isContainerOpened = true
        container.show()
        if (toggleDrawable > 0) {
            toggle.setImageResource(toggleDrawable)
        } else {
            toggle.setImageResource(R.drawable.ic_arrow_up)
        }
        title.hideIf(!isTitleVisible)
        App().settings.closedPanels = App().settings.closedPanels.replace("$id,", "")

        invalidate()
        requestLayout()
    }

    private fun closeContainer() {
        isContainerOpened = false
        container.hide()
        divider.show()
        if (toggleDrawable > 0) {
            toggle.setImageResource(toggleDrawable)
        } else {
            toggle.setImageResource(R.drawable.ic_arrow_down)
        }
        title.show()
        if (!App().settings.closedPanels.contains("$id,")) {
            App().settings.closedPanels += "$id,"
        }
        invalidate()
        requestLayout()
    }

    // children go into the container once the panel layout has been inflated
    override fun addView(
        child: View?,
        index: Int,
        params: ViewGroup.LayoutParams?
    ) {
        if (::container.isInitialized) container.addView(child, index, params) else super.addView(child, index, params)
    }
}
