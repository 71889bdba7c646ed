/*
 * Makes and fills rows for every ModuleBean that is not an ad, plus the header types listed in
 * ViewModuleEnum. getItemViewType claims items by bean type. createViewHolder looks up
 * ViewModuleEnum hash codes first, then ModulesEnum, and picks a holder class per kind. bindData
 * here only hands the adapter's internal listener to card holders and reports whether the item is
 * this extension's; the holders' own bindData fills the views. Rows pass a tap to
 * notifyItemClicked, and the filter row does so after updating its stages.
 */
package br.com.obnelia.placaruol.controller.module;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.AppSingleton;
import br.com.obnelia.placaruol.enums.ViewModuleEnum;
import br.com.obnelia.placaruol.model.bean.championship.ChampionshipViewBean;
import br.com.obnelia.placaruol.model.bean.filterbar.FilterbarStageSectionBean;
import br.com.obnelia.placaruol.model.bean.header.HeaderViewBean;
import br.com.obnelia.placaruol.model.bean.hint.HintCardViewBean;
import br.com.obnelia.placaruol.model.bean.link.LinkBean;
import br.com.obnelia.placaruol.model.bean.link.LinkViewBean;
import br.com.obnelia.placaruol.model.bean.match.MatchViewBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.AnchorModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.BaseAdsModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.EmptyModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.FilterModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.MatchesLinkModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModulesEnum;
import br.com.obnelia.placaruol.model.bean.modules.parser.PlaceholderModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.StandingsLinkModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.standings.StandingsModuleBean;
import br.com.obnelia.placaruol.model.bean.poll.PollViewBean;
import br.com.obnelia.placaruol.view.match.MatchView;
import br.com.obnelia.placaruol.view.myteam.filter.FilterView;
import br.com.obnelia.tools.nfvb.controller.NFVBAdapter;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.viewmodel.LayoutCustomBean;
import br.com.obnelia.tools.nfvb.view.viewholder.BaseViewHolder;

/**
 * The rows of the app's modules, ads aside (their view types are the modules' own), and of the
 * pinned headers: a tap on a row reaches the adapter's item listener, a poll's or hint's close
 * button its internal listener.
 */
public class ModuleAdapterExtension implements NFVBAdapter.NFVBAdapterExtension {

    private static View inflate(@LayoutRes final int layout, final ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    private static void show(final TextView view, final CharSequence text) {
        view.setText(text);
        // Null or empty text sets the view to GONE, so it takes no space in the layout.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * A row of one text: a header, link, championship or placeholder; a header's placeholder row
     * and an anchor have no height.
     */
    public static BaseViewHolder createTextRow(@LayoutRes final int layout, final ViewGroup parent) {
        return new TextRowHolder(inflate(layout, parent));
    }

    @Override
    public int getItemViewType(final AdapterItemBaseBean item) {
        // Ad beans are ModuleBeans too, but are left to the ad extensions; -1 means not taken.
        return item instanceof ModuleBean && !(item instanceof BaseAdsModuleBean) ? ((ModuleBean) item).getViewType() : -1;
    }

    @Override
    public BaseViewHolder createViewHolder(final int viewType, final ViewGroup parent) {
        // Checked before ModulesEnum, so a view type found in ViewModuleEnum always gets a plain
        // text row.
        if (ViewModuleEnum.containsHashCode(viewType)) {
            final BaseViewHolder holder = createTextRow(R.layout.module_text, parent);
            if (ViewModuleEnum.getByHashCode(viewType) == ViewModuleEnum.VIEW_LINK_COMPACT) {
                // The left padding is reused for every side, halved vertically. Example: a left
                // padding of 16 gives 16, 8, 16, 8.
                final int padding = holder.itemView.getPaddingLeft();
                holder.itemView.setPadding(padding, padding / 2, padding, padding / 2);
            }
            return holder;
        }
        final ModulesEnum module = ModulesEnum.getByHashCode(viewType);
        // An unknown view type returns null so the adapter can try another extension.
        if (module == null) {
            return null;
        }
        switch (module) {
            case MATCH:
                return new MatchHolder(inflate(R.layout.module_match, parent));
            case CHAMPIONSHIP:
            case PLACEHOLDER:
                return createTextRow(R.layout.module_text, parent);
            case HEADER:
            case ANCHOR:
                return createTextRow(R.layout.header_view, parent);
            case STANDINGS:
            case STANDINGS_WITH_LINK:
            case MATCHES_WITH_LINK:
                return new BlockHolder(inflate(R.layout.module_block, parent));
            case POLL:
            case HINT:
                return new CardHolder(inflate(R.layout.module_card, parent));
            case FILTER:
                return new FilterHolder(new FilterView(parent.getContext()));
            default:
                return null;
        }
    }

    @Override
    public boolean bindData(final BaseViewHolder holder, final int viewType, final LayoutCustomBean layout,
                            final NFVBAdapter.InternalViewHolderListener internalListener, final AdapterItemBaseBean item, final int position) {
        // Set on every bind, so a reused card calls the listener of its latest bind.
        if (holder instanceof CardHolder) {
            ((CardHolder) holder).mInternalListener = internalListener;
        }
        // True only for items this extension claims.
        return getItemViewType(item) != -1;
    }

    private abstract static class Row extends BaseViewHolder {
        Row(final View view) {
            super(view);
            // Every row except the filter bar turns a tap on the whole row into an item click.
            view.setOnClickListener(v -> notifyItemClicked());
        }
    }

    private static class TextRowHolder extends Row {
        TextRowHolder(final View view) {
            super(view);
        }

        @Override
        public void bindData(final AdapterItemBaseBean item) {
            final TextView text = (TextView) itemView;
            // The height is reset on every bind because holders are reused. A holder that showed
            // an empty or anchor row gets its height back when it shows something else.
            itemView.getLayoutParams().height = item instanceof EmptyModuleBean || item instanceof AnchorModuleBean ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            if (item instanceof HeaderViewBean) {
                final HeaderViewBean header = (HeaderViewBean) item;
                // Both texts present are joined by a middle dot; otherwise the non-empty one is
                // shown. Example: "Round 5" and "today" give "Round 5 · today". When both are
                // empty, getText() is used.
                text.setText(TextUtils.isEmpty(header.getSmallText()) ? header.getText()
                        : TextUtils.isEmpty(header.getText()) ? header.getSmallText() : header.getText() + " · " + header.getSmallText());
            } else if (item instanceof LinkViewBean) {
                final LinkBean link = ((LinkViewBean) item).getLinkBean();
                text.setText(link != null ? link.getButtonText() : null);
                // The app's custom colour applies when the link asks for tinting; otherwise the
                // module_link colour is used.
                text.setTextColor(link != null && link.getUseTintColor() ? AppSingleton.getInstance().getCustomColor()
                        : ContextCompat.getColor(itemView.getContext(), R.color.module_link));
            } else if (item instanceof ChampionshipViewBean) {
                text.setText(((ChampionshipViewBean) item).getName());
            } else if (item instanceof PlaceholderModuleBean) {
                text.setText(((PlaceholderModuleBean) item).getText());
            }
        }
    }

    private static class MatchHolder extends Row {
        MatchHolder(final View view) {
            super(view);
            ((MatchView) view).setLightStyle(true);
        }

        @Override
        public void bindData(final AdapterItemBaseBean item) {
            ((MatchView) itemView).bind((MatchViewBean) item);
        }
    }

    /**
     * A standings table or a block of matches, with its title and its link.
     */
    private static class BlockHolder extends Row {
        private final TextView mTitle;
        private final TableLayout mTable;
        private final TextView mLink;

        BlockHolder(final View view) {
            super(view);
            mTitle = view.findViewById(R.id.module_block_title);
            mTable = view.findViewById(R.id.module_block_table);
            mLink = view.findViewById(R.id.module_block_link);
        }

        private void addRow(final List<String> cells) {
            final TableRow row = new TableRow(itemView.getContext());
            for (final String cell : cells) {
                final TextView text = new TextView(itemView.getContext());
                text.setText(cell);
                text.setPadding(0, 0, itemView.getResources().getDimensionPixelSize(R.dimen.module_padding), 0);
                row.addView(text);
            }
            mTable.addView(row);
        }

        @Override
        public void bindData(final AdapterItemBaseBean item) {
            // Cleared first because the holder is reused; otherwise the previous item's rows would
            // stay under the new ones.
            mTable.removeAllViews();
            String title = null;
            List<String> columns = null;
            List<List<String>> rows = null;
            LinkBean link = null;
            if (item instanceof StandingsModuleBean) {
                final StandingsModuleBean standings = (StandingsModuleBean) item;
                title = standings.getTitle();
                columns = standings.getColumns();
                rows = standings.getRows();
            } else if (item instanceof StandingsLinkModuleBean) {
                final StandingsLinkModuleBean standings = (StandingsLinkModuleBean) item;
                title = standings.getTitle();
                columns = standings.getColumns();
                rows = standings.getRows();
                link = standings.getLinkBean();
            } else {
                // Any item of neither standings kind is taken as MatchesLinkModuleBean.
                // createViewHolder gives this holder only to these three kinds.
                final MatchesLinkModuleBean matches = (MatchesLinkModuleBean) item;
                link = matches.getLinkBean();
                if (matches.getMatches() != null) {
                    for (final MatchViewBean match : matches.getMatches()) {
                        // A new MatchView is built for each match on every bind.
                        final MatchView view = new MatchView(itemView.getContext(), null);
                        view.setLightStyle(true);
                        view.bind(match);
                        mTable.addView(view);
                    }
                }
            }
            // The column header goes first, then the data rows. Each cell is a TextView with right
            // padding of module_padding.
            if (columns != null) {
                addRow(columns);
            }
            if (rows != null) {
                for (final List<String> row : rows) {
                    addRow(row);
                }
            }
            // The matches block sets no title, so its title view is always hidden.
            show(mTitle, title);
            show(mLink, link != null ? link.getButtonText() : null);
        }
    }

    /**
     * A poll (its title) or a hint (image, title, description and link text), with a close button.
     */
    private static class CardHolder extends Row {
        private final ImageView mImage;
        private final TextView mTitle;
        private final TextView mDescription;
        private final TextView mLink;
        private NFVBAdapter.InternalViewHolderListener mInternalListener;

        CardHolder(final View view) {
            super(view);
            mImage = view.findViewById(R.id.module_card_image);
            mTitle = view.findViewById(R.id.module_card_title);
            mDescription = view.findViewById(R.id.module_card_description);
            mLink = view.findViewById(R.id.module_card_link);
            // The position is read at click time, so it stays right after rows above move. The
            // listener used is the one the latest bindData set.
            view.findViewById(R.id.module_card_close).setOnClickListener(v -> mInternalListener.onInternalItemClicked(getAdapterPosition()));
        }

        /**
         * Hint fields are string resource ids; null gives no text, which hides the view.
         */
        private CharSequence text(final Integer id) {
            return id != null ? itemView.getResources().getText(id) : null;
        }

        @Override
        public void bindData(final AdapterItemBaseBean item) {
            if (item instanceof PollViewBean) {
                // The poll hides the image, description and link, since the same card layout also
                // serves hints.
                mImage.setVisibility(View.GONE);
                show(mTitle, ((PollViewBean) item).getBean().getTitle());
                show(mDescription, null);
                show(mLink, null);
            } else {
                // Any item other than a poll is taken as HintCardViewBean.
                final HintCardViewBean hint = (HintCardViewBean) item;
                mImage.setImageResource(hint.getImage());
                mImage.setVisibility(View.VISIBLE);
                show(mTitle, text(hint.getTitle()));
                show(mDescription, text(hint.getDescription()));
                show(mLink, text(hint.getLink()));
            }
        }
    }

    /**
     * A bar of stage chips: a tapped chip becomes the current stage of the module, which is then
     * tapped as a row.
     */
    private static class FilterHolder extends BaseViewHolder {
        private FilterModuleBean mModule;

        FilterHolder(final FilterView view) {
            super(view);
            // The filter view is made in code, so it needs RecyclerView layout params: full width,
            // its own height.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setListener(stage -> {
                // Stages are compared by reference, so only the tapped one is marked current and
                // all others are cleared.
                if (mModule.getFilter().getSections() != null) {
                    for (final FilterbarStageSectionBean section : mModule.getFilter().getSections()) {
                        section.setCurrent(section == stage);
                    }
                }
                // Rebinds to redraw the chips with the new current stage, then reports the tap as
                // a click on the whole row.
                bindData(mModule);
                notifyItemClicked();
            });
        }

        @Override
        public void bindData(final AdapterItemBaseBean item) {
            // Kept so the chip listener acts on the module this holder last bound.
            mModule = (FilterModuleBean) item;
            ((FilterView) itemView).setHighlightChampionshipData(mModule.getHighlight());
            ((FilterView) itemView).setItems(mModule.getFilter());
        }
    }
}
