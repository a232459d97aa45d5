/*
 * Checks DatabaseHelper.onUpgrade by storing a module, a session and a service subscription,
 * lowering the stored schema version in the database file, and opening the helper again. From
 * version 10, both the service and module tables come back empty and the version ends at 13. From
 * version 12, only the module table is emptied. The session row survives both.
 */
package com.branoro.database;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.branoro.TestCoreApplication;
import com.branoro.model.ModuleInfo;
import com.branoro.model.SessionInfo;
import com.branoro.model.ServiceSubscribeInfo;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestCoreApplication.class)
public class DatabaseHelperTest {

	private TestCoreApplication app;

	@Before
	public void setUp() throws Exception {
		// resetBeans is called with no arguments before each test, and the helper is then fetched
		// through TestCoreApplication.helper.
		TestCoreApplication.resetBeans();
		app = (TestCoreApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Stores one row in each kind of table, then makes the file look as an older install left
	 * it and opens it again, so SQLite runs onUpgrade.
	 */
	private DatabaseHelper upgradeFrom(int version) throws Exception {
		DatabaseHelper helper = TestCoreApplication.helper(app);
		helper.getDao(ModuleInfo.class).create(new Gson().fromJson("{identifier:'mail'}", ModuleInfo.class));
		helper.getDao(SessionInfo.class).create(new SessionInfo());
		ServiceSubscribeInfo subscribe = new ServiceSubscribeInfo();
		subscribe.setServiceId("s1");
		helper.getDao(ServiceSubscribeInfo.class).create(subscribe);
		// Closing the helper and clearing OpenHelperManager's helper releases the open database so
		// its version can be rewritten, and makes the next helper call open the file anew.
		helper.close();
		OpenHelperManager.setHelper(null);

		File file = app.getDatabasePath("midea.db");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// setVersion writes SQLite's user_version. When the helper next opens the file and finds a
		// lower number than its own version, SQLiteOpenHelper runs onUpgrade from that number.
		db.setVersion(version);
		db.close();

		helper = TestCoreApplication.helper(app);
		// getWritableDatabase opens the file, so the upgrade happens here, before the counts are
		// taken.
		helper.getWritableDatabase();
		return helper;
	}

	@Test
	public void upgradeFrom10RebuildsServiceAndModuleTables() throws Exception {
		DatabaseHelper helper = upgradeFrom(10);
		assertEquals(0, helper.getDao(ServiceSubscribeInfo.class).countOf());
		assertEquals(0, helper.getDao(ModuleInfo.class).countOf());
		assertEquals(1, helper.getDao(SessionInfo.class).countOf());
		assertEquals(13, helper.getWritableDatabase().getVersion());
	}

	@Test
	public void upgradeFrom12RebuildsOnlyModuleTables() throws Exception {
		DatabaseHelper helper = upgradeFrom(12);
		assertEquals(1, helper.getDao(ServiceSubscribeInfo.class).countOf());
		assertEquals(0, helper.getDao(ModuleInfo.class).countOf());
		assertEquals(1, helper.getDao(SessionInfo.class).countOf());
	}
}
