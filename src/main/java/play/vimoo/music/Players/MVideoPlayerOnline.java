/*
 * Full-screen activity that streams one video from the URL in the "mplay_online" extra. Before
 * playback it reads "MusicModel" from the "MusicSaver" preferences to choose which audio player to
 * shut down through that player's static fields. It then hides MasterActivity's mini player and
 * finishes the player activity. The VideoView gets a MediaController, and the loading indicator
 * stays up until the prepared callback hides it and starts playback.
 */
package play.vimoo.music.Players;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.wang.avi.AVLoadingIndicatorView;

import play.vimoo.music.MasterActivity;
import play.vimoo.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MVideoPlayerOnline extends AppCompatActivity {
    public String videoUrl;
    public VideoView videoView;
    public AVLoadingIndicatorView loadingIndicator;
    public SharedPreferences preferences;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with CalligraphyContextWrapper so this activity's inflated views
        // get that library's font handling.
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
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_player_music);
        loadingIndicator = findViewById(R.id.progress_bar);
        preferences = getApplication().getSharedPreferences("MusicSaver", Context.MODE_PRIVATE);

        // stop the music player before the video starts
        try {
            // Only the exact value "nShuffle" selects MusicPlayerOnline; any other stored value
            // selects the shuffle player. An unset key returns null, so equals throws and the
            // empty catch skips every stop step.
            if (preferences.getString("MusicModel", null).equals("nShuffle")) {
                MusicPlayerOnline.mediaPlayer.stop();
                MusicPlayerOnline.seekBar.cancelLongPress();
                MasterActivity.miniPlayerView.setVisibility(View.GONE);
                MusicPlayerOnline.instance.finish();
            } else {
                ShuffleMusicPlayerOnline.mediaPlayer.stop();
                ShuffleMusicPlayerOnline.seekBar.cancelLongPress();
                MasterActivity.miniPlayerView.setVisibility(View.GONE);
                ShuffleMusicPlayerOnline.instance.finish();
            }
        } catch (Exception ex) {

        }


        Bundle extras = getIntent().getExtras();
        videoUrl = extras.getString("mplay_online");
        videoView = findViewById(R.id.plyVideo);
        loadingIndicator.show();
        // If parsing or setting the URI throws, the error is logged and no prepare happens, so
        // onPrepared never fires and the indicator keeps spinning.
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
        // Playback begins only here, once the stream is prepared, which is also when the loading
        // indicator is hidden.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                loadingIndicator.hide();
                videoView.start();
            }
        });
    }
}
