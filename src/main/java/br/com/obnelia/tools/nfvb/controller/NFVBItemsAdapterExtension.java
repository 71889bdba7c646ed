/*
 * Turns news-item beans into integer view types, inflates the card layout for each type, builds
 * the matching view holder and adjusts spacing when an item is bound. getItemViewType picks a
 * ViewTypeEnum from the item's category, related flag, hot-news flag, thumbnail and blog type, and
 * returns its integer value, or -1 when nothing matches. createViewHolder maps that integer back
 * through getEnumValue, inflates through getView and wraps the view in a holder. Every holder
 * except the loading one shares the mViewHolderInterface supplied at construction. bindData and
 * isHeadlineOrHighlight use the same integer-to-enum mapping, so an unknown integer gives null
 * from the factory methods and false from the predicates.
 */
package br.com.obnelia.tools.nfvb.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.view.exception.ViewRuntimeException;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.enums.ViewTypeEnum;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.NFVBItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.viewmodel.LayoutCustomBean;
import br.com.obnelia.tools.nfvb.model.enums.NFVBItemType;
import br.com.obnelia.tools.nfvb.view.viewholder.BaseViewHolder;
import br.com.obnelia.tools.nfvb.view.viewholder.BlogViewHolder;
import br.com.obnelia.tools.nfvb.view.viewholder.FeedRelatedViewHolder;
import br.com.obnelia.tools.nfvb.view.viewholder.FeedViewHolder;
import br.com.obnelia.tools.nfvb.view.viewholder.HeadlineBlogViewHolder;
import br.com.obnelia.tools.nfvb.view.viewholder.HighlightBlogViewHolder;
import br.com.obnelia.tools.nfvb.view.viewholder.HighlightViewHolder;
import br.com.obnelia.tools.nfvb.view.viewholder.LoadingItemViewHolder;
import br.com.obnelia.tools.nfvb.view.viewholder.NFVBViewHolder;
import br.com.obnelia.tools.nfvb.view.viewholder.NFVBViewHolderInterface;
import br.com.obnelia.tools.nfvb.view.viewholder.RelatedViewHolder;
import br.com.obnelia.tools.nfvb.view.viewholder.SuperPhotoViewHolder;

import org.apache.commons.lang3.StringUtils;

/**
 * Class implementation of the interface {@link NFVBAdapter.NFVBAdapterExtension}
 * to bind the elements of the main screen of the application in adapter list.
 */
public class NFVBItemsAdapterExtension implements NFVBAdapter.NFVBAdapterExtension {

    /**
     * Set only by the one-argument constructor; with the no-argument constructor it stays null and
     * is passed as null to every holder built in createViewHolder except LoadingItemViewHolder.
     */
    private NFVBViewHolderInterface mViewHolderInterface;

    /**
     * Get the view for the viewholder.
     *
     * @param viewType represents the view type.
     * @param parent parent view group for the inflater.
     * @return view for the viewholder.
     */
    private View getView(final int viewType, final ViewGroup parent) {
        final View view;
        // Converted first so that integers outside ViewTypeEnum skip inflation entirely and
        // produce a null view.
        final ViewTypeEnum viewTypeValue = getEnumValue(viewType);
        // The inflater is looked up on every call from the application context held by
        // UOLSingleton, not from the parent's context.
        final LayoutInflater inflater =
                (LayoutInflater) UOLSingleton.getInstance().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (viewTypeValue != null) {
            switch (viewTypeValue) {
                case FEED_WITH_PHOTO:
                    // Passing the parent with attachToRoot false lets the inflated root take
                    // layout params suited to the parent without adding it to the parent yet.
                    view = inflater.inflate(R.layout.feed_card, parent, false);
                    break;
                case FEED_BLOG_WITH_PHOTO:
                    view = inflater.inflate(R.layout.blog_feed_card, parent, false);
                    break;
                case FEED_WITHOUT_PHOTO:
                    view = inflater.inflate(R.layout.feed_card_without_photo, parent, false);
                    break;
                // The blog feed card is inflated for blog feed items both with and without a
                // photo, unlike plain feed items, which have two separate layouts.
                case FEED_BLOG_WITHOUT_PHOTO:
                    view = inflater.inflate(R.layout.blog_feed_card, parent, false);
                    break;
                // With-photo and without-photo choices for highlights and headlines come from the
                // view type, so the blog and non-blog variants of each share one layout.
                case HIGHLIGHT_WITH_PHOTO:
                case HIGHLIGHT_BLOG_WITH_PHOTO:
                    view = inflater.inflate(R.layout.highlight_card, parent, false);
                    break;
                case HIGHLIGHT_WITHOUT_PHOTO:
                case HIGHLIGHT_BLOG_WITHOUT_PHOTO:
                    view = inflater.inflate(R.layout.highlight_card_without_photo, parent, false);
                    break;
                case HEADLINE_WITH_PHOTO:
                case HEADLINE_BLOG_WITH_PHOTO:
                    view = inflater.inflate(R.layout.headline_card, parent, false);
                    break;
                case HEADLINE_WITHOUT_PHOTO:
                case HEADLINE_BLOG_WITHOUT_PHOTO:
                    view = inflater.inflate(R.layout.headline_card_without_photo, parent, false);
                    break;
                case SUPERPHOTO:
                    view = inflater.inflate(R.layout.superphoto_card, parent, false);
                    break;
                // All four related kinds share one card layout; they are told apart only by the
                // holder class chosen in createViewHolder.
                case RELATED_HEADLINE:
                case RELATED_HIGHLIGHT:
                case RELATED_SUPERPHOTO:
                case RELATED_FEED:
                    view = inflater.inflate(R.layout.related_card, parent, false);
                    break;
                case NEXT_PAGE_LOADING:
                    view = inflater.inflate(R.layout.loading_item, parent, false);
                    break;
                // Reached by any enum constant not listed above, so adding a new ViewTypeEnum
                // value without a layout case makes createViewHolder throw here.
                default:
                    throw new ViewRuntimeException("Definição de layout não implementado para o "
                            + "tipo do item " + viewTypeValue);
            }

            return view;
        }

        // Only reached when getEnumValue returned null.
        return null;
    }

    /**
     * Check if item has thumb or not.
     *
     * @param item object to be binded.
     * @return true if has thumb, false if not.
     */
    private boolean itemHasThumb(final NFVBItemBaseBean item) {
        // A null, empty or whitespace-only thumb counts as no thumb, so a thumb of " " selects a
        // without-photo type.
        return StringUtils.isNotBlank(item.getThumb());
    }

    /**
     * Method to bind adapter item on view holder.
     *
     * @param holder base view holder.
     * @param viewType represents the view type.
     * @param layout bean with info for view domain.
     * @param internalViewHolderListener listener to internal view holder.
     * @param mainScreenItem main screen element abstraction to bind.
     * @param adapterPosition position for the element.
     *
     * @return true if view type is a feed, headline/highlight, superphoto or related, false if not.
     */
    @Override
    public boolean bindData(final BaseViewHolder holder, final int viewType,
            final LayoutCustomBean layout,
            final NFVBAdapter.InternalViewHolderListener internalViewHolderListener,
            final AdapterItemBaseBean mainScreenItem, final int adapterPosition) {

        // Only spacing is adjusted here, taken from the layout bean; the item and position are not
        // read by this method.
        final ViewTypeEnum viewTypeValue = getEnumValue(viewType);

        if (viewTypeValue != null) {
            switch (viewTypeValue) {
                case SUPERPHOTO:
                case FEED_WITH_PHOTO:
                case FEED_BLOG_WITH_PHOTO:
                case FEED_WITHOUT_PHOTO:
                case FEED_BLOG_WITHOUT_PHOTO:
                case HEADLINE_BLOG_WITH_PHOTO:
                case HEADLINE_WITH_PHOTO:
                case HEADLINE_BLOG_WITHOUT_PHOTO:
                case HEADLINE_WITHOUT_PHOTO:
                case HIGHLIGHT_WITHOUT_PHOTO:
                case HIGHLIGHT_BLOG_WITHOUT_PHOTO:
                case HIGHLIGHT_WITH_PHOTO:
                case HIGHLIGHT_BLOG_WITH_PHOTO:
                    // The instanceof check guards the cast: a holder of another class, or a null
                    // layout, skips the margin step, but the method still returns true for these
                    // types.
                    if ((holder instanceof NFVBViewHolder)) {
                        if (layout != null) {
                            final NFVBViewHolder toAdjustLayoutSpaceHolder =
                                    (NFVBViewHolder) holder;
                            // Top and bottom margins are both set on every bind, so a recycled
                            // holder takes the spacing of its new position rather than keeping the
                            // old one.
                            toAdjustLayoutSpaceHolder.adjustTopMargin(
                                    layout.getAdjustMarginTopType());
                            toAdjustLayoutSpaceHolder.adjustBottomMargin(
                                    layout.getAdjustMarginBottomType());
                        }
                    }

                    return true;
                // Related types adjust the divider instead of the margins.
                case RELATED_HEADLINE:
                case RELATED_HIGHLIGHT:
                case RELATED_SUPERPHOTO:
                case RELATED_FEED:
                    if (holder instanceof RelatedViewHolder) {
                        if (layout != null) {
                            ((RelatedViewHolder) holder).adjustDivider(
                                    layout.getDividerType());
                        }
                    }
                    // True is returned even when the holder is not a RelatedViewHolder or the
                    // layout is null.
                    return true;
            }
        }

        // NEXT_PAGE_LOADING and unknown integers reach here, so the loading item gets no spacing
        // adjustment.
        return false;
    }

    /**
     * Method to check if the view type is correspondent for the previous ones.
     *
     * @param viewType view type item
     * @return true if is a headline or highlight, false if not.
     */
    @Override
    public boolean isHeadlineOrHighlight(final int viewType) {
        // Besides headlines and highlights this also accepts SUPERPHOTO and the related headline,
        // highlight and superphoto types. RELATED_FEED and all feed types return false: for
        // example FEED_WITH_PHOTO is false while RELATED_SUPERPHOTO is true.
        final ViewTypeEnum viewTypeValue = getEnumValue(viewType);

        if (viewTypeValue != null) {
            switch (viewTypeValue) {
                case HEADLINE_WITH_PHOTO:
                case HEADLINE_WITHOUT_PHOTO:
                case HEADLINE_BLOG_WITH_PHOTO:
                case HEADLINE_BLOG_WITHOUT_PHOTO:
                case HIGHLIGHT_WITH_PHOTO:
                case HIGHLIGHT_WITHOUT_PHOTO:
                case HIGHLIGHT_BLOG_WITH_PHOTO:
                case HIGHLIGHT_BLOG_WITHOUT_PHOTO:
                case SUPERPHOTO:
                case RELATED_HEADLINE:
                case RELATED_HIGHLIGHT:
                case RELATED_SUPERPHOTO:
                    return true;
            }
        }

        return false;
    }

    /**
     * Creates a viewholder for the adapter item.
     *
     * @param viewType represents the view type.
     * @param parent viewgroup generated pattern for the created view.
     * @return viewholder for the item.
     */
    @Override
    public BaseViewHolder createViewHolder(final int viewType, final ViewGroup parent) {
        // Assigned exactly once in each case of the switch, or the default throws, so it is always
        // set when returned.
        final BaseViewHolder holder;
        final ViewTypeEnum viewTypeEnumValue = getEnumValue(viewType);

        // getView runs before the type check, so an unknown integer returns null here. An enum
        // type with no layout case throws from getView before this switch is reached.
        final View view = getView(viewType, parent);
        if (viewTypeEnumValue != null) {
            switch (viewTypeEnumValue) {
                case FEED_WITH_PHOTO:
                case FEED_WITHOUT_PHOTO:
                    // Feed items with and without a photo share one holder class even though
                    // getView inflates a different layout for each.
                    holder = new FeedViewHolder(view, mViewHolderInterface);
                    break;
                case FEED_BLOG_WITH_PHOTO:
                case FEED_BLOG_WITHOUT_PHOTO:
                    holder = new BlogViewHolder(view, mViewHolderInterface);
                    break;
                case HIGHLIGHT_WITH_PHOTO:
                case HIGHLIGHT_WITHOUT_PHOTO:
                    holder = new HighlightViewHolder(view, mViewHolderInterface);
                    break;
                case HIGHLIGHT_BLOG_WITH_PHOTO:
                case HIGHLIGHT_BLOG_WITHOUT_PHOTO:
                    holder = new HighlightBlogViewHolder(view, mViewHolderInterface);
                    break;
                case HEADLINE_WITH_PHOTO:
                case HEADLINE_WITHOUT_PHOTO:
                    // Plain headlines use the base NFVBViewHolder, the class whose margins
                    // bindData adjusts.
                    holder = new NFVBViewHolder(view, mViewHolderInterface);
                    break;
                case HEADLINE_BLOG_WITH_PHOTO:
                case HEADLINE_BLOG_WITHOUT_PHOTO:
                    holder = new HeadlineBlogViewHolder(view, mViewHolderInterface);
                    break;
                case SUPERPHOTO:
                    holder = new SuperPhotoViewHolder(view, mViewHolderInterface);
                    break;
                case RELATED_HEADLINE:
                case RELATED_HIGHLIGHT:
                case RELATED_SUPERPHOTO:
                    // RELATED_FEED is handled separately below with its own holder class, though
                    // it uses the same related_card layout.
                    holder = new RelatedViewHolder(view, mViewHolderInterface);
                    break;
                case NEXT_PAGE_LOADING:
                    // The loading row is built without the shared interface.
                    holder = new LoadingItemViewHolder(view);
                    break;
                case RELATED_FEED:
                    holder = new FeedRelatedViewHolder(view, mViewHolderInterface);
                    break;
                // Reached by enum constants missing from this switch, which keeps it in step with
                // getView.
                default:
                    throw new ViewRuntimeException("Criação de view holder não implementada para"
                            + " o tipo do item " + viewTypeEnumValue);
            }

            return holder;
        }

        return null;
    }

    /**
     * Get the ViewTypeEnum object by its value.
     *
     * @param value integer value id for an item.
     * @return object viewtypeenum correspondent for the value.
     */
    protected ViewTypeEnum getEnumValue(final int value) {
        // Checking contains first means an integer outside the enum, such as the -1 returned by
        // getItemViewType, maps to null instead of being passed to getViewTypeEnum. Subclasses can
        // override this to change the mapping.
        return ViewTypeEnum.contains(value) ? ViewTypeEnum.getViewTypeEnum(value) : null;
    }

    /**
     * Get view type for the current main screen element.
     *
     * @param mainScreenItem main screen abstraction element.
     * @return integer representing the item in the list and enum value.
     */
    @Override
    public int getItemViewType(final AdapterItemBaseBean mainScreenItem) {
        // Stays null for any item that is not an NFVBItemBaseBean, so those items get -1.
        ViewTypeEnum result = null;

        if (mainScreenItem instanceof NFVBItemBaseBean) {
            final NFVBItemBaseBean item = (NFVBItemBaseBean) mainScreenItem;

            // A missing category is written back into the bean as FEED, so the default stays in
            // place for later calls and for other code reading the same bean.
            if (item.getCategory() == null) {
                item.setCategory(NFVBItemBaseBean.CategoryEnum.FEED);
            }

            switch (item.getCategory()) {
                case FEED:
                    // The related flag is checked before thumb and blog type, so a related feed
                    // item always gets RELATED_FEED whatever its thumb is.
                    if (item.isRelated()) {
                        result = ViewTypeEnum.RELATED_FEED;
                    } else if (itemHasThumb(item)) {
                        if (item.getNFVType() == NFVBItemType.BLOG) {
                            result = ViewTypeEnum.FEED_BLOG_WITH_PHOTO;
                        } else {
                            result = ViewTypeEnum.FEED_WITH_PHOTO;
                        }
                    } else {
                        if (item.getNFVType() == NFVBItemType.BLOG) {
                            result = ViewTypeEnum.FEED_BLOG_WITHOUT_PHOTO;
                        } else {
                            result = ViewTypeEnum.FEED_WITHOUT_PHOTO;
                        }
                    }
                    break;
                case HIGHLIGHT:
                    // A related highlight keeps the highlight type only when it is hot news; a
                    // related item that is not hot news falls back to RELATED_FEED.
                    if (item.isRelated()) {
                        if (item.isHotNews()) {
                            result = ViewTypeEnum.RELATED_HIGHLIGHT;
                        } else {
                            result = ViewTypeEnum.RELATED_FEED;
                        }
                    } else if (item.isHotNews()) {
                        if (itemHasThumb(item)) {
                            if (item.getNFVType() == NFVBItemType.BLOG) {
                                result = ViewTypeEnum.HIGHLIGHT_BLOG_WITH_PHOTO;
                            } else {
                                result = ViewTypeEnum.HIGHLIGHT_WITH_PHOTO;
                            }
                        } else {
                            if (item.getNFVType() == NFVBItemType.BLOG) {
                                result = ViewTypeEnum.HIGHLIGHT_BLOG_WITHOUT_PHOTO;
                            } else {
                                result = ViewTypeEnum.HIGHLIGHT_WITHOUT_PHOTO;
                            }
                        }
                    } else {
                        if (itemHasThumb(item)) {
                            if (item.getNFVType() == NFVBItemType.BLOG) {
                                result = ViewTypeEnum.HIGHLIGHT_BLOG_WITH_PHOTO;
                            } else {
                                result = ViewTypeEnum.HIGHLIGHT_WITH_PHOTO;
                            }
                        } else {
                            if (item.getNFVType() == NFVBItemType.BLOG) {
                                result = ViewTypeEnum.FEED_BLOG_WITHOUT_PHOTO;
                            } else {
                                result = ViewTypeEnum.FEED_WITHOUT_PHOTO;
                            }
                        }
                    }
                    break;
                case HEADLINE:
                    // Related headlines get RELATED_HEADLINE; otherwise the thumb and the blog
                    // type pick one of the four headline types.
                    if (item.isRelated()) {
                        result = ViewTypeEnum.RELATED_HEADLINE;
                    } else if (itemHasThumb(item)) {
                        if (item.getNFVType() == NFVBItemType.BLOG) {
                            result = ViewTypeEnum.HEADLINE_BLOG_WITH_PHOTO;
                        } else {
                            result = ViewTypeEnum.HEADLINE_WITH_PHOTO;
                        }
                    } else {
                        if (item.getNFVType() == NFVBItemType.BLOG) {
                            result = ViewTypeEnum.HEADLINE_BLOG_WITHOUT_PHOTO;
                        } else {
                            result = ViewTypeEnum.HEADLINE_WITHOUT_PHOTO;
                        }
                    }
                    break;
                case SUPERPHOTO:
                    // Superphoto items ignore thumb and blog type; only the related flag matters.
                    if (item.isRelated()) {
                        result = ViewTypeEnum.RELATED_SUPERPHOTO;
                    } else {
                        result = ViewTypeEnum.SUPERPHOTO;
                    }
                    break;
                case NEXT_PAGE_LOADING:
                    result = ViewTypeEnum.NEXT_PAGE_LOADING;
                    break;
                // Any category not listed above throws instead of returning -1, so each new
                // CategoryEnum value needs a case here.
                default:
                    throw new ViewRuntimeException("Item da home "
                            + item.getCategory().name()
                            + " não possui um tipo de view associado.");
            }
        }

        // -1 is not a ViewTypeEnum value, so getEnumValue maps it to null and the other methods
        // treat it as an unknown type.
        return result != null ? result.getValue() : -1;
    }

    /**
     * Method to check if it will need to avoid bottom margin layout.
     *
     * @param viewType view type item
     * @return always false.
     */
    @Override
    public boolean avoidMargin(final int viewType) {
        // The viewType is ignored, so no type is exempted from bottom margins.
        return false;
    }

    /**
     * Empty constructor to class implementation.
     */
    public NFVBItemsAdapterExtension() {
        // Leaves mViewHolderInterface null, so the holders receive no interface.
        super();
    }

    /**
     * Class constructor for setting the viewholder interface.
     *
     * @param viewHolderInterface interface to implement on view holders.
     */
    public NFVBItemsAdapterExtension(final NFVBViewHolderInterface viewHolderInterface) {
        super();
        // This instance is passed to every holder created afterwards, so one interface serves all
        // cards built by this extension.
        mViewHolderInterface = viewHolderInterface;
    }
}
