package br.com.obnelia.tools.websocket.util;

import org.apache.commons.lang3.StringUtils;

/**
 * JSON helpers of the socket.
 */
public final class UtilsJson {

    private UtilsJson() {
    }

    /**
     * @return the frame without the byte order mark, NULs and blanks around its JSON
     */
    public static String clearString(final String data) {
        return StringUtils.strip(data, "\uFEFF\u0000 \t\r\n");
    }
}
