/*
 * Handles what the user does with a shown push: the library receiver asks getTargetIntent for the
 * screen a tap starts, and calls onNotificationDismissed when a notification is dismissed.
 */
package br.com.obnelia.placaruol.controller.push;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import br.com.obnelia.placaruol.controller.bootstrap.InitializationController;
import br.com.obnelia.placaruol.view.bootstrap.InitializationActivity;
import br.com.obnelia.tools.log.model.business.UOLLog;
import br.com.obnelia.tools.push.controller.receiver.AbstractNotificationHandlerReceiver;
import br.com.obnelia.tools.push.model.bean.PushData;

/**
 * A tapped notification starts the app, which opens what its push names; a dismissed one is
 * logged.
 */
public class NotificationHandlerReceiver extends AbstractNotificationHandlerReceiver {

    @Override
    protected Intent getTargetIntent(final Context pContext, final PushData pPushData) {
        // The whole push goes to the startup screen, with its team tab as a separate extra. The
        // cast holds for pushes read by PlacarPushDataHandler, and a push with no team tab puts a
        // null extra.
        return new Intent(pContext, InitializationActivity.class)
                .putExtra(InitializationController.EXTRA_PUSH_DATA, pPushData)
                .putExtra(InitializationController.EXTRA_TEAM_TAB, ((PlacarPushData) pPushData).getTeamTab());
    }

    @Override
    protected void onNotificationDismissed(final Context pContext, final PushData pPushData) {
        UOLLog.customEvent("Push descartado", Collections.singletonMap("push-id", pPushData.getId()));
    }
}
