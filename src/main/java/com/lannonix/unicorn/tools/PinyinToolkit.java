/*
 * Detects Chinese characters and converts Chinese text to pinyin through the jpinyin library. It
 * can produce just the initials or the full toneless syllables joined with no separator.
 */
package com.lannonix.unicorn.tools;

import opensource.jpinyin.PinyinFormat;
import opensource.jpinyin.PinyinHelper;

public class PinyinToolkit {

    public static boolean isChinese(char c) {
        // Checks only the range U+4E00–U+9FA5. Characters outside it, such as Chinese punctuation,
        // return false.
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    public static boolean containsChinese(String s) {
        // Null, empty or all-whitespace input returns false before any scan.
        if (s == null || "".equals(s.trim()))
            return false;
        for (int i = 0; i < s.length(); i++) {
            if (isChinese(s.charAt(i)))
                return true;
        }
        return false;
    }

    public static String cn2FirstSpell(String cn) {
        return PinyinHelper.getShortPinyin(cn);
    }

    public static String cn2Spell(String cn) {
        return PinyinHelper.convertToPinyinString(cn, "", PinyinFormat.WITHOUT_TONE);
    }
}
