/*
 * Groups plain event classes: three carry no data and act only as markers, while H5Login holds a
 * username set once at construction and read back through its getter.
 */
package com.branoro.open.tools;

public class FinanceEvent {

    public static class LoadAppFinishEvent {

    }

    public static class NotifyMessageEvent {

    }

    public static class H5Login {
        private String mUsername;

        public H5Login(String username) {
            mUsername = username;
        }

        public String getUsername() {
            return mUsername;
        }
    }

    public static class H5Logout {

    }
}
