/*
 * Full-screen screen for one video post, streamed from the "VideoURL" extra and looped. It also
 * shows a title, caption, view count and an optional link button from the other extras. onCreate
 * first stops whichever audio player the "MusicModel" preference names, working on that player's
 * static fields. It then fills the text, wires the close, rotate, download and link controls, and
 * starts the stream. Each download tap enqueues the video with DownloadManager and registers a
 * receiver filtered to that download's id, and downloadReceivers collects them so onDestroy can
 * unregister them. The controls panel is shown in portrait and hidden in landscape.
 */
package play.vimoo.music.Players;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import com.wang.avi.AVLoadingIndicatorView;

import play.vimoo.music.MasterActivity;
import play.vimoo.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TvVideoPlayer extends AppCompatActivity {

    public String videoUrl;
    public VideoView videoView;
    public AVLoadingIndicatorView loadingIndicator;
    public ImageView rotateIcon;
    public ImageView downloadIcon;
    public TextView titleView;
    public String title;
    public View controlsPanel;
    public String caption;
    public String viewCount;
    public TextView captionView;
    public String instagramId;
    public TextView viewsView;
    public Button instagramButton;
    public TextView headerText;
    public DownloadManager downloadManager;
    public ImageView closeIcon;
    public String fileName;
    public SharedPreferences preferences;
    // One download receiver per tap, unregistered when the screen closes.
    public List<BroadcastReceiver> downloadReceivers = new ArrayList<>();

    @Override
    public void attachBaseContext(Context newBase) {
        // Routes the context through CalligraphyContextWrapper so inflated views get that
        // library's font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must precede setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_tv_video_player);


        viewsView = findViewById(R.id.txt_music_plays_view);
        titleView = findViewById(R.id.txt_view_music_name);
        captionView = findViewById(R.id.txt_view_caption);
        instagramButton = findViewById(R.id.btn_view_instagram);
        headerText = findViewById(R.id.txt_play_header);
        closeIcon = findViewById(R.id.close_icon);
        loadingIndicator = findViewById(R.id.progress_bar);
        // The view with id share_icon acts as the rotate control on this screen.
        rotateIcon = findViewById(R.id.share_icon);
        downloadIcon = findViewById(R.id.download_icon);
        FrameLayout frameLayout = findViewById(R.id.ad_frame);
        controlsPanel = findViewById(R.id.controls_placeholder);
        videoView = findViewById(R.id.plyVideo);

        getApplication().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        getApplication().getSharedPreferences("oneTime", Context.MODE_PRIVATE);

        preferences = getApplication().getSharedPreferences("MusicSaver", Context.MODE_PRIVATE);

        // stop the music player before the video starts
        try {
            // "nShuffle" picks MusicPlayerOnline, and any other value picks the shuffle player.
            // Each branch pauses, sets that class's flag to true, stops, then sets its static
            // MediaPlayer to null, so later readers of that field find no player. An unset key
            // returns null, and equals throws into the empty catch.
            if (preferences.getString("MusicModel", null).equals("nShuffle")) {
                MusicPlayerOnline.mediaPlayer.pause();
                MusicPlayerOnline.playing = true;
                MusicPlayerOnline.mediaPlayer.stop();
                MusicPlayerOnline.mediaPlayer=null;
            } else {
                ShuffleMusicPlayerOnline.mediaPlayer.pause();
                ShuffleMusicPlayerOnline.isTrackActive = true;
                ShuffleMusicPlayerOnline.mediaPlayer.stop();
                ShuffleMusicPlayerOnline.mediaPlayer=null;
            }
            // Inside the try, so it runs only when the chosen branch finished; any exception
            // leaves the mini player visible.
            MasterActivity.miniPlayerView.setVisibility(View.GONE);
        } catch (Exception ex) {

        }

        // All extras come from getIntent().getExtras(). The empty-string checks below call equals
        // on Caption, Title and InstagramID, so the sender is expected to pass non-null values.
        videoUrl = getIntent().getExtras().getString("VideoURL");
        title = getIntent().getExtras().getString("Title");
        caption = getIntent().getExtras().getString("Caption");
        viewCount = getIntent().getExtras().getString("View");
        instagramId = getIntent().getExtras().getString("InstagramID");
        getIntent().getExtras().getString("Model");

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headerText.setText(getResources().getString(R.string.view_m_p));
        // For a View extra of "1200" this shows "1200", a space, then the txt_music_plays_view_2
        // string.
        viewsView.setText(viewCount + " " + getResources().getString(R.string.txt_music_plays_view_2));
        titleView.setText(title);
        captionView.setText(caption);

        try {
            // Landscape hides controlsPanel so the video has the screen; any other orientation
            // shows it.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                controlsPanel.setVisibility(View.GONE);
            } else {
                controlsPanel.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {

        }


        rotateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Locks the activity to landscape and hides controlsPanel at once, matching
                    // what the orientation check above does for landscape.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    controlsPanel.setVisibility(View.GONE);
                } catch (Exception ex) {

                }
            }
        });

        // Computed once from the URL's last path segment, so a URL ending in /v/clip.mp4 gives
        // clip.mp4 and every tap reuses that name.
        fileName = URLUtil.guessFileName(videoUrl, null, null);
        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(TvVideoPlayer.this, "فیلم درحال دانلود است ...", Toast.LENGTH_LONG).show();
                try {
                    downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(videoUrl);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // Mobile data or Wi-Fi is allowed but not roaming. The file lands in a TV
                    // subfolder of the public Downloads directory and shows in the system
                    // Downloads UI.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    request.setAllowedOverRoaming(false);
                    request.setTitle("Downloading Video");
                    request.setDescription("Downloading From TuneBox Server");
                    request.setVisibleInDownloadsUi(true);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"/TuneBox/TV/" + fileName);
                    // The receiver below reacts only to the completion of this reference's
                    // download. Each click registers one more receiver.
                    Long reference = downloadManager.enqueue(request);
                    // When download completed
                    BroadcastReceiver onComplete = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context ctxt, Intent intent) {
                            // Each registered receiver hears every completion broadcast, so
                            // comparing the ids keeps this one to the download its tap enqueued.
                            // An intent lacking the extra yields -1.
                            if (reference != intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)) {
                                return;
                            }

                            Toast.makeText(TvVideoPlayer.this, " دانلود فیلم به اتمام رسید. ", Toast.LENGTH_LONG).show();
                        }
                    };

                    // Register receiver for when the download is complete
                    registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    // Kept so onDestroy can unregister it; Android reports a receiver still
                    // registered after the activity is destroyed as leaked.
                    downloadReceivers.add(onComplete);
                    onComplete.clearAbortBroadcast();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


        });


        // Empty strings hide the caption or title view rather than leaving a blank line.
        if (caption.equals("")) {
            captionView.setVisibility(View.GONE);
        }
        if (title.equals("")) {
            titleView.setVisibility(View.GONE);
        }

        // instagramId holds "label,link"
        if (instagramId.equals("")) {
            instagramButton.setVisibility(View.GONE);
        } else {
            // For "Follow,link" the button reads Follow, and a tap opens the second part with
            // ACTION_VIEW, letting the system choose the app.
            String[] parts = instagramId.split(",");
            instagramButton.setText(parts[0]);
            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(parts[1]));
                    startActivity(browserIntent);
                }
            });
        }

        // The indicator stays visible until onPrepared. If setting the URI throws, the error is
        // logged and no prepare happens, so it keeps spinning.
        loadingIndicator.show();
        try {
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            Uri videoURI = Uri.parse(videoUrl);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(videoURI);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoView.requestFocus();
        // Playback starts only once the stream is prepared. setLooping makes the video restart
        // from the beginning at its end until the activity closes.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                loadingIndicator.hide();
                videoView.start();
                mediaPlayer.setLooping(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters every receiver from download taps, finished or not; with no taps the list is
        // empty.
        for (BroadcastReceiver receiver : downloadReceivers) {
            unregisterReceiver(receiver);
        }
    }
}
