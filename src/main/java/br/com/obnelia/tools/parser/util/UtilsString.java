/*
 * Offers text checks as static methods; the class cannot be instantiated.
 */
package br.com.obnelia.tools.parser.util;

import android.net.Uri;

import org.apache.commons.lang3.StringUtils;

/**
 * Checks on texts.
 */
public final class UtilsString {

    private UtilsString() {
    }

    /**
     * @return true for an http or https address with a host; false for null, about:blank and the rest
     */
    public static boolean isUrlValid(final String url) {
        if (StringUtils.isBlank(url)) {
            return false;
        }
        final Uri uri = Uri.parse(url.trim());
        // Surrounding spaces are trimmed before parsing and scheme case is ignored. An ftp address
        // fails the scheme test, and a bare "http:" fails the host test.
        return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                && StringUtils.isNotBlank(uri.getHost());
    }
}
