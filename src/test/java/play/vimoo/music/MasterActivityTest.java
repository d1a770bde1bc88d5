/*
 * Checks the main screen, MasterActivity, across several areas: its bottom tabs and the fragments
 * behind them, what it sends at start, the first-start and uninstall prompts, the mini player, the
 * back-button rate dialog, audio focus, and delivery of a push message to the messaging service.
 * Before each test a backend is started and the preferences are set as Splash leaves them, through
 * PlayersTest.splashPrefs. tearDown clears the players' static state before stopping the backend,
 * because MusicPlayerOnline keeps its player in static fields that would otherwise carry into the
 * next test. Tracks are played through PlayersTest.play, which opens the single-track player and
 * waits until it plays; backing out of that player leaves the main screen showing the mini player.
 */
package play.vimoo.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.Backend;
import play.vimoo.music.Players.MusicPlayerOnline;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        // The username is empty, so every test here runs as a guest.
        PlayersTest.splashPrefs("");
    }

    @After
    public void tearDown() {
        // Clears the players' static fields and the saved mini player view before the backend
        // stops, so the next test starts with nothing playing.
        PlayersTest.resetPlayers();
        backend.stop();
    }

    /**
     * Builds the screen and runs it through setup, then settles, so the checks run after its
     * start-up requests and fragment work.
     */
    private MasterActivity start() throws Exception {
        MasterActivity a = Robolectric.buildActivity(MasterActivity.class).setup().get();
        TestSupport.settle(300);
        return a;
    }

    /** Plays track 1 in the single-track player and comes back to the main screen. */
    private void playAndLeave() throws Exception {
        // Pressing back on the player is how the mini player comes to appear on the main screen,
        // as miniPlayerOpensTogglesAndCloses checks.
        PlayersTest.play("").onBackPressed();
    }

    @Test
    public void bottomNavigationShowsChosenTab() throws Exception {
        MasterActivity a = start();
        // Tapping the search item must show its fragment, hide home, and make it currentFragment.
        a.findViewById(R.id.action_search).performClick();
        TestSupport.settle(100);
        assertFalse(a.searchFragment.isHidden());
        assertTrue(a.homeFragment.isHidden());
        assertSame(a.searchFragment, a.currentFragment);
    }

    @Test
    public void recreatedScreenKeepsItsFiveFragmentsAndTab() throws Exception {
        // The controller is kept so the same screen can be recreated later in the test.
        ActivityController<MasterActivity> c = Robolectric.buildActivity(MasterActivity.class).setup();
        // The menu tab is chosen before recreate so the test can check that the choice survives
        // it.
        c.get().findViewById(R.id.action_menu).performClick();
        TestSupport.settle(100);
        // recreate destroys the activity and rebuilds it from its saved state. Afterwards the
        // fragment manager must still hold exactly five fragments, not a second set added on top.
        MasterActivity a = c.recreate().get();
        TestSupport.settle(300);
        assertEquals(5, a.fragmentManager.getFragments().size());
        // Tag "4" is the menu fragment's tag, the same one MenuTest looks up.
        assertSame(a.fragmentManager.findFragmentByTag("4"), a.currentFragment);
        assertFalse(a.mainMenuFragment.isHidden());
        assertTrue(a.homeFragment.isHidden());
        // Switching tabs after recreation shows that the screen's fields point at the restored
        // fragments and not at stale ones.
        a.findViewById(R.id.action_search).performClick();
        TestSupport.settle(100);
        assertFalse(a.searchFragment.isHidden());
        assertTrue(a.mainMenuFragment.isHidden());
    }

    @Test
    public void startPostsDailyVisitAndLogsPushToken() throws Exception {
        start();
        // backend.requests() records each request as its path followed by its parameters; the
        // daily visit must be posted with ID=1.
        assertTrue(TestSupport.waitUntil(() -> backend.requests().contains("/music/DailyVisit.php {ID=1}")));
        // The token is logged some time after start, so the test waits for the first line under
        // the tag newToken and then requires it to be non-empty.
        assertTrue(TestSupport.waitUntil(() -> !ShadowLog.getLogsForTag("newToken").isEmpty()));
        assertFalse(ShadowLog.getLogsForTag("newToken").get(0).msg.isEmpty());
    }

    @Test
    public void firstStartBlanksTrackLaterStartOffersUninstall() throws Exception {
        // A stream address is saved before the first start; the start must blank it and show no
        // alert.
        PlayersTest.music().edit().putString("MusicLink", PlayersTest.LINK).commit();
        start();
        assertEquals("", PlayersTest.music().getString("MusicLink", null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        PackageInfo old = new PackageInfo();
        old.packageName = "ir.vimoo.music";
        // Installing a package with this name makes the next start show an alert.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
        MasterActivity a = start();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // The alert's negative button asks to delete that package: an ACTION_DELETE intent whose
        // data is "package:" followed by the name.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle(50);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, i.getAction());
        assertEquals("package:ir.vimoo.music", i.getDataString());
    }

    @Test
    public void miniPlayerOpensTogglesAndCloses() throws Exception {
        MasterActivity a = start();
        a.miniPlayerView.performClick();   // nothing saved: the shuffle branch
        assertEquals("Unavailable for shuffle !", ShadowToast.getTextOfLatestToast());

        // Once a track has played and the player is left, the mini player shows the title as "name
        // - artist".
        playAndLeave();
        assertEquals(View.VISIBLE, a.miniPlayerView.getVisibility());
        assertEquals("Track 1 - Artist 1", MasterActivity.titleText.getText().toString());
        // The play/pause button toggles both the player and its own background: ic_play_music
        // while paused, ic_pause_music while playing.
        MasterActivity.playPauseButton.performClick();
        assertFalse(MusicPlayerOnline.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_music, shadowOf(MasterActivity.playPauseButton.getBackground()).getCreatedFromResId());
        MasterActivity.playPauseButton.performClick();
        assertTrue(MusicPlayerOnline.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_music, shadowOf(MasterActivity.playPauseButton.getBackground()).getCreatedFromResId());

        // Tapping the mini player reopens the full player with a skip_timer extra and sets the
        // static player to null.
        a.miniPlayerView.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(MusicPlayerOnline.class.getName(), open.getComponent().getClassName());
        assertNotNull(open.getStringExtra("skip_timer"));
        assertNull(MusicPlayerOnline.mediaPlayer);

        playAndLeave();
        // Close hides the mini player and also clears the static player.
        a.findViewById(R.id.miniplayer_close).performClick();
        assertEquals(View.GONE, a.miniPlayerView.getVisibility());
        assertNull(MusicPlayerOnline.mediaPlayer);
    }

    @Test
    public void backShowsRateDialogWhileRateIsOn() throws Exception {
        MasterActivity a = start();
        // RATE is still at its default of true, so back shows the rate alert. The neutral button
        // finishes the screen and leaves RATE true, so the alert appears again next time.
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.settle(50);
        assertTrue(a.isFinishing());
        assertTrue(a.getSharedPreferences("rate", 0).getBoolean("RATE", true));

        a = start();
        a.onBackPressed();
        // The positive button opens this package's store page, clears RATE, and keeps the screen
        // open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(50);
        assertFalse(a.isFinishing());
        assertEquals("http://play.google.com/store/apps/details?id=play.vimoo.music", shadowOf(a).getNextStartedActivity().getDataString());
        assertFalse(a.getSharedPreferences("rate", 0).getBoolean("RATE", true));
        // The last alert is kept so the test can show that the next back press creates no new one.
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        a.onBackPressed();                                   // rated: back no longer asks again
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(a.isFinishing());

        // RATE is switched back on by hand. The negative button then clears it as well and
        // finishes the screen.
        a.getSharedPreferences("rate", 0).edit().putBoolean("RATE", true).commit();
        a = start();
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle(50);
        assertTrue(a.isFinishing());
        assertFalse(a.getSharedPreferences("rate", 0).getBoolean("RATE", true));
    }

    @Test
    public void backWithRateOffKeepsMusicOrFinishes() throws Exception {
        // RATE is set to false before start, so back never shows the alert.
        RuntimeEnvironment.getApplication().getSharedPreferences("rate", 0).edit().putBoolean("RATE", false).commit();
        MasterActivity a = start();
        playAndLeave();
        // While music plays, back moves the task to the back instead of finishing, so playback
        // goes on.
        a.onBackPressed();
        assertTrue(shadowOf(a).isTaskMovedToBack());
        assertFalse(a.isFinishing());

        MusicPlayerOnline.mediaPlayer.pause();
        // Once the music is paused, back finishes the screen and shows the get_vimoo toast.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.get_vimoo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioFocusLossPausesAndGainResumes() throws Exception {
        MasterActivity a = start();
        playAndLeave();
        // A transient loss must pause playback, and a gain must resume it.
        a.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(MusicPlayerOnline.mediaPlayer.isPlaying());
        a.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(MusicPlayerOnline.mediaPlayer.isPlaying());
        a.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);   // was start(): a lost focus now pauses
        assertFalse(MusicPlayerOnline.mediaPlayer.isPlaying());
    }

    @Test
    public void pushMessageReachesService() {
        // setupService creates the service and runs its onCreate. deliver then hands it a message
        // with one data entry, title and body, and the service must log under "FCM Message
        // Received".
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        FirebaseMessagingService.deliver(service, new RemoteMessage("sender", Collections.singletonMap("k", "v"), "Title", "Body"));
        assertEquals("You Have FCM Message", ShadowLog.getLogsForTag("FCM Message Received").get(0).msg);
    }
}
