/*
 * Row kinds and view types for the teams grid.
 */
package br.com.obnelia.placaruol.enums;

/**
 * The row kinds of a teams list; each one's hashCode() is its view type.
 */
public enum TeamsListEnum {
    EMPTY,
    TEAM,
    EMPTY_TEAM_LINK,
    PUSH_SWITCH;

    /**
     * @return the kind of that view type, or EMPTY for one of no kind
     */
    public static TeamsListEnum getByHashCode(final int hashCode) {
        // hashCode() here is the enum's identity hash, so these view types differ from one process
        // run to the next.
        for (final TeamsListEnum value : values()) {
            if (value.hashCode() == hashCode) {
                return value;
            }
        }
        return EMPTY;
    }
}
