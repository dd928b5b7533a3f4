package tv.fenvavex.xdtv.data;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.RetrofitClient;
import tv.fenvavex.xdtv.data.net.api.ApiService;
import tv.fenvavex.xdtv.library.util.QiniuUploader;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.settings.develop.DevelopPrefs;
import tv.fenvavex.xdtv.server.StandInServer;

/**
 * Test helper: runs the server stand-in (stubs/tv/fenvavex/xdtv/server) with its example data on a
 * free port of 127.0.0.1 and points the app at it through DevelopPrefs' server address. The server
 * is started once per test class loader and its state is reloaded from the data file before every
 * test. Use it in a Robolectric test with the app's own Application:
 *
 * <pre>
 *   &#64;Rule public StandInServerRule server = new StandInServerRule();
 *   ... server.login("u1"); ApiManager.getInstance()...; server.get().requests ...
 * </pre>
 */
public class StandInServerRule extends ExternalResource {

    public static final String EXAMPLE_DATA = "stubs/tv/fenvavex/xdtv/server/example-data.json";

    private static StandInServer server;

    /**
     * Starts the stand-in once per class loader and names it in the xdtv.server setting. A test's
     * &#64;BeforeClass may call it, so that the app Robolectric builds from the manifest for the
     * first test already asks the stand-in (its boot request at start).
     */
    public static StandInServer startServer() throws Exception {
        if (server == null) {
            server = new StandInServer(new File(EXAMPLE_DATA), 0).start();
        }
        System.setProperty("xdtv.server", server.getBaseUrl());
        return server;
    }

    /**
     * The app builds its HTTP clients once per process; an earlier test (or the app's start) may
     * have built them before the address was set, so this builds them again.
     */
    public static void rebuildClients() throws Exception {
        Constructor<RetrofitClient> constructor = RetrofitClient.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        ApiService api = constructor.newInstance().getApi();
        set(RetrofitClient.class, RetrofitClient.getInstance(), "retrofitApi", api);
        set(ApiManager.class, ApiManager.getInstance(), "api", api);
        set(QiniuUploader.class, null, "uploadManager", null);
    }

    @Override
    protected void before() throws Throwable {
        if (server == null) {
            startServer();
        } else {
            server.reset();
        }
        System.setProperty("xdtv.server", server.getBaseUrl());
        DevelopPrefs.setServerUrl(server.getBaseUrl());
        UserSession.clearUserData();
        rebuildClients();
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    public StandInServer get() {
        return server;
    }

    /** Logs the app in as the user uid of the data file, as the login flow stores its token. */
    public String login(String uid) {
        String token = server.tokenFor(uid);
        UserSession.setToken(token);
        return token;
    }
}
