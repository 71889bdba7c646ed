/*
 * Holds a push switch row's text, value and tint under the ids it is built with.
 */
package br.com.obnelia.placaruol.model.bean.notification

import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean

/**
 * A push switch row (tint 0: the app's colour); its host sets its value.
 */
class EnablePushBean(id: Long, headerId: Long) : AdapterItemBaseBean() {
    var text: String? = null
    var value = false
    var tintColor = 0

    /** A switch that heads its own section. */
    constructor(id: Int) : this(id.toLong(), id.toLong())

    init {
        // Both ids go to the base fields; new EnablePushBean(3) gives id 3 and headerId 3.
        this.id = id
        this.headerId = headerId
    }
}
