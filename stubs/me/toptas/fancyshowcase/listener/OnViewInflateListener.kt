// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase:fancyshowcaseview): told when a showcase's custom view is inflated.
package me.toptas.fancyshowcase.listener

import android.view.View

interface OnViewInflateListener {
    fun onViewInflated(view: View)
}
