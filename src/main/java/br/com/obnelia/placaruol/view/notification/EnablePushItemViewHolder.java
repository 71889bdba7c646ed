/*
 * Binds an EnablePushBean to a row with a switch and a label. Tapping anywhere on the row toggles
 * the switch and then notifies the base holder's click handling. The switch thumb and track are
 * tinted from the bean's tint color, or from the app's custom color when that is 0, with the track
 * at about half opacity.
 */
package br.com.obnelia.placaruol.view.notification;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.ColorUtils;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.AppSingleton;
import br.com.obnelia.placaruol.model.bean.notification.EnablePushBean;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;
import br.com.obnelia.tools.nfvb.view.viewholder.BaseViewHolder;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

import org.apache.commons.lang3.StringUtils;

public class EnablePushItemViewHolder extends BaseViewHolder {
    /**
     * Initialized after the super constructor has run, so itemView is already set when UI looks up
     * its views.
     */
    private UI mUI = new UI();

    public EnablePushItemViewHolder(View itemView) {
        super(itemView);
    }

    private ColorStateList getColorStateList(int colorChecked, int colorUnchecked) {
        // A ColorStateList uses the first matching state set, so the empty set must stay last as
        // the fallback for unchecked.
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, new int[]{}},
                new int[]{colorChecked, colorUnchecked});
    }

    @Override
    public void bindData(AdapterItemBaseBean itemBaseBean) {
        // Other bean types are ignored, leaving the row as it was last bound.
        if (itemBaseBean instanceof EnablePushBean) {
            mUI.bindData((EnablePushBean) itemBaseBean);
        }
    }

    class UI {
        private final SwitchCompat mSwitch;
        private final CustomTextView mTextView;

        UI() {
            mSwitch = itemView.findViewById(R.id.enable_push_item_switch);
            mTextView = itemView.findViewById(R.id.enable_push_item_text);

            itemView.setOnClickListener(view -> click());
        }

        public void bindData(EnablePushBean itemBaseBean) {
            mSwitch.setChecked(itemBaseBean.getValue());

            // A blank text leaves the label unchanged, so a recycled row keeps its previous text.
            if (StringUtils.isNotBlank(itemBaseBean.getText())) {
                mTextView.setText(itemBaseBean.getText());
            }

            setSwitchTintColor(itemBaseBean.getTintColor());
        }

        private void setSwitchTintColor(@ColorInt int tintColor) {
            // 0 counts as no tint given and is replaced with the app's custom color.
            if (tintColor == 0) {
                tintColor = AppSingleton.getInstance().getCustomColor();
            }

            mSwitch.setThumbTintList(getColorStateList(tintColor, itemView.getResources().getColor(R.color.enable_push_item_switch_off)));

            updateSwitchTrackTintColor(tintColor);
        }

        private void updateSwitchTrackTintColor(@ColorInt int tintColor) {
            // An alpha of 127 out of 255 makes the track about half transparent; for example,
            // 0xFF2196F3 becomes 0x7F2196F3.
            int trackTintColor = ColorUtils.setAlphaComponent(tintColor, 127);
            int trackUncheckedTintColor = ColorUtils.setAlphaComponent(itemView.getResources().getColor(R.color.enable_push_item_disabled), 127);

            mSwitch.setTrackTintList(getColorStateList(trackTintColor, trackUncheckedTintColor));
        }

        void click() {
            // Toggled before notifying, so the switch already shows the new state when
            // notifyItemClicked runs.
            mSwitch.toggle();

            notifyItemClicked();
        }
    }
}
