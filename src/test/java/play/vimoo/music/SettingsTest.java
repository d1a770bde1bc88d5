/*
 * Exercises the settings screens, the support dialogs, the song-request form and the news dialog,
 * each built as an activity under Robolectric while a local backend runs and bob is signed in.
 * Outcomes are read from shared preferences, started-activity intents, shown dialogs and toasts,
 * and from the backend's recorded requests and stored data. Preference rows are tapped by list
 * position through tapPref, so the positions follow the order of the preference screen. request()
 * stores the user name and the one-time request quota before building the request screen, which
 * shows the quota as soon as it is set up.
 */
package play.vimoo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import backend.Backend;
import play.vimoo.music.Activity.About;
import play.vimoo.music.Activity.MoreSetting;
import play.vimoo.music.Activity.ReguestMusic;
import play.vimoo.music.Activity.Setting;
import play.vimoo.music.Activity.Support;
import play.vimoo.music.Activity.WebView;
import play.vimoo.music.Dialogs.NewsActivity;

/** Settings, more settings, support, song requests, news. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        // An empty VIP value makes bob an ordinary member; the support mails and the song request
        // use this name.
        TestSupport.signIn(TestSupport.SERVER, "bob", "");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Static so the waiting lambda inside the static send helper can resolve toast text.
     */
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The preferences live in a framework fragment inside fmContainer, so the list is reached
     * through getFragmentManager rather than the support manager; performItemClick with a null
     * view is enough to toggle a row.
     */
    private static void tapPref(Activity setting, int position) {
        ListView list = setting.getFragmentManager().findFragmentById(R.id.fmContainer).getView()
                .findViewById(android.R.id.list);
        list.performItemClick(null, position, 0);
    }

    @Test
    public void settingsSaveSwitchesAndOpenMoreSettings() throws Exception {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        assertEquals(str(R.string.settings), ((TextView) setting.findViewById(R.id.titleText)).getText().toString());
        tapPref(setting, 3);                              // show_collocations: on by default, now off
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("show_collocations", true));
        // A fresh MasterActivity reads the preference while loading the home tab; waiting for
        // track_select shows that loading has started before the test checks that
        // collocations_select never went out.
        Robolectric.buildActivity(MasterActivity.class).setup();   // the home tab now skips collocations
        assertTrue(TestSupport.waitUntil(() -> backend.requests().toString().contains("track_select")));
        assertFalse(backend.requests().toString().contains("collocations_select"));
        tapPref(setting, 0);                              // language: on applies the "fr" locale
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("language", false));
        // The switch changes the default locale of the whole process, not only this activity.
        assertEquals("fr", Locale.getDefault().getLanguage());
        // Row 4 is the entry that opens MoreSetting.
        tapPref(setting, 4);
        assertEquals(MoreSetting.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.back_button).performClick();
        // Back finishes the activity, seen through isFinishing without driving the lifecycle
        // further.
        assertTrue(setting.isFinishing());
    }

    @Test
    public void settingsBackStillWorksAfterRecreate() {
        ActivityController<Setting> c = Robolectric.buildActivity(Setting.class).setup();
        // recreate swaps in a new Setting instance, so c.get() is read afterwards, and the title
        // and back button must be wired again on that instance.
        c.recreate();
        Setting setting = c.get();
        assertEquals(str(R.string.settings), ((TextView) setting.findViewById(R.id.titleText)).getText().toString());
        setting.findViewById(R.id.back_button).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void moreSettingsItems() throws Exception {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        MoreSetting more = Robolectric.buildActivity(MoreSetting.class).setup().get();
        // Building MoreSetting leaves the earlier Setting finishing, which is why the back press
        // at the end starts a new Setting instead of returning to it.
        assertTrue(setting.isFinishing());
        NavigationView nav = more.findViewById(R.id.More_Setting_navView);
        nav.getMenu().performIdentifierAction(R.id.about, 0);
        assertEquals(About.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.privacy, 0);
        Intent web = shadowOf(more).getNextStartedActivity();
        assertEquals(WebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://tunebox.example/privacy", web.getStringExtra("URL"));
        // A file in the cache directory shows whether clear_cash empties it.
        File cached = new File(more.getCacheDir(), "old.bin");
        assertTrue(cached.createNewFile());
        nav.getMenu().performIdentifierAction(R.id.clear_cash, 0);
        assertFalse(cached.exists());
        nav.getMenu().performIdentifierAction(R.id.download_folder, 0);
        // The download-folder item wraps its intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(more).getNextStartedActivity().getAction());
        more.onBackPressed();
        assertTrue(more.isFinishing());
        assertEquals(Setting.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void supportDialogsFireTheirIntents() {
        Support support = Robolectric.buildActivity(Support.class).setup().get();
        support.findViewById(R.id.supportButton).performClick();
        // Each button shows a new dialog, so the latest dialog is read right after every click.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.telegramButton).performClick();
        assertEquals("tg://resolve?domain=example_channel", shadowOf(support).getNextStartedActivity().getDataString());
        // The support dialog closes once the Telegram intent has been started.
        assertFalse(d.isShowing());
        support.findViewById(R.id.contactButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.contactEmail).performClick();
        // The contact mail also goes out through a chooser, so the mail intent is taken from
        // EXTRA_INTENT; its body names the signed-in user.
        Intent mail = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("bob"));
        support.findViewById(R.id.infoButton).performClick();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.infoCloseButton).performClick();
        assertFalse(d.isShowing());
        // With activity checking on, startActivity fails for an intent that no activity resolves,
        // which drives the Telegram-not-found toast.
        shadowOf(support.getApplication()).checkActivities(true);   // no Telegram app
        support.findViewById(R.id.supportButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.telegramButton).performClick();
        assertEquals(str(R.string.telegram_notfound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void supportMailsNameTheGuestWhenNoUserIsStored() {
        // Without a stored username, both the support mail and the contact mail fall back to the
        // guest label this test looks for.
        app.getSharedPreferences("UserProfile", 0).edit().remove("username").commit();
        Support support = Robolectric.buildActivity(Support.class).setup().get();
        support.findViewById(R.id.supportButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.emailButton).performClick();
        Intent mail = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("کاربر مهمان"));
        support.findViewById(R.id.contactButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.contactEmail).performClick();
        mail = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("کاربر مهمان"));
    }

    /**
     * commit rather than apply, so both values are stored before the activity is built and reads
     * them.
     */
    private ReguestMusic request(String user, String quota) {
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", user).commit();
        app.getSharedPreferences("oneTime", 0).edit().putString("getRequest", quota).commit();
        return Robolectric.buildActivity(ReguestMusic.class).setup().get();
    }

    /**
     * The answer comes from the backend later, so the helper waits for the expected toast instead
     * of reading it at once.
     */
    private static void send(ReguestMusic r, String text, int toast) throws Exception {
        ((EditText) r.findViewById(R.id.req_music_input)).setText(text);
        r.findViewById(R.id.req_music_submit).performClick();
        assertTrue(TestSupport.waitUntil(() -> str(toast).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void songRequestSpendsTheQuota() throws Exception {
        ReguestMusic r = request("bob", "1");
        TextView quota = r.findViewById(R.id.req_remaining_text);
        assertTrue(quota.getText().toString().contains("1"));
        r.findViewById(R.id.req_music_submit).performClick();
        // An empty submission is refused at once, with no request to wait for.
        assertEquals(str(R.string.req_music_empty), ShadowToast.getTextOfLatestToast());
        send(r, "Some song", R.string.req_music_ok);
        // After a success, the quota text, the stored quota and the submit button all reflect that
        // nothing is left.
        assertTrue(quota.getText().toString().contains("0"));
        assertFalse(r.findViewById(R.id.req_music_submit).isClickable());
        assertEquals("0", app.getSharedPreferences("oneTime", 0).getString("getRequest", null));
        // Reads the backend's stored users while holding its lock; entry 1 is the record the test
        // expects to be bob's, whose Request field the submission set to "1".
        synchronized (backend) {
            assertEquals("1", backend.data().getJSONArray("users").getJSONObject(1).getString("Request"));
        }
    }

    @Test
    public void songRequestRefusals() throws Exception {
        send(request("carol", "1"), "Some song", R.string.req_music_too_old);   // server quota spent: "old"
        send(request("nobody", "1"), "Some song", R.string.req_music_error);    // unknown user: "no"
    }

    @Test
    public void songRequestAnsweredByAnErrorPageClosesTheLoadingDialog() throws Exception {
        ReguestMusic r = request("bob", "1");
        // answerAll starts a server that answers every request with an HTML error page; the
        // request must end in the error toast with loadingDialog dismissed.
        HttpServer errorPage = TestSupport.answerAll("<html>Internal Server Error</html>");
        try {
            send(r, "Some song", R.string.req_music_error);
            assertFalse(r.loadingDialog.isShowing());
        } finally {
            // stop(0) in finally shuts that server down at once even when an assertion fails.
            errorPage.stop(0);
        }
    }

    @Test
    public void mainScreenShowsTheNewsDialog() throws Exception {
        Robolectric.buildActivity(MasterActivity.class).setup();
        // The news dialog is picked by type from all shown dialogs, since other dialogs may be
        // open; get() fails the test if none was shown.
        NewsActivity news = (NewsActivity) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof NewsActivity).findFirst().get();
        TextView name = news.findViewById(R.id.txt_news_name);
        // The dialog's text is filled from the backend after it opens, so the name is awaited
        // before the content is checked.
        assertTrue(TestSupport.waitUntil(() -> "News 2".equals(name.getText().toString())));
        assertEquals("The latest news for listeners.", ((TextView) news.findViewById(R.id.txt_news_content)).getText().toString());
        ((Button) news.findViewById(R.id.btn_close_dialog)).performClick();
        assertFalse(news.isShowing());
    }
}
