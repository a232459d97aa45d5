/*
 * Builds and parses URIs of the form `xmpp:jid?command;name=value|name=value`. Thumbnail variants
 * are marked by appending a fixed suffix. The parsers locate the jid, command and parameters by
 * searching for the "//" or ":", "?" and ";" separators.
 */
package com.lannonix.unicorn.tools;

import java.util.HashMap;
import java.util.Map;

public class RyUriUtils {

    public static String RECV_FILE = "recvfile";
    public static String VCARD = "vcard";
    /**
     * Begins with '|', so when appended after a ';' parameter list it parses as one more pair,
     * `isThumbnail=true`.
     */
    public static String THUMBNAIL = "|isThumbnail=true";
    public static String DISCUSS = "discuss";

    /**
     * 生成通用的xmpp命令格式
     *
     * @return uri
     */
    public static String buildVCardUri(String jid) {
        return String.format("xmpp:%s?%s", jid, VCARD);
    }

    public static String buildDiscussUri(String jid) {
        return String.format("xmpp:%s?%s", jid, DISCUSS);
    }

    public static String parseToJid(String uri) {
        if (uri == null)
            return null;

        // For "xmpp:alice@host?vcard" there is no "//", so `idx` is the ':' at 4. The '?' at 16
        // lies after it, giving "alice@host". With "//", the jid starts after the next '/'. If
        // there is no ':' either, `idx` is -1 and the jid starts at 0.
        int idx = uri.indexOf("//");
        if (idx >= 0)
            idx = uri.indexOf("/", idx + 3);
        else
            idx = uri.indexOf(":");

        int queryIndex = uri.indexOf("?");
        return queryIndex > 0 && queryIndex > idx ? uri.substring(idx + 1, queryIndex) : uri.substring(idx + 1);
    }

    public static Map<String, String> parseParams(String uri) {
        Map<String, String> results = new HashMap<String, String>();
        if (uri != null) {
            String paramDelimiter = ";";
            int idx = uri.indexOf(paramDelimiter);
            // Without a ';' the map stays empty. For "xmpp:a@b?recvfile;id=7|isThumbnail=true" it
            // becomes {id=7, isThumbnail=true}.
            if (idx + 1 <= uri.length() && idx >= 0) {
                String paramString = uri.substring(idx + paramDelimiter.length());
                String[] params = paramString.split("\\|");
                for (String param : params) {
                    // Pieces without exactly one '=' are skipped. A repeated name keeps its last
                    // value.
                    String[] pair = param.split("=");
                    if (pair.length == 2)
                        results.put(pair[0], pair[1]);
                }
            }
        }
        return results;
    }

    public static String parseParamValue(String uri, String paramName) {
        Map<String, String> params = parseParams(uri);
        return params != null && params.containsKey(paramName) ? params.get(paramName) : null;
    }

    public static String parseCommand(String uri) {
        if (uri == null)
            return null;

        int queryIndex = uri.indexOf("?");
        // "xmpp:a@b?recvfile;id=7" gives "recvfile". With no '?', `queryIndex` is -1 and the
        // result starts at index 0.
        int delimiterIndex = uri.indexOf(";");
        return delimiterIndex > 0 && delimiterIndex > queryIndex ? uri.substring(queryIndex + 1, delimiterIndex) : uri.substring(queryIndex + 1);
    }

    public static String createThumbnailUri(String uri) {
        return uri == null ? null : uri + THUMBNAIL;
    }

    public static boolean isThumbnailUri(String uri) {
        // A null uri throws `NullPointerException` here, unlike `createThumbnailUri`.
        return uri.endsWith(THUMBNAIL);
    }

    public static String parseUriWithoutThumbnail(String uri) {
        if (isThumbnailUri(uri)) {
            // `lastIndexOf` strips just the final suffix, which `endsWith` has already confirmed
            // is present.
            int idx = uri.lastIndexOf(THUMBNAIL);
            return uri.substring(0, idx);
        } else
            return uri;
    }
}
