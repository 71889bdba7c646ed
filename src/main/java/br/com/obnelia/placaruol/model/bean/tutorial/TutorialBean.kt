/*
 * Holds the tutorial's pages and styling resources, with pages reached only by count and position.
 */
package br.com.obnelia.placaruol.model.bean.tutorial

import br.com.obnelia.placaruol.model.business.metrics.tracks.TutorialBaseMetricsTrack

/**
 * The tutorial: its pages and the resources of its indicator, skip button and background
 * (0: no background image).
 */
class TutorialBean(
        private val pages: List<TutorialPageBean>,
        val pageIndicatorSelectedColorResId: Int,
        val pageIndicatorDeselectedColorResId: Int,
        val skipButtonTextColorResId: Int,
        val skipButtonBackgroundResId: Int,
        val backgroundImageResId: Int
) {
    /**
     * Read from the list each time, so it always matches getPage's valid range.
     */
    val count: Int
        get() = pages.size

    /**
     * Valid positions run from 0 to count - 1; any other position throws from the list lookup.
     */
    fun getPage(position: Int) = pages[position]
}

/** A tutorial page: its image, texts and colours (resource ids) and its metrics track. */
class TutorialPageBean(
        val imageResId: Int,
        val title: CharSequence,
        val accessibilityTitle: String,
        val description: String,
        val textColorResId: Int,
        val pageColorResId: Int,
        val skipButtonText: String,
        val track: TutorialBaseMetricsTrack?
)
