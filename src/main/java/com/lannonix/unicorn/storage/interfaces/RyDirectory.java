/*
 * Supplies the cache directory, new temporary files and per-user root directories.
 */
package com.lannonix.unicorn.storage.interfaces;

import java.io.File;

public interface RyDirectory {

    File getCacheDir();

    File newTempFile();

    File getUserRoot(String id);
}
