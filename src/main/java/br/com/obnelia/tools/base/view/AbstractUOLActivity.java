/*
 * Base activity for toolkit screens. It rebuilds the screen-name flow from the extra the opener
 * put there, and fragments add to that flow on resume. Up navigation finishes the screen, first
 * starting the parent named by the opener when this screen is alone in its task. onStop records
 * whether the app went to background, so the next onResume can tell onResumeUOL. The share action
 * is added to the menu only when a subclass enables it and stays hidden until share content is
 * set; choosing it logs an event and opens the system chooser.
 */
package br.com.obnelia.tools.base.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import br.com.obnelia.base.R;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.config.model.bean.UOLDictionary;
import br.com.obnelia.tools.log.model.business.UOLLog;
import br.com.obnelia.tools.webview.model.business.BrowserManager;

/**
 * Base of the toolkit's screens: the toolbar (id toolbar) as action bar with up navigation to the
 * parent screen, the flow of screen names for metrics, {@link #onResumeUOL(boolean)}, the back
 * key handed first to a {@link BackKeyPressListener} fragment, the share action and the ads.
 */
public abstract class AbstractUOLActivity extends AppCompatActivity {

    public static final String EXTRA_PARENT_ACTIVITY = "br.com.obnelia.tools.extra.PARENT_ACTIVITY";
    public static final String EXTRA_SCREEN_LIST = "br.com.obnelia.tools.extra.SCREEN_LIST";

    private static final String SHARE_EVENT = "Compartilhamento";

    /**
     * Names of visited screens, copied from the opener and grown by addScreenToFlow. UtilsActivity
     * hands the list on to the next screen.
     */
    private final ArrayList<String> mScreenList = new ArrayList<>();
    /**
     * Set in onStop, then read and cleared in the next onResume.
     */
    private boolean mStoppedInBackground;
    private MenuItem mShareItem;
    private UOLDictionary mShareContent;
    private String mShareCategory;
    private UOLAds mAds;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent for a screen opened without UtilsActivity, such as the launcher one, which starts
        // with an empty flow.
        final ArrayList<String> screens = getIntent().getStringArrayListExtra(EXTRA_SCREEN_LIST);
        if (screens != null) {
            mScreenList.addAll(screens);
        }
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass's onCreate has set the layout, so the toolbar view can be found
        // here. A screen without it is left untouched.
        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The up arrow shows only when the opener named a parent.
            getSupportActionBar().setDisplayHomeAsUpEnabled(getParentActivityClass() != null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After Home is pressed, onStop sees no started activity and sets the flag, so reopening
        // calls onResumeUOL(true). The reset after the call makes a later plain resume pass false.
        onResumeUOL(mStoppedInBackground);
        mStoppedInBackground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Read after super.onStop, which dispatches the application's stop callback that lowers
        // its count, so zero means no screen of the app is still started.
        mStoppedInBackground = UOLApplication.getInstance() != null && UOLApplication.getInstance().isAppInBackground();
    }

    /**
     * Runs on every resume.
     *
     * @param fromBackground true when the app comes back from background
     */
    protected void onResumeUOL(final boolean fromBackground) {
    }

    @Override
    public void onBackPressed() {
        // The first fragment that reports handling the key consumes it. Later fragments are not
        // asked, and the screen stays open.
        for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackKeyPressListener && ((BackKeyPressListener) fragment).onBackKeyPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * A browser that this screen opened hands its result on to the page shown (a pager's current
     * page, the one whose menu is visible), as if that page had opened it.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes go only to the default handling above.
        if (requestCode == BrowserManager.REQUEST_BROWSER) {
            for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
                // Fragments whose menu is hidden, such as pager pages not on screen, are skipped.
                if (fragment.isMenuVisible()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The parent is started only when no screen lies beneath this one in its task.
            // Otherwise finishing alone reveals the screen below.
            if (isTaskRoot() && getParentActivityClass() != null) {
                startActivity(new Intent(this, getParentActivityClass()));
            }
            finish();
            return true;
        }
        // Share is handled only while content is set; any other item, or share without content,
        // goes to the superclass.
        if (item == mShareItem && mShareContent != null) {
            share();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (enableShareAction()) {
            // The item starts hidden until content is set. Later changes go through
            // changeShareActionVisibility, because this method runs again only when the menu is
            // rebuilt.
            mShareItem = menu.add(Menu.NONE, R.id.share_action, Menu.NONE, R.string.share_action_title);
            mShareItem.setIcon(R.drawable.ic_share);
            mShareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            mShareItem.setVisible(mShareContent != null);
        }
        // Returning false keeps the menu from showing, even with the share item added.
        return hasMenu();
    }

    private void share() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mShareContent.getValue("message.title"));
        // The text template names the title and url entries, which replaceWithDictionaryData fills
        // from the share content.
        intent.putExtra(Intent.EXTRA_TEXT, mShareContent.replaceWithDictionaryData("${message.title} ${message.url}"));
        final HashMap<String, String> attributes = new HashMap<>();
        attributes.put("categoria", mShareCategory);
        attributes.put("url", mShareContent.getValue("message.url"));
        // Logged before the chooser opens, so it counts taps on share, not completed shares.
        UOLLog.customEvent(SHARE_EVENT, attributes);
        startActivity(Intent.createChooser(intent, getString(R.string.share_action_title)));
    }

    /**
     * @return true for a screen that shows the share action
     */
    protected boolean enableShareAction() {
        return false;
    }

    /**
     * @return false for a screen that shows no options menu
     */
    protected boolean hasMenu() {
        return true;
    }

    public void setShareContent(final UOLDictionary content) {
        mShareContent = content;
    }

    public void setShareCategory(final String category) {
        mShareCategory = category;
    }

    /**
     * Shows the share action while there is content to share.
     *
     * @throws IllegalStateException when the screen has no share action
     */
    public void changeShareActionVisibility(final boolean visible) {
        if (mShareItem == null) {
            // The item exists only after onCreateOptionsMenu has run with enableShareAction
            // returning true, so calling this earlier, or on a screen without share, throws.
            throw new IllegalStateException("ShareManager não inicializado");
        }
        // Without content the item stays hidden even when visible is requested.
        mShareItem.setVisible(visible && mShareContent != null);
    }

    /**
     * @return the screen that up navigation opens, as the opener named it, or null
     */
    public Class<?> getParentActivityClass() {
        // A Class is Serializable, which is how the opener put it in the extra.
        return (Class<?>) getIntent().getSerializableExtra(EXTRA_PARENT_ACTIVITY);
    }

    /**
     * @return the names of the screens the user went through, the current one last
     */
    public List<String> getScreenList() {
        // A read-only view over the live list, so later additions show through it.
        return Collections.unmodifiableList(mScreenList);
    }

    public void addScreenToFlow(final String screenName) {
        addScreenToFlow(screenName, false);
    }

    /**
     * @param replaceLast true to put the name in place of the last one, as pages of one screen do
     */
    public void addScreenToFlow(final String screenName, final boolean replaceLast) {
        // Null names and a repeat of the last name are ignored, so resuming the same fragment
        // twice adds it once.
        if (screenName == null || !mScreenList.isEmpty() && screenName.equals(mScreenList.get(mScreenList.size() - 1))) {
            return;
        }
        if (replaceLast && !mScreenList.isEmpty()) {
            // With the flow [Home, Jogos], adding Tabela with replaceLast gives [Home, Tabela];
            // without it, the flow becomes [Home, Jogos, Tabela].
            mScreenList.remove(mScreenList.size() - 1);
        }
        mScreenList.add(screenName);
    }

    /**
     * @return the app's configurator (see {@link UOLApplication#CONFIGURATOR_KEY}), or null
     */
    public UOLApplication.Configurator getApplicationConfigurator() {
        // Null when no UOLApplication has been created or the manifest names no configurator.
        return UOLApplication.getInstance() != null ? UOLApplication.getInstance().getApplicationConfigurator() : null;
    }

    public void setAds(final UOLAds ads) {
        // Only stored here.
        mAds = ads;
    }
}
