/*
 * Shared helpers for the Robolectric tests. They start the local Backend and send the app's
 * plain-http traffic to it by setting the JVM proxy properties, or swap in a server that gives one
 * fixed reply. They also write the preferences Splash would have stored and run the main looper
 * until background work arrives. The proxy properties are process-wide, so whichever of
 * startBackend or answerAll ran last receives every request.
 */
package play.vimoo.music;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the backend stand-in for a test and runs the app's main looper while its requests finish. */
public final class TestSupport {
    /** The server address that Splash stores from the config gate. */
    public static final String SERVER = "http://" + Backend.HOST;

    private TestSupport() {
    }

    /**
     * A fresh stand-in on a free port; every plain-http request of the app goes to it. Media the app
     * plays (its raw sound, the stand-in's streams) is made playable for Robolectric's MediaPlayer.
     */
    public static Backend startBackend() throws Exception {
        // Without a media info provider Robolectric's MediaPlayer does not know any source. This
        // gives every source a length of 180000 ms and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Port 0 lets the system pick a free port, which is read back through backend.port().
        Backend backend = Backend.start(0);
        // http.proxyHost and http.proxyPort make the JDK's HTTP client send plain-http requests to
        // this port whatever host the URL names. Https requests do not use these two properties.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        return backend;
    }

    /**
     * A server that answers every request with this body (status 200), in place of the stand-in: an
     * odd reply (empty, an error page) for the request a test makes. Stop it when done.
     */
    public static HttpServer answerAll(String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The request body is read completely before the reply is sent.
            ex.getRequestBody().readAllBytes();
            // With HttpServer, a length of 0 would mean a chunked body, so an empty reply must
            // pass -1, which means no body at all.
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** What Splash stores for the app: the server address, the user ("" = guest) and the VIP flag. */
    public static void signIn(String server, String user, String vip) {
        Context app = RuntimeEnvironment.getApplication();
        // Each edit is committed at once, so an activity built right afterwards reads the new
        // values.
        app.getSharedPreferences("chat", 0).edit().putString("chat_more", server).commit();
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", user).commit();
        app.getSharedPreferences("oneTime", 0).edit().putString("getVIP", vip).commit();
    }

    /** Runs the main looper (and its delayed messages) until the condition holds, 10 s at most. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10000 ms. Each round advances Robolectric's main looper clock by 100 ms,
        // running posted and delayed messages, then sleeps 20 ms of real time so background
        // threads can finish.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        // Returns false on timeout, so callers wrap the call in assertTrue.
        return false;
    }

    /** Lets background requests and their callbacks run for a while. */
    public static void settle(long millis) throws InterruptedException {
        // The same loop as waitUntil but with no exit condition. settle(500) spends about 500 ms
        // of real time and advances the looper 100 ms per round, so a test can show that nothing
        // further happens.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
