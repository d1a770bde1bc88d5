/*
 * Robolectric tests for the categories tab of MasterActivity and for the ListMusic screen it
 * opens, run against a local Backend started for each test. tab builds the activity, switches to
 * the categories tab (fragment tag "2") and waits until the two static lists of
 * MusicCategoryFragment reach the expected sizes. Failure cases point signIn at an address that
 * refuses connections, or at a one-off HttpServer, and then back at the backend. The
 * package-visible helpers row, started and playing wrap Robolectric steps that several tests need,
 * and tearDown clears the static MusicPlayerOnline.mediaPlayer so a player doesn't carry over to
 * the next test.
 */
package play.vimoo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static play.vimoo.music.TestSupport.signIn;
import static play.vimoo.music.TestSupport.waitUntil;
import static unnamed.MusicCategoryFragment.categoryItems;
import static unnamed.MusicCategoryFragment.listCategoryItems;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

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
import play.vimoo.music.Activity.Detail_Music;
import play.vimoo.music.Activity.ListMusic;
import play.vimoo.music.Players.MusicPlayerOnline;
import play.vimoo.music.Players.ShuffleMusicPlayerOnline;
import unnamed.MusicCategoryFragment;
import unnamed.VipDialog;

/** Issue 6: the categories tab as MasterActivity shows it, and a category's track list. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabTest {
    /** The app of the running test. */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }
    private Backend backend;
    private MasterActivity master;

    /** The row at the position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Scrolling only posts the layout pass, and idling the main looper runs it, so the holder
        // exists when it is looked up.
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The class name of the last activity started from the activity. */
    static String started(android.app.Activity from, Intent[] out) {
        // Drains every started intent and keeps the last one, so intents left from earlier taps
        // don't count. When out is given, its first slot receives that last intent, and the result
        // is null if nothing was started.
        Intent next, last = null;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) last = next;
        if (out != null) out[0] = last;
        return last == null ? null : last.getComponent().getClassName();
    }

    /** A player that plays. */
    static MediaPlayer playing() throws Exception {
        // Registers media info for the URL, 1000 ms long with no preparation delay, so the shadow
        // player can prepare and start without real audio.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://x/a.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("http://x/a.mp3");
        player.prepare();
        player.start();
        return player;
    }

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        signIn("http://" + Backend.HOST, "bob", "0");
    }

    @After
    public void tearDown() {
        backend.stop();
        // mediaPlayer is static, so it is cleared here to keep one test's player out of the next.
        MusicPlayerOnline.mediaPlayer = null;
    }

    private MusicCategoryFragment tab(int list, int strip) throws Exception {
        master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        master.findViewById(R.id.action_List).performClick();
        // Drains whatever the activity started while the tab came up, so later calls to started
        // see only new intents.
        started(master, null);
        assertTrue(waitUntil(() -> listCategoryItems.size() == list && categoryItems.size() == strip));
        return (MusicCategoryFragment) master.getSupportFragmentManager().findFragmentByTag("2");
    }

    @Test
    public void listsLoadAndEachPageFollowsTheLast() throws Exception {
        MusicCategoryFragment f = tab(10, 4);
        f.gridRecycler.scrollBy(0, 100000);
        // The first grid page holds 10 categories, and page 1 brings the total to 12.
        assertTrue(waitUntil(() -> listCategoryItems.size() == 12));
        f.gridRecycler.scrollBy(0, 100000);
        // Reaching the end again still asks for page 2, which adds nothing, so the count stays at
        // 12.
        assertTrue(waitUntil(() -> backend.requests().contains(
                "/music/getListOfCategory.php {Page=2, Cate=cateLt_sl, Username=bob}")));
        TestSupport.settle(300);
        assertEquals(12, listCategoryItems.size());
    }

    @Test
    public void serverErrorShowsRetryWhichReloads() throws Exception {
        // Port 1 on the loopback address refuses connections, so both lists fail and the retry
        // view appears.
        signIn("http://127.0.0.1:1", "bob", "0");
        MusicCategoryFragment f = tab(0, 0);
        View retry = f.getView().findViewById(R.id.category_more);
        assertTrue(waitUntil(() -> retry.getVisibility() == View.VISIBLE));
        // Pointing back at the backend before the tap lets the reload succeed, and the retry view
        // then hides.
        signIn("http://" + Backend.HOST, "bob", "0");
        retry.performClick();
        assertTrue(waitUntil(() -> listCategoryItems.size() == 10 && categoryItems.size() == 4));
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void retryAfterOneListFailedDoesNotRepeatTheOther() throws Exception {
        // A category strip with one item. Every path except getListOfCategory answers with it, and
        // that one is closed without a response, so only the list fails.
        byte[] strip = "[{\"ID\":\"1\",\"Cover\":\"\",\"Icon\":\"\",\"Intent\":\"pop\",\"Title\":\"Pop\",\"Locked\":\"0\"}]".getBytes();
        HttpServer half = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        half.createContext("/", ex -> {                     // the strip comes, the list's request fails
            if (!ex.getRequestURI().getPath().endsWith("getListOfCategory.php")) {
                ex.sendResponseHeaders(200, strip.length);
                ex.getResponseBody().write(strip);
            }
            ex.close();
        });
        half.start();
        try {
            signIn("http://127.0.0.1:" + half.getAddress().getPort(), "bob", "0");
            // tab(0, 1): the strip got its one item and the list stayed empty.
            MusicCategoryFragment f = tab(0, 1);
            View retry = f.getView().findViewById(R.id.category_more);
            assertTrue(waitUntil(() -> retry.getVisibility() == View.VISIBLE));
        } finally {
            half.stop(0);
        }
        // With the one-off server gone, the retry against the real backend must fill the failed
        // list and also send a getCategory request.
        signIn("http://" + Backend.HOST, "bob", "0");
        master.findViewById(R.id.category_more).performClick();
        assertTrue(waitUntil(() -> listCategoryItems.size() == 10
                && backend.requests().stream().anyMatch(r -> r.startsWith("/music/getCategory.php"))));
        TestSupport.settle(300);
        // The strip ends up with 4 items, the backend's count, and not 5, so the reload replaced
        // the single item rather than adding to it.
        assertEquals(4, categoryItems.size());
    }

    @Test
    public void lockedCategoryNeedsLoginThenVip() throws Exception {
        // With an empty username the user is signed out, so tapping the locked row only shows the
        // login toast.
        signIn("http://" + Backend.HOST, "", "");
        // Position 3 of the grid is the locked category used for every tap below.
        View jazz = row(tab(10, 4).gridRecycler, 3);
        jazz.performClick();
        assertEquals(app().getString(R.string.Roast_please_login), ShadowToast.getTextOfLatestToast());
        // Signed in with "0" as the last argument, the tap shows a VipDialog and starts nothing;
        // signed in with "1", the same tap opens ListMusic.
        signIn("http://" + Backend.HOST, "bob", "0");
        jazz.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, started(master, null));
        signIn("http://" + Backend.HOST, "alice", "1");
        jazz.performClick();
        assertEquals(ListMusic.class.getName(), started(master, null));
    }

    @Test
    public void categoryRecordsViewAndListsItsTracksPageByPage() throws Exception {
        // Opening a category passes its values as the "cate" and "title" extras and reports a view
        // with the category ID, which goes out in the background and is awaited.
        row(tab(10, 4).gridRecycler, 0).performClick();
        Intent[] intent = new Intent[1];
        assertEquals(ListMusic.class.getName(), started(master, intent));
        assertEquals("pop", intent[0].getStringExtra("cate"));
        assertEquals("Pop", intent[0].getStringExtra("title"));
        assertTrue(waitUntil(() -> backend.requests().contains("/music/CategoryView.php {ID=101}")));

        ListMusic list = Robolectric.buildActivity(ListMusic.class, intent[0]).setup().get();
        // ListMusic pages like the grid: 10 tracks first, page 1 brings the total to 14, and
        // reaching the end again still asks for page 2.
        assertTrue(waitUntil(() -> ListMusic.musicList.size() == 10));
        list.recyclerView.scrollBy(0, 100000);
        assertTrue(waitUntil(() -> ListMusic.musicList.size() == 14));
        list.recyclerView.scrollBy(0, 100000);
        assertTrue(waitUntil(() -> backend.requests().contains("/music/get.php {Page=2, Cate=pop, Username=bob}")));

        // Finds the first locked row (Best "1") and the first free row. The loops expect the
        // loaded tracks to contain both kinds.
        int best = 0, free = 0;
        while (!ListMusic.musicList.get(best).get("Best").equals("1")) best++;
        while (ListMusic.musicList.get(free).get("Best").equals("1")) free++;
        row(list.recyclerView, best).performClick();
        // For a non-VIP account a locked track shows the msg_vip_not_activated toast and opens
        // nothing.
        assertEquals(app().getString(R.string.msg_vip_not_activated), ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(list, null));
        row(list.recyclerView, free).performClick();
        assertEquals(Detail_Music.class.getName(), started(list, intent));
        assertEquals("ListMuisc", intent[0].getStringExtra("Where"));
        // After signing in with "1", the same locked row opens Detail_Music.
        signIn("http://" + Backend.HOST, "alice", "1");
        row(list.recyclerView, best).performClick();
        assertEquals(Detail_Music.class.getName(), started(list, null));
    }

    @Test
    public void shuffleCardStopsThePlayerAndOpensShuffle() throws Exception {
        // With a player running and the stored mode "nShuffle", the shuffle card must stop the
        // player, hide the mini player, store "yShuffle" and open ShuffleMusicPlayerOnline.
        MusicCategoryFragment f = tab(10, 4);
        MediaPlayer player = playing();
        MusicPlayerOnline.mediaPlayer = player;
        MusicPlayerOnline.seekBar = new SeekBar(master);
        app().getSharedPreferences("MusicSaver", 0).edit().putString("MusicModel", "nShuffle").commit();
        f.getView().findViewById(R.id.music_widget_playback).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
        assertEquals(View.GONE, MasterActivity.miniPlayerView.getVisibility());
        assertEquals("yShuffle", app().getSharedPreferences("MusicSaver", 0).getString("MusicModel", null));
        assertEquals(ShuffleMusicPlayerOnline.class.getName(), started(master, null));
    }
}
