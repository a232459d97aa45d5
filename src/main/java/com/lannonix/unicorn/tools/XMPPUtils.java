/*
 * Splits and compares XMPP addresses of the form name@server/resource with plain index searches on
 * '@' and '/'. `sameJid` compares either whole strings or the bare parts from `parseBareAddress`.
 * `escapeNode` and `unescapeNode` map a fixed set of characters to and from a backslash plus two
 * hex digits, so the text can sit before the '@'. Backslash sequences outside that set are left as
 * they are when unescaping.
 */
package com.lannonix.unicorn.tools;

public class XMPPUtils {

    public static boolean isBareJid(String jid) {
        if (jid != null) {
            int slashIndex = jid.indexOf("/");
            // Any '/' makes the jid not bare. With no '/', `slashIndex + 1` is 0, which reaches
            // the length only for "". So "a@b" is true, "a@b/r" and "" are false, and null is
            // true.
            return slashIndex + 1 >= jid.length() || slashIndex >= 0 ? false : true;
        }
        return true;
    }

    public static boolean sameJid(String addr1, String addr2, boolean compareResource) {
        if (addr1 == null || addr2 == null)
            return false;
        // Comparison is case-sensitive. Without resources, "a@b/phone" and "a@b/pc" match because
        // both reduce to "a@b".
        return compareResource ? addr1.equals(addr2) :
                parseBareAddress(addr1).equals(parseBareAddress(addr2));
    }

    public static String parseName(String XMPPAddress) {
        if (XMPPAddress == null)
            return null;
        // Uses the last '@', so "x@y@host" gives "x@y". A missing or leading '@' gives "".
        int atIdx = XMPPAddress.lastIndexOf("@");
        if (atIdx <= 0)
            return "";
        else
            return XMPPAddress.substring(0, atIdx);
    }

    public static String parseServer(String XMPPAddress) {
        if (XMPPAddress == null)
            return null;
        int atIdx = XMPPAddress.lastIndexOf("@");
        if (atIdx + 1 > XMPPAddress.length())
            return "";
        else {
            // With no '@', `atIdx` is -1 and the server starts at 0, so "host/res" gives "host". A
            // '/' that precedes the '@' is ignored and the rest is returned.
            int slashIndex = XMPPAddress.indexOf("/");
            return slashIndex > 0 && slashIndex > atIdx ?
                    XMPPAddress.substring(atIdx + 1, slashIndex) :
                    XMPPAddress.substring(atIdx + 1);
        }
    }

    public static String parseResource(String XMPPAddress) {
        if (XMPPAddress == null)
            return null;
        int idx = XMPPAddress.indexOf("/");
        // Splits at the first '/', so "a@b/r/x" gives "r/x". With no '/' the result is "".
        return idx + 1 > XMPPAddress.length() || idx < 0 ? "" : XMPPAddress.substring(idx + 1);
    }

    public static String parseBareAddress(String XMPPAddress) {
        if (XMPPAddress == null)
            return null;
        else {
            int slashIndex = XMPPAddress.indexOf("/");
            if (slashIndex >= 0) {
                // A leading '/' yields "". Without any '/', the address is already bare.
                return slashIndex == 0 ? "" : XMPPAddress.substring(0, slashIndex);
            } else {
                return XMPPAddress;
            }
        }
    }

    public static String escapeNode(String node) {
        if (node == null) {
            return null;
        }
        // Each escaped character adds two extra characters, so the extra 8 of capacity only
        // presizes the buffer.
        StringBuilder buf = new StringBuilder(node.length() + 8);
        for (int i = 0, n = node.length(); i < n; i++) {
            char c = node.charAt(i);
            switch (c) {
                case '"':
                    buf.append("\\22");
                    break;
                case '&':
                    buf.append("\\26");
                    break;
                case '\'':
                    buf.append("\\27");
                    break;
                case '/':
                    buf.append("\\2f");
                    break;
                case ':':
                    buf.append("\\3a");
                    break;
                case '<':
                    buf.append("\\3c");
                    break;
                case '>':
                    buf.append("\\3e");
                    break;
                case '@':
                    // For example, "a b@c" escapes to "a\20b\40c".
                    buf.append("\\40");
                    break;
                case '\\':
                    buf.append("\\5c");
                    break;
                default: {
                    // Tabs and newlines also become "\20", which unescapes to a plain space, so
                    // such input does not round-trip exactly.
                    if (Character.isWhitespace(c)) {
                        buf.append("\\20");
                    } else {
                        buf.append(c);
                    }
                }
            }
        }

        return buf.toString();
    }

    public static String unescapeNode(String node) {
        if (node == null) {
            return null;
        }
        char[] nodeChars = node.toCharArray();
        StringBuilder buf = new StringBuilder(nodeChars.length);
        for (int i = 0, n = nodeChars.length; i < n; i++) {
            char c = node.charAt(i);
            if (c == '\\') {
                // A sequence needs two characters after the backslash, so a trailing "\4" is
                // copied literally.
                if (i + 2 < n) {
                    char c2 = nodeChars[i + 1];
                    char c3 = nodeChars[i + 2];
                    if (c2 == '2') {
                        // Only lowercase hex letters match, so "\2F" is not decoded and is left
                        // unchanged.
                        switch (c3) {
                            case '0':
                                buf.append(' ');
                                i += 2;
                                continue;
                            case '2':
                                buf.append('\"');
                                i += 2;
                                continue;
                            case '6':
                                buf.append('&');
                                i += 2;
                                continue;
                            case '7':
                                buf.append('\'');
                                i += 2;
                                continue;
                            case 'f':
                                buf.append('/');
                                i += 2;
                                continue;
                        }
                    } else if (c2 == '3') {
                        switch (c3) {
                            case 'a':
                                buf.append(':');
                                i += 2;
                                continue;
                            case 'c':
                                buf.append('<');
                                i += 2;
                                continue;
                            case 'e':
                                buf.append('>');
                                i += 2;
                                continue;
                        }
                    } else if (c2 == '4') {
                        if (c3 == '0') {
                            buf.append("@");
                            i += 2;
                            continue;
                        }
                    } else if (c2 == '5') {
                        if (c3 == 'c') {
                            buf.append("\\");
                            i += 2;
                            continue;
                        }
                    }
                }
                // For an unrecognised sequence such as "\41", only the backslash is copied here.
                // The following characters are copied unchanged on later iterations.
                buf.append(c);
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }

}
