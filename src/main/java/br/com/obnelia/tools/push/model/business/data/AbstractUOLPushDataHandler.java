/*
 * Extracts the app payload string from the message data, preferring the uol_data key and falling
 * back to uol_data_json_string when the first is blank, and hands it to handleAppPushData. A
 * non-null result then gets its id overwritten from the id key. When the data map is null or both
 * keys are blank, nothing is parsed and null is returned. An id that cannot be read is only
 * logged, which leaves the id the subclass set; an id of 0 makes AbstractFCMPushDataHandler pick a
 * random one.
 */
package br.com.obnelia.tools.push.model.business.data;

import android.util.Log;

import br.com.obnelia.tools.push.model.bean.PushData;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractUOLPushDataHandler extends AbstractFCMPushDataHandler {

    private static final String LOG_TAG = AbstractUOLPushDataHandler.class.getSimpleName();

    private static final String UOL_DATA_EXTRA = "uol_data";
    private static final String UOL_DATA_JSON_STRING_EXTRA = "uol_data_json_string";
    private static final String ID_EXTRA = "id";

    @Override
    protected final PushData handleUOLPushExtras(final RemoteMessage pRemoteMessage) {
        PushData pushData = null;

        Map<String, String> data = pRemoteMessage.getData();

        if (data != null) {
            String uolData = data.get(UOL_DATA_EXTRA);
            if (StringUtils.isBlank(uolData)) {
                uolData = data.get(UOL_DATA_JSON_STRING_EXTRA);
            }

            if (StringUtils.isNotBlank(uolData)) {
                pushData = handleAppPushData(uolData);

                if (pushData != null) {
                    // The id is read from the same data map, independently of the payload, so a
                    // valid id value here wins over any id set inside handleAppPushData.
                    final Object idValue = data.get(ID_EXTRA);
                    if (idValue instanceof String) {
                        try {
                            // Decimal text such as "42" parses; text like "42a" or "9999999999"
                            // throws, is logged, and leaves the previous id in place.
                            pushData.setId(Integer.parseInt(idValue.toString()));
                        } catch (NumberFormatException ex) {
                            Log.e(LOG_TAG, "Id do push inválido: " + idValue, ex);
                        }
                    }
                    else if (idValue instanceof Integer) {
                        pushData.setId((Integer)idValue);
                    }
                    else if (idValue instanceof Long) {
                        long idLong = (Long)idValue;
                        // A long outside int range, for example 3000000000, is rejected instead of
                        // cast, because the cast would wrap to a negative id.
                        if (idLong < Integer.MIN_VALUE || idLong > Integer.MAX_VALUE) {
                            Log.e(LOG_TAG, "Id do push inválido (deveria ser inteiro): " + idValue);
                        }
                        else {
                            pushData.setId((int)idLong);
                        }
                    }
                    else {
                        Log.e(LOG_TAG, "Id do push inválido: " + idValue);
                    }
                }
            }
        }

        return pushData;
    }

    protected abstract PushData handleAppPushData(String pExtraData);
}
