// Stand-in for material-dialogs' customview extension (com.afollestad.material-dialogs:customview), which no
// registry here serves: the two calls the app makes, customView and getCustomView, on the core module's
// content layout.
package com.afollestad.materialdialogs.customview

import android.view.View
import androidx.annotation.LayoutRes
import com.afollestad.materialdialogs.MaterialDialog

/** Puts the layout [viewRes] (or [view]) into the dialog's content area. */
fun MaterialDialog.customView(
    @LayoutRes viewRes: Int? = null,
    view: View? = null,
    scrollable: Boolean = false,
    noVerticalPadding: Boolean = false,
    horizontalPadding: Boolean = false,
    dialogWrapContent: Boolean = false
): MaterialDialog {
    require(viewRes != null || view != null) { "customView: you must pass either viewRes or view" }
    this.view.contentLayout.addCustomView(viewRes, view, scrollable, noVerticalPadding, horizontalPadding)
    return this
}

/** The view set by [customView]. */
fun MaterialDialog.getCustomView(): View =
    view.contentLayout.customView ?: throw IllegalStateException("You have not setup this dialog as a customView dialog.")
