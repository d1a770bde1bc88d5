/*
 * Covers the track page (Detail_Music), the single-track player, the shuffle player and the video
 * player. Helpers build the intents these screens expect. detail() copies a row of the backend's
 * track or video list into the extras a track list would send, and open() and play() start the
 * single-track player for track 1. splashPrefs blanks the profile, one-time and chat preferences
 * and makes every shadow media stream last 60 seconds; MasterActivityTest reuses it, together with
 * play() and resetPlayers(). The players keep their state in static fields, so tearDown must reset
 * them before the next test. Many steps idle the main looper after a tap so that the work it
 * posted has run before the checks.
 */
package play.vimoo.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Duration;

import backend.Backend;
import play.vimoo.music.Activity.Detail_Music;
import play.vimoo.music.Activity.UserPlayList;
import play.vimoo.music.Players.MVideoPlayerOnline;
import play.vimoo.music.Players.MusicPlayerOnline;
import play.vimoo.music.Players.ShuffleMusicPlayerOnline;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    /**
     * Stream address of track 1. It must equal the Link of the first row of the backend's tracks,
     * because detailShowsTrackAndPlaysItOrItsVideo expects the player to receive exactly this
     * value.
     */
    static final String LINK = "http://musicapp.example/media/track1.mp3";

    private Backend backend;

    /** Also used by MasterActivityTest: prefs as Splash leaves them, and streams that play for 60 s. */
    static void splashPrefs(String username) {
        // Each call writes "" for the listed keys in one preference file. username and chat_more
        // are then set separately below.
        put("UserProfile", "id", "password", "vip");
        put("oneTime", "getVIP", "getInviteCode", "getRequest");
        put("chat", "chat_user", "chat_pass", "chat_coin", "chat_vip", "chat_di", "chat_more2");
        RuntimeEnvironment.getApplication().getSharedPreferences("UserProfile", 0).edit().putString("username", username).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("chat", 0).edit().putString("chat_more", "http://musicapp.example").commit();
        // Every data source gets a duration of 60000 ms and no prepare delay. This is where the
        // 60000 in the seek bar check comes from, and why the shuffle track ends after 61 s of
        // looper time.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private static void put(String prefs, String... blankKeys) {
        // Opens the named preference file in private mode and commits all the blank keys together.
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences(prefs, 0).edit();
        for (String k : blankKeys) e.putString(k, "");
        e.commit();
    }

    static SharedPreferences music() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MusicSaver", 0);
    }

    /** Starts the single-track player as Detail_Music does for track 1. */
    static MusicPlayerOnline open(String lyrics) {
        // The extras are the ones Detail_Music sends: stream, cover image, name, artist and
        // lyrics. Passing "" as lyrics lets a test reach the no-lyrics branch.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MusicPlayerOnline.class).putExtra("play_online", LINK)
                .putExtra("play_img", "http://musicapp.example/media/cover1.png").putExtra("play_name_music", "Track 1")
                .putExtra("play_name_artist", "Artist 1").putExtra("play_music_text", lyrics);
        return Robolectric.buildActivity(MusicPlayerOnline.class, i).setup().get();
    }

    /** The same, and waits until it plays. */
    static MusicPlayerOnline play(String lyrics) throws Exception {
        MusicPlayerOnline p = open(lyrics);
        // The test waits on the static mediaPlayer because preparing the stream finishes after
        // setup returns.
        assertTrue(TestSupport.waitUntil(() -> MusicPlayerOnline.mediaPlayer.isPlaying()));
        return p;
    }

    /** Players made from now on throw on a call their state does not allow, as a device's do. */
    private static void strictPlayers() {
        // Only players created after this call throw on a wrong-state call, so it must run before
        // the screen is built.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
    }

    static void resetPlayers() {   // the players keep their state in static fields
        // Sets the statics to the values these tests expect before any screen opens: no player,
        // nothing playing, a load or prepare still pending, and no mini player view.
        MusicPlayerOnline.mediaPlayer = null;
        MusicPlayerOnline.playing = false;
        MusicPlayerOnline.needsLoad = true;
        ShuffleMusicPlayerOnline.mediaPlayer = null;
        ShuffleMusicPlayerOnline.isTrackActive = false;
        ShuffleMusicPlayerOnline.needsPrepare = true;
        MasterActivity.miniPlayerView = null;
    }

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        splashPrefs("");
    }

    @After
    public void tearDown() {
        resetPlayers();
        backend.stop();
    }

    private static void idle() {
        // Runs every task now due on the main looper, so the work a click posts, and the listener
        // calls it makes, finish before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** The extras every track list sends for a row of the server's list. */
    private Intent detail(String list, int row, String where) throws Exception {
        // The row is read straight from the backend data, so the expected names, links and counts
        // match what a list would have sent.
        JSONObject t = backend.data().getJSONArray(list).getJSONObject(row);
        // Position, Where, Liked and Faved are fixed here. A test that needs the saved state
        // overrides Faved on the returned intent.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Detail_Music.class).putExtra("Position", "0").putExtra("Where", where)
                .putExtra("Liked", "no").putExtra("Faved", "no");
        // Each field is copied under its own key via getString, so a row missing any of these keys
        // throws JSONException before the screen is built.
        for (String k : new String[]{"ID", "Name", "Artist", "Model", "Link", "Img", "NamesAlbum", "Date", "View",
                "Likes", "Faves", "Category", "MusicType", "MusicText", "Best"}) i.putExtra(k, t.getString(k));
        return i;
    }

    @Test
    public void detailShowsTrackAndPlaysItOrItsVideo() throws Exception {
        // With Where set to "Track" the page starts the audio player and passes on Link and
        // MusicText. With "MVideo" it starts the video player with the mplay_online extra.
        Detail_Music d = Robolectric.buildActivity(Detail_Music.class, detail("tracks", 0, "Track")).setup().get();
        assertEquals("Track 1", ((TextView) d.findViewById(R.id.detail_name)).getText().toString());
        assertEquals("Gold", ((TextView) d.findViewById(R.id.detail_model)).getText().toString());
        tap(d, R.id.detail_play);
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(MusicPlayerOnline.class.getName(), i.getComponent().getClassName());
        assertEquals(LINK, i.getStringExtra("play_online"));
        assertEquals("Lyrics of Track 1", i.getStringExtra("play_music_text"));
        // The page finishes itself once it has started the player.
        assertTrue(d.isFinishing());

        d = Robolectric.buildActivity(Detail_Music.class, detail("mvideos", 0, "MVideo")).setup().get();
        tap(d, R.id.detail_play);
        i = shadowOf(d).getNextStartedActivity();
        assertEquals(MVideoPlayerOnline.class.getName(), i.getComponent().getClassName());
        assertEquals("http://musicapp.example/media/video1.mp4", i.getStringExtra("mplay_online"));
    }

    /** Taps play on the track page for a Best track and returns the player it started, or null. */
    private String playBest(String user, String vip) throws Exception {
        // Row 4 of tracks is the Best track. The method returns the started player's class name,
        // or the latest toast text when nothing was started.
        TestSupport.signIn(TestSupport.SERVER, user, vip);
        Detail_Music d = Robolectric.buildActivity(Detail_Music.class, detail("tracks", 4, "Track")).setup().get();
        tap(d, R.id.detail_play);
        Intent i = shadowOf(d).getNextStartedActivity();
        return i == null ? ShadowToast.getTextOfLatestToast() : i.getComponent().getClassName();
    }

    @Test
    public void detailPlaysBestTrackOnlyForVip() throws Exception {
        String refused = RuntimeEnvironment.getApplication().getString(R.string.DM_access_vip_only);
        // A guest and the non-VIP bob both get the refusal toast; only alice, with VIP "1",
        // reaches the player.
        assertEquals(refused, playBest("", ""));
        assertEquals(refused, playBest("bob", "0"));
        assertEquals(MusicPlayerOnline.class.getName(), playBest("alice", "1"));
    }

    private Detail_Music track1(String user) throws Exception {
        // Signs in as the given user with VIP "0"; an empty user is a guest.
        TestSupport.signIn(TestSupport.SERVER, user, "0");
        return Robolectric.buildActivity(Detail_Music.class, detail("tracks", 0, "Track")).setup().get();
    }

    private String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view and waits for the page's toast (other screens' toasts may come between). */
    private void tapThenToast(android.app.Activity a, int id, String toast) throws Exception {
        tap(a, id);
        // showedToast matches any toast shown since the last reset, not only the latest one, so a
        // later toast from another screen cannot hide the one expected here.
        assertTrue(TestSupport.waitUntil(() -> ShadowToast.showedToast(toast)));
    }

    @Test
    public void detailLikeThenUnlikeChangesTheCount() throws Exception {
        // t is the backend's own record, so its Likes value changes as the server handles each
        // like and unlike.
        JSONObject t = backend.data().getJSONArray("tracks").getJSONObject(0);
        int likes = t.getInt("Likes");
        Detail_Music d = track1("bob");
        // Example: if Likes is 5, the label reads "5 likes", then "6 likes" after the like and "5
        // likes" again after the unlike, while the record goes 5, 6, 5.
        assertEquals(likes + " likes", text(d, R.id.detail_likes));
        tapThenToast(d, R.id.detail_like, "You liked this track");
        assertEquals(likes + 1, t.getInt("Likes"));
        assertEquals((likes + 1) + " likes", text(d, R.id.detail_likes));
        // A selected like view marks a track the user has liked.
        assertTrue(d.findViewById(R.id.detail_like).isSelected());
        tapThenToast(d, R.id.detail_like, "Your like was removed");
        assertEquals(likes, t.getInt("Likes"));
        assertEquals(likes + " likes", text(d, R.id.detail_likes));

        // alice liked it already (the page was told "no"): the server refuses, the page keeps its state
        d = track1("alice");
        // The refusal leaves the like view unselected.
        tapThenToast(d, R.id.detail_like, "The like was not saved, try again");
        assertFalse(d.findViewById(R.id.detail_like).isSelected());
        // a guest is asked to log in, and nothing is sent
        int requests = backend.requests().size();
        // The request count is taken before the guest's page opens, so the test can show that its
        // tap sends nothing.
        d = track1("");
        tapThenToast(d, R.id.detail_like, "Please log in first");
        assertEquals(requests, backend.requests().size());
    }

    @Test
    public void detailSaveThenMyPlaylistListsTheTrack() throws Exception {
        Detail_Music d = track1("dave");
        // Saving as dave and then opening his playlist must list exactly this one track.
        tapThenToast(d, R.id.detail_fav, "Saved to My playlist");
        // This opens the playlist screen for that user. Its static data list fills once the reply
        // arrives, so the test waits on its size.
        UserPlayListTest.open(TestSupport.SERVER, "dave", "0");
        assertTrue(TestSupport.waitUntil(() -> UserPlayList.data.size() == 1));
        assertEquals("Track 1", UserPlayList.data.get(0).get("Name"));

        // With Faved set to "yes", the same button removes the track instead of saving it.
        d = Robolectric.buildActivity(Detail_Music.class, detail("tracks", 0, "Track").putExtra("Faved", "yes")).setup().get();
        tapThenToast(d, R.id.detail_fav, "Removed from My playlist");
        UserPlayListTest.open(TestSupport.SERVER, "dave", "0");
        // The toast text checked here is the one the playlist screen shows after the removal; its
        // data list must then be empty.
        assertTrue(TestSupport.waitUntil(() -> ShadowToast.showedToast("هیچ موزیکی به پلی لیست خود اضافه نکردید")));
        assertTrue(UserPlayList.data.isEmpty());
    }

    @Test
    public void singlePlayerControlsThenMiniPlayer() throws Exception {
        // The main screen is built first, so that leaving the player has a mini player to show.
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        MusicPlayerOnline p = play("");
        assertEquals("Track 1", ((TextView) p.findViewById(R.id.song_name_play_m)).getText().toString());
        // Opening the single-track player records MusicModel as nShuffle.
        assertEquals("nShuffle", music().getString("MusicModel", null));
        tap(p, R.id.play_button_player_m);
        assertFalse(MusicPlayerOnline.mediaPlayer.isPlaying());
        // Worked numbers: skip next adds 15000 ms, so 20000 becomes 35000. Three taps of skip
        // previous then bring the position back to 0.
        MusicPlayerOnline.mediaPlayer.seekTo(20000);
        idle();
        tap(p, R.id.skip_next_button);
        assertEquals(35000, MusicPlayerOnline.mediaPlayer.getCurrentPosition());
        tap(p, R.id.skip_previous_button);
        tap(p, R.id.skip_previous_button);
        tap(p, R.id.skip_previous_button);
        assertEquals(0, MusicPlayerOnline.mediaPlayer.getCurrentPosition());
        SeekBar bar = p.findViewById(R.id.seek_bar_play_m);
        // The bar's max is the track length, 60000 ms from the media info provider. A user change
        // of progress to 30000 seeks the player to 30000.
        assertEquals(60000, bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
        idle();
        assertEquals(30000, MusicPlayerOnline.mediaPlayer.getCurrentPosition());
        tap(p, R.id.play_button_player_m);
        assertTrue(MusicPlayerOnline.mediaPlayer.isPlaying());

        tap(p, R.id.equalizer_button);
        Intent eq = shadowOf(p).getNextStartedActivity();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, eq.getAction());
        // The equalizer intent carries the player's audio session id, so the effects panel applies
        // to this stream.
        assertEquals(MusicPlayerOnline.mediaPlayer.getAudioSessionId(), eq.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));

        // Back finishes the player but keeps the stream playing, and the main screen's mini player
        // shows "name - artist".
        p.onBackPressed();
        assertTrue(p.isFinishing());
        assertTrue(master.miniPlayerView.isShown());
        assertEquals("Track 1 - Artist 1", MasterActivity.titleText.getText().toString());

        p = play("");
        // Close also finishes the player, but it stops the sound and hides the mini player.
        tap(p, R.id.close_player);
        assertTrue(p.isFinishing());
        assertFalse(MusicPlayerOnline.mediaPlayer.isPlaying());
        assertFalse(master.miniPlayerView.isShown());
    }

    @Test
    public void openingThePlayerAgainReleasesTheOldOneAndEndsItsSeekUpdates() throws Exception {
        MusicPlayerOnline first = play("");
        // The old player is kept so the test can check that it reached END, meaning it was
        // released, once the second player opened.
        MediaPlayer old = MusicPlayerOnline.mediaPlayer;
        MusicPlayerOnline second = play("");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());   // not playing on beside the new one
        // Advancing two seconds lets any seek updater run. The first screen's handler must have
        // none left pending, while the second one's keeps rescheduling itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(first.handler.hasCallbacks(first.seekUpdater));
        assertTrue(second.handler.hasCallbacks(second.seekUpdater));
        MusicPlayerOnline.mediaPlayer = null;   // as the screens that take over do
        // With the static player gone, the second updater must also stop posting itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(second.handler.hasCallbacks(second.seekUpdater));
    }

    @Test
    public void streamThatFailsToLoadShowsPlayAndTheNextTapLoadsIt() throws Exception {
        // The strict players throw on calls their state forbids, and addException makes setting
        // LINK as the data source throw IOException.
        strictPlayers();
        ShadowMediaPlayer.addException(DataSource.toDataSource(LINK), new IOException("no network"));
        MusicPlayerOnline p = open("");
        TestSupport.settle(300);
        assertFalse(MusicPlayerOnline.mediaPlayer.isPlaying());
        // After the failure the play button shows ic_play_black, so a tap can retry the load.
        assertEquals(R.drawable.ic_play_black, shadowOf(p.playButton.getBackground()).getCreatedFromResId());
        // resetStaticState also drops the media info provider, so splashPrefs is called again to
        // bring back the 60 s streams.
        ShadowMediaPlayer.resetStaticState();   // the network is back
        splashPrefs("");
        tap(p, R.id.play_button_player_m);
        assertTrue(TestSupport.waitUntil(() -> MusicPlayerOnline.mediaPlayer.isPlaying()));
    }

    @Test
    public void lyricsDialogCopiesOrSaysThereAreNone() throws Exception {
        MusicPlayerOnline p = play("Some words");
        // The lyrics dialog shows the text passed as play_music_text. Copy puts it on the
        // clipboard as the first item, and close dismisses the dialog.
        tap(p, R.id.lyrics_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Some words", ((TextView) dialog.findViewById(R.id.lyrics_text_view)).getText().toString());
        dialog.findViewById(R.id.copy_lyrics_dialog).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Some words", clip.getPrimaryClip().getItemAt(0).getText().toString());
        dialog.findViewById(R.id.close_lyrics_dialog).performClick();
        assertFalse(dialog.isShowing());

        // With empty lyrics the dialog shows noLyricsFound instead.
        p = play("");
        tap(p, R.id.lyrics_button);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.lyrics_text_view);
        assertEquals(p.getString(R.string.noLyricsFound), text.getText().toString());
    }

    @Test
    public void downloadAsksPermissionThenQueuesTheCover() throws Exception {
        MusicPlayerOnline p = play("");
        // Without WRITE_EXTERNAL_STORAGE granted, the tap shows an alert titled "Permission".
        tap(p, R.id.download_button_play);
        assertEquals("Permission", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, exactly one request reaches the DownloadManager, and its
        // address is the cover image passed as play_img.
        tap(p, R.id.download_button_play);
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("http://musicapp.example/media/cover1.png", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void shufflePlaysServerTrackAndTheNextWhenItEnds() throws Exception {
        // MusicModel "yShuffle" selects the server's shuffle list, which the request below shows
        // as Cate=shuffle.
        music().edit().putString("MusicModel", "yShuffle").commit();
        Robolectric.buildActivity(MasterActivity.class).setup();   // the shuffle player is opened from the main screen
        ShuffleMusicPlayerOnline s = Robolectric.buildActivity(ShuffleMusicPlayerOnline.class).setup().get();
        assertTrue(TestSupport.waitUntil(() -> ShuffleMusicPlayerOnline.mediaPlayer.isPlaying()));
        assertTrue(((TextView) s.findViewById(R.id.shuffleTitle)).getText().toString().startsWith("Track "));
        // The seek bar's max follows the duration of the current track.
        assertEquals(ShuffleMusicPlayerOnline.mediaPlayer.getDuration(), ShuffleMusicPlayerOnline.seekBar.getMax());
        assertTrue(backend.requests().contains("/music/getTrackShuffle.php {Cate=shuffle, Page=0, Username=}"));
        // Moving the clock 61 s passes the 60 s track length, so the track completes. The wait
        // then requires a second shuffle request and playback running again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));   // the track ends
        assertTrue(TestSupport.waitUntil(() -> backend.requests().stream().filter(r -> r.contains("getTrackShuffle")).count() == 2
                && ShuffleMusicPlayerOnline.mediaPlayer.isPlaying()));
        // A tap on play pauses the running track.
        tap(s, R.id.shufflePlay);
        assertFalse(ShuffleMusicPlayerOnline.mediaPlayer.isPlaying());
    }

    @Test
    public void shuffleBeforeAnyTrackHasNoLyricsAndPlayWaits() throws Exception {
        music().edit().putString("MusicModel", "yShuffle").commit();
        // Every request is answered with an empty body, so no track and no stream address arrive.
        HttpServer server = TestSupport.answerAll("");   // no track comes
        try {
            ShuffleMusicPlayerOnline s = Robolectric.buildActivity(ShuffleMusicPlayerOnline.class).setup().get();
            // With no track loaded, the lyrics dialog shows lyrics_are_empty.
            tap(s, R.id.shuffleLyrics);
            TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.materialLyricsText);
            assertEquals(s.getString(R.string.lyrics_are_empty), text.getText().toString());
            tap(s, R.id.shufflePlay);   // no stream address yet (a device's player throws on none)
            // After settling, the player must still not be playing.
            TestSupport.settle(300);
            assertFalse(ShuffleMusicPlayerOnline.mediaPlayer.isPlaying());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void shuffleStreamThatFailsToLoadPlaysOnTheNextTap() throws Exception {
        music().edit().putString("MusicModel", "yShuffle").commit();
        strictPlayers();
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);   // no stream loads
        ShuffleMusicPlayerOnline s = Robolectric.buildActivity(ShuffleMusicPlayerOnline.class).setup().get();
        // A set streamUrl shows that the track's address arrived, so the failure lies in loading
        // the stream and not in the request.
        assertTrue(TestSupport.waitUntil(() -> s.streamUrl != null));
        TestSupport.settle(300);
        assertFalse(ShuffleMusicPlayerOnline.mediaPlayer.isPlaying());
        // splashPrefs restores the 60 s media info, so the next tap can load the stream.
        splashPrefs("");   // the network is back
        tap(s, R.id.shufflePlay);
        assertTrue(TestSupport.waitUntil(() -> ShuffleMusicPlayerOnline.mediaPlayer.isPlaying()));
    }

    @Test
    public void userShuffleLoadsTheUsersOwnListWithLyrics() throws Exception {
        // bob is saved before the screen opens, because the shuffle request carries Username=bob.
        splashPrefs("bob");
        // yuShuffle selects the user's own list, sent as Cate=user_shuffle.
        music().edit().putString("MusicModel", "yuShuffle").commit();
        ShuffleMusicPlayerOnline s = Robolectric.buildActivity(ShuffleMusicPlayerOnline.class).setup().get();
        assertTrue(TestSupport.waitUntil(() -> ShuffleMusicPlayerOnline.mediaPlayer.isPlaying()));
        assertTrue(backend.requests().contains("/music/getTrackShuffle.php {Cate=user_shuffle, Page=0, Username=bob}"));
        tap(s, R.id.shuffleLyrics);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.materialLyricsText);
        // The lyrics dialog shows the current track's lyrics, which the backend's data gives as
        // "Lyrics of " plus the title.
        assertEquals("Lyrics of " + ((TextView) s.findViewById(R.id.shuffleTitle)).getText(), text.getText().toString());
    }

    @Test
    public void videoPlayerPlaysItsLink() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MVideoPlayerOnline.class).putExtra("mplay_online", "http://musicapp.example/media/video1.mp4");
        // The player reads its address from mplay_online and hands it to the VideoView.
        VideoView video = Robolectric.buildActivity(MVideoPlayerOnline.class, i).setup().get().findViewById(R.id.plyVideo);
        assertEquals("http://musicapp.example/media/video1.mp4", shadowOf(video).getVideoURIString());
        // The test fires the prepared listener itself; that listener must start playback.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
    }
}
