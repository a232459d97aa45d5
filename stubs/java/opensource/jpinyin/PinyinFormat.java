/*
 * Stand-in for the jpinyin build that the app was made with (package opensource.jpinyin): the
 * pinyin output formats, handing on to the served com.github.stuxuhai.jpinyin.
 */
package opensource.jpinyin;

public final class PinyinFormat {
    /**
     * Only one of jpinyin's three formats.
     */
    public static final PinyinFormat WITHOUT_TONE =
            new PinyinFormat(com.github.stuxuhai.jpinyin.PinyinFormat.WITHOUT_TONE);

    final com.github.stuxuhai.jpinyin.PinyinFormat format;

    private PinyinFormat(com.github.stuxuhai.jpinyin.PinyinFormat format) {
        this.format = format;
    }
}
