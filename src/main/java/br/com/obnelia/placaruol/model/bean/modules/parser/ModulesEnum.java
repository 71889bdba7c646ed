/*
 * Lists the module kinds with their feed keys and maps a view type back to its kind.
 */
package br.com.obnelia.placaruol.model.bean.modules.parser;

/**
 * The module kinds: each one's name is the "type" key of its modules in a feed, and its
 * hashCode() the view type of its rows.
 */
public enum ModulesEnum {
    MATCH("match"),
    CHAMPIONSHIP("championship"),
    STANDINGS("standings"),
    STANDINGS_WITH_LINK("standings-link"),
    MATCHES_WITH_LINK("matches-link"),
    BANNER_STICK_ADS("banner-sticky"),
    BANNER_RECTANGLE_ADS("banner-rectangle"),
    BANNER_MULTISIZED_RECTANGLE_ADS("banner-multisized-rectangle"),
    BANNER_ADS("banner"),
    BANNER_DYNAD("banner-dynad"),
    BANNER_STAMP_ADS("banner-stamp"),
    HIGHLIGHT_NATIVE_ADS("native-highlight"),
    FEED_NATIVE_ADS("native-feed"),
    HEADER("header"),
    LINK("link"),
    PLACEHOLDER("placeholder"),
    FILTER("filter"),
    ANCHOR("anchor"),
    POLL("poll"),
    HINT("hint");

    /**
     * The feed key, kept apart from the constant's own name.
     */
    private final String mName;

    ModulesEnum(final String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * True only when some kind has exactly that hash code.
     */
    public static boolean containsHashCode(final int hashCode) {
        return getByHashCode(hashCode) != null;
    }

    /**
     * @return the kind of that view type, or null for none
     */
    public static ModulesEnum getByHashCode(final int hashCode) {
        // Scans every constant in order on each call and returns the first match. Enum hash codes
        // are identity-based, so a view type matches only within the same running process. View
        // types taken from ViewModuleEnum find no kind unless hashes happen to collide.
        for (final ModulesEnum value : values()) {
            if (value.hashCode() == hashCode) {
                return value;
            }
        }
        return null;
    }
}
