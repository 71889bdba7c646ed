/*
 * Checks BaseView's loading, empty and normal states inside a fragment hosted by an
 * AbstractUOLActivity, and checks that its try-again button calls the fragment's loadData.
 * StatesFragment inflates the base_states layout, wraps the root in a BaseView and calls
 * initBaseUI on that same root. It counts loadData calls. The test drives the states through both
 * the BaseView and the fragment's setUiTo methods.
 */
package br.com.obnelia.tools.base.view.baselayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.obnelia.base.R;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;

@RunWith(RobolectricTestRunner.class)
public class BaseViewTest {

    /**
     * An empty subclass whose only job is to give the fragment an AbstractUOLActivity host.
     */
    public static class HostActivity extends AbstractUOLActivity {
    }

    public static class StatesFragment extends AbstractUOLFragment {
        int loads;
        BaseView baseView;

        @Override
        public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final View root = inflater.inflate(R.layout.base_states, container, false);
            baseView = new BaseView(root);
            initBaseUI(root);
            return root;
        }

        @Override
        protected void loadData() {
            loads++;
        }
    }

    @Test
    public void switchesStatesAndTryAgainLoadsAgain() {
        final HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        final StatesFragment fragment = new StatesFragment();
        // commitNow runs onCreateView right away, so fragment.baseView is already set on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final BaseView view = fragment.baseView;

        view.toLoadingState();
        assertEquals(View.VISIBLE, view.getLoading().getVisibility());
        // In the loading state the try-again button is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, view.getTryAgainButton().getVisibility());

        fragment.setUiToEmptyState();
        assertEquals(View.VISIBLE, view.getEmptyLabel().getVisibility());
        assertEquals(View.INVISIBLE, view.getLoading().getVisibility());
        // From the empty state, try-again calls loadData exactly once and shows the loading state
        // again.
        view.getTryAgainButton().performClick();
        assertEquals(1, fragment.loads);
        assertEquals(View.VISIBLE, view.getLoading().getVisibility());

        fragment.setUiToNormalState();
        assertTrue(view.getLoading().getVisibility() == View.INVISIBLE && view.getEmptyLabel().getVisibility() == View.INVISIBLE);
    }
}
