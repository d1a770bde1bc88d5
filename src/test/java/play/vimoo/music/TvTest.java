/*
 * Tests the TV section against the local Backend, signed in as bob without VIP. It covers
 * TvActivity's paged post list and channel list, a late thumbnail landing on a reused card, the
 * reload button after a failed load, the video and image post screens, and the live channel page.
 * setUp starts the server and writes the sign-in preferences before any activity is built.
 * tearDown clears the static player and mini-player fields that the channel test sets, then stops
 * the server.
 */
package play.vimoo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import backend.Backend;
import play.vimoo.music.Activity.TvActivity;
import play.vimoo.music.Activity.WebViewForTv;
import play.vimoo.music.Players.MusicPlayerOnline;
import play.vimoo.music.Players.TvImageView;
import play.vimoo.music.Players.TvVideoPlayer;

/** The TV section (posts, channels, image view, video player, live page). */
@RunWith(RobolectricTestRunner.class)
public class TvTest {
    private Backend backend;
    private Context app;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(TestSupport.SERVER, "bob", "0");
    }

    @After
    public void tearDown() {
        MusicPlayerOnline.mediaPlayer = null;
        MasterActivity.miniPlayerView = null;
        backend.stop();
    }

    /**
     * Builds TvActivity and waits until both adapters have data and both RecyclerViews have laid
     * out rows, so callers can fetch view holders by position. Four is the channel count the
     * server's data is expected to hold.
     */
    private TvActivity openTv() throws Exception {
        TvActivity tv = Robolectric.buildActivity(TvActivity.class).setup().get();
        assertTrue(TestSupport.waitUntil(() -> tv.videoAdapter.getItemCount() > 0 && tv.channelAdapter.getItemCount() == 4
                && tv.videoRecycler.getChildCount() > 0 && tv.channelRecycler.getChildCount() > 0));
        return tv;
    }

    @Test
    public void listsPostsPagedOnScrollAndChannels() throws Exception {
        // A smaller page size makes the 14 posts arrive in three requests. The loop scrolls to the
        // end twice and expects 10 posts, then 14.
        backend.data().getJSONObject("config").put("PageSize", 5); // 14 posts: pages of 5, 5, 4
        TvActivity tv = openTv();
        assertEquals(5, tv.videoAdapter.getItemCount());
        for (int loaded : new int[]{10, 14}) {
            tv.videoRecycler.scrollBy(0, 100000);
            assertTrue(TestSupport.waitUntil(() -> tv.videoAdapter.getItemCount() == loaded));
        }
        // Scrolling past the last page must add no items and must not leave the loading indicator
        // showing. settle gives any extra request time to arrive.
        tv.videoRecycler.scrollBy(0, 100000);
        TestSupport.settle(500);
        assertEquals(14, tv.videoAdapter.getItemCount());
        assertEquals(View.GONE, tv.loadingIndicator.getVisibility());
    }

    @Test
    public void lateThumbnailStaysOutOfAReusedCard() throws Exception {
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // post 1's picture: black, late
        slow.createContext("/", ex -> {
            try {
                // The 2.5 s delay makes post 1's picture arrive after the card has been rebound to
                // post 2. settle(3000) below waits until it has arrived.
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                return;
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // An 8x8 RGB image whose pixels are left at zero, which is black, encoded as PNG.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        slow.start();
        try {
            String name = "post2-" + System.nanoTime() + ".png"; // a picture no earlier test asked for
            backend.data().getJSONArray("tvPosts").getJSONObject(0).put("ImgURL", "http://127.0.0.1:" + slow.getAddress().getPort() + "/late.png");
            // Post 2's picture comes from the backend's /media path, so it arrives without delay.
            backend.data().getJSONArray("tvPosts").getJSONObject(1).put("ImgURL", "http://" + Backend.HOST + "/media/" + name);
            TvActivity tv = openTv();
            TvActivity.TvVideoAdapter.VideoViewHolder card =
                    (TvActivity.TvVideoAdapter.VideoViewHolder) tv.videoRecycler.findViewHolderForAdapterPosition(0);
            // Rebinding the holder at position 0 to item 1 acts like recycling: the card first
            // asked for post 1's slow picture and must now show post 2.
            tv.videoAdapter.onBindViewHolder(card, 1); // scrolled: the card now shows post 2
            // OR-ing with 0xFF404040 sets alpha to 0xFF and bit 0x40 in every channel, so this
            // colour can never equal the black 0xFF000000 the slow server sends. If the late post
            // 1 picture overwrote the card, the assert after settle would fail.
            int post2 = 0xFF404040 | (name.hashCode() & 0xBFBFBF); // the stand-in's colour for that name
            assertTrue(TestSupport.waitUntil(() -> pixel(card.thumbnail) == post2));
            // Waits past the 2.5 s delay so the late reply has arrived before the pixel is checked
            // again.
            TestSupport.settle(3000);
            assertEquals(post2, pixel(card.thumbnail));
        } finally {
            slow.stop(0);
        }
    }

    private static int pixel(ImageView view) {
        // Returns 0 when the view holds no bitmap. That never matches post2, whose alpha is always
        // 0xFF.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) : 0;
    }

    @Test
    public void serverErrorShowsReloadWhichReloads() throws Exception {
        // An address on port 1 is expected to fail, so the first load shows the reload button. The
        // address is pointed back at the server before the click.
        app.getSharedPreferences("chat", 0).edit().putString("chat_more", "http://127.0.0.1:1").commit();
        TvActivity tv = Robolectric.buildActivity(TvActivity.class).setup().get();
        assertTrue(TestSupport.waitUntil(() -> tv.reloadButton.getVisibility() == View.VISIBLE));
        app.getSharedPreferences("chat", 0).edit().putString("chat_more", "http://" + Backend.HOST).commit();
        tv.reloadButton.performClick();
        // After the reload, the first page of 10 posts and the 4 channels are expected, with the
        // reload button hidden again.
        assertTrue(TestSupport.waitUntil(() -> tv.videoAdapter.getItemCount() == 10 && tv.channelAdapter.getItemCount() == 4));
        assertEquals(View.GONE, tv.reloadButton.getVisibility());
    }

    @Test
    public void videoPostCountsViewAndOpensPlayerImagePostOpensImageView() throws Exception {
        TvActivity tv = openTv();
        // Post 1 is a video. Its click is expected to pass the title, caption, view count and
        // video URL as extras, with the count still "4"; the server's stored count becomes "5"
        // once the view request arrives.
        tv.videoRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vedio_card_v).performClick();
        Intent video = shadowOf(tv).getNextStartedActivity();
        assertEquals(TvVideoPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals("TV Post 1", video.getStringExtra("Title"));
        assertEquals("Caption of TV post 1", video.getStringExtra("Caption"));
        assertEquals("4", video.getStringExtra("View"));
        assertEquals("http://musicapp.example/media/tv1.mp4", video.getStringExtra("VideoURL"));
        assertTrue(TestSupport.waitUntil(() -> "5".equals(backend.data().optJSONArray("tvPosts").optJSONObject(0).optString("View"))));
        // Post 2 is an image post, so it opens TvImageView with its ImgURL.
        tv.videoRecycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.vedio_card_v).performClick();
        Intent image = shadowOf(tv).getNextStartedActivity();
        assertEquals(TvImageView.class.getName(), image.getComponent().getClassName());
        assertEquals("http://musicapp.example/media/tv2.png", image.getStringExtra("ImgURL"));
    }

    @Test
    public void videoPlayerPlaysDownloadsOpensInstagramRotatesAndCloses() throws Exception {
        // The empty caption is expected to hide the caption view. InstagramID holds a button label
        // and a link separated by a comma, which come back as the "Follow us" button text and the
        // started intent's data.
        Intent intent = new Intent(app, TvVideoPlayer.class).putExtra("Title", "T").putExtra("Caption", "")
                .putExtra("View", "7").putExtra("VideoURL", "http://musicapp.example/media/tv1.mp4")
                .putExtra("InstagramID", "Follow us,http://instagram.com/tvpost_1").putExtra("Model", "0");
        TvVideoPlayer player = Robolectric.buildActivity(TvVideoPlayer.class, intent).setup().get();
        assertEquals("T", player.titleView.getText().toString());
        assertEquals(View.GONE, player.captionView.getVisibility());
        assertEquals("7 " + app.getString(R.string.txt_music_plays_view_2), player.viewsView.getText().toString());
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals("http://musicapp.example/media/tv1.mp4", video.getVideoURIString());
        // The shadow VideoView never prepares by itself, so the test calls the registered listener
        // with a plain MediaPlayer. The video should then be started and the loading indicator
        // hidden.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, player.loadingIndicator.getVisibility());

        // The download click is expected to queue exactly one DownloadManager request.
        player.downloadIcon.performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("Follow us", player.instagramButton.getText().toString());
        player.instagramButton.performClick();
        assertEquals("http://instagram.com/tvpost_1", shadowOf(player).getNextStartedActivity().getDataString());
        // The rotate click is expected to request landscape orientation and hide the controls
        // panel.
        player.rotateIcon.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(View.GONE, player.controlsPanel.getVisibility());
        player.closeIcon.performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void imageViewShowsPostDownloadsAndBackCloses() throws Exception {
        Intent intent = new Intent(app, TvImageView.class).putExtra("Title", "Pic").putExtra("Caption", "Cap")
                .putExtra("View", "3").putExtra("ImgURL", "http://musicapp.example/media/tv2.png")
                .putExtra("InstagramID", "").putExtra("Model", "1");
        TvImageView view = Robolectric.buildActivity(TvImageView.class, intent).setup().get();
        assertEquals("Pic", view.titleView.getText().toString());
        assertEquals("Cap", view.captionView.getText().toString());
        // An empty InstagramID is expected to hide the Instagram button.
        assertEquals(View.GONE, view.instagramButton.getVisibility());
        view.downloadIcon.performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The first queued download request must be for the post's image URL.
        assertEquals("http://musicapp.example/media/tv2.png",
                shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        view.onBackPressed();
        assertTrue(view.isFinishing());
    }

    @Test
    public void channelStopsMusicAndOpensLivePage() throws Exception {
        TvActivity tv = openTv();
        // The first channel opens WebViewForTv with its live page in the "URL_Tv" extra. The same
        // intent is then reused to build that page.
        tv.channelRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent live = shadowOf(tv).getNextStartedActivity();
        assertEquals(WebViewForTv.class.getName(), live.getComponent().getClassName());
        assertEquals("http://musicapp.example/media/live1.html", live.getStringExtra("URL_Tv"));

        // Music state is set up as if a track were playing: the "nShuffle" model, a static
        // MediaPlayer and a mini-player view. Opening the live page is expected to null the player
        // and hide the view, and tearDown resets both statics afterwards.
        app.getSharedPreferences("MusicSaver", 0).edit().putString("MusicModel", "nShuffle").commit();
        MusicPlayerOnline.mediaPlayer = new MediaPlayer();
        MasterActivity.miniPlayerView = new View(app);
        WebViewForTv page = Robolectric.buildActivity(WebViewForTv.class, live).setup().get();
        assertNull(MusicPlayerOnline.mediaPlayer);
        assertEquals(View.GONE, MasterActivity.miniPlayerView.getVisibility());
        assertEquals("http://musicapp.example/media/live1.html", shadowOf(page.webView).getLastLoadedUrl());
    }
}
