/*
 * Drives the MideaUser plugin through a Bridge the way a page on a web screen calls it: by plugin
 * name, action and a JSON argument array, then checking the JSON answer. The app is reset once
 * before the class and again after every test, so each test starts with no signed-in user and no
 * kept user map. Actions that need an activity result, such as picking a contact, are answered
 * later through the bridge, and their outcome is read with lastAnswer.
 */
package com.branoro.plugin;

import static com.branoro.plugin.MideaCommonPluginTest.error;
import static com.branoro.plugin.MideaCommonPluginTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.branoro.bean.PluginBean_;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.branoro.open.AppRun;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** MideaUserPlugin's actions, called from a page on a web screen. */
@RunWith(RobolectricTestRunner.class)
public class MideaUserPluginTest {

    @BeforeClass
    public static void freshApp() throws Exception {
        AppRun.fresh();
    }

    @After
    public void freshNext() throws Exception {
        // The next test expects the visitor and an empty map again, which relies on this reset
        // after a test signed in or stored a map.
        AppRun.fresh();
    }

    private Bridge bridge;

    @Before
    public void setUp() {
        bridge = new Bridge();
    }

    @Test
    public void getUserAnswersTheVisitorOrTheSignedInUser() {
        String visitor = bridge.exec("MideaUser", "getUser", "[]");
        // Before sign-in the answer is the visitor: uid is openRole and there is no sessionkey
        // field.
        assertTrue(visitor, visitor.contains("{\"uid\":\"openRole\",") && !visitor.contains("sessionkey"));
        // After sign-in the same uid comes back, now with the user's name and session key.
        Bridge.signIn("secret");
        String user = bridge.exec("MideaUser", "getUser", "[]");
        assertTrue(user, user.contains("\"uid\":\"openRole\"") && user.contains("\"cn\":\"Alice Liu\"")
                && user.contains("\"sessionkey\":\"session-1\""));
    }

    @Test
    public void getUserMapAnswersTheMapKept() {
        // The expected answers use MideaUser0 for the test's first exec and MideaUser1 for its
        // second; with no map kept, the value is an empty JSON string.
        assertEquals(ok("MideaUser0", "\"\""), bridge.exec("MideaUser", "getUserMap", "[]"));
        PluginBean_.getInstance_(bridge.activity).setUserMap(Collections.singletonMap("token", "t-1"));
        assertEquals(ok("MideaUser1", "{\"token\":\"t-1\"}"), bridge.exec("MideaUser", "getUserMap", "[]"));
    }

    @Test
    public void getContactAnswersTheContactPicked() {
        // Registers the Contacts provider below under the contacts authority, so it answers every
        // contacts query the plugin makes.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        bridge.exec("MideaUser", "getContact", "[]");
        // getContact answers nothing at once; it starts a pick activity for a result, which is
        // read back from the activity's shadow.
        Intent pick = shadowOf(bridge.activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        bridge.answer(Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals(ok("MideaUser0", "{\"name\":\"Bo Chen\",\"phone\":\"13800000007\"}"), bridge.lastAnswer());

        bridge.exec("MideaUser", "getContact", "[]");
        // A cancelled pick, with no data intent, is answered as an error carrying an empty string.
        bridge.answer(Activity.RESULT_CANCELED, null);
        assertEquals(error("MideaUser1", "\"\""), bridge.lastAnswer());
    }

    /** The phone's contacts: one contact, with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Phone.CONTENT_URI has the path /data/phones, so number lookups get the one number;
            // selection and its arguments are ignored.
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[]{"13800000007"});
                return phones;
            }
            // Every other URI, including the picked contact's, gets the one contact row, flagged
            // as having a phone number.
            MatrixCursor contact = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
            contact.addRow(new Object[]{"7", "Bo Chen", 1});
            return contact;
        }

        public boolean onCreate() { return true; }

        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }
}
