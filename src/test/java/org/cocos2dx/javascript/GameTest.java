package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import net.sy599.common.TalkingDataHelper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts AppActivity as Android does, with the analytics posted to a server on this machine, and
 * reads what reached the game's JS.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /** "event body" of each POST that the local server received. */
    protected static final LinkedBlockingQueue<String> posts = new LinkedBlockingQueue<>();
    /** What the local server answers. */
    protected static volatile int status = 200;
    protected static HttpServer server;
    protected AppActivity app;

    @Before
    public void startApp() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/receive/rest/", exchange -> {
                String event = exchange.getRequestURI().getPath().substring("/receive/rest/".length());
                posts.add(event + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            });
            server.start();
        }
        status = 200;
        posts.clear();
        java.lang.reflect.Field url = TalkingDataHelper.class.getDeclaredField("_URL");
        url.setAccessible(true);
        url.set(null, "http://127.0.0.1:" + server.getAddress().getPort());
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Runs what is queued on the UI thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what is queued on the UI thread, then gives what reached the JS bridge. */
    protected static List<String> js() {
        idle();
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    protected static String lastJs() {
        List<String> scripts = js();
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    /** The body of the first POST to that event, running the UI thread while it waits. */
    protected static String post(String event) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (String p : posts) {
                if (p.startsWith(event + " ") && posts.remove(p)) {
                    return p.substring(event.length() + 1);
                }
            }
            Thread.sleep(50);
            idle();
        }
        throw new AssertionError("no " + event + " posted");
    }

    /** Runs the UI thread until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    /** Runs the action and gives the status that it passed to System.exit, which is stopped there. */
    protected static Integer exitStatus(Action action) throws Exception {
        Integer[] exited = {null};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                exited[0] = code;
                throw new SecurityException("System.exit(" + code + ")");
            }
        });
        try {
            action.run();
            idle();
        } catch (RuntimeException e) {
            if (exited[0] == null) {
                throw e;
            }
        } finally {
            System.setSecurityManager(null);
        }
        return exited[0];
    }

    protected interface Action {
        void run() throws Exception;
    }

    protected void network(int type, int subtype) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    protected void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
