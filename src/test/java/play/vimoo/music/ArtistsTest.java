/*
 * Robolectric tests for the artists tab of MasterActivity and for ArtistPage, run against a local
 * Backend that each test starts. setUp signs in, opens the user tab (fragment tag "5") and waits
 * until the three static lists of ArtistListFragment hold their first pages: 10 artists, 3 slider
 * entries and 4 DJs. The tests then drive the views and check the screen, the static lists and how
 * many matching requests the backend logged, counted through served. Because the lists are static
 * and the loads are asynchronous, every count is awaited with TestSupport.waitUntil or checked
 * after TestSupport.settle.
 */
package play.vimoo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import play.vimoo.music.Activity.ArtistPage;
import play.vimoo.music.Activity.Detail_Music;
import play.vimoo.music.Activity.WebView;
import unnamed.ArtistListFragment;

/** Issue 7: the artists tab and the artist page. */
@RunWith(RobolectricTestRunner.class)
public class ArtistsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private MasterActivity master;
    private ArtistListFragment artists;

    @Before
    public void setUp() throws Exception {
        // Started here and stopped in tearDown, so each test talks to its own backend and reads
        // its own request log.
        backend = TestSupport.startBackend();
        TestSupport.signIn(TestSupport.SERVER, "carol", "");
        master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        // Tapping the user action brings up the artists fragment, which is looked up next by its
        // tag "5".
        master.findViewById(R.id.action_user).performClick();
        artists = (ArtistListFragment) master.getSupportFragmentManager().findFragmentByTag("5");
        // Loading runs in the background, so the test polls until all three lists have their first
        // page rather than asserting at once.
        assertTrue(TestSupport.waitUntil(() -> ArtistListFragment.allArtistList.size() == 10
                && ArtistListFragment.sliderList.size() == 3 && ArtistListFragment.djList.size() == 4));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Counts the logged requests that contain the text. An entry is the path followed by the
     * parameter map, for example "/music/getArtist.php {Page=1, Cate=get_all_list...", so a
     * leading part of the map narrows the count to one page and one list.
     */
    private long served(String pathAndParams) {
        return backend.requests().stream().filter(r -> r.contains(pathAndParams)).count();
    }

    /** Taps the row's card in the artists tab and opens the artist page it asks for. */
    private ArtistPage openFromList(RecyclerView list, int position) {
        // The tap must start ArtistPage, and the intent it started is then used to build that page
        // the way the system would.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(master).getNextStartedActivity();
        assertEquals(ArtistPage.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ArtistPage.class, intent).setup().get();
    }

    /**
     * The tutorial overlay is a TapTargetView added directly to the window's decor view, so only
     * the decor view's direct children are checked.
     */
    private static boolean hasTutorial(ArtistPage page) {
        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) return true;
        }
        return false;
    }

    @Test
    public void artistsTabLoadsPagesOpensCardsAndReloads() throws Exception {
        RecyclerView all = artists.getView().findViewById(R.id.artist_recycler_view);
        all.scrollBy(0, 100000);                            // the end of the column asks for page 1
        assertTrue(TestSupport.waitUntil(() -> ArtistListFragment.allArtistList.size() == 14));
        // Exactly one request for page 1: the list grew from 10 to 14, so page 1 held 4 artists
        // and was asked for only once.
        assertEquals(1, served("/music/getArtist.php {Page=1, Cate=get_all_list"));
        all.scrollBy(0, 100000);
        assertTrue(TestSupport.waitUntil(() -> served("/music/getArtist.php {Page=2, Cate=get_all_list") == 1));
        TestSupport.settle(300);                            // page 2 is past the last: no more pages asked
        // Scrolling back a little and then to the end again fires a fresh end-of-list event, and
        // that event must still not ask for page 3 once an empty page has come back.
        all.scrollBy(0, -50);
        all.scrollBy(0, 100000);
        TestSupport.settle(300);
        assertEquals(0, served("/music/getArtist.php {Page=3, Cate=get_all_list"));

        RecyclerView djs = artists.getView().findViewById(R.id.dj_recycler_view);
        // The second DJ card. Its intent carries the artist's fields as strings, plus the row
        // position "1" and the list it came from, "dj".
        djs.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(master).getNextStartedActivity();
        assertEquals("12", intent.getStringExtra("ID"));
        assertEquals("Artist 12", intent.getStringExtra("ArtistUser"));
        assertEquals("36", intent.getStringExtra("Follow"));
        assertEquals("1", intent.getStringExtra("Position"));
        assertEquals("dj", intent.getStringExtra("Where"));

        // The more button reloads all three lists, so exactly three new getArtist requests follow,
        // one per list, and the button is hidden right after the tap.
        long before = served("/music/getArtist.php");
        View more = artists.getView().findViewById(R.id.moreButton);
        more.performClick();
        assertEquals(View.GONE, more.getVisibility());
        assertTrue(TestSupport.waitUntil(() -> served("/music/getArtist.php") == before + 3));
    }

    @Test
    public void artistWithoutTracksStillShowsItsPage() throws Exception {
        // An intent carrying every extra ArtistPage reads, for an artist id that has no tracks in
        // the backend data.
        Intent intent = new Intent(app, ArtistPage.class).putExtra("ID", "99").putExtra("ArtistUser", "Nobody")
                .putExtra("SearchWay", "0").putExtra("Cover", "").putExtra("About", "No tracks yet").putExtra("Instagram", "")
                .putExtra("Web", "").putExtra("Follow", "0").putExtra("Following", "no").putExtra("Position", "0").putExtra("Where", "all");
        ArtistPage page = Robolectric.buildActivity(ArtistPage.class, intent).setup().get();
        // The content must become visible even when the popular-zero request brings nothing back.
        assertTrue(TestSupport.waitUntil(() -> served("Cate=Popular_artist_select_zero") == 1
                && page.contentLayout.getVisibility() == View.VISIBLE));
        TestSupport.settle(300);
        // The spinner goes away after the empty answer, and both track lists stay empty.
        assertEquals(View.GONE, page.loadingIndicator.getVisibility());
        assertEquals(0, ArtistPage.newArtistList.size() + ArtistPage.popularList.size());
    }

    @Test
    public void moreReloadsTheRowsFromTheFirstPageWithoutRepeatingThem() throws Exception {
        RecyclerView all = artists.getView().findViewById(R.id.artist_recycler_view);
        all.scrollBy(0, 100000);                            // page 1 came: 14 artists
        assertTrue(TestSupport.waitUntil(() -> ArtistListFragment.allArtistList.size() == 14));
        long before = served("/music/getArtist.php");
        artists.getView().findViewById(R.id.moreButton).performClick();
        // Page=0 requests reach 6: the 3 sent during setUp plus the 3 the button sends. The page 1
        // request doesn't match "{Page=0".
        assertTrue(TestSupport.waitUntil(() -> served("/music/getArtist.php {Page=0") == 6));
        // allArtistList falls back to 10, so the reload replaces the 14 rows instead of appending
        // to them.
        assertTrue(TestSupport.waitUntil(() -> ArtistListFragment.allArtistList.size() == 10));
        TestSupport.settle(300);
        // Only those three requests go out, and no stray page request follows the reload.
        assertEquals(before + 3, served("/music/getArtist.php"));
        // The slider and DJ lists also keep their first-page sizes, so they are replaced rather
        // than added to.
        assertEquals(3, ArtistListFragment.sliderList.size());
        assertEquals(4, ArtistListFragment.djList.size());
        // Paging starts over after the reload: reaching the end again asks for page 1 and brings
        // the list back to 14.
        all.scrollBy(0, -50);
        all.scrollBy(0, 100000);                            // and the column pages on again
        assertTrue(TestSupport.waitUntil(() -> ArtistListFragment.allArtistList.size() == 14));
    }

    @Test
    public void aCoverThatComesLateLeavesARowBoundToAnotherArtistAlone() throws Exception {
        // An 8 by 8 all-black PNG, served by a second server that waits one second before
        // replying, so the download finishes after the row has been rebound.
        BufferedImage black = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(black, "png", png);
        HttpServer late = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        late.createContext("/", ex -> {
            try { Thread.sleep(1000); } catch (InterruptedException e) { }
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        late.start();
        try {
            RecyclerView all = artists.getView().findViewById(R.id.artist_recycler_view);
            ArtistListFragment.AllArtistAdapter.AllArtistViewHolder holder =
                    (ArtistListFragment.AllArtistAdapter.AllArtistViewHolder) all.findViewHolderForAdapterPosition(0);
            // Only the first artist's cover points at the slow server.
            ArtistListFragment.allArtistList.get(0).put("Cover", "http://127.0.0.1:" + late.getAddress().getPort() + "/a.png");
            ArtistListFragment.allArtistAdapter.onBindViewHolder(holder, 0);   // its cover comes in a second
            ArtistListFragment.allArtistAdapter.onBindViewHolder(holder, 1);   // recycled for Artist 2
            TestSupport.settle(2000);
            // The row still shows a bitmap, but its first pixel is not opaque black, so the late
            // cover of the first artist did not land on the row that now shows the second artist.
            assertTrue(holder.image.getDrawable() instanceof BitmapDrawable);
            assertTrue(((BitmapDrawable) holder.image.getDrawable()).getBitmap().getPixel(0, 0) != 0xFF000000);
        } finally {
            // Stopped in finally, so a failing assertion doesn't leave the slow server running.
            late.stop(0);
        }
    }

    @Test
    public void artistPageShowsFollowsOpensLinksAndTracks() throws Exception {
        RecyclerView slider = artists.getView().findViewById(R.id.slider_recycler_view);
        ArtistPage page = openFromList(slider, 0);         // Artist 1, 3 followers, carol follows nobody
        // On the first opening of an artist page the tutorial overlay is showing.
        assertTrue(hasTutorial(page));
        assertEquals("Artist 1", ((TextView) page.findViewById(R.id.NameArtistPage)).getText().toString());
        TextView followers = page.findViewById(R.id.FollowTbArtistPage);
        // The follower count is shown as the number, a space and a string resource.
        assertEquals("3 " + app.getString(R.string.ArtistFollowingHeaderTuTuru), followers.getText().toString());

        // Instagram opens a view intent on a profile link built from the artist's handle, and the
        // web button opens the in-app WebView with the URL passed as the "URL" extra.
        page.findViewById(R.id.InstagramArtistPageButton).performClick();
        assertEquals("http://instagram.com/_u/artist_1", shadowOf(page).getNextStartedActivity().getDataString());
        page.findViewById(R.id.VisitWebArtistPageButton).performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://musicapp.example/artist/1", web.getStringExtra("URL"));

        // Following changes three places: the count on the page, the backend's stored count, and
        // the cached slider row, whose Following field becomes "yes".
        page.findViewById(R.id.FollowArtistPageButton).performClick();
        assertTrue(TestSupport.waitUntil(() -> followers.getText().toString().startsWith("4 ")));
        // The same object is read again after unfollowing, so the check relies on it reflecting
        // the backend's stored data.
        JSONObject artist = backend.data().getJSONArray("artists").getJSONObject(0);
        assertEquals("4", artist.getString("Follow"));
        assertEquals("4", ArtistListFragment.sliderList.get(0).get("Follow"));
        assertEquals("yes", ArtistListFragment.sliderList.get(0).get("Following"));
        // Unfollowing takes the count from 4 back to 3 on the page, on the backend and in the
        // slider row.
        page.findViewById(R.id.UnFollowArtistPageButton).performClick();
        assertTrue(TestSupport.waitUntil(() -> followers.getText().toString().startsWith("3 ")));
        assertEquals("3", artist.getString("Follow"));
        assertEquals("3", ArtistListFragment.sliderList.get(0).get("Follow"));

        RecyclerView newTracks = page.findViewById(R.id.NewMusicArtistPage_recycler);
        RecyclerView popular = page.findViewById(R.id.PopulerMusicArtistPage_recycler);
        // Both track lists load in the background, so the test waits until each one has a first
        // row bound.
        assertTrue(TestSupport.waitUntil(() -> popular.findViewHolderForAdapterPosition(0) != null
                && newTracks.findViewHolderForAdapterPosition(0) != null));
        // Each list tags the Detail_Music it opens with its own Where value: "New_Artist_Track"
        // for new tracks and "Popular_Track" for popular ones.
        newTracks.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent track = shadowOf(page).getNextStartedActivity();
        assertEquals(Detail_Music.class.getName(), track.getComponent().getClassName());
        assertEquals("New_Artist_Track", track.getStringExtra("Where"));
        popular.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Popular_Track", shadowOf(page).getNextStartedActivity().getStringExtra("Where"));

        assertFalse(hasTutorial(openFromList(slider, 1)));  // the tutorial shows once
    }

    @Test
    public void lockedTracksAndFollowingNeedAnAccount() throws Exception {
        RecyclerView all = artists.getView().findViewById(R.id.artist_recycler_view);
        ArtistPage page = openFromList(all, 0);            // Artist 1: Track 15 is VIP only
        RecyclerView newTracks = page.findViewById(R.id.NewMusicArtistPage_recycler);
        assertTrue(TestSupport.waitUntil(() -> ArtistPage.newArtistList.size() == 5
                && newTracks.findViewHolderForAdapterPosition(4) != null));
        int locked = -1;
        // Finds the row whose Best field is "1". If several rows match, the last one wins.
        for (int i = 0; i < 5; i++) if ("1".equals(ArtistPage.newArtistList.get(i).get("Best"))) locked = i;
        newTracks.findViewHolderForAdapterPosition(locked).itemView.performClick();
        // Tapping a locked track starts nothing and shows the BestMusicMassage2 toast instead.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(app.getString(R.string.BestMusicMassage2), ShadowToast.getTextOfLatestToast());

        // An empty stored username counts as signed out, so the follow tap refuses with the
        // ErrorLikeFave toast.
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", "").commit();
        page.findViewById(R.id.FollowArtistPageButton).performClick();
        assertEquals(app.getString(R.string.ErrorLikeFave), ShadowToast.getTextOfLatestToast());
        TestSupport.settle(300);
        // No follow request reaches the backend at all.
        assertEquals(0, served("/music/Follow.php"));
    }
}
