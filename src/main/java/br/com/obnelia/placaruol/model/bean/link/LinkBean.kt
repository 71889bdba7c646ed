/*
 * Describes a link read from JSON and turns it into a list row.
 */
package br.com.obnelia.placaruol.model.bean.link

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Where a link leads: an app screen (targetType) or else its URL.
 */
class LinkBean : Serializable {
    @JsonProperty("text") var buttonText: String? = null
    @JsonProperty("url") var url: String? = null
    @JsonProperty("target") var targetType: LinkTargetEnum? = null
    /**
     * False unless the feed sends true.
     */
    @JsonProperty("tint") var useTintColor = false
}

/** The app screens a link can open, or the browser (none: the module feed at its address). */
enum class LinkTargetEnum { ALERT_SETTINGS, BLOGS, FOLLOWING_TEAMS, BROWSER }

object LinkMapper {
    /** @return the row of the link, its id its own */
    @JvmStatic
    fun convert(bean: LinkBean) = LinkViewBean().apply {
        linkBean = bean
        // The identity hash of this very instance, so converting the same bean twice gives the
        // same id, while an equal but separate bean gets an unrelated one.
        id = System.identityHashCode(bean).toLong()
    }
}
