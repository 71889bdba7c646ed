/*
 * Maps the link module's row looks to view types and back.
 */
package br.com.obnelia.placaruol.enums;

/**
 * The row looks of a link module; each one's hashCode() is its view type.
 */
public enum ViewModuleEnum {
    VIEW_LINK,
    VIEW_LINK_COMPACT;

    public static boolean containsHashCode(final int hashCode) {
        // True only when the view type is the hash code of one of the two looks.
        return getByHashCode(hashCode) != null;
    }

    /**
     * @return the look of that view type, or null for none
     */
    public static ViewModuleEnum getByHashCode(final int hashCode) {
        for (final ViewModuleEnum value : values()) {
            if (value.hashCode() == hashCode) {
                return value;
            }
        }
        return null;
    }
}
