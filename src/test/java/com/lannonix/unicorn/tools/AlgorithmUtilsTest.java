package com.lannonix.unicorn.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlgorithmUtilsTest {

    @Test
    public void encryptsAStoredPasswordAndDecryptsItBack() {
        String encrypted = AlgorithmUtils.encryptString("密码 pass");
        assertFalse(encrypted.contains("pass"));
        assertEquals("密码 pass", AlgorithmUtils.decryptString(encrypted));
        // another key does not open it
        assertNotEquals("密码 pass", AlgorithmUtils.decryptString(encrypted, "another key"));
        assertNull(AlgorithmUtils.encryptString(""));
    }

    @Test
    public void hashesAFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "abc.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("abc".getBytes("UTF-8"));
        out.close();

        assertEquals("900150983cd24fb0d6963f7d28e17f72", AlgorithmUtils.md5File(file.getPath()));
        assertNull(AlgorithmUtils.md5File(file.getPath() + ".missing"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", AlgorithmUtils.sha1String("abc"));
    }
}
