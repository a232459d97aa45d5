/*
 * Stand-in for the jpinyin build that the app was made with (package opensource.jpinyin):
 * Chinese text to pinyin, handing on to the served com.github.stuxuhai.jpinyin.
 */
package opensource.jpinyin;

public final class PinyinHelper {

    private PinyinHelper() {
    }

    public static String getShortPinyin(String str) {
        return com.github.stuxuhai.jpinyin.PinyinHelper.getShortPinyin(str);
    }

    public static String convertToPinyinString(String str, String separator, PinyinFormat format) {
        return com.github.stuxuhai.jpinyin.PinyinHelper.convertToPinyinString(str, separator,
                format.format);
    }
}
