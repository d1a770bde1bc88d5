/*
 * Exercises the app's start-up screens under Robolectric: the application's locale and font setup,
 * the no-internet, fail and forced-update screens, the web and about pages, and Splash's choice of
 * which screen to open next. Tests that reach the network start a local Backend through
 * TestSupport, which points the JVM's HTTP proxy at it. The @After hook stops that server so each
 * test gets its own server and port. Splash work that finishes on background threads is awaited by
 * running the main looper through TestSupport.waitUntil before the next started intent is read.
 */
package play.vimoo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import backend.Backend;
import play.vimoo.music.Activity.About;
import play.vimoo.music.Activity.NoInternetConnection;
import play.vimoo.music.Activity.Splash;
import play.vimoo.music.Activity.WebView;
import play.vimoo.music.Activity.fail_to_open;
import play.vimoo.music.Activity.force_for_update;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Set only by the tests that talk to the server and null in the others, which is why
     * stopBackend checks it before stopping.
     */
    private Backend backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Pops the next intent started through the application's shadow. Each call consumes one
     * intent, so two clicks in a row need two calls in the same order.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts Splash and runs it until it has started its next screen. */
    private Intent splashNext(Splash splash) throws Exception {
        // A one-slot array lets the lambda pass the found intent out. The intent is read from this
        // Splash's own shadow, and the result stays null if waitUntil gives up after 10 s.
        final Intent[] started = new Intent[1];
        TestSupport.waitUntil(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void applicationSetsSavedLanguageAndDefaultFont() {
        // Committed before MyApplication is attached, so attachBaseContext sees "language" as
        // true. The asserts then expect the default locale's language to be "fr" and Calligraphy's
        // font path to be IRANSans.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("language", true).commit();
        new MyApplication().attachBaseContext(app());
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals("fonts/IRANSans.ttf", CalligraphyConfig.get().getFontPath());
    }

    @Test
    public void noInternetScreenOpensSettingsAndRetries() {
        NoInternetConnection a = Robolectric.buildActivity(NoInternetConnection.class).setup().get();
        a.findViewById(R.id.wifiSetting).performClick();
        // The settings intent is checked before the Splash click starts another, because next()
        // consumes intents in order.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next().getAction());
        a.findViewById(R.id.splashLink).performClick();
        assertEquals(Splash.class.getName(), next().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void failAndUpdateScreens() {
        fail_to_open fail = Robolectric.buildActivity(fail_to_open.class).setup().get();
        fail.findViewById(R.id.ok_btn).performClick();
        assertTrue(fail.isFinishing());

        // force_for_update takes the download address from the "link" extra. Its button is
        // expected to start an ACTION_VIEW intent whose data is that same URI.
        Intent link = new Intent(app(), force_for_update.class).putExtra("link", "http://musicapp.example/app.apk");
        force_for_update update = Robolectric.buildActivity(force_for_update.class, link).setup().get();
        update.findViewById(R.id.btn_update).performClick();
        Intent open = next();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("http://musicapp.example/app.apk"), open.getData());
    }

    @Test
    public void webViewLoadsItsLinkUnderItsTitle() {
        // WebView takes the page to load from the "URL" extra and its heading from "NAME".
        Intent page = new Intent(app(), WebView.class).putExtra("URL", "http://app.example/help").putExtra("NAME", "Help");
        WebView a = Robolectric.buildActivity(WebView.class, page).setup().get();
        assertEquals("http://app.example/help", shadowOf(a.webView).getLastLoadedUrl());
        assertEquals("Help", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
        a.findViewById(R.id.back_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aboutScreenShowsVersionAndOpensLinks() {
        About a = Robolectric.buildActivity(About.class).setup().get();
        // The version label is expected to be "Version:" followed directly by the version name,
        // with no space.
        assertEquals("Version:1.3.5", a.versionText.getText().toString());
        assertEquals(a.getString(R.string.app_description_txt), a.descriptionText.getText().toString());
        a.websiteButton.performClick();
        assertEquals("http://app.example", next().getStringExtra("URL"));
        a.instagramButton.performClick();
        assertEquals("com.instagram.android", next().getPackage());
        // checkActivities(true) makes startActivity throw when no installed activity can handle
        // the intent. The Telegram click therefore cannot open anything, and the screen is
        // expected to show the tg_find_err toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.telegramButton.performClick();
        assertEquals(a.getString(R.string.tg_find_err), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstStartWritesDefaultsAndOpensMainScreenForAGuest() throws Exception {
        // A first run: no FirstRun flag is set, so Splash is expected to write defaults (an empty
        // username for a guest and the chat city "Tehran"), then start MasterActivity and store
        // the server address under "chat_more".
        backend = TestSupport.startBackend();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals("", app().getSharedPreferences("UserProfile", 0).getString("username", null));
        assertEquals("Tehran", app().getSharedPreferences("chat", 0).getString("chat_search_city", null));
        // Checked right after setup, before the looper runs, so the sound must already be playing.
        // TestSupport's media info provider is what makes the raw sound playable.
        assertTrue(splash.splashSound.isPlaying());
        assertEquals(MasterActivity.class.getName(), splashNext(splash).getComponent().getClassName());
        assertEquals("http://musicapp.example", app().getSharedPreferences("chat", 0).getString("chat_more", null));
    }

    @Test
    public void savedUserIsCheckedAndStored() throws Exception {
        backend = TestSupport.startBackend();
        // Setting FIRSTRUN to false skips the first-run defaults, so Splash checks these saved
        // credentials with the server.
        app().getSharedPreferences("FirstRun", 0).edit().putBoolean("FIRSTRUN", false).commit();
        app().getSharedPreferences("UserProfile", 0).edit().putString("username", "alice").putString("password", "alice123").commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(MasterActivity.class.getName(), splashNext(splash).getComponent().getClassName());
        // Splash is expected to copy the server's reply for alice into "oneTime": VIP "1", invite
        // code "ALICE1" and request count "5".
        assertEquals("1", app().getSharedPreferences("oneTime", 0).getString("getVIP", null));
        assertEquals("ALICE1", app().getSharedPreferences("oneTime", 0).getString("getInviteCode", null));
        assertEquals("5", app().getSharedPreferences("oneTime", 0).getString("getRequest", null));
    }

    @Test
    public void unknownUserGetsRetry() throws Exception {
        backend = TestSupport.startBackend();
        app().getSharedPreferences("FirstRun", 0).edit().putBoolean("FIRSTRUN", false).commit();
        // The server does not know this username, so Splash is expected to show retryText rather
        // than start another screen.
        app().getSharedPreferences("UserProfile", 0).edit().putString("username", "nobody").putString("password", "x").commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertTrue(TestSupport.waitUntil(() -> splash.retryText.isShown()));
        // The retry click is expected to finish this Splash and start a fresh one, which repeats
        // the whole check.
        splash.retryText.performClick();
        assertTrue(splash.isFinishing());
        assertEquals(Splash.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyConfigReplyGetsRetry() throws Exception {
        backend = TestSupport.startBackend();
        // answerAll repoints the proxy at a server that replies 200 with no body, so Splash's
        // config request gets an empty reply. The Backend started above stays up but is no longer
        // reached.
        HttpServer empty = TestSupport.answerAll("");
        try {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            assertTrue(TestSupport.waitUntil(() -> splash.retryText.isShown()));
        } finally {
            // Stopped in finally so that a failed assertion still frees the port. stop(0) returns
            // without waiting for open exchanges.
            empty.stop(0);
        }
    }

    @Test
    public void closedAppAndForcedUpdate() throws Exception {
        backend = TestSupport.startBackend();
        // The backend's data is changed while holding its monitor, because the server answers
        // requests on its own threads.
        synchronized (backend) {
            // With "Active" set to "no", the config is expected to send Splash to fail_to_open.
            backend.data().getJSONObject("config").put("Active", "no");
        }
        Splash closed = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(fail_to_open.class.getName(), splashNext(closed).getComponent().getClassName());

        synchronized (backend) {
            // A second Splash reads "Update" "yes" and "Code" "6" and is expected to open
            // force_for_update, passing the config's DLURI as the "link" extra.
            backend.data().getJSONObject("config").put("Active", "ok").put("Update", "yes").put("Code", "6");
        }
        Splash old = Robolectric.buildActivity(Splash.class).setup().get();
        Intent update = splashNext(old);
        assertEquals(force_for_update.class.getName(), update.getComponent().getClassName());
        assertEquals(backend.data().getJSONObject("config").getString("DLURI"), update.getStringExtra("link"));
    }

    @Test
    public void noNetworkOpensNoInternetScreen() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the mobile and the Wi-Fi network info leaves no network, so Splash is
        // expected to start NoInternetConnection immediately. No backend is started here, and
        // @After skips stopping one.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(NoInternetConnection.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
