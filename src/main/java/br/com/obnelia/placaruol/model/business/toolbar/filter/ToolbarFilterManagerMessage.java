package br.com.obnelia.placaruol.model.business.toolbar.filter;

import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleManagerMessage.MessageType;

/**
 * The filter options have changed (LOADING_FINISHED).
 */
public class ToolbarFilterManagerMessage {

    private final MessageType mMessageType;

    public ToolbarFilterManagerMessage(final MessageType messageType) {
        mMessageType = messageType;
    }

    public MessageType getMessageType() {
        return mMessageType;
    }
}
