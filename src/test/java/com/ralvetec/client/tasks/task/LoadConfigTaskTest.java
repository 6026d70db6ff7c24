/*
 * Runs the bank and fund config loading tasks against a local ConfigServer built with the API key
 * "key-1", whose address is given through a system property. Setup initialises SitePerferenceMgr
 * and opens its shared preferences directly, so the tests can read what the tasks cached. Each
 * task runs through execute().get(), which blocks until the task ends. The cached JSON must match
 * the server's list for that path, and a wrong key leaves the cache empty.
 */
package com.ralvetec.client.tasks.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;


import com.ralvetec.client.commom.GlobalParams;
import com.ralvetec.client.tasks.model.SitePerferenceMgr;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import stubs.ralvetec.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class LoadConfigTaskTest {
    private ConfigServer server;
    private SharedPreferences cache;

    @Before
    public void setUp() throws Exception {
        int port;
        // Binding port 0 and closing the socket gives a free port for the server to use.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new ConfigServer(port, "key-1");
        server.start();
        System.setProperty("ralvetec.config.url", server.url());
        Context context = RuntimeEnvironment.getApplication();
        SitePerferenceMgr.init(context);
        cache = context.getSharedPreferences(SitePerferenceMgr.PREFS_NAME, Context.MODE_PRIVATE);
        // Matches the key the server was built with; wrongApiKeyCachesNothing overrides it for
        // that test only.
        GlobalParams.getInstance().getParam().setApiKey("key-1");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("ralvetec.config.url");
    }

    @Test
    public void bankConfigIsDownloadedAndCached() throws Exception {
        new LoadBankConfigTask().execute().get();
        String cached = cache.getString("moxie_sdk_all_bank_config", null);
        // Parsed and printed again so the comparison ignores how the cached JSON text was
        // formatted.
        assertEquals(server.list("/conf/api/v2/banks"), new JSONArray(cached).toString());
    }

    @Test
    public void fundConfigIsDownloadedAndCached() throws Exception {
        new LoadFundConfigTask().execute().get();
        String cached = cache.getString("moxie_sdk_all_fund_config", null);
        assertEquals(server.list("/fund/v1/fund/city-list"), new JSONArray(cached).toString());
    }

    @Test
    public void wrongApiKeyCachesNothing() throws Exception {
        GlobalParams.getInstance().getParam().setApiKey("other");
        new LoadBankConfigTask().execute().get();
        // With a key the server does not accept, the bank config entry stays absent.
        assertNull(cache.getString("moxie_sdk_all_bank_config", null));
    }
}
