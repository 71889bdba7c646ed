/*
 * Parses the app's part of a push, which the library handler passes in as a JSON string, into
 * PlacarPushData with a Jackson mapper owned by each instance.
 */
package br.com.obnelia.placaruol.controller.push;

import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.NamedType;

import java.io.IOException;

import br.com.obnelia.placaruol.model.bean.modules.parser.MatchModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModulesEnum;
import br.com.obnelia.tools.push.model.bean.PushData;
import br.com.obnelia.tools.push.model.business.data.AbstractUOLPushDataHandler;

/**
 * Reads the app's push payload into {@link PlacarPushData}.
 */
public class PlacarPushDataHandler extends AbstractUOLPushDataHandler {

    private static final String LOG_TAG = "PlacarPushDataHandler";

    /**
     * Unknown keys are skipped instead of failing the whole push, so a payload with extra fields
     * still parses.
     */
    private final ObjectMapper mMapper = new ObjectMapper().findAndRegisterModules()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public PlacarPushDataHandler() {
        // Registers the match module's name as a subtype id, so a module tagged with that name is
        // read as MatchModuleBean.
        mMapper.registerSubtypes(new NamedType(MatchModuleBean.class, ModulesEnum.MATCH.getName()));
    }

    @Override
    protected PushData handleAppPushData(final String pExtraData) {
        try {
            return mMapper.readValue(pExtraData, PlacarPushData.class);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Push inválido: " + pExtraData, e);
            // An unreadable payload gives null, which the messaging service treats as nothing to
            // show.
            return null;
        }
    }
}
