/*
 * Shows the tutorial layout inside the toolkit's base screen, which supplies the toolbar, up
 * navigation, screen flow and resume hooks.
 */
package br.com.obnelia.placaruol.view.tutorial;

import android.os.Bundle;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;

/**
 * The tutorial's screen; its fragment ends it with RESULT_OK when skipped.
 */
public class TutorialActivity extends AbstractUOLActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_activity);
    }
}
