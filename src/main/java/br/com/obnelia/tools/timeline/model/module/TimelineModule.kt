package br.com.obnelia.tools.timeline.model.module

import br.com.obnelia.tools.timeline.model.TimelineDataBean

/**
 * A timeline module: the data class of each item type it shows.
 */
class TimelineModule(val data: Map<String, Class<out TimelineDataBean>>)
