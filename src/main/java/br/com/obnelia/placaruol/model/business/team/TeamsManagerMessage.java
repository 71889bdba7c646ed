package br.com.obnelia.placaruol.model.business.team;

import java.util.List;

import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleManagerMessage.MessageType;
import br.com.obnelia.placaruol.model.bean.team.GroupTeamsBean;

/**
 * How the loading of the teams list goes, and the list once loaded.
 */
public class TeamsManagerMessage {

    private final MessageType mMessageType;
    private final List<GroupTeamsBean> mGroups;

    public TeamsManagerMessage(final MessageType messageType, final List<GroupTeamsBean> groups) {
        mMessageType = messageType;
        mGroups = groups;
    }

    public MessageType getMessageType() {
        return mMessageType;
    }

    /**
     * @return the sections of teams when LOADING_FINISHED, else null
     */
    public List<GroupTeamsBean> getGroups() {
        return mGroups;
    }
}
