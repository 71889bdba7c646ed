package br.com.obnelia.placaruol.view.bootstrap;

import android.content.Intent;
import android.os.Bundle;

import br.com.obnelia.placaruol.controller.bootstrap.InitializationController;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;

/**
 * The launcher: it runs the app's start.
 */
public class InitializationActivity extends AbstractUOLActivity {

    private InitializationController mController;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = new InitializationController(this);
        if (savedInstanceState == null) {
            mController.start();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mController.onActivityResult(requestCode, resultCode);
    }
}
