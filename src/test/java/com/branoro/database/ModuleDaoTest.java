/*
 * Covers three DAOs scoped to the signed-in user u1: ModuleDao lookups with the auto download and
 * auto update lists, ModuleHistoryDao open counts, and CategoryDao's categories that hold visible
 * modules. Rows for u2 are stored alongside to show that they are left out of lookups, counts and
 * deletes. The store helper writes through the raw ORMLite DAO, while one case goes through
 * ModuleDao.insert.
 */
package com.branoro.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.branoro.TestCoreApplication;
import com.branoro.model.CategoryInfo;
import com.branoro.model.ModuleHistoryInfo;
import com.branoro.model.ModuleInfo;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestCoreApplication.class)
public class ModuleDaoTest {

	private TestCoreApplication app;
	private ModuleDao moduleDao;

	@Before
	public void setUp() throws Exception {
		TestCoreApplication.resetBeans(ModuleDao_.class, ModuleHistoryDao_.class, CategoryDao_.class);
		app = (TestCoreApplication) RuntimeEnvironment.getApplication();
		app.signIn("u1");
		moduleDao = ModuleDao_.getInstance_(app);
	}

	/**
	 * Parses the JSON with Gson, assigns the owner and creates the row directly on the ORMLite DAO
	 * rather than through ModuleDao.insert.
	 */
	private ModuleInfo store(String user, String json) throws Exception {
		ModuleInfo module = new Gson().fromJson(json, ModuleInfo.class);
		module.setUser(user);
		moduleDao.getDao().create(module);
		return module;
	}

	private static List<String> identifiers(List<ModuleInfo> modules) {
		List<String> ids = new ArrayList<String>();
		for (ModuleInfo module : modules) {
			ids.add(module.getIdentifier());
		}
		return ids;
	}

	@Test
	public void modulesByIdentifierAndTheAutoDownloadAndUpdateLists() throws Exception {
		ModuleInfo mail = store("u1", "{identifier:'mail',name:'Mail',autoDownload:true}");
		store("u1", "{identifier:'news',installed:true,autoUpdate:true,updatable:true}");
		store("u1", "{identifier:'news2',installed:true,autoUpdate:true}");
		store("u2", "{identifier:'mail',name:'Other',autoDownload:true}");
		// A second u1 module with the identifier mail goes through insert. The stored name stays
		// Mail and the count stays 1, so insert neither adds a row nor overwrites the existing
		// one.
		ModuleInfo again = new Gson().fromJson("{identifier:'mail',name:'Again'}", ModuleInfo.class);
		again.setUser("u1");
		moduleDao.insert(again);

		assertEquals("Mail", moduleDao.queryForIdentifier("mail").getName());
		assertEquals(1, moduleDao.count("mail"));
		// Only u1's mail has autoDownload. news has autoUpdate and updatable, while news2 has
		// autoUpdate alone, so only news is in the update list.
		assertEquals(Arrays.asList("mail"), identifiers(moduleDao.queryForAutoDownload()));
		assertEquals(Arrays.asList("news"), identifiers(moduleDao.queryForAutoUpdate()));

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("installed", true);
		// update sets the given columns on the row with that id, and once mail is installed it
		// drops out of the auto download list.
		moduleDao.update(mail.getId(), params);
		assertEquals(0, moduleDao.queryForAutoDownload().size());
	}

	@Test
	public void historyCountsOpensOfTheUsersModules() throws Exception {
		ModuleHistoryDao historyDao = ModuleHistoryDao_.getInstance_(app);
		ModuleInfo mail = store("u1", "{identifier:'mail'}");
		ModuleInfo news = store("u1", "{identifier:'news'}");
		ModuleInfo other = store("u2", "{identifier:'mail'}");
		// The opens are mail twice, news once, and u2's mail three times.
		historyDao.increaseCount(mail);
		historyDao.increaseCount(news);
		historyDao.increaseCount(mail);
		historyDao.increaseCount(other);
		historyDao.increaseCount(other);
		historyDao.increaseCount(other);

		// Only u1's two modules count, with mail first at 2, and queryForLastTime(1) returns a
		// single entry.
		List<ModuleHistoryInfo> mostUsed = historyDao.queryForCount(5);
		assertEquals(2, mostUsed.size());
		assertEquals("mail", mostUsed.get(0).getModule().getIdentifier());
		assertEquals(2, mostUsed.get(0).getCount());
		assertEquals(1, historyDao.queryForLastTime(1).size());

		// deleteAll removes u1's history only, so u2's entry keeps its count of 3.
		historyDao.deleteAll();
		assertNull(historyDao.queryForModuleId(mail.getId()));
		assertEquals(3, historyDao.queryForModuleId(other.getId()).getCount());
	}

	@Test
	public void categoriesWithVisibleModules() throws Exception {
		CategoryDao categoryDao = CategoryDao_.getInstance_(app);
		Gson gson = new Gson();
		// Of the three categories, work gets a visible module, hidden only a hidden one and empty
		// none. So queryWithModule returns work alone, while queryForId still finds empty.
		for (String id : new String[]{"work", "hidden", "empty"}) {
			categoryDao.getDao().create(gson.fromJson("{id:'" + id + "'}", CategoryInfo.class));
		}
		store("u1", "{identifier:'mail',category:'work'}");
		store("u1", "{identifier:'secret',category:'hidden',hidden:true}");

		List<CategoryInfo> shown = categoryDao.queryWithModule();
		assertEquals(1, shown.size());
		assertEquals("work", shown.get(0).getId());
		assertEquals("empty", categoryDao.queryForId("empty").getId());

		categoryDao.deleteAll();
		assertEquals(0, categoryDao.queryAll().size());
	}
}
