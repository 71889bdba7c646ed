package br.com.obnelia.placaruol.model.bean.modules.parser

import br.com.obnelia.placaruol.enums.ScreenModuleType

/**
 * How the loading of a screen's module feed goes.
 */
class ModuleManagerMessage(val screenType: ScreenModuleType, val messageType: MessageType) {
    /** The loading states, which the other managers' messages share. */
    enum class MessageType { LOADING_STARTED, LOADING_FINISHED, LOADING_ERROR }
}
