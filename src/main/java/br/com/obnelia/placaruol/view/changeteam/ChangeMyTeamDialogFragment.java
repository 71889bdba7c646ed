/*
 * Confirmation dialog for changing the user's heart team, with two modes: two teams left and right
 * over a gradient of their colors, or one team in the center. The static show methods store the
 * teams as arguments and set the calling fragment as target. They skip showing when a dialog with
 * the same tag already exists. Views are styled in DialogOnShowListener once the AlertDialog is
 * shown, because its custom layout and buttons can be reached then. A positive tap sends the
 * chosen team to the target's onActivityResult, and getExtra reads it from that intent.
 */
package br.com.obnelia.placaruol.view.changeteam;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.AppSingleton;
import br.com.obnelia.placaruol.model.bean.team.TeamBean;
import br.com.obnelia.placaruol.view.teams.TeamFlagView;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.typefacespan.FontManager;
import br.com.obnelia.tools.views.util.UtilsView;

/**
 * Dialogo widget que representa a troca,ou mudanca , do time de coracao do usuario.
 */
public class ChangeMyTeamDialogFragment extends DialogFragment {

    /**
     * Used both as the target request code and as the result code passed to onActivityResult.
     */
    public static final int REQUEST_CODE = 27;

    private static final String LOG_TAG = ChangeMyTeamDialogFragment.class.getSimpleName();

    private static final String ACTION_OK = "ACTION_OK";

    /**
     * Which of these argument keys are set decides the dialog mode.
     */
    private static final String TEAM_LEFT_ARGUMENT = "TEAM_LEFT_ARGUMENT";

    private static final String TEAM_RIGHT_ARGUMENT = "TEAM_RIGHT_ARGUMENT";

    private static final String TEAM_CENTER_ARGUMENT = "TEAM_CENTER_ARGUMENT";

    private static final String RESULT_EXTRA = "RESULT_EXTRA";

    private static final String DIALOG_TAG = "HEART_DIALOG";

    /**
     * Fills and styles the dialog when it appears, reading the teams from the fragment arguments.
     */
    private class DialogOnShowListener implements DialogInterface.OnShowListener {

        /**
         * Makes the flag visible before loading it; a flag missing from the layout is skipped.
         */
        void loadImage(final TeamFlagView teamFlagView, final int teamId, final String teamUrl) {
            if (teamFlagView != null) {
                teamFlagView.setVisibility(View.VISIBLE);
                teamFlagView.loadImage(teamId, teamUrl);
            }
        }

        @Override
        public void onShow(final DialogInterface dialogInterface) {
            if (dialogInterface instanceof AlertDialog) {
                final AlertDialog alertDialog = (AlertDialog) dialogInterface;
                // Resources and arguments are only touched while the fragment is added; otherwise
                // the dialog is dismissed without styling.
                if (isAdded()) {
                    // Fonts are initialized on demand with the application context, because the
                    // bold typeface below comes from FontManager.
                    if (!FontManager.isInitialized()) {
                        FontManager.initialize(alertDialog.getContext().getApplicationContext());
                    }
                    final CustomTextView descriptionTextView = alertDialog.findViewById(R.id.change_my_team_dialog_view_description);
                    final TeamFlagView leftTeamFlagView = alertDialog.findViewById(R.id.change_my_team_dialog_view_left_flag);
                    final TeamFlagView rightTeamFlagView = alertDialog.findViewById(R.id.change_my_team_dialog_view_right_flag);
                    final TeamFlagView centerTeamFlagView = alertDialog.findViewById(R.id.change_my_team_dialog_view_center_flag);
                    final View background = alertDialog.findViewById(R.id.change_my_team_dialog_view_background);
                    final Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    final Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    final TeamBean leftTeam = (TeamBean) getArguments().getSerializable(TEAM_LEFT_ARGUMENT);
                    final TeamBean rightTeam = (TeamBean) getArguments().getSerializable(TEAM_RIGHT_ARGUMENT);
                    final TeamBean centerTeam = (TeamBean) getArguments().getSerializable(TEAM_CENTER_ARGUMENT);
                    // Button text defaults to the app's custom color. Example: with two teams and
                    // a nonzero left tint, both buttons use that tint; a zero left tint, or
                    // single-team mode, keeps the default.
                    int teamColor = AppSingleton.getInstance().getCustomColor();
                    // Two-team mode wins when both side teams are set, even if a center team is
                    // also present. With one side team and no center team, no text, flags or
                    // background are set.
                    if (leftTeam != null && rightTeam != null) { // Dois times
                        if (descriptionTextView != null) { // Descricao
                            descriptionTextView.setText(String.format(getResources().getString(R.string.change_my_team_dialog_description), leftTeam.getName(), rightTeam.getName()));
                        }
                        loadImage(leftTeamFlagView, leftTeam.getTeamId(), leftTeam.getThumb()); // Left team
                        loadImage(rightTeamFlagView, rightTeam.getTeamId(), rightTeam.getThumb()); // Right team
                        if (centerTeamFlagView != null) {
                            centerTeamFlagView.setVisibility(View.GONE); // Center flag
                        }
                        setTeamsBackgroundColor(background, leftTeam.getTintColor(), rightTeam.getTintColor()); // background color
                        if (leftTeam.getTintColor() != 0) { // Team color
                            teamColor = leftTeam.getTintColor();
                        }
                    } else if (centerTeam != null) { // Um time
                        if (descriptionTextView != null) { // Descricao
                            descriptionTextView.setText(String.format(getResources().getString(R.string.change_my_team_dialog_description_single_team), centerTeam.getName()));
                        }
                        loadImage(centerTeamFlagView, centerTeam.getTeamId(), centerTeam.getThumb()); // Center team
                        UtilsView.updateVisibility(null, null, leftTeamFlagView, rightTeamFlagView); // Left flag and right flag
                        // Passing the same color twice makes the gradient a flat, single-color
                        // background.
                        setTeamsBackgroundColor(background, centerTeam.getTintColor(), centerTeam.getTintColor()); // background color
                    }
                    final Typeface bold = FontManager.getInstance().getTypeface(FontManager.Font.UOL, FontManager.FontStyle.BOLD);
                    // Both buttons must be present before either is restyled.
                    if (positiveButton != null && negativeButton != null) {
                        positiveButton.setTypeface(bold); // positive button
                        negativeButton.setTypeface(bold); // negative button
                        positiveButton.setTextColor(teamColor);
                        negativeButton.setTextColor(teamColor);
                    }
                } else {
                    alertDialog.dismiss();
                }
            }
        }

        /**
         * Setar background dos dois times.
         * 
         * @param background Background View.
         * @param leftTeamColor Cor tema do time a esquerda.
         * @param rightTeamColor Cor tema do time a direita.
         */
        void setTeamsBackgroundColor(final View background, final int leftTeamColor, final int rightTeamColor) {
            // Gradient
            final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {leftTeamColor, rightTeamColor});
            // Alpha
            final TypedValue value = new TypedValue();
            // The dimension is read raw as a float through TypedValue and used as the view's
            // alpha, so it fades the whole background view, not only the gradient.
            getResources().getValue(R.dimen.change_my_team_view_background_gradient_alpha, value, true);
            // Setando valores
            background.setBackgroundDrawable(gradientDrawable);
            background.setAlpha(value.getFloat());
        }
    }

    /**
     * Serves both buttons; only the positive one sends a result, and the negative one leaves the
     * dialog to close as AlertDialog does by default.
     */
    private class DialogClick implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (getTargetFragment() != null) {
                        // In two-team mode the right team is returned; in single-team mode it
                        // falls back to the center team.
                        TeamBean team = (TeamBean) getArguments().getSerializable(TEAM_RIGHT_ARGUMENT);
                        if (team == null) { // Pegando um argumento
                            team = (TeamBean) getArguments().getSerializable(TEAM_CENTER_ARGUMENT);
                        }
                        // The action string only marks the intent; the target reads the team
                        // through getExtra.
                        final Intent intent = new Intent(ACTION_OK);
                        intent.putExtra(RESULT_EXTRA, team);
                        getTargetFragment().onActivityResult(getTargetRequestCode(), REQUEST_CODE, intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Devolvera o time selecionado pelo dialogo.
     * 
     * @param data Intent.
     * @return Time.
     */
    public static TeamBean getExtra(final Intent data) {
        // Returns null when the intent holds no team under the result key.
        return (TeamBean) data.getSerializableExtra(RESULT_EXTRA);
    }

    /**
     * Fragment esta visivel.
     * 
     * @param fragmentManager Classe responsavel pelos fragments.
     * @return true se estiver visivel, contrario false.
     */
    public static boolean isShowingDialog(final FragmentManager fragmentManager) {
        // A null manager counts as not showing; the check matches both the tag and the dialog
        // type.
        return fragmentManager != null && fragmentManager.findFragmentByTag(DIALOG_TAG) instanceof ChangeMyTeamDialogFragment;
    }

    /**
     * Single-team mode; on confirmation, the center team is the one returned.
     */
    public static void show(final Fragment fragment, final TeamBean centerTeam) {
        if (!isShowingDialog(fragment.getFragmentManager())) {
            final ChangeMyTeamDialogFragment changeMyTeamDialogFragment = new ChangeMyTeamDialogFragment();
            final Bundle arguments = new Bundle();
            arguments.putSerializable(TEAM_CENTER_ARGUMENT, centerTeam);
            changeMyTeamDialogFragment.setArguments(arguments);
            changeMyTeamDialogFragment.setTargetFragment(fragment, REQUEST_CODE);
            changeMyTeamDialogFragment.show(fragment.getFragmentManager(), DIALOG_TAG);
        }
    }

    /**
     * Apresenta um dialogo.
     * 
     * @param fragment Fragmento responsavel por receber o dialogo.
     * @param leftTeam Time a esquerda.
     * @param rightTeam Time a direita.
     */
    public static void show(final Fragment fragment, final TeamBean leftTeam, final TeamBean rightTeam) {
        // Two-team mode; both side teams are stored, and the right team is returned on
        // confirmation.
        if (!isShowingDialog(fragment.getFragmentManager())) {
            final ChangeMyTeamDialogFragment changeMyTeamDialogFragment = new ChangeMyTeamDialogFragment();
            final Bundle arguments = new Bundle();
            arguments.putSerializable(TEAM_LEFT_ARGUMENT, leftTeam);
            arguments.putSerializable(TEAM_RIGHT_ARGUMENT, rightTeam);
            changeMyTeamDialogFragment.setArguments(arguments);
            changeMyTeamDialogFragment.setTargetFragment(fragment, REQUEST_CODE);
            changeMyTeamDialogFragment.show(fragment.getFragmentManager(), DIALOG_TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Built with a dedicated theme and layout resource; the layout's views are only looked up
        // in the show listener.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ChangeMyTeamDialogTheme);
        builder.setView(R.layout.change_my_team_dialog_view); // Layout
        builder.setPositiveButton(R.string.change_my_team_dialog_positive, new DialogClick()); // Positive Button
        builder.setNegativeButton(R.string.change_my_team_dialog_negative, new DialogClick()); // Negative Button
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true); // Cancelavel ao toque fora
        dialog.setOnShowListener(new DialogOnShowListener()); // Define o listener ao apresentar o dialogo
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Modifica a largura do dialogo
        final Window window = getDialog().getWindow();
        if (window != null) {
            // The width comes from a dimension resource and the height wraps the content; this is
            // applied again on each resume, once the window exists.
            window.setLayout((int) getResources().getDimension(R.dimen.change_my_team_dialog_view_width), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

}
