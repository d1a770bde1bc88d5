/*
 * Builds MasterActivity under Robolectric against a local Backend and checks the home fragment. It
 * tests that its lists load to fixed sizes, how settings, failed requests and the sign-in state
 * change what it shows, and which activity or address each tap opens. It also checks how
 * TakeUserTo turns a "kind,value" WDO extra into an action. TestSupport.signIn sets the base
 * address, the user and the VIP flag; the lists are static fields on HomeMusicFragment, read
 * through waitUntil as the requests answer. last drains Robolectric's queue of started intents, so
 * each check sees only what the latest tap opened.
 */
package play.vimoo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static play.vimoo.music.CategoryTabTest.row;
import static play.vimoo.music.TestSupport.signIn;
import static play.vimoo.music.TestSupport.waitUntil;
import static unnamed.HomeMusicFragment.albumItems;
import static unnamed.HomeMusicFragment.collocationItems;
import static unnamed.HomeMusicFragment.mvideoItems;
import static unnamed.HomeMusicFragment.sliderItems;
import static unnamed.HomeMusicFragment.toolsItems;
import static unnamed.HomeMusicFragment.trackItems;
import static unnamed.HomeMusicFragment.trendItems;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import play.vimoo.music.Activity.Detail_Music;
import play.vimoo.music.Activity.TakeUserTo;
import unnamed.HomeMusicFragment;
import unnamed.UpdateDialog;
import unnamed.VipDialog;

/** Issue 5: the home tab as MasterActivity shows it, and the tools dispatcher TakeUserTo. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * The base address of the backend TestSupport starts; signing in with another address sends
     * the home requests elsewhere.
     */
    private static final String B = "http://" + Backend.HOST;
    private Backend backend;
    /**
     * Set by home(), so last, opened and hasCoachMark read the activity built most recently.
     */
    private MasterActivity master;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        // bob with "0" is a signed-in user without VIP; the tests switch to alice with "1" for VIP
        // and to empty strings for no user.
        signIn(B, "bob", "0");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private HomeMusicFragment home(boolean loaded) throws Exception {
        master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        // Drains whatever MasterActivity started while being set up, so later opened() calls see
        // only the results of taps.
        last(master);
        if (loaded) {
            // A loaded home has 10 tracks, 6 albums, 4 videos, 3 slides, 5 collocations, 10 tools,
            // 10 trends and a visible ad box.
            assertTrue(waitUntil(() -> trackItems.size() == 10 && albumItems.size() == 6 && mvideoItems.size() == 4
                    && sliderItems.size() == 3 && collocationItems.size() == 5 && toolsItems.size() == 10
                    && trendItems.size() == 10 && master.findViewById(R.id.adBox).getVisibility() == View.VISIBLE));
        }
        // The home fragment is the one added under tag "1".
        return (HomeMusicFragment) master.getSupportFragmentManager().findFragmentByTag("1");
    }

    private static Intent last(Activity from) {
        Intent next, last = null;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) last = next;
        return last;
    }

    /** The class of the activity last opened, else the data of the intent. */
    private static String opened(Activity from) {
        Intent i = last(from);
        // Intents without a component, such as ACTION_VIEW links, are reported by their data
        // string instead.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString();
    }

    @Test
    public void listsLoadAndShowTheirItemsAndARetryDoesNotRepeatThem() throws Exception {
        HomeMusicFragment f = home(true);
        assertEquals(trackItems.get(0).get("Name"), ((TextView) row(f.tracksRecycler, 0).findViewById(R.id.title)).getText().toString());
        // A tool's title carries its kind in parentheses, here googlePlay for the first tool.
        assertEquals("Tool 1 (googlePlay)", ((TextView) row(f.toolsRecycler, 0).findViewById(R.id.list_title)).getText().toString());
        assertEquals(View.VISIBLE, f.trackTitle.getVisibility());
        f.showAllButton.performClick();
        TestSupport.settle(1500);
        // Pressing retry after a full load must not append: the counts stay at 10 tracks and 5
        // collocations.
        assertEquals(10, trackItems.size());
        assertEquals(5, collocationItems.size());
        // The server's version matches the app here, so no UpdateDialog may appear.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void toolsAndCollocationsOnlyWhenTheirSettingsAreOn() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_playlist", false).putBoolean("show_collocations", false).commit();
        home(false);
        assertTrue(waitUntil(() -> trackItems.size() == 10 && trendItems.size() == 10));
        // (?s) lets .* cross line breaks in the request log; with both settings off, neither the
        // tools nor the collocations request is made.
        assertFalse(backend.requests().toString().matches("(?s).*(Tools_slider|collocations_select).*"));
    }

    @Test
    public void serverErrorShowsRetryWhichReloads() throws Exception {
        // Nothing accepts connections on port 1 of the loopback address, so every home request
        // fails and the retry button shows.
        signIn("http://127.0.0.1:1", "bob", "0");
        HomeMusicFragment f = home(false);
        assertTrue(waitUntil(() -> f.showAllButton.getVisibility() == View.VISIBLE));
        assertEquals(View.INVISIBLE, f.trackTitle.getVisibility());
        signIn(B, "bob", "0");
        f.showAllButton.performClick();
        // After signing in against the real backend, retry reloads every list and hides the button
        // again.
        assertTrue(waitUntil(() -> trackItems.size() == 10 && toolsItems.size() == 10 && collocationItems.size() == 5));
        assertEquals(View.GONE, f.showAllButton.getVisibility());
    }

    @Test
    public void eachListOpensTheDetailWithTheItemsExtras() throws Exception {
        HomeMusicFragment f = home(true);
        Object[][] lists = {{f.tracksRecycler, trackItems, "Track"}, {f.albumsRecycler, albumItems, "Album"},
                {f.mvideosRecycler, mvideoItems, "MVideo"}, {f.slidersRecycler, sliderItems, "Slider"},
                {f.collocationsRecycler, collocationItems, "Co"}, {f.trendsRecycler, trendItems, "Trend"}};
        for (Object[] l : lists) {
            // Row 2 of each list is tapped; its intent must carry that list's Where tag and the
            // position as the string "2".
            row((RecyclerView) l[0], 2).performClick();
            Intent intent = last(master);
            assertEquals(Detail_Music.class.getName(), intent.getComponent().getClassName());
            Map<?, ?> item = ((List<Map<?, ?>>) l[1]).get(2);
            assertEquals(l[2], intent.getStringExtra("Where"));
            assertEquals("2", intent.getStringExtra("Position"));
            // These eight fields are copied from the item map into extras of the same names.
            for (String k : new String[]{"ID", "Name", "Artist", "Link", "Img", "Liked", "MusicText", "Best"}) {
                assertEquals(item.get(k), intent.getStringExtra(k));
            }
        }
    }

    @Test
    public void lockedCollocationOpensForVipAsksOthersToUpgradeOrRegister() throws Exception {
        HomeMusicFragment f = home(true);
        View locked = row(f.collocationsRecycler, 1);
        // Collocation row 1 is locked and shows the best_img badge; row 0 is open and hides it.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.best_img).getVisibility());
        assertEquals(View.GONE, row(f.collocationsRecycler, 0).findViewById(R.id.best_img).getVisibility());
        locked.performClick();
        // bob lacks VIP, so the locked item shows VipDialog and opens nothing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDialog);
        assertEquals(null, opened(master));
        signIn(B, "", "");
        // With no user signed in, the tap gives the register toast instead; only alice with VIP
        // "1" reaches Detail_Music.
        locked.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.register), ShadowToast.getTextOfLatestToast());
        assertEquals(null, opened(master));
        signIn(B, "alice", "1");
        locked.performClick();
        assertEquals(Detail_Music.class.getName(), opened(master));
    }

    @Test
    public void toolsOpenTakeUserToWhichActsOnEachKind() throws Exception {
        HomeMusicFragment f = home(true);
        // Only the first tool shows the new_ad_layout badge.
        assertEquals(View.VISIBLE, row(f.toolsRecycler, 0).findViewById(R.id.new_ad_layout).getVisibility());
        assertEquals(View.GONE, row(f.toolsRecycler, 1).findViewById(R.id.new_ad_layout).getVisibility());
        row(f.toolsRecycler, 4).performClick();
        Intent intent = last(master);
        assertEquals(TakeUserTo.class.getName(), intent.getComponent().getClassName());
        // Row 4 is the chat tool, and its WDO extra reaches TakeUserTo unchanged.
        assertEquals("chat,open,no", intent.getStringExtra("WDO"));
        // The text before the comma picks the action, and for store, instagram and web kinds the
        // text after it becomes part of the opened address.
        String[][] kinds = {
                {"googlePlay,com.example.app", "http://play.google.com/store/apps/details?id=com.example.app"},
                {"bazaar,com.example.app", "bazaar://details?id=com.example.app"},
                {"instagram,example_page", "http://instagram.com/_u/example_page"},
                {"web,http://musicapp.example/tools/page", "http://musicapp.example/tools/page"},
                {"chat,open", "play.vimoo.music.Chat.AccessToChatSection"}, {"vip,open", GoToVip.class.getName()},
                {"support,open", "play.vimoo.music.Activity.Support"}, {"tv,open", "play.vimoo.music.Activity.TvActivity"},
                {"invite,open", "play.vimoo.music.Activity.InviteActivity"}};
        for (String[] k : kinds) {
            assertEquals(k[1], opened(takeUserTo(k[0])));
        }
        // An openApp whose package is not installed opens nothing and only shows a toast.
        assertEquals(null, opened(takeUserTo("openApp,com.example.app")));
        assertEquals("نرم افزار مورد نظر نصب نیست", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bazaarWithoutTheStoreAppShowsAToast() throws Exception {
        // checkActivities(true) makes startActivity fail when no activity handles the intent, so
        // the bazaar scheme finds no store app and TakeUserTo shows Toast_no_app_to_open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        takeUserTo("bazaar,com.example.app");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Toast_no_app_to_open), ShadowToast.getTextOfLatestToast());
    }

    private static TakeUserTo takeUserTo(String wdo) {
        TakeUserTo to = Robolectric.buildActivity(TakeUserTo.class,
                new Intent(RuntimeEnvironment.getApplication(), TakeUserTo.class).putExtra("WDO", wdo)).setup().get();
        // Advances the main looper by 2.3 s so work TakeUserTo posts with a delay has run before
        // the caller reads the started intents.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        return to;
    }

    @Test
    public void adBoxShowsTheServersAdAndItsButtonCountsTheClickAndActs() throws Exception {
        HomeMusicFragment f = home(true);
        assertEquals("Ad One", f.adTitle.getText().toString());
        assertEquals("Open", f.adButton.getText().toString());
        f.adButton.performClick();
        // The first ad's button opens its link and reports the click with its ID=1 to
        // CountAdsClick.php.
        assertEquals("http://musicapp.example/ads/1", opened(master));
        assertTrue(waitUntil(() -> backend.requests().contains("/music/CountAdsClick.php {ID=1}")));
        // Loading again brings the second ad, whose button opens GoToVip instead of a link.
        f.loadAds();
        assertTrue(waitUntil(() -> f.adTitle.getText().toString().equals("Ad Two")));
        f.adButton.performClick();
        assertEquals(GoToVip.class.getName(), opened(master));
    }

    @Test
    public void updateDialogShowsWhenTheServersVersionDiffers() throws Exception {
        synchronized (backend) {
            // A version that differs from the app's makes the home fragment show UpdateDialog.
            backend.data().getJSONObject("config").put("CheckVersion", "1.4.0");
        }
        home(false);
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog));
    }

    @Test
    public void shareAndVipIconsAndTheCoachMarkShownOnce() throws Exception {
        HomeMusicFragment f = home(false);
        // The coach mark shows on the first home; share opens the app's own store page and the VIP
        // icon opens GoToVip for bob.
        assertTrue(hasCoachMark());
        f.shareImage.performClick();
        assertEquals("http://play.google.com/store/apps/details?id=play.vimoo.music", opened(master));
        f.vipImage.performClick();
        assertEquals(GoToVip.class.getName(), opened(master));
        // Without a user the VIP icon opens nothing and asks the user to register first.
        signIn(B, "", "");
        f.vipImage.performClick();
        assertEquals(null, opened(master));
        assertEquals("برای ارتقای حساب ابتدا ثبت نام کنید", ShadowToast.getTextOfLatestToast());
        master.finish();
        // A second home after finishing the first must not show the coach mark again.
        home(false);
        assertFalse(hasCoachMark());
    }

    private boolean hasCoachMark() {
        // TapTargetView adds itself as a direct child of the decor view, so only that level is
        // scanned.
        ViewGroup decor = (ViewGroup) master.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                return true;
            }
        }
        return false;
    }
}
