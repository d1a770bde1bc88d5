/*
 * Tests the user's playlist screen, reached the way a user reaches it: sign in, open
 * MasterActivity, pick the menu tab and press its playlist button. UserPlayList keeps its loaded
 * tracks and followed artists in the static lists data and data_artist, which the tests read
 * directly. The shuffle test also sets ShuffleMusicPlayerOnline's static player, which tearDown
 * clears after stopping the server. The helpers row, started and app come from CategoryTabTest.
 */
package play.vimoo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static play.vimoo.music.CategoryTabTest.app;
import static play.vimoo.music.CategoryTabTest.row;
import static play.vimoo.music.CategoryTabTest.started;
import static play.vimoo.music.TestSupport.signIn;
import static play.vimoo.music.TestSupport.waitUntil;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import play.vimoo.music.Activity.ArtistPage;
import play.vimoo.music.Activity.Detail_Music;
import play.vimoo.music.Activity.UserPlayList;
import play.vimoo.music.Players.ShuffleMusicPlayerOnline;

/** My playlist, opened from the menu tab's playlist button. */
@RunWith(RobolectricTestRunner.class)
public class UserPlayListTest {
    private static final String SERVER = TestSupport.SERVER;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
        ShuffleMusicPlayerOnline.mediaPlayer = null;
    }

    static UserPlayList open(String server, String user, String vip) {
        signIn(server, user, vip);
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        master.findViewById(R.id.action_menu).performClick();
        // The first started() call discards whatever the menu click started, so the next call sees
        // the playlist button's intent. That intent lands in intent[0] and is used to build the
        // screen. The menu fragment is looked up by the tag "4".
        started(master, null);
        master.getSupportFragmentManager().findFragmentByTag("4").getView()
                .findViewById(R.id.playlistButton).performClick();
        Intent[] intent = new Intent[1];
        assertEquals(UserPlayList.class.getName(), started(master, intent));
        return Robolectric.buildActivity(UserPlayList.class, intent[0]).setup().get();
    }

    @Test
    public void tracksAndArtistsLoadPageByPage() throws Exception {
        UserPlayList p = open(SERVER, "alice", "1");
        // For alice the first page holds 10 tracks and 3 artists. One scroll adds the last 2
        // tracks, and a further scroll is expected to send a request with Page=2 for the
        // play_list_vip category.
        assertTrue(waitUntil(() -> UserPlayList.data.size() == 10 && UserPlayList.data_artist.size() == 3));
        p.recyclerView_music.scrollBy(0, 100000);
        assertTrue(waitUntil(() -> UserPlayList.data.size() == 12));
        p.recyclerView_music.scrollBy(0, 100000);
        assertTrue(waitUntil(() -> backend.requests().contains(
                "/music/getUserPlayLists.php {Page=2, Cate=play_list_vip, Username=alice}")));
    }

    @Test
    public void emptyListShowsTheToast() throws Exception {
        open(SERVER, "carol", "0");
        // carol has no tracks and follows no artists, so each empty reply is expected to show its
        // own toast.
        assertTrue(waitUntil(() -> ShadowToast.showedToast("هیچ موزیکی به پلی لیست خود اضافه نکردید")));
        assertTrue(waitUntil(() -> ShadowToast.showedToast("هیچ خواننده ای را دنبال نکردید")));
    }

    @Test
    public void serverErrorShowsRetryWhichReloads() throws Exception {
        // The unreachable address makes both loads fail, so the retry view appears. signIn then
        // points the stored address back at the server before the retry click.
        UserPlayList p = open("http://127.0.0.1:1", "alice", "1");
        assertTrue(waitUntil(() -> p.userplaylist_Retry.getVisibility() == View.VISIBLE));
        signIn(SERVER, "alice", "1");
        p.userplaylist_Retry.performClick();
        assertTrue(waitUntil(() -> UserPlayList.data.size() == 10 && UserPlayList.data_artist.size() == 3));
    }

    @Test
    public void retryAfterOnlyTheTracksFailedKeepsTheArtistsSingle() throws Exception {
        HttpServer half = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // drops the tracks, lists one artist
        half.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            byte[] artist = ("[{\"ID\":\"9\",\"ArtistUser\":\"A\",\"SearchWay\":\"\",\"Cover\":\"\",\"About\":\"\","
                    + "\"Instagram\":\"\",\"Web\":\"\",\"Follow\":\"0\",\"Following\":\"0\"}]").getBytes(StandardCharsets.UTF_8);
            // Only the tracks endpoint gets no reply: its exchange is closed without response
            // headers, so that request fails. Every other request gets the one-artist list.
            if (!ex.getRequestURI().getPath().endsWith("getUserPlayLists.php")) {
                ex.sendResponseHeaders(200, artist.length);
                ex.getResponseBody().write(artist);
            }
            ex.close();
        });
        half.start();
        try {
            signIn("http://127.0.0.1:" + half.getAddress().getPort(), "alice", "1");
            UserPlayList p = Robolectric.buildActivity(UserPlayList.class).setup().get();
            // Once the tracks fail, the artist list already holds one entry. The retry must load
            // the tracks without adding the artist again, so after settling the size must still be
            // 1.
            assertTrue(waitUntil(() -> p.userplaylist_Retry.getVisibility() == View.VISIBLE && UserPlayList.data_artist.size() == 1));
            signIn(SERVER, "alice", "1");
            p.userplaylist_Retry.performClick();
            assertTrue(waitUntil(() -> UserPlayList.data.size() == 10));
            TestSupport.settle(500);
            assertEquals(1, UserPlayList.data_artist.size());
        } finally {
            half.stop(0);
        }
    }

    @Test
    public void rowsOpenTrackOrArtist() throws Exception {
        UserPlayList p = open(SERVER, "bob", "0");
        assertTrue(waitUntil(() -> UserPlayList.data.size() == 7 && UserPlayList.data_artist.size() == 7));
        // bob's list mixes tracks whose Best is "1" with others. The two loops find the first of
        // each kind, so the data must contain at least one of both.
        int best = 0, free = 0;
        while (!UserPlayList.data.get(best).get("Best").equals("1")) best++;
        while (UserPlayList.data.get(free).get("Best").equals("1")) free++;
        // For bob, who is not VIP, a Best track is expected to show the userplaylist_nomazziki_8
        // toast and start nothing. Any other track opens Detail_Music with Where set to
        // "FavMusic".
        row(p.recyclerView_music, best).performClick();
        assertEquals(app().getString(R.string.userplaylist_nomazziki_8), ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(p, null));
        Intent[] intent = new Intent[1];
        row(p.recyclerView_music, free).performClick();
        assertEquals(Detail_Music.class.getName(), started(p, intent));
        assertEquals("FavMusic", intent[0].getStringExtra("Where"));
        // The first artist row opens ArtistPage with that artist's ID.
        row(p.recyclerView_artist, 0).performClick();
        assertEquals(ArtistPage.class.getName(), started(p, intent));
        assertEquals(UserPlayList.data_artist.get(0).get("ID"), intent[0].getStringExtra("ID"));
    }

    @Test
    public void shuffleStopsPlayerAndPlaysMyList() throws Exception {
        UserPlayList p = open(SERVER, "alice", "1");
        // A playing MediaPlayer and a SeekBar are placed in the shuffle player's statics. The
        // shuffle button is expected to stop that player, store the "yuShuffle" model, start
        // ShuffleMusicPlayerOnline and finish this screen.
        MediaPlayer player = CategoryTabTest.playing();
        ShuffleMusicPlayerOnline.mediaPlayer = player;
        ShuffleMusicPlayerOnline.seekBar = new SeekBar(p);
        p.findViewById(R.id.BackMusicUME).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
        assertEquals("yuShuffle", app().getSharedPreferences("MusicSaver", 0).getString("MusicModel", null));
        Intent[] intent = new Intent[1];
        assertEquals(ShuffleMusicPlayerOnline.class.getName(), started(p, intent));
        assertTrue(p.isFinishing());
        // Building the shuffle player from the started intent is expected to request
        // getTrackShuffle.php with Cate=user_shuffle.
        Robolectric.buildActivity(ShuffleMusicPlayerOnline.class, intent[0]).setup();
        assertTrue(waitUntil(() -> backend.requests().stream().anyMatch(
                r -> r.startsWith("/music/getTrackShuffle.php") && r.contains("Cate=user_shuffle"))));
    }

    @Test
    public void nonVipSeesOfferWhichOpensVipScreen() throws Exception {
        UserPlayList p = open(SERVER, "bob", "0");
        // For bob, with VIP "0", the offer view is shown and leads to GoToVip. For alice, with VIP
        // "1", it stays hidden once her tracks load.
        assertTrue(waitUntil(() -> p.YourMusics_RetryOnline.getVisibility() == View.VISIBLE));
        p.YourMusics_RetryOnline.performClick();
        assertEquals(GoToVip.class.getName(), started(p, null));
        assertTrue(p.isFinishing());
        UserPlayList q = open(SERVER, "alice", "1");
        assertTrue(waitUntil(() -> UserPlayList.data.size() == 10));
        assertEquals(View.GONE, q.YourMusics_RetryOnline.getVisibility());
        q.userplaylist_Back.performClick();
        assertTrue(q.isFinishing());
    }
}
