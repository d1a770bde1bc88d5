/*
 * Exercises the menu tab as the main screen shows it, for a guest and for a logged-in VIP, and
 * then the logout path. menu() signs in, builds MasterActivity, taps the menu tab, empties the
 * queue of activities started so far, and returns the view of the fragment tagged "4". tap()
 * clicks a view in that fragment and reports what was started: the class name, or the action for
 * an intent with no component. Each test compares those results, the toasts and the views'
 * visibility with what its user should see.
 */
package play.vimoo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.Backend;
import play.vimoo.music.Activity.LoginRegister.Login;
import play.vimoo.music.Activity.ReguestMusic;
import play.vimoo.music.Activity.Setting;
import play.vimoo.music.Activity.Splash;
import play.vimoo.music.Activity.Support;
import play.vimoo.music.Players.MusicPlayerOnline;

/** Issue 9: the menu tab as MasterActivity shows it, and logout. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Package name of the offline app. It is used both as the store id the dialog links to and as
     * the package installed for the launch check.
     */
    private static final String OFFLINE = "com.vimoomusic.offline";
    private final Context app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private MasterActivity master;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Logs in as the user ("" = guest), starts MasterActivity and taps the menu tab. */
    private View menu(String user, String vip) {
        // An empty user and VIP sign in as a guest.
        TestSupport.signIn(TestSupport.SERVER, user, vip);
        master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        master.findViewById(R.id.action_menu).performClick();
        // Drains every intent started while the screen was set up, so tap only sees what its own
        // click started. The loop ends when the queue returns null.
        while (shadowOf(master).getNextStartedActivity() != null) { }
        // The menu fragment is found by tag "4", and its root view holds all the menu's buttons.
        return master.getSupportFragmentManager().findFragmentByTag("4").getView();
    }

    private String tap(View menu, int id) {
        menu.findViewById(id).performClick();
        Intent next = shadowOf(master).getNextStartedActivity();
        // Returns null when the click started nothing, the action for an intent with no component,
        // and otherwise the class name of the target.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void guestMenuButtons() {
        View m = menu("", "");
        // Guests get no logout button. forgotPasswordImage is INVISIBLE rather than GONE, so it
        // still takes up its space in the layout.
        assertEquals(View.GONE, m.findViewById(R.id.logoutButton).getVisibility());
        assertEquals(View.INVISIBLE, m.findViewById(R.id.forgotPasswordImage).getVisibility());
        // The playlist needs a login: the tap starts nothing and shows the please_login toast.
        assertNull(tap(m, R.id.playlistButton));
        assertEquals(app.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), tap(m, R.id.loginText));
        assertEquals(Support.class.getName(), tap(m, R.id.supportButton));
        assertEquals(Setting.class.getName(), tap(m, R.id.settingsImage));
        assertEquals(ReguestMusic.class.getName(), tap(m, R.id.requestButton));
        m.findViewById(R.id.shareButton).performClick();
        // Share goes through an intent that wraps the real one in EXTRA_INTENT. The wrapped text
        // must carry this app's store page.
        Intent share = shadowOf(master).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=play.vimoo.music"));
        // offline app missing: the dialog links to its store page
        m.findViewById(R.id.offlineAppButton).performClick();
        // With the offline package absent, the dialog's update button opens the package's store
        // page.
        ShadowDialog.getLatestDialog().findViewById(R.id.updateButton).performClick();
        assertTrue(shadowOf(master).getNextStartedActivity().getDataString().endsWith("id=" + OFFLINE));
        // installed: it is launched
        PackageInfo info = new PackageInfo();
        info.packageName = OFFLINE;
        shadowOf(app.getPackageManager()).installPackage(info);
        // A launcher entry is registered for the package, and the launch intent resolves against
        // it, so tap reports the entry's activity name.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = OFFLINE;
        launcher.activityInfo.name = OFFLINE + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(OFFLINE), launcher);
        assertEquals(OFFLINE + ".Main", tap(m, R.id.offlineAppButton));
    }

    @Test
    public void userMenuShowsNameAndVipAvatar() throws Exception {
        View m = menu("alice", "1");
        assertEquals("alice", ((TextView) m.findViewById(R.id.loginText)).getText().toString());
        // For a VIP the vip button is gone and the logout button is visible.
        assertEquals(View.GONE, m.findViewById(R.id.vipButton).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.logoutButton).getVisibility());
        ImageView avatar = m.findViewById(R.id.avatarImage);
        // The avatar arrives asynchronously. The test waits until it holds a bitmap whose top-left
        // pixel matches the colour noted beside it.
        assertTrue(TestSupport.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0) == 0xFFFFC107)); // vip_online
    }

    @Test
    public void logoutBlanksProfileStopsMusicAndRestarts() throws Exception {
        // MediaInfo(60000, 0) gives this address a duration of 60000 ms and no prepare delay, so
        // the shadow player can prepare and start it at once.
        DataSource song = DataSource.toDataSource("http://musicapp.example/media/1.mp3");
        ShadowMediaPlayer.addMediaInfo(song, new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("http://musicapp.example/media/1.mp3");
        player.prepare();
        player.start();
        // The playing player is put in the static slot, so the test can see whether logout stops
        // it.
        MusicPlayerOnline.mediaPlayer = player;
        View m = menu("alice", "1");
        // Logout must start Splash, blank the username and the getVIP flag, and leave the player
        // not playing.
        assertEquals(Splash.class.getName(), tap(m, R.id.logoutButton));
        assertEquals("", app.getSharedPreferences("UserProfile", 0).getString("username", null));
        assertEquals("", app.getSharedPreferences("oneTime", 0).getString("getVIP", null));
        assertFalse(player.isPlaying());
    }
}
