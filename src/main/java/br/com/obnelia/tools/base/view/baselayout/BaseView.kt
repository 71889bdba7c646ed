/*
 * Looks up an empty-state label, a retry button and a progress bar by shared ids inside an
 * activity or a parent view, then switches their visibility for loading, empty and normal states.
 * Each state method sets all three views, so the states can be entered in any order and the last
 * call wins.
 */
package br.com.obnelia.tools.base.view.baselayout

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import br.com.obnelia.base.R

class BaseView {

    /**
     * Nullable because findViewById returns null when the layout lacks that id; every use goes
     * through a safe call, so a missing view is simply skipped.
     */
    val emptyLabel: TextView?
    val tryAgainButton: Button?
    val loading: ProgressBar?

    constructor(activity: Activity) {
        emptyLabel = activity.findViewById(R.id.empty_label)
        tryAgainButton = activity.findViewById(R.id.try_again)
        loading = activity.findViewById(R.id.loading)
    }

    constructor(parentView: View) {
        emptyLabel = parentView.findViewById(R.id.empty_label)
        tryAgainButton = parentView.findViewById(R.id.try_again)
        loading = parentView.findViewById(R.id.loading)
    }

    fun setTryAgainButtonClickListener(onClickListener: View.OnClickListener) {
        tryAgainButton?.setOnClickListener(onClickListener)
    }

    fun toEmptyState() {
        loading?.visibility = View.INVISIBLE
        listOf(emptyLabel, tryAgainButton)
                .forEach { it?.visibility = View.VISIBLE }
    }

    fun toLoadingState() {
        loading?.visibility = View.VISIBLE
        listOf(emptyLabel, tryAgainButton)
                .forEach { it?.visibility = View.INVISIBLE }
    }

    fun toNormalState() {
        listOf(loading, emptyLabel, tryAgainButton)
                .forEach { it?.visibility = View.INVISIBLE }
    }

}
