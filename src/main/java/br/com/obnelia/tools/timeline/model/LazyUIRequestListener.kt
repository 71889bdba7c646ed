/*
 * TimelineBO calls onSuccess first, then onUpdate each time a lazy card's load reports back, so
 * updates always follow the result.
 */
package br.com.obnelia.tools.timeline.model

import br.com.obnelia.tools.request.model.business.UIRequestListener
import br.com.obnelia.tools.timeline.viewmodel.card.TimelineLazyCardData

/**
 * The outcome of a timeline request, then each of its lazy cards once loaded.
 */
interface LazyUIRequestListener : UIRequestListener<TimelineProcessedData> {
    fun onUpdate(lazyCard: TimelineLazyCardData)
}
