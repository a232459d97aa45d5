/*
 * Checks MdRestClient's module, favourite and monitor calls against a Backend started for the
 * class. It reads the results the client parses and, for monitoring, the records the Backend
 * keeps. Each test builds a client rooted at URL.BASE_WS after URL.initUrl has set it from the
 * application. Calls made for a user first sign in through signIn and pass the session key it
 * returns. Module lists are flattened by identifier with modules, so one module's install,
 * favourite and sort state can be checked.
 */
package com.branoro.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branoro.backend.Backend;
import com.branoro.open.AppRun;
import com.branoro.common.config.URL;
import com.branoro.common.util.DESUtils;
import com.branoro.model.CategoryInfo;
import com.branoro.model.ModuleInfo;
import com.branoro.open.OpenApplication;
import com.branoro.rest.request.FavoriteRequest;
import com.branoro.rest.request.LoginRequest;
import com.branoro.rest.request.MonitorRequest;
import com.branoro.rest.result.AppResult;
import com.branoro.rest.result.LoginResult;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The module and monitor calls of MdRestClient against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MdRestClientTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        AppRun.fresh();
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    private static final String MAIN = "com.branoro.open.main";
    private static final String STAFF = "com.branoro.open.staff";

    private Backend backend;
    private MdRestClient client;

    @Before
    public void setUp() throws Exception {
        // Kept so monitorRecordReachesTheBackend can read what the Backend recorded.
        backend = Backend.start();
        // initUrl must run before BASE_WS and APPKEY are read.
        URL.initUrl(RuntimeEnvironment.getApplication());
        client = new MdRestClient_(RuntimeEnvironment.getApplication());
        client.setRootUrl(URL.BASE_WS);
    }

    @After
    public void tearDown() throws Exception {
        AppRun.fresh();
    }

    private String signIn(String username) {
        LoginRequest request = new LoginRequest();
        request.setAppKey(URL.APPKEY);
        request.setUsername(username);
        // The password is sent DES-encrypted with the app key as the key, and setEncrypt(true)
        // marks it as encrypted.
        request.setPassword(DESUtils.encryptString(URL.APPKEY, "secret"));
        request.setEncrypt(true);
        LoginResult<LoginResult.Content> result = client.getLogin(request);
        return result.getContent().getSessionKey();
    }

    /**
     * Flattens every category's modules into one map by identifier; if two categories list the
     * same identifier, the one read last wins.
     */
    private static Map<String, ModuleInfo> modules(AppResult result) {
        Map<String, ModuleInfo> map = new HashMap<String, ModuleInfo>();
        for (CategoryInfo c : result.getContent().getCategory()) {
            for (ModuleInfo m : c.getModules()) {
                map.put(m.getIdentifier(), m);
            }
        }
        return map;
    }

    @Test
    public void roleModuleListNamesTheModulesOfThatRole() {
        // The four-argument getAllModule asks for a role's list; the five-argument form used below
        // asks for a user's, with the user name first and the session key last.
        AppResult result = client.getAllModule(URL.APPKEY, "1.0.1", "android", "openRole");
        assertTrue(result.isResult());
        assertEquals("com.branoro.open", result.getContent().getIdentifier());
        Map<String, ModuleInfo> modules = modules(result);
        assertTrue(modules.containsKey(MAIN));
        // The staff module is absent from the openRole list, so the role decides which modules
        // appear.
        assertFalse(modules.containsKey(STAFF));
    }

    @Test
    public void installAndUninstallShowInTheUsersModuleList() {
        String session = signIn("staff");
        assertTrue(client.getModuleInstall(URL.APPKEY, STAFF, "staff", session).isResult());
        assertTrue(modules(client.getAllModule("staff", URL.APPKEY, "1.0.1", "android", session)).get(STAFF).isInstalled());
        assertTrue(client.getModuleUnstall(URL.APPKEY, STAFF, "staff", session).isResult());
        assertFalse(modules(client.getAllModule("staff", URL.APPKEY, "1.0.1", "android", session)).get(STAFF).isInstalled());
    }

    @Test
    public void favouritesAreAddedSortedAndDeleted() {
        String session = signIn("staff");
        FavoriteRequest request = new FavoriteRequest();
        request.setUsername("staff");
        request.setAppKey(URL.APPKEY);
        request.setModules(new String[]{MAIN, STAFF});
        assertTrue(client.addFavorite(request, session).isResult());
        // Sorting with only the staff module puts it first, so it gets sort number 1, and the main
        // module, added but not named here, gets 2.
        request.setModules(new String[]{STAFF});
        assertTrue(client.sortFavorite(request, session).isResult());
        Map<String, ModuleInfo> modules = modules(client.getAllModule("staff", URL.APPKEY, "1.0.1", "android", session));
        assertEquals(1, modules.get(STAFF).getFavSortNum());
        assertEquals(2, modules.get(MAIN).getFavSortNum());
        // The request still names only the staff module, so only its favourite is deleted; the
        // main module's favourite is not checked.
        assertTrue(client.delFavorite(request, session).isResult());
        assertFalse(modules(client.getAllModule("staff", URL.APPKEY, "1.0.1", "android", session)).get(STAFF).isFavorited());
    }

    @Test
    public void monitorRecordReachesTheBackend() {
        MonitorRequest request = new MonitorRequest();
        request.setUsername("openRole");
        request.setIdentifier(MAIN);
        request.setWidgetVersion("1.0.1");
        request.setAppKey(URL.APPKEY);
        request.setPlatform("android");
        request.setAction("login");
        // Counting records before the call lets the test find the new record at index before,
        // whatever earlier tests added; an empty session key is passed.
        int before = backend.monitorRecords.size();
        assertTrue(client.monitorWidget(request, "").isResult());
        assertEquals(before + 1, backend.monitorRecords.size());
        assertEquals(MAIN, backend.monitorRecords.get(before).get("identifier").getAsString());
    }

    @Test
    public void appRequestsCarryTheLanguageOfTheApp() {
        // Uses the application's own client rather than the one built in setUp; the interceptor
        // records each request's locale header before sending it on.
        MdRestClient appClient = ((OpenApplication) RuntimeEnvironment.getApplication()).getRestClient();
        final List<String> sent = new ArrayList<String>();
        appClient.getRestTemplate().getInterceptors().add((request, body, execution) -> {
            sent.add(request.getHeaders().getFirst("locale"));
            return execution.execute(request, body);
        });
        RuntimeEnvironment.setQualifiers("en");
        appClient.getAllModule(URL.APPKEY, "1.0.1", "android", "openRole");
        RuntimeEnvironment.setQualifiers("zh");
        appClient.getAllModule(URL.APPKEY, "1.0.1", "android", "openRole");
        // The zh qualifier is sent as cn, not zh.
        assertEquals(Arrays.asList("en", "cn"), sent);
    }
}
