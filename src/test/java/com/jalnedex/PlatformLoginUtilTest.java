/*
 * Tests sign-in against a local game server reached through a TLS proxy. Before each test the
 * flags are set to -1, so the defaults apply until a sign-in succeeds. Teardown stops both
 * servers, clears the proxy properties, and restores the app id and run mode that the tests
 * change.
 */
package com.jalnedex;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.ServerSocket;

import javax.net.ssl.HttpsURLConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class PlatformLoginUtilTest {

    private HttpServer server;

    private ServerSocket proxy;

    @Before
    public void startGameServer() throws Exception {
        server = GameServer.start(0, GameServer.TABLE);
        proxy = GameServer.startTls(0, server);
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(GameServer.tls().getSocketFactory());
        // With -1, getAdFlag and getModuleFlag return the defaults until a sign-in stores the
        // server's values.
        Common.AD_FLAG = -1;
        Common.MODULE_FLAG = -1;
    }

    @After
    public void stopGameServer() throws Exception {
        server.stop(0);
        proxy.close();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        // Puts back the app id and run mode that these tests start from.
        Common.APP_ID = 134;
        Common.RUN_MODE = 1;
    }

    @Test
    public void signInKeepsTheServersFlags() throws Exception {
        assertEquals(Common.DEFAULT_AD_FLAG, Common.getAdFlag());
        assertEquals(Common.DEFAULT_MODULE_FLAG, Common.getModuleFlag());
        PlatformLoginUtil.getInstance().login();
        assertEquals(1, Common.getAdFlag());
        // These values come from the server's row for the app and platform ids that were sent.
        assertEquals(3, Common.getModuleFlag());
    }

    @Test
    public void unknownAppFailsAndKeepsTheDefaults() {
        Common.APP_ID = 999;
        Exception failure = assertThrows(Exception.class, () -> PlatformLoginUtil.getInstance().login());
        // The 404 status appears in the exception message, and no flag was written.
        assertTrue(failure.getMessage().contains("404"));
        assertEquals(-1, Common.AD_FLAG);
        assertEquals(Common.DEFAULT_MODULE_FLAG, Common.getModuleFlag());
    }

    @Test
    public void runModeChoosesTheServer() {
        Common.RUN_MODE = 0;
        // Run mode 0 picks the test server over plain http; mode 1 picks the game server over
        // https.
        assertTrue(Common.getLoginAddr().startsWith("http://test."));
        Common.RUN_MODE = 1;
        assertTrue(Common.getLoginAddr().startsWith("https://game."));
    }
}
