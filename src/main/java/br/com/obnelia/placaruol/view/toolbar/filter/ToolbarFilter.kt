package br.com.obnelia.placaruol.view.toolbar.filter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Matrix
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import br.com.golmobile.placaruol.R
import br.com.obnelia.placaruol.model.business.toolbar.filter.ToolbarFilterManager
import br.com.obnelia.tools.base.UOLSingleton
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean
import br.com.obnelia.tools.views.customtextview.view.CustomTextView
import org.apache.commons.lang3.StringUtils

/**
 * Toolbar filter view
 */
class ToolbarFilter
/**
 * Minimum Constructor
 *
 * @param context The context
 * @param attrs   The attrs
 */
    (context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Gets is filter list expanded
     *
     * @return the is filter list expanded
     */
    var isFilterListExpanded: Boolean = false
        private set
    private var filterFragment: ToolbarFilterFragment? = null
    private var filterList: View? = null
    private var container: View? = null
    private var toolbar: Toolbar? = null
    private var hasToShowDivider: Boolean = false
    private var track: MetricsSendTrackBaseBean? = null
    /**
     * Gets if it is the first loading.
     *
     * @return true while the toolbar was not clicked yet
     */
    var isFirstLoading = true
        private set

    /**
     * Listener to the expand/close animation.
     */
    private inner class AnimationListener : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            // The chevron rotates only after the height animation finishes. isFilterListExpanded
            // was already flipped when the animation started, so this reads the new state.
            animateOpenCloseRotation()
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    }

    init {
        inflate(context, R.layout.toolbar_filter, this)

        // The filter starts disabled, with no click listener and with the chevron and subtitle
        // hidden, until enableToolbarFilter is called.
        disableToolbarFilter()
    }

    /**
     * Sets filter fragment.
     *
     * @param filterFragment the filter fragment
     */
    fun setFilterFragment(filterFragment: ToolbarFilterFragment) {
        this.filterFragment = filterFragment
    }

    /**
     * Sets filter list.
     *
     * @param filterList the filter list
     */
    fun setFilterList(filterList: View) {
        this.filterList = filterList
    }

    /**
     * Sets container.
     *
     * @param container the container
     */
    fun setContainer(container: View) {
        this.container = container
    }

    /**
     * Sets toolbar.
     *
     * @param toolbar the toolbar
     */
    fun setToolbar(toolbar: Toolbar) {
        this.toolbar = toolbar
    }

    /**
     * Sets if to show divider.
     *
     * @param show to show divider
     */
    fun setHasToShowDivider(show: Boolean) {
        hasToShowDivider = show
    }

    /**
     * Sets track.
     *
     * @param track the track
     */
    fun setTrack(track: MetricsSendTrackBaseBean) {
        this.track = track
    }

    /**
     * Sets if it is the first loading.
     *
     * @param firstLoading the first loading flag
     */
    fun setIsFirstLoading(firstLoading: Boolean) {
        isFirstLoading = firstLoading
    }

    /**
     * Animate expand/collapse.
     *
     * @param initialHeight The height to start the animation
     * @param view          The view to animate
     * @param animation     The animation itself
     */
    private fun animateExpandCollapse(initialHeight: Int, view: View, animation: Animation) {
        val resources = view.context.resources
        // Duration in ms equals the height in dp. For example, 480 px at density 3 gives 160 ms. A
        // zero height gives a zero-length animation.
        animation.duration = (initialHeight / resources.displayMetrics.density).toInt().toLong()
        animation.setAnimationListener(AnimationListener())
        animation.interpolator = DecelerateInterpolator()
        view.startAnimation(animation)
        container?.invalidate()
    }

    /**
     * Animate open close rotation.
     */
    private fun animateOpenCloseRotation() {
        val openCloseChevronMatrix: Matrix
        var openCloseIconPivotX: Float
        var openCloseIconPivotY: Float

        val outValue = TypedValue()
        UOLSingleton.getInstance().applicationContext.resources.getValue(R.dimen.championship_details_activity_stage_open_close_indicator_animation_angle, outValue, true)
        // The expanded angle comes from a dimen resource. Collapsed always returns to 0.
        val angle = if (isFilterListExpanded) outValue.float else 0F

        // The pivot is the drawable's centre, so the chevron turns in place.
        openCloseIconPivotX = rootView.findViewById<ImageView>(R.id.open_close).drawable.bounds.width().toFloat()
        openCloseIconPivotX /= 2f
        openCloseIconPivotY = rootView.findViewById<ImageView>(R.id.open_close).drawable.bounds.height().toFloat()
        openCloseIconPivotY /= 2f
        openCloseChevronMatrix = Matrix()
        openCloseChevronMatrix.postRotate(angle, openCloseIconPivotX, openCloseIconPivotY)
        // imageMatrix takes effect only with ScaleType.MATRIX.
        rootView.findViewById<ImageView>(R.id.open_close).scaleType = ImageView.ScaleType.MATRIX
        rootView.findViewById<ImageView>(R.id.open_close).imageMatrix = openCloseChevronMatrix
    }

    /**
     * Compute stage list container height.
     *
     * @return the int
     */
    private fun computeStageListContainerHeight(): Int {
        val parentHeight = container?.height ?: 0
        val toolbarHeight = toolbar?.height ?: 0
        // The list may take at most half of the space below the toolbar. For example, a 1200 px
        // container with a 200 px toolbar gives 500 px. A missing container or toolbar counts as
        // 0.
        var stageListContainerHeight = (parentHeight - toolbarHeight) / 2

        val stages = ToolbarFilterManager.getInstance().toolbarFilter.filters
        val listHeight = stages.size * resources.getDimensionPixelSize(R.dimen.toolbar_filter_item_height)

        // A list at least as tall as the cap keeps the capped height, and the divider is shown per
        // hasToShowDivider. A shorter list uses its own height, and the divider is left unchanged.
        if (listHeight >= stageListContainerHeight) {
            filterFragment?.changeDividerVisibility(hasToShowDivider)
        } else {
            stageListContainerHeight = listHeight
        }

        // 30 px is always added on top of either height. So an empty filter list still opens to 30
        // px.
        stageListContainerHeight += 30
        return stageListContainerHeight
    }

    /**
     * Expand view.
     *
     * @param view The view to expand
     */
    private fun expand(view: View?) {
        // A null view leaves isFilterListExpanded untouched, so a click before setFilterList
        // changes nothing.
        view?.let {
            isFilterListExpanded = true
            it.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val stageListContainerHeight = computeStageListContainerHeight()
            val layoutParams = it.layoutParams
            // The list starts at 1 px and grows toward the computed height as the animation
            // progresses.
            layoutParams.height = 1

            val animation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    val layoutParams = it.layoutParams
                    layoutParams.height = (stageListContainerHeight * interpolatedTime).toInt()
                    it.visibility = View.VISIBLE
                    it.requestLayout()
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }

            animateExpandCollapse(stageListContainerHeight, it, animation)
            // The track is sent on every expand, never on collapse.
            UOLMetricsTrackerManager.getInstance().sendTrack(track)
        }
    }

    /**
     * When the toolbar is clicked expands or close the stage list, changing the icon and blocking the fragment taps area.
     */
    private fun onToolbarClicked() {
        // Any click, open or close, ends the first-loading state for good.
        isFirstLoading = false
        if (isFilterListExpanded) {
            collapse(filterList)
        } else {
            expand(filterList)
        }
    }

    /**
     * Collapse view.
     *
     * @param view The view to collapse
     */
    fun collapse(view: View?) {
        view?.let {
            // A collapse while already collapsed does nothing. This lets callers call this public
            // method at any time.
            if (isFilterListExpanded) {
                isFilterListExpanded = false
                // Collapse starts from the measured height, the height left by the last expand.
                val initialHeight = it.measuredHeight

                val animation = object : Animation() {
                    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                        if (interpolatedTime < 1.0) {
                            val layoutParams = it.layoutParams
                            layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                            it.requestLayout()
                        } else {
                            // At the end the view becomes GONE, not height 0. expand() resets the
                            // height to 1 before growing again.
                            it.visibility = View.GONE
                        }
                    }

                    override fun willChangeBounds(): Boolean {
                        return true
                    }
                }

                animateExpandCollapse(initialHeight, it, animation)
            }
        }
    }

    /**
     * Configure toolbar filter.
     *
     * @param titleColor           The title color
     * @param subtitleColor        The subtitle color
     * @param filterOpenCloseColor The filter open close color
     * @param titleStyle           The title font style, applied when greater than zero
     */
    fun configureToolbarFilter(titleColor: Int, subtitleColor: Int, filterOpenCloseColor: Int, titleStyle: Int) {
        rootView.findViewById<CustomTextView>(R.id.title).setTextColor(titleColor)
        rootView.findViewById<CustomTextView>(R.id.subtitle).setTextColor(subtitleColor)
        ImageViewCompat.setImageTintList(rootView.findViewById(R.id.open_close), ColorStateList.valueOf(filterOpenCloseColor))

        // A titleStyle of 0 or below keeps the layout's font.
        if (titleStyle > 0) {
            rootView.findViewById<CustomTextView>(R.id.title).setTextFont(context, titleStyle)
        }
    }

    /**
     * Disable the toolbar filter
     */
    fun disableToolbarFilter() {
        rootView.findViewById<ConstraintLayout>(R.id.container).setOnClickListener(null)
        rootView.findViewById<ImageView>(R.id.open_close).visibility = View.GONE
        rootView.findViewById<CustomTextView>(R.id.subtitle).visibility = View.GONE
    }

    /**
     * Enable the toolbar filter
     */
    fun enableToolbarFilter() {
        rootView.findViewById<ConstraintLayout>(R.id.container).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                onToolbarClicked()
            }
        })

        // Enabling shows only the chevron. The subtitle stays under setSubtitle's control.
        rootView.findViewById<ImageView>(R.id.open_close).visibility = View.VISIBLE
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    fun setTitle(title: String) {
        // A blank title is ignored and the previous text stays. A blank subtitle, by contrast,
        // hides the subtitle.
        if (StringUtils.isNotBlank(title)) {
            rootView.findViewById<CustomTextView>(R.id.title).text = title
        }
    }

    /**
     * Sets subtitle.
     *
     * @param subtitle the subtitle
     */
    fun setSubtitle(subtitle: String?) {
        if (StringUtils.isNotBlank(subtitle)) {
            rootView.findViewById<CustomTextView>(R.id.subtitle).text = subtitle
            rootView.findViewById<CustomTextView>(R.id.subtitle).visibility = View.VISIBLE
        } else {
            rootView.findViewById<CustomTextView>(R.id.subtitle).visibility = View.GONE
        }
        // Showing or hiding the subtitle changes the container's size, so it is laid out again.
        rootView.findViewById<ConstraintLayout>(R.id.container).requestLayout()
    }
}
