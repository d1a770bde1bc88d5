/*
 * Drives the search tab of MasterActivity under Robolectric against a local test backend, checking
 * what each query asks the server for and what the tab does with the answers. setUp starts the
 * backend, signs in a non-VIP user, opens the search tab and waits until the trending list has
 * loaded, so every test begins from the same ten trending rows. Results are read from static lists
 * on SearchFragment, and served() counts the recorded backend requests whose text contains a given
 * path and parameters. Each test starts its own backend in setUp and stops it in tearDown.
 */
package play.vimoo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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
import play.vimoo.music.Activity.ArtistPage;
import play.vimoo.music.Activity.Detail_Music;
import unnamed.SearchFragment;
import unnamed.VipDialog;

/** Issue 7: the search tab (tracks, artists, trending, the VIP gate). */
@RunWith(RobolectricTestRunner.class)
public class SearchTabTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private MasterActivity master;
    private SearchFragment search;

    @Before
    public void setUp() throws Exception {
        // Runs before the sign-in and the activity launch, because signing in is given
        // TestSupport.SERVER and the activity's first requests must find this backend up.
        backend = TestSupport.startBackend();
        // An empty VIP value signs bob in as an ordinary member, which is the state the VIP gate
        // test taps from first.
        user("bob", "");
        master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        // The click shows the search fragment, which is then looked up under tag "3"; the cast
        // fails if another fragment holds that tag.
        master.findViewById(R.id.action_search).performClick();
        search = (SearchFragment) master.getSupportFragmentManager().findFragmentByTag("3");
        // The trending list fills asynchronously; waiting for all ten rows lets the first test
        // assert that exactly one trending request was made.
        assertTrue(TestSupport.waitUntil(() -> SearchFragment.trendResults.size() == 10));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The second argument is the VIP flag as a string: "" for none, "1" for VIP, as the gate test
     * uses it.
     */
    private void user(String name, String vip) {
        TestSupport.signIn(TestSupport.SERVER, name, vip);
    }

    /**
     * Goes through the same box and button a user would; results arrive later, so callers wait on
     * the static result lists.
     */
    private void query(String text) {
        ((EditText) search.getView().findViewById(R.id.enter_find)).setText(text);
        search.getView().findViewById(R.id.lookBut).performClick();
    }

    /**
     * Matches by substring, so "{Page=1, Text=1" also counts a request for Text=10; the tests pick
     * texts where that cannot happen.
     */
    private long served(String pathAndParams) {
        return backend.requests().stream().filter(r -> r.contains(pathAndParams)).count();
    }

    /**
     * Throws NullPointerException if the row has not been laid out yet, which is why callers first
     * wait for a non-null view holder.
     */
    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void searchShowsTracksAndArtistsPagesAndStartsOverForANewQuery() throws Exception {
        // Setup made exactly one page-0 trending request.
        assertTrue(served("/music/get.php {Page=0, Cate=trend_select2") == 1);
        query("1");
        assertTrue(TestSupport.waitUntil(() -> SearchFragment.searchResults.size() == 10
                && SearchFragment.artistResults.size() == 6));
        // The empty-state title is hidden once results are present.
        assertEquals(View.GONE, search.getView().findViewById(R.id.emp_title).getVisibility());

        SearchFragment.searchList.scrollBy(0, 100000);      // the end of the list asks for page 1
        assertTrue(TestSupport.waitUntil(() -> SearchFragment.searchResults.size() > 10));
        assertEquals(1, served("/music/search2.php {Page=1, Text=1"));
        SearchFragment.searchList.scrollBy(0, 100000);      // and the next end asks for page 2
        assertTrue(TestSupport.waitUntil(() -> served("/music/search2.php {Page=2, Text=1") == 1));
        assertTrue(TestSupport.waitUntil(() -> app.getString(R.string.nothing_here).equals(ShadowToast.getTextOfLatestToast())));
        int toasts = ShadowToast.shownToastCount();         // past the last page: no further request or toast
        SearchFragment.searchList.scrollBy(0, -50);
        SearchFragment.searchList.scrollBy(0, 100000);
        // A missing request cannot be awaited, so the test pauses for a fixed time to give a stray
        // page-3 request a chance to show up.
        TestSupport.settle(300);
        assertEquals(0, served("/music/search2.php {Page=3, Text=1"));
        assertEquals(toasts, ShadowToast.shownToastCount());

        query("Artist 2");                                  // a new query starts again from page 0
        assertTrue(TestSupport.waitUntil(() -> SearchFragment.artistResults.size() == 1
                && SearchFragment.searchResults.size() == 6));
        assertEquals(1, served("/music/search2.php {Page=0, Text=Artist 2"));
        assertEquals("Artist 2", SearchFragment.artistResults.get(0).get("ArtistUser"));

        // The empty-query toast is asserted without waiting, so it must be shown synchronously on
        // the click.
        query("");
        assertEquals(app.getString(R.string.nothing_entered), ShadowToast.getTextOfLatestToast());
        query("no such song");
        assertTrue(TestSupport.waitUntil(() ->
                app.getString(R.string.nothing_here).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void tracksOpenTheDetailScreenBehindTheVipGateAndArtistsOpenTheArtistPage() throws Exception {
        query("Track 1");                                   // Track 1 is free, Track 10 is VIP only
        assertTrue(TestSupport.waitUntil(() -> SearchFragment.searchResults.size() == 10
                && SearchFragment.searchList.findViewHolderForAdapterPosition(1) != null));
        // Row 1 carries Best = "1", the flag the taps below send through the VIP gate, while row 0
        // opens freely.
        assertEquals("1", SearchFragment.searchResults.get(1).get("Best"));

        tap(SearchFragment.searchList, 0);
        // getNextStartedActivity consumes the intent, so a later null means that particular tap
        // started nothing.
        Intent open = shadowOf(master).getNextStartedActivity();
        assertEquals(Detail_Music.class.getName(), open.getComponent().getClassName());
        assertEquals("Track 1", open.getStringExtra("Name"));
        assertEquals("Search", open.getStringExtra("Where"));

        tap(SearchFragment.searchList, 1);                 // signed in, not VIP: the VIP dialog
        assertNull(shadowOf(master).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDialog && ShadowDialog.getLatestDialog().isShowing());

        // Switching the user without rebuilding the fragment shows that the gate reads the sign-in
        // state at tap time.
        user("", "");                                       // guest: a toast
        tap(SearchFragment.searchList, 1);
        assertNull(shadowOf(master).getNextStartedActivity());
        assertEquals(app.getString(R.string.nothing_vip), ShadowToast.getTextOfLatestToast());

        user("alice", "1");                                 // VIP: the track opens
        tap(SearchFragment.searchList, 1);
        assertEquals("Track 10", shadowOf(master).getNextStartedActivity().getStringExtra("Name"));

        query("Artist 3");
        assertTrue(TestSupport.waitUntil(() -> SearchFragment.artistList.findViewHolderForAdapterPosition(0) != null));
        tap(SearchFragment.artistList, 0);
        Intent page = shadowOf(master).getNextStartedActivity();
        assertEquals(ArtistPage.class.getName(), page.getComponent().getClassName());
        assertEquals("3", page.getStringExtra("ID"));
        assertEquals("ArtistSearch", page.getStringExtra("Where"));
    }

    @Test
    public void aSearchWithoutConnectionSaysSo() throws Exception {
        // With the backend down the search request fails, and the tab must show the check-internet
        // toast instead of results.
        backend.stop();
        query("Track");
        assertTrue(TestSupport.waitUntil(() ->
                app.getString(R.string.check_internet).equals(ShadowToast.getTextOfLatestToast())));
    }
}
