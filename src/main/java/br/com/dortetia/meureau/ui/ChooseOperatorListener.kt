/*
 * Lets the user pick the alert's operator from activity.operations. The chosen index is stored in
 * activity.operator, where AlertPercentListener reads it to pick a drop or a rise and
 * AddAlertListener resets it to 1.
 */
package br.com.dortetia.meureau.ui

import android.view.View
import android.widget.TextView

import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.extensions.attrColor
import br.com.dortetia.meureau.extensions.str

import org.jetbrains.anko.selector
import org.jetbrains.anko.textColor

class ChooseOperatorListener(private val dialogView: View, private val activity: AlertsActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        activity.selector(str(R.string.choose_one), activity.operations) { _, i ->
            activity.operator = i
            // Only the label text and colors change here, and the shown prices keep their old
            // values until the slider moves again.
            dialogView.findViewById<TextView>(R.id.dba_operator).text = activity.operations[i]
            // All three labels are set to the positive color first and then set to the negative
            // color only for operator 0, so switching away from 0 brings back the positive color.
            dialogView.findViewById<TextView>(R.id.dba_newprice_brl).textColor = attrColor(R.attr.pricePositiveColor)
            dialogView.findViewById<TextView>(R.id.dba_newprice_usd).textColor = attrColor(R.attr.pricePositiveColor)
            dialogView.findViewById<TextView>(R.id.dba_newprice_bnb).textColor = attrColor(R.attr.pricePositiveColor)
            if (activity.operator == 0) {
                dialogView.findViewById<TextView>(R.id.dba_newprice_brl).textColor = attrColor(R.attr.priceNegativeColor)
                dialogView.findViewById<TextView>(R.id.dba_newprice_usd).textColor = attrColor(R.attr.priceNegativeColor)
                dialogView.findViewById<TextView>(R.id.dba_newprice_bnb).textColor = attrColor(R.attr.priceNegativeColor)
            }
        }
    }
}
