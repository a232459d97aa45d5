/*
 * Declares a typed key/value settings store. Reads go through the `get` and `contains` overloads.
 * Writes go through an `Editor` obtained from `edit()`, whose put, remove and clear calls return
 * the `Editor` so they can be chained before `apply()` or `commit()`. The three nested exception
 * types extend `RuntimeException`, so callers need not declare them.
 */
package com.lannonix.unicorn.storage.interfaces;

import java.util.Set;

/**
 * Key/value settings store in which each key may be scoped by a user's jid; the two-argument
 * overloads take that jid first, the one-argument ones do not.
 */
public interface RyConfiguration {

    String getPreferencesName();

    boolean contains(String jid, String key);

    boolean contains(String key);

    Editor edit();

    boolean getBoolean(String jid, String key);

    boolean getBoolean(String key);

    float getFloat(String jid, String key);

    float getFloat(String key);

    int getInt(String jid, String key);

    int getInt(String key);

    long getLong(String jid, String key);

    long getLong(String key);

    String getString(String jid, String key);

    String getString(String key);

    Set<String> getStringSet(String jid, String key);

    Set<String> getStringSet(String key);

    /**
     * Returns the jid held by the store, which `setUserJid` replaces.
     */
    String getUserJid();

    void setUserJid(String jid);

    /**
     * Unchecked, so any accessor may let it propagate without a throws clause.
     */
    class KeyNotDefinedException extends RuntimeException {
        public KeyNotDefinedException(String detailMessage) {
            super(detailMessage);
        }
    }

    class UserNotInitException extends RuntimeException {
        public UserNotInitException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Takes the underlying cause rather than a message, so `getCause()` carries the original I/O
     * error.
     */
    class ReadOrWriteFileException extends RuntimeException {
        public ReadOrWriteFileException(Throwable throwable) {
            super(throwable);
        }
    }

    /**
     * Every mutator returns `Editor` so calls chain, while `apply()` and `commit()` return nothing
     * and so end a chain.
     */
    interface Editor {
        void apply();

        Editor clear();

        /**
         * Clears only the entries stored under the given user's jid, unlike clear().
         */
        Editor clearUser(String jid);

        void commit();

        Editor putBoolean(String jid, String key, boolean value);

        Editor putBoolean(String key, boolean value);

        Editor putFloat(String jid, String key, float value);

        Editor putFloat(String key, float value);

        Editor putInt(String jid, String key, int value);

        Editor putInt(String key, int value);

        Editor putLong(String jid, String key, long value);

        Editor putLong(String key, long value);

        Editor putString(String jid, String key, String value);

        Editor putString(String key, String value);

        Editor putStringSet(String jid, String key, Set<String> value);

        Editor putStringSet(String key, Set<String> value);

        Editor remove(String key);

        /**
         * Keeps the interface's jid-first order, so `remove(jid, key)` and `remove(key)` differ
         * only by the leading jid argument.
         */
        Editor remove(String jid, String key);
    }

}
