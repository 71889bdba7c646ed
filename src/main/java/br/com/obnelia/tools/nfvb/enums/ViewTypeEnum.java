/*
 * Maps each card kind to an int view type through its ordinal, and back again.
 */
package br.com.obnelia.tools.nfvb.enums;

/**
 * The view types of the feed's cards; their values follow one another from {@link #FIRST_VALUE}.
 */
public enum ViewTypeEnum {
    FEED_WITH_PHOTO, FEED_WITHOUT_PHOTO, FEED_BLOG_WITH_PHOTO, FEED_BLOG_WITHOUT_PHOTO,
    HIGHLIGHT_WITH_PHOTO, HIGHLIGHT_WITHOUT_PHOTO, HIGHLIGHT_BLOG_WITH_PHOTO, HIGHLIGHT_BLOG_WITHOUT_PHOTO,
    HEADLINE_WITH_PHOTO, HEADLINE_WITHOUT_PHOTO, HEADLINE_BLOG_WITH_PHOTO, HEADLINE_BLOG_WITHOUT_PHOTO,
    SUPERPHOTO, RELATED_HEADLINE, RELATED_HIGHLIGHT, RELATED_SUPERPHOTO, RELATED_FEED, NEXT_PAGE_LOADING;

    private static final int FIRST_VALUE = 1000;

    public int getValue() {
        // Example: FEED_WITH_PHOTO is 1000 and NEXT_PAGE_LOADING, the eighteenth constant, is
        // 1017. Reordering the constants changes these values.
        return FIRST_VALUE + ordinal();
    }

    public static boolean contains(final int value) {
        // Use this bounds check before getViewTypeEnum, which throws for values outside 1000 to
        // 1017.
        return value >= FIRST_VALUE && value < FIRST_VALUE + values().length;
    }

    public static ViewTypeEnum getViewTypeEnum(final int value) {
        return values()[value - FIRST_VALUE];
    }
}
