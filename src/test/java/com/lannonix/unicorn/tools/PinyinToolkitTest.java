package com.lannonix.unicorn.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PinyinToolkitTest {

    @Test
    public void spellsChineseText() {
        assertEquals("zhongguo", PinyinToolkit.cn2Spell("中国"));
        assertEquals("zg", PinyinToolkit.cn2FirstSpell("中国"));
    }

    @Test
    public void findsChineseCharactersOnly() {
        assertTrue(PinyinToolkit.containsChinese("abc中"));
        assertFalse(PinyinToolkit.containsChinese("abc"));
        // full-width punctuation and Hangul are no Chinese characters
        assertFalse(PinyinToolkit.containsChinese("，한"));
    }
}
