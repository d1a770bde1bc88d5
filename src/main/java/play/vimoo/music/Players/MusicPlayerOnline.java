/*
 * Plays one online track in a full-screen player. It stops the shuffle player and hides the mini
 * player. On open, track details from the launching intent are saved to the "MusicSaver"
 * preferences, and the screen then reads back what it shows and plays from those preferences. A
 * fresh static MediaPlayer is prepared off the main thread by MusicLoadTask, then started. The
 * static needsLoad and playing flags decide whether a play tap reloads, resumes or pauses.
 * Runnables posted once a second keep the seek bar and time labels current.
 */
package play.vimoo.music.Players;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;

import play.vimoo.music.MasterActivity;
import play.vimoo.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.ImageLoader;
import unnamed.MaterialDialog;

/**
 * Player, seek bar, text views and flags are static, so the mini player and later instances of
 * this screen reach the same objects. The static instance field tells an older screen's seek-bar
 * updates to stop.
 */
public class MusicPlayerOnline extends AppCompatActivity {

    /**
     * Raw intent extras, filled in setViews. They stay null when the intent carries no extras.
     * Only musicName is read later, for the cover download's file name. Everything else is read
     * back from preferences.
     */
    public String link;
    public String coverUrl;
    public String musicName;
    public String artistName;
    public String musicText;

    /**
     * Seek steps in milliseconds, 15 seconds each, used by the fast-forward and rewind buttons.
     */
    public int forwardSkip = 15000;
    public int rewindSkip = 15000;

    // Minutes part of the last formatted duration
    public int minutes;

    public TextView dialogText;
    public ImageView dialogIcon;

    public ImageView backButton;
    public ImageView closeButton;
    public ImageView copyButton;
    public ImageView lyricsButton;
    public ImageView downloadButton;
    public ImageView equalizerButton;
    public ImageView volumeButton;

    public MaterialDialog lyricsDialog;

    public ImageView coverView;
    public ImageView closePlayerButton;
    public ImageView thumbnailView;

    public DownloadManager downloadManager;

    /**
     * Shared by every instance of this screen. onCreate releases the previous one before replacing
     * it.
     */
    public static MediaPlayer mediaPlayer;

    /**
     * Created on the thread that builds the activity, the main thread, so seekUpdater runs where
     * it can touch the seek bar.
     */
    public Handler handler = new Handler();

    public ImageView playButton;

    public static SeekBar seekBar;
    public static TextView durationView;
    public static TextView currentTimeView;

    public static TextView titleView;
    public static TextView artistView;

    public AVLoadingIndicatorView loadingIndicator;

    /**
     * True while the player holds no prepared source, so the next play tap must run MusicLoadTask
     * rather than just start().
     */
    public static boolean needsLoad = true;
    /**
     * Intended play state that the play button toggles on. It can be true before a load finishes,
     * because the tap sets it right after starting the task.
     */
    public static boolean playing;

    /**
     * Start offset in milliseconds, as text from the "skip_timer" extra. It is parsed with
     * Integer.valueOf, so null or non-numeric text makes the seek throw, and that is ignored.
     */
    public String skipTimer = null;

    public ImageView forwardButton;
    public ImageView rewindButton;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public SharedPreferences prefs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, shown over the keyguard and with the screen kept on while the player is
        // open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_simple_player);
        // Must run before the preferences below are read, because setViews stores this intent's
        // track details in them.
        setViews();
        // Marks this screen as the newest one, so only its startSeekBarUpdates chain keeps
        // running.
        instance = this;

        SharedPreferences profilePrefs = getApplicationContext().getSharedPreferences("UserProfile",0);
        SharedPreferences oneTimePrefs = getApplicationContext().getSharedPreferences("oneTime",0);
        prefs = getApplicationContext().getSharedPreferences("MusicSaver",0);
        loadingIndicator = findViewById(R.id.av_loading_indicator);
        // Stops and drops the shuffle player so two tracks do not play together. If it was never
        // created, the null access throws and the empty catch skips the rest, including hiding the
        // mini player.
        try {
            ShuffleMusicPlayerOnline.mediaPlayer.pause();
            ShuffleMusicPlayerOnline.isTrackActive = true;
            ShuffleMusicPlayerOnline.mediaPlayer.stop();
            ShuffleMusicPlayerOnline.mediaPlayer = null;
            MasterActivity.miniPlayerView.setVisibility(View.GONE);
        } catch (Exception e){
        }
        prefs = getApplicationContext().getSharedPreferences("MusicSaver",0);
        // Records that the single-track player, not the shuffle one, owns the saved track.
        prefs.edit().putString("MusicModel","nShuffle").apply();
        try {
            mediaPlayer.seekTo(Integer.valueOf(skipTimer));
        } catch (Exception e){

        }
        // A new player is created on every onCreate, and the one it replaces is released, so that
        // an earlier track does not play on beside it. The field is static, so other code and
        // later instances reach the same player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // With looping on, a finished track starts again from the beginning.
        mediaPlayer.setLooping(true);
        playButton.setOnClickListener(playClickListener);
        forwardButton.setBackground(getResources().getDrawable(R.drawable.ic_fast_forward_white_48dp));
        // Moves ahead by forwardSkip but never past the end. At 50,000 of 60,000 ms, 65,000 is too
        // far, so it seeks to 60,000.
        forwardButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = mediaPlayer.getCurrentPosition();
                        if (pos + forwardSkip <= mediaPlayer.getDuration()){
                            mediaPlayer.seekTo(pos + forwardSkip);
                        } else {
                            mediaPlayer.seekTo(mediaPlayer.getDuration());
                        }
                    }
                }
        );
        rewindButton.setBackground(getResources().getDrawable(R.drawable.ic_fast_rewind_white_48dp));
        // Moves back by rewindSkip but not below zero. At 10,000 ms, 10,000 − 15,000 is negative,
        // so it seeks to 0.
        rewindButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = mediaPlayer.getCurrentPosition();
                        if (pos - rewindSkip >= 0) {
                            mediaPlayer.seekTo(pos - rewindSkip);
                        } else {
                            mediaPlayer.seekTo(0);
                        }
                    }
                }
        );
        // Stops playback, closes the screen and hides the mini player, so nothing remains to
        // resume.
        closePlayerButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mediaPlayer.stop();
                            seekBar.cancelLongPress();
                            finish();
                            MasterActivity.miniPlayerView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        // Leaves playback running and shows the mini player titled "name - artist" from the saved
        // preferences, with a pause icon. Failures there, such as MasterActivity views not yet
        // existing, are only logged, and the screen still finishes.
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String title = prefs.getString("MusicName", null) + " - " + prefs.getString("MusicArtist", null);
                            MasterActivity.titleText.setText(title);
                            MasterActivity.miniPlayerView.setVisibility(View.VISIBLE);
                            MasterActivity.playPauseButton.setBackgroundResource(R.drawable.ic_pause_black);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        finish();
                    }
                }
        );
        playButton.setBackgroundResource(R.drawable.ic_pause_black);
        // Both images come from the saved cover URL. Picasso shows a placeholder until the
        // thumbnail loads, and the background is center-cropped to 180×180.
        RequestCreator requestCreator = Picasso.with(getApplicationContext()).load(prefs.getString("MusicCover", null));
        requestCreator.placeholder(R.drawable.cover);
        requestCreator.into(thumbnailView);
        ImageLoader.with(getApplicationContext()).load(prefs.getString("MusicCover", null)).centerCrop().override(180,180).into(coverView);
        artistView.setText(prefs.getString("MusicArtist",null));
        titleView.setText(prefs.getString("MusicName",null));
        // Loads the link from preferences, not the extra. A launch with no link extra therefore
        // replays the last saved track.
        new MusicLoadTask().execute(prefs.getString("MusicLink",null));
        // Downloads the cover image, not the audio, once storage permission is held. Otherwise it
        // asks for the permission first.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(MusicPlayerOnline.this,
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                        != PackageManager.PERMISSION_GRANTED) {
                    showPermissionRationale();
                } else {
                    Toast.makeText(MusicPlayerOnline.this,getResources().getString(R.string.Download_started),Toast.LENGTH_LONG).show();
                    downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(prefs.getString("MusicCover",null));
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                    request.setAllowedOverRoaming(false);
                    request.setTitle("Cover-Tunelark.jpg");
                    request.setDescription("Downloading From Tunelark Server");
                    request.setVisibleInDownloadsUi(true);
                    // Saved under Downloads/Tunelark/Cover, named after the musicName extra, which
                    // makes the name "null - Cover.jpg" when the extra is absent.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + "Tunelark" + "/" + "Cover" + "/" + musicName + " - Cover.jpg" );
                    Long reference = downloadManager.enqueue(request);
                    // A new receiver is registered on each tap, and it shows a toast for any
                    // finished download, not only this one.
                    BroadcastReceiver onComplete = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context ctxt, Intent intent) {
                            Toast.makeText(getApplicationContext(), "Download complete !", Toast.LENGTH_LONG).show();
                        }
                    };
                    registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }
            }
        });
        // Announces the track on the "com.android.music.metachanged" action, using the track name
        // for both track and album.
        try {
            Intent i = new Intent("com.android.music.metachanged");
            i.putExtra("track",prefs.getString("MusicName",null));
            i.putExtra("artist",prefs.getString("MusicArtist",null));
            i.putExtra("album",prefs.getString("MusicName",null));
            getApplicationContext().sendBroadcast(i);
        } catch (Exception e){
            e.printStackTrace();
        }
        lyricsButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                showLyricsDialog();
            }
        });
        equalizerButton.setBackground(getResources().getDrawable(R.drawable.equalizer));
        // Opens the system audio-effect panel for this player's audio session. Without an app that
        // handles it, startActivity throws, and the error is only logged.
        equalizerButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                    intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, mediaPlayer.getAudioSessionId());
                    startActivity(intent);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ADJUST_SAME with FLAG_SHOW_UI opens the system volume panel without changing the
                // level.
                final AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                final int flag = AudioManager.FLAG_SHOW_UI;
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_SAME,flag);
            }
        });
    }

    /**
     * Splits milliseconds into h:m:ss and keeps the minute count in the minutes field. For
     * example, 185,000 ms gives 0 h, 3 min, 5 s, so "3:05", and 3,725,000 ms gives "1:2:05"
     * because minutes are not padded.
     */
    public String formatDuration(long millis) {
        int Hours = (int) (millis / (1000*60*60));
        minutes = (int) (millis % (1000*60*60) / (1000*60));
        int Seconds = (int) ((millis % (1000*60*60) % (1000*60) / 1000));
        String time = "";
        if (Hours > 0)
            time += Hours + ":";
        time += minutes;
        time += ":";
        time += (Seconds < 10) ? "0" + Seconds : "" + Seconds;
        return time;
    }

    /**
     * Same formatting as formatDuration, but it leaves the minutes field alone. For example,
     * 65,000 ms gives "1:05".
     */
    public String formatTime(long millis) {
        int Hours = (int) (millis / (1000*60*60));
        int Minutes = (int) (millis % (1000*60*60) / (1000*60));
        int Seconds = (int) ((millis % (1000*60*60) % (1000*60) / 1000));
        String time = "";
        if (Hours > 0)
            time += Hours + ":";
        time += Minutes;
        time += ":";
        time += (Seconds < 10) ? "0" + Seconds : "" + Seconds;
        return time;
    }

    public final void setDurationText(int time) {
        durationView.setText(formatDuration(time)+"");
    }

    public final void setCurrentTimeText(int time) {
        currentTimeView.setText(formatTime(time)+"");
    }

    /**
     * Shows the saved lyrics in a custom dialog. An empty text shows the no-lyrics message and
     * hides the icon. The close and copy buttons are wired each time the dialog opens.
     */
    public void showLyricsDialog(){
        MaterialDialog.DialogBuilder dialog = new MaterialDialog.DialogBuilder(this);
        dialog.customView(R.layout.layout_lyrics_dialog,false);
        lyricsDialog = dialog.show();
        dialogText = lyricsDialog.findViewById(R.id.lyrics_text_view);
        dialogIcon = lyricsDialog.findViewById(R.id.lyrics_dialog_icon);
        if (prefs.getString("MusicText",null).equals("")) {
            try {
                dialogText.setText(getResources().getString(R.string.noLyricsFound));
                dialogIcon.setVisibility(View.GONE);
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            dialogText.setText(prefs.getString("MusicText",null));
        }
        closeButton = lyricsDialog.findViewById(R.id.close_lyrics_dialog);
        copyButton = lyricsDialog.findViewById(R.id.copy_lyrics_dialog);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Honeycomb on, the text goes in as a labelled ClipData. Older systems use
                // the plain-text clipboard service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("متن موزیک",prefs.getString("MusicText",null));
                    clipboard.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(prefs.getString("MusicText",null));
                }
                Toast.makeText(MusicPlayerOnline.this, getResources().getString(R.string.Copied), Toast.LENGTH_LONG).show();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing also makes the icon invisible. The next open finds it in the new
                // dialog's layout.
                lyricsDialog.dismiss();
                dialogIcon.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Prepares the static player on a worker thread and starts it on the main thread. It returns
     * false when setting the source or preparing fails.
     */
    public class MusicLoadTask extends AsyncTask<String,Void,Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown on every run, so onPostExecute's isShown check passes for reloads too.
            loadingIndicator.show();
        }

        @Override
        public void onPostExecute(Boolean prepared){
            super.onPostExecute(prepared);
            // A stream that did not load plays nothing, and the next play tap loads it again. A
            // second load of the track fails while the first plays, and leaves it as it is.
            if (!prepared) {
                loadingIndicator.hide();
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.reset();
                    needsLoad = true;
                    playing = false;
                    playButton.setBackgroundResource(R.drawable.ic_play_black);
                }
                return;
            }
            // The seek bar's max becomes the duration in milliseconds, so progress and player
            // position use the same unit.
            if (loadingIndicator.isShown()){
                loadingIndicator.hide();
                seekBar.setMax(mediaPlayer.getDuration());
                startSeekBarUpdates();
            }
            mediaPlayer.start();
            // Starts the once-a-second label refreshes. They stop by themselves once the player is
            // not playing.
            currentTimeView.post(positionUpdater);
            durationView.post(durationUpdater);
            needsLoad = false;
            // Playback has started, so the next play tap pauses.
            playing = true;
        }

        @Override
        public Boolean doInBackground(String... strings) {
            try {
                mediaPlayer.setDataSource(strings[0]);
                // Marks the player as needing a fresh load and resets it. The next
                // onPreExecute-to-onPostExecute cycle can then set a source again.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            needsLoad = true;
                            playing = true;
                            playButton.setBackgroundResource(R.drawable.ic_play_black);
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        } catch (Exception e){

                        }
                    }
                });
                mediaPlayer.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            } catch (SecurityException e) {
                e.printStackTrace();
                return false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e){
                e.printStackTrace();
                return false;
            }
            // Jumps to the requested start offset after prepare. A missing or non-numeric
            // skipTimer makes Integer.valueOf throw, and playback then starts at zero.
            try {
                mediaPlayer.seekTo(Integer.valueOf(skipTimer));
            } catch (Exception e){

            }
            return true;
        }
    }

    /**
     * Toggles on the playing flag. From stopped, it reloads when needsLoad is set, or else resumes
     * and restarts the label refreshes. From playing, it pauses and swaps the icon back.
     */
    public View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!playing){
                playButton.setBackgroundResource(R.drawable.ic_pause_black);
                if (needsLoad){
                    new MusicLoadTask().execute(prefs.getString("MusicLink",null));
                } else {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                    currentTimeView.post(positionUpdater);
                    durationView.post(durationUpdater);
                }
                playing = true;
            }else {
                playButton.setBackgroundResource(R.drawable.ic_play_black);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                playing = false;
            }
        }
    };

    /**
     * Reruns startSeekBarUpdates, which posts this runnable again one second later.
     */
    public Runnable seekUpdater = new Runnable() {
        @Override
        public void run() {
            startSeekBarUpdates();
        }
    };

    /**
     * Updates the SeekBar's progress as audio plays, also after the screen is left for the mini
     * player, which opens the player again at that progress. The updates end once a newer player
     * screen opens or the player is dropped, and a reload keeps a single chain.
     */
    public void startSeekBarUpdates() {
        // Ends the chain once a newer screen has opened or no player exists, so an older screen
        // stops driving the shared seek bar.
        if (instance != this || mediaPlayer == null) {
            return;
        }
        try {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
        } catch (Exception e){
            e.printStackTrace();
        }
        // Removing any pending run before posting keeps a single one-second chain, even when a
        // reload calls this again.
        handler.removeCallbacks(seekUpdater);
        handler.postDelayed(seekUpdater, 1000);
        // Only user drags seek the player. Updates made here in code have fromUser false, so they
        // do not seek.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                    seekBar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final static int MY_PERMISSION_CODE = 10;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode){
            case MY_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    showPermissionsGranted();
                }else{
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MusicPlayerOnline.this,
                            "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        new AlertDialog.Builder(this).
                                setTitle("دردسترس").
                                setMessage("برای اجرا صحیح برنامه باید مجوز را صادر کنید").show();
                    } else {
                        new AlertDialog.Builder(this).
                                setTitle("مجوز تایید نشده است").
                                setMessage("شما مجوز را رد کردید و نمی توانید از برنامه استفاده کنید. برای فعال کردن مجوز های برنامه لطفا به تنظیمات برنامه قسمت مجوز ها مراجعه کنید.").
                                show();
                    }
                }
                break;
        }
    }

    /**
     * Explains the storage permission in a dialog that cannot be cancelled. Accepting requests the
     * permission. Declining shows a toast telling the user to enable it by hand.
     */
    public final void showPermissionRationale() {
        if (ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
            try {
                new AlertDialog.Builder(this)
                        .setTitle("Permission")
                        .setCancelable(false)
                        .setMessage("برای دانلود و ذخیره موزیک ها مجوز را تایید کنید. در صورت عدم تایید قادر به دانلود موزیک ها نیستید.")
                        .setPositiveButton("تایید مجوز", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestStoragePermission();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("تایید نمی کنم", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Toast.makeText(MusicPlayerOnline.this,"برای دانلود موزیک ها این مجوز را از طریق اطلاعات اپلیکیشن در بخش Permissions به صورت دستی فعال کنید.",Toast.LENGTH_LONG).show();
                            }
                        })
                        .show();
            }catch (Exception w){
                w.printStackTrace();
            }
        }
    }

    /**
     * Asks the system only while the permission is missing. If it is already held, it just
     * confirms.
     */
    public final void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, MY_PERMISSION_CODE);
        } else {
            showPermissionsGranted();
        }
    }

    /**
     * Shows a simple message when all permissions has been granted.
     */
    public final void showPermissionsGranted() {
        Toast.makeText(MusicPlayerOnline.this,"مجوزها تایید شدند",Toast.LENGTH_SHORT).show();
    }

    /**
     * Refreshes the elapsed-time label each second while audio plays. When playback stops, the
     * chain ends, and a later start must post it again.
     */
    public Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                if (mediaPlayer.isPlaying()){
                    int time = mediaPlayer.getCurrentPosition();
                    setCurrentTimeText(time);
                    currentTimeView.postDelayed(this, 1000);
                } else {
                    currentTimeView.removeCallbacks(this);
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Same one-second loop for the total-duration label, which also updates the minutes field
     * through formatDuration.
     */
    public Runnable durationUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                if (mediaPlayer.isPlaying()){
                    int time = mediaPlayer.getDuration();
                    setDurationText(time);
                    durationView.postDelayed(this, 1000);
                } else {
                    durationView.removeCallbacks(this);
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Set in onCreate to the newest screen and compared in startSeekBarUpdates.
     */
    public static MusicPlayerOnline instance;
    /**
     * Finds the views and copies this intent's track details into preferences. It must run after
     * setContentView, or the lookups return null.
     */
    public final void setViews() {
        backButton = findViewById(R.id.back_from_song);
        lyricsButton = findViewById(R.id.lyrics_button);
        downloadButton = findViewById(R.id.download_button_play);
        equalizerButton = findViewById(R.id.equalizer_button);
        volumeButton = findViewById(R.id.volume_button);
        RelativeLayout layout = findViewById(R.id.player_root);
        coverView = findViewById(R.id.background_song);
        closePlayerButton = findViewById(R.id.close_player);
        thumbnailView = findViewById(R.id.thumbnail_online_player);
        playButton = findViewById(R.id.play_button_player_m);
        rewindButton = findViewById(R.id.skip_previous_button);
        forwardButton = findViewById(R.id.skip_next_button);
        titleView = findViewById(R.id.song_name_play_m);
        artistView = findViewById(R.id.artist_play_m);
        seekBar = findViewById(R.id.seek_bar_play_m);
        currentTimeView = findViewById(R.id.current_time);
        durationView = findViewById(R.id.duration);
        // When the intent has no extras, getExtras() returns null, and the exception leaves every
        // field null.
        try {
            link = getIntent().getExtras().getString("play_online");
            coverUrl = getIntent().getExtras().getString("play_img");
            musicName = getIntent().getExtras().getString("play_name_music");
            artistName = getIntent().getExtras().getString("play_name_artist");
            musicText = getIntent().getExtras().getString("play_music_text");
            skipTimer = getIntent().getExtras().getString("skip_timer");
        } catch (Exception ignored){

        }
        // Saves only a non-empty link. A null link throws and is swallowed, and an empty one is
        // skipped. Either way, the previously saved track stays and is what plays.
        try {
            if (link.equals("")) {

            } else {
                prefs = getApplicationContext().getSharedPreferences("MusicSaver",0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("MusicModel","nShuffle");
                editor.putString("MusicLink",link);
                editor.putString("MusicCover",coverUrl);
                editor.putString("MusicName",musicName);
                editor.putString("MusicArtist",artistName);
                editor.putString("MusicText",musicText);
                editor.commit();
            }
        } catch (Exception e){

        }
        // Builds an indeterminate loading dialog whose cancel finishes the screen.
        MaterialDialog.DialogBuilder simpleLoadingDialog = new MaterialDialog.DialogBuilder(this);
        simpleLoadingDialog.content("Loading...");
        simpleLoadingDialog.widgetColor(getResources().getColor(R.color.holoPurple));
        simpleLoadingDialog.backgroundColor(getResources().getColor(R.color.blackRope));
        simpleLoadingDialog.progress(true,0);
        simpleLoadingDialog.progressIndeterminateStyle(true);
        simpleLoadingDialog.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        simpleLoadingDialog.build();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Same hand-off to the mini player as the back button, after the default back handling has
     * already begun closing the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            String title = prefs.getString("MusicName", null) + " - " + prefs.getString("MusicArtist", null);
            MasterActivity.titleText.setText(title);
            MasterActivity.miniPlayerView.setVisibility(View.VISIBLE);
            MasterActivity.playPauseButton.setBackgroundResource(R.drawable.ic_pause_black);
        } catch (Exception e){
            e.printStackTrace();
        }
        finish();
    }
}
