/*
 * Requests a timeline, turns its JSON answer into cards and then starts loading its lazy cards.
 * getTimelineData queues a GET, tagged with id, through RequestBO with the raw JSON tree as root.
 * process then builds the TimelineProcessedData on Volley's worker thread, and the wrapping UI
 * listener forwards the outcome to the caller.
 */
package br.com.obnelia.tools.timeline.model

import br.com.obnelia.tools.communication.request.KeyValuePair
import br.com.obnelia.tools.communication.request.RequestMethod
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException
import br.com.obnelia.tools.request.model.business.BOJsonRequestListener
import br.com.obnelia.tools.request.model.business.RequestBO
import br.com.obnelia.tools.request.model.business.UIRequestListener
import br.com.obnelia.tools.timeline.viewmodel.card.TimelineCard
import br.com.obnelia.tools.timeline.viewmodel.card.TimelineLazyCardData

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode

import org.apache.http.cookie.Cookie

/**
 * Loads a timeline, {"anchor": index of the anchor item, "items": [{"type", "data"}]}: each item's
 * data is read as its module's class for the type, after the keys of jsonSchemaSubstitutionMap are
 * renamed to its values (in the applier type's items only, or all when it is null); a creator of
 * the type rebuilds the item, and the converter makes its cards. A timeline without cards gives a
 * null result. Its lazy cards start loading once the result is delivered.
 */
class TimelineBO(private val id: String, private val applier: String?, private val jsonSchemaSubstitutionMap: Map<String, String>) {

    private val requestBO = RequestBO()
    /**
     * Its own mapper, tolerant of unknown keys, converts each item's data tree; RequestBO's copy
     * only parses the answer into a tree.
     */
    private val mapper = ObjectMapper().findAndRegisterModules().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    fun getTimelineData(url: String, listener: LazyUIRequestListener,
                        converter: Converter<TimelineItemBean<TimelineDataBean>, List<TimelineCard>>,
                        moduleData: Map<String, Class<out TimelineDataBean>>, params: List<KeyValuePair>,
                        creators: Map<String, (TimelineItemBean<TimelineDataBean>?) -> TimelineItemBean<out TimelineDataBean>>?) {
        val uiListener = object : UIRequestListener<TimelineProcessedData> {
            override fun onSuccess(result: TimelineProcessedData?, cookies: List<Cookie>?, headers: Map<String, String>?) {
                // The caller gets the result before any lazy card starts loading, so onUpdate
                // always follows onSuccess.
                listener.onSuccess(result, cookies, headers)
                // Only cards whose data is a TimelineLazyCardData load, each with its own
                // callback; a null result loads nothing.
                result?.timeline?.map { it.cardData }?.filterIsInstance<TimelineLazyCardData>()?.forEach {
                    it.load(object : LazyLoaderCallback {
                        override fun loaded(card: TimelineLazyCardData) = listener.onUpdate(card)
                    })
                }
            }

            override fun onError(errorCode: Int, exception: UOLCommRequestException?) = listener.onError(errorCode, exception)

            override fun onTimeout() = listener.onTimeout()
        }
        // Sends no headers of its own, uses a JsonNode root, no body and no subtypes, allows
        // unknown keys and does not consult the cache.
        requestBO.executeJsonRequest(requestBO.createRequest(url, RequestMethod.GET, id, null), uiListener,
                BOJsonRequestListener<JsonNode, TimelineProcessedData> { process(it, converter, moduleData, creators) },
                JsonNode::class.java, params, null, null, false, false)
    }

    @Suppress("UNCHECKED_CAST")
    private fun process(json: JsonNode, converter: Converter<TimelineItemBean<TimelineDataBean>, List<TimelineCard>>,
                        moduleData: Map<String, Class<out TimelineDataBean>>,
                        creators: Map<String, (TimelineItemBean<TimelineDataBean>?) -> TimelineItemBean<out TimelineDataBean>>?): TimelineProcessedData? {
        val result = TimelineProcessedData()
        // path gives a missing node instead of null, so an answer without items iterates nothing
        // and yields null.
        json.path("items").forEachIndexed { index, node ->
            if (index == json.path("anchor").asInt(-1)) {
                result.anchorPosition = result.timeline.size
            }
            val type = node.path("type").asText()
            // Data that is missing or not an object leaves data null; the item is still built and
            // converted.
            val data = node.get("data") as? ObjectNode
            if (applier == null || applier == type) {
                // Renames keys in place: with {"img": "image"}, data {"img": "x"} becomes
                // {"image": "x"}; absent keys are skipped and an existing target key is replaced.
                jsonSchemaSubstitutionMap.forEach { (key, newKey) -> data?.remove(key)?.let { data.set<JsonNode>(newKey, it) } }
            }
            // Types absent from moduleData fall back to TimelineDataBean; a conversion failure
            // fails the whole request as a ParseError.
            var item: TimelineItemBean<out TimelineDataBean> = TimelineItemBean(type, data?.let { mapper.treeToValue(it, moduleData[type] ?: TimelineDataBean::class.java) })
            creators?.get(type)?.let { item = it(item as TimelineItemBean<TimelineDataBean>) }
            result.timeline.addAll(converter.convert(item as TimelineItemBean<TimelineDataBean>))
        }
        // A timeline with no cards gives a null result, which skips lazy loading.
        return if (result.timeline.isEmpty()) null else result
    }
}
