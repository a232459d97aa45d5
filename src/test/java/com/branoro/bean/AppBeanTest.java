/*
 * Tests AppBean against a real ORMLite database under TestCoreApplication: merging a fetched
 * module list into the stored modules and categories, and retrying an unpacking that failed. Each
 * test first resets the singleton beans and signs in u1, the user the store helper writes modules
 * for.
 */
package com.branoro.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branoro.TestCoreApplication;
import com.branoro.common.config.URL;
import com.branoro.database.CategoryDao_;
import com.branoro.database.ModuleDao;
import com.branoro.database.ModuleDao_;
import com.branoro.model.ModuleInfo;
import com.branoro.rest.result.AppResult;
import com.google.gson.Gson;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestCoreApplication.class)
public class AppBeanTest {

	private TestCoreApplication app;
	private ModuleDao moduleDao;

	@Before
	public void setUp() throws Exception {
		// Must run before any getInstance_ call in the test, or the beans from a previous test
		// would be reused.
		TestCoreApplication.resetBeans(AppBean_.class, CategoryDao_.class, ModuleDao_.class);
		app = (TestCoreApplication) RuntimeEnvironment.getApplication();
		app.signIn("u1");
		moduleDao = ModuleDao_.getInstance_(app);
	}

	private void store(String json) throws Exception {
		// Gson reads these lenient strings with single quotes and bare names; the user is set
		// after parsing, so every stored module belongs to u1.
		ModuleInfo module = new Gson().fromJson(json, ModuleInfo.class);
		module.setUser("u1");
		moduleDao.getDao().create(module);
	}

	@Test
	public void newModuleListIsMergedIntoStoredModules() throws Exception {
		store("{identifier:'mail',name:'Mail',build:1,installed:true}");
		store("{identifier:'news',name:'News',build:1,installed:true,updatable:true}");
		store("{identifier:'gone',name:'Gone',build:1,installed:true}");
		// Compared with the stored rows: mail goes from build 1 to 2 and is renamed, news keeps
		// build 1, chat is new, and gone is absent.
		AppResult result = new Gson().fromJson("{result:true,content:{identifier:'app',name:'App',build:3,"
				+ "category:[{id:'work',modules:[{identifier:'mail',name:'Mail 2',build:2,installed:true},"
				+ "{identifier:'news',name:'News',build:1,installed:true},{identifier:'chat',build:1}]}]}}",
				AppResult.class);

		AppBean appBean = AppBean_.getInstance_(app).compareAndSetApp(result);

		// The expected outcome is mail updatable after its build rose, news not updatable with the
		// same build, gone deleted, and three rows left.
		ModuleInfo mail = moduleDao.queryForIdentifier("mail");
		assertEquals("Mail 2", mail.getName());
		assertTrue(mail.isUpdatable());
		assertFalse(moduleDao.queryForIdentifier("news").isUpdatable());
		assertNull(moduleDao.queryForIdentifier("gone"));
		assertEquals("work", moduleDao.queryForIdentifier("chat").getCategory());
		assertEquals(3, moduleDao.queryForAll().size());
		assertNotNull(CategoryDao_.getInstance_(app).queryForId("work"));
		assertEquals("app", appBean.getIdentifier());
		assertNotNull(appBean.getModuleByIdentifier("chat"));
	}

	@Test
	public void aCategoryWithoutModulesIsStoredWithTheOthers() throws Exception {
		AppResult result = new Gson().fromJson("{result:true,content:{identifier:'app',build:1,"
				+ "category:[{id:'empty'},{id:'work',modules:[{identifier:'mail',build:1}]}]}}", AppResult.class);

		AppBean_.getInstance_(app).compareAndSetApp(result);

		assertNotNull(moduleDao.queryForIdentifier("mail"));
		assertNotNull(CategoryDao_.getInstance_(app).queryForId("empty"));
	}

	@Test
	public void anUnpackingThatFailedIsDoneAgainOnTheNextCall() throws Exception {
		URL.initUrl(app);
		// Runs background tasks on the calling thread, so each unzipApp call has finished when it
		// returns.
		BackgroundExecutor.setExecutor(Runnable::run);
		// A file where the main module's folder goes makes the first unpacking fail.
		File blocker = new File(URL.getModulePath("com.branoro.open.main"));
		blocker.getParentFile().mkdirs();
		blocker.createNewFile();
		AppBean appBean = AppBean_.getInstance_(app);
		appBean.unzipApp();

		blocker.delete();
		// With the blocker gone, this second call must unpack again instead of treating the first
		// attempt as done.
		appBean.unzipApp();

		assertTrue(new File(URL.getModulePath("com.branoro.open.main"), "index.html").isFile());
	}
}
