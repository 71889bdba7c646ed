/*
 * Models a hint card as a module bean: a hint id, an image Int, and optional title, description
 * and link Ints, a link bean and a bundle.
 */
package br.com.obnelia.placaruol.model.bean.hint

import android.os.Bundle
import br.com.obnelia.placaruol.model.bean.link.LinkViewBean
import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleBean
import br.com.obnelia.placaruol.model.bean.modules.parser.ModulesEnum

data class HintCardViewBean(
        val hintId: String,
        val image: Int,
        val title: Int?,
        val description: Int?,
        val link: Int?,
        val linkBean: LinkViewBean?,
        val bundle: Bundle?
) : ModuleBean() {
    init {
        // Sets the module type to HINT at construction, because no constructor parameter supplies
        // it.
        moduleType = ModulesEnum.HINT
    }
}
