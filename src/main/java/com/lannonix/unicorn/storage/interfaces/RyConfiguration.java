package com.lannonix.unicorn.storage.interfaces;

import java.util.Set;

/**
 * Key/value settings store in which each key may be scoped by a users suffix; the two-argument
 * overloads take that suffix, the one-argument ones do not.
 */
public interface RyConfiguration {

    String getPreferencesName();

    boolean contains(String key, String usersSubfix);

    boolean contains(String key);

    Editor edit();

    boolean getBoolean(String key, String usersSubfix);

    boolean getBoolean(String key);

    float getFloat(String key, String usersSubfix);

    float getFloat(String key);

    int getInt(String key, String usersSubfix);

    int getInt(String key);

    long getLong(String key, String usersSubfix);

    long getLong(String key);

    String getString(String key, String usersSubfix);

    String getString(String key);

    Set<String> getStringSet(String key, String usersSubfix);

    Set<String> getStringSet(String key);

    String getUserJid();

    void setUserJid(String jid);

    /**
     * Runtime exceptions, so callers are not forced to catch them.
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

    class ReadOrWriteFileException extends RuntimeException {
        public ReadOrWriteFileException(Throwable throwable) {
            super(throwable);
        }
    }

    /**
     * Batched writes; put and remove calls return the editor so they can be chained before apply
     * or commit.
     */
    interface Editor {
        void apply();

        Editor clear();

        /**
         * Clears only the entries stored under the given users suffix, unlike clear().
         */
        Editor clearUser(String usersSubfix);

        void commit();

        Editor putBoolean(String key, String usersSubfix, boolean value);

        Editor putBoolean(String key, boolean value);

        Editor putFloat(String key, String usersSubfix, float value);

        Editor putFloat(String key, float value);

        Editor putInt(String key, String usersSubfix, int value);

        Editor putInt(String key, int value);

        Editor putLong(String key, String usersSubfix, long value);

        Editor putLong(String key, long value);

        Editor putString(String key, String usersSubfix, String value);

        Editor putString(String key, String value);

        Editor putStringSet(String key, String usersSubfix, Set<String> value);

        Editor putStringSet(String key, Set<String> value);

        Editor remove(String key);

        Editor remove(String key, String usersSubfix);
    }

}
