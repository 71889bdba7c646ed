package br.com.obnelia.placaruol.util

import android.app.Activity
import android.content.res.Resources
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout

/**
 * Fits a toolbar drawn under a translucent status bar: its bar (and app bar) grow by the status
 * bar's height, and the toolbar's content moves below it.
 */
class ToolbarExtension {

    @JvmOverloads
    fun delegate(toolbar: Toolbar, appBarLayout: AppBarLayout? = null) {
        val activity = toolbar.context as? Activity ?: return
        if (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == 0) {
            return
        }
        val height = statusBarHeight()
        toolbar.setPadding(toolbar.paddingLeft, toolbar.paddingTop + height, toolbar.paddingRight, toolbar.paddingBottom)
        listOfNotNull(toolbar.layoutParams, appBarLayout?.layoutParams).filter { it.height > 0 }.forEach { it.height += height }
    }

    companion object {
        private const val DEFAULT_STATUS_BAR_DP = 24

        private fun statusBarHeight(): Int {
            val resources = Resources.getSystem()
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) resources.getDimensionPixelSize(id) else 0
        }

        /** True on a status bar taller than the usual one, as a notch makes it. */
        fun isStatusBarBigger() = statusBarHeight() > DEFAULT_STATUS_BAR_DP * Resources.getSystem().displayMetrics.density
    }
}
