/*
 * Fetches the grouped teams list with a GET to the address taken from AppServicesConfigBean, and
 * reports to the manager's receivers through TeamsManagerMessage. A started message goes out
 * before the request. It is followed either by a finished message carrying the groups as a list,
 * or by an error message with no data.
 */
package br.com.obnelia.placaruol.model.business.team;

import org.apache.http.cookie.Cookie;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import br.com.obnelia.placaruol.model.bean.config.AppServicesConfigBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleManagerMessage.MessageType;
import br.com.obnelia.placaruol.model.bean.team.GroupTeamsBean;
import br.com.obnelia.tools.base.business.manager.AbstractManager;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;
import br.com.obnelia.tools.request.model.business.RequestBO;
import br.com.obnelia.tools.request.model.business.UIRequestListener;

/**
 * Loads the teams list of the config's "teams" address and posts TeamsManagerMessage.
 */
public class TeamsManager extends AbstractManager {

    private static final String REQUEST_TAG = "TeamsManager";

    private static TeamsManager sInstance;

    private final RequestBO mBO = new RequestBO();

    /**
     * Created lazily, under the class lock.
     */
    public static synchronized TeamsManager getInstance() {
        if (sInstance == null) {
            sInstance = new TeamsManager();
        }
        return sInstance;
    }

    public void loadTeams() {
        sendMessage(new TeamsManagerMessage(MessageType.LOADING_STARTED, null));
        mBO.executeJsonRequest(mBO.createRequest(AppServicesConfigBean.getTeamsUrl(), RequestMethod.GET, REQUEST_TAG, null),
                new UIRequestListener<GroupTeamsBean[]>() {
                    @Override
                    public void onSuccess(final GroupTeamsBean[] groups, final List<Cookie> cookies, final Map<String, String> headers) {
                        // Arrays.asList wraps the response array, so receivers get a fixed-size
                        // list.
                        sendMessage(new TeamsManagerMessage(MessageType.LOADING_FINISHED, Arrays.asList(groups)));
                    }

                    @Override
                    public void onError(final int errorCode, final UOLCommRequestException exception) {
                        // The error message carries no groups, and the code and exception are not
                        // passed on.
                        sendMessage(new TeamsManagerMessage(MessageType.LOADING_ERROR, null));
                    }

                    @Override
                    public void onTimeout() {
                        // A timeout is routed through onError, so receivers see the same error
                        // message.
                        onError(-1, null);
                    }
                }, null, GroupTeamsBean[].class, null, null, null, false, true);
    }
}
