/*
 * Hosts the browser fragment that its layout declares. On a first creation only, it hands the
 * fragment the intent's timeout flag and starts its load. The keyboard resize mode is set right
 * after the content view is in place. Subclasses can swap the layout or turn the resize off
 * through the two overridable methods.
 */
package br.com.obnelia.tools.webview.view;

import android.os.Bundle;
import android.view.WindowManager;

import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.webview.R;
import br.com.obnelia.tools.webview.model.business.BrowserManager;

/**
 * The in-app browser screen. Its layout holds the toolbar and the browser fragment (id
 * browser_fragment), which it sets going on the page of the intent's bean.
 */
public class BrowserActivity extends AbstractUOLActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        if (shouldAdjustLayoutPosition()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // A recreated fragment keeps its own state and loads again on resume.
        if (savedInstanceState == null) {
            // The layout must hold a BrowserBaseFragment under browser_fragment, since the cast
            // and the two calls below rely on it.
            final BrowserBaseFragment fragment = (BrowserBaseFragment) getSupportFragmentManager().findFragmentById(R.id.browser_fragment);
            // Set before loadData starts the load; a missing extra reads as false.
            fragment.setTimeoutEnabled(getIntent().getBooleanExtra(BrowserManager.EXTRA_TIMEOUT_ENABLED, false));
            fragment.loadData();
        }
    }

    /**
     * A subclass may return another layout, which must still hold the browser_fragment id that
     * onCreate looks up.
     */
    protected int getContentViewId() {
        return R.layout.browser_activity;
    }

    @Override
    protected boolean enableShareAction() {
        return true;
    }

    /**
     * @return true to resize the page, rather than pan it, when the soft keyboard shows
     */
    public boolean shouldAdjustLayoutPosition() {
        return true;
    }
}
