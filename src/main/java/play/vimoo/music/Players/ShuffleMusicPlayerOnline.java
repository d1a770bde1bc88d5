/*
 * Plays one randomly chosen online track at a time and offers its lyrics and downloads. onCreate
 * stops the other online player, sends a shuffle request to a server whose base address is stored
 * in shared preferences, and replaces the shared static MediaPlayer. The JSON reply, handled on
 * the UI thread, copies each track's stream, cover, names and lyrics into fields and starts a
 * PlayTrackTask on that player. The task prepares the stream in the background, starts it, and
 * starts the once-a-second loops that refresh the elapsed and duration texts and the seek bar. The
 * play button, the task and the completion listener keep needsPrepare and isTrackActive in step.
 * Next and previous recreate the screen, and a finished track triggers a new shuffle request, so a
 * new track always comes from a new server reply.
 */
package play.vimoo.music.Players;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import play.vimoo.music.MasterActivity;
import play.vimoo.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.MaterialDialog;
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.RequestParams;
import unnamed.Response;

public class ShuffleMusicPlayerOnline extends AppCompatActivity {
   /**
    * View references. initViews fills most of them from the screen layout; closeDialogButton,
    * copyLyricsButton, dialogIcon and dialogLyricsText are filled only by showLyricsDialog and
    * stay null until the lyrics dialog is first opened.
    */
   public ImageView closeButton, copyLyricsButton, openMasterButton, playButton, nextButton, previousButton, smallCoverImage, lyricsButton, closeDialogButton, dialogIcon;
   public Handler handler = new Handler();
   /**
    * Static, so these refer to the views of the most recently created screen; each onCreate
    * overwrites them through initViews.
    */
   public static SeekBar seekBar;
   public static TextView elapsedText, durationText, titleText, artistText;
   public TextView dialogLyricsText;
   /**
    * Shared by every instance of this screen. onCreate releases the previous screen's player and
    * installs a new one, so only one shuffle player exists at a time.
    */
   public static MediaPlayer mediaPlayer = null;
   public ImageView coverImage, downloadCoverButton;
   /**
    * Set in onCreate to the newest screen. updateSeekBar compares against it so that the seek loop
    * of an older screen stops.
    */
   public static ShuffleMusicPlayerOnline instance = null;
   /**
    * Null until the shuffle reply is parsed, so onCreate's cover loads and file-name guess run
    * before these hold a track's values.
    */
   public String coverUrl, streamUrl, songName, artistName;
   public DownloadManager downloadManager;
   public ImageView downloadMusicButton, volumeButton;
   public String lyrics, fileName;
   public MaterialDialog lyricsDialog;
   /**
    * True until a PlayTrackTask prepares a stream, and set back to true when preparing fails. It
    * decides whether a play tap prepares the stream or resumes the paused player.
    */
   public static boolean needsPrepare = true;
   /**
    * Tracks the play/pause toggle, not the player's own state. The play button handler changes
    * it, and a track that starts playing sets it.
    */
   public static boolean isTrackActive = false;
   public AVLoadingIndicatorView loadingIndicator;
   public SharedPreferences userPrefs, musicPrefs, chatPrefs;
   /**
    * Written only by formatClock, as a side effect, with the minutes part of the last value it
    * formatted.
    */
   public int minutes;
   /**
    * Toggles playback. When isTrackActive is false it shows the pause icon and either prepares the
    * stream or resumes the paused player. Otherwise it shows the play icon and pauses.
    */
   public View.OnClickListener playClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         if (!isTrackActive) {
            playButton.setBackgroundResource(R.drawable.button_style_pause);
            if (needsPrepare) {
               // prepare and play track with mediaplayer; before the shuffle reply there is no
               // stream yet, and the reply plays its track
               if (streamUrl != null) {
                  new PlayTrackTask().execute(streamUrl);
               }
            } else {
               // needsPrepare is false here, so the player already holds a prepared stream and
               // start resumes it from its current position.
               if (!mediaPlayer.isPlaying()) {
                  mediaPlayer.start(); // start without prepare when item was paused
               }
               // important to update the UI now that the player has started playing
               elapsedText.post(getElapsedUpdater(ShuffleMusicPlayerOnline.this));
               durationText.post(getDurationUpdater(ShuffleMusicPlayerOnline.this));
            }
            isTrackActive = true;
         } else {
            playButton.setBackgroundResource(R.drawable.button_style_play);
            // pause only if the player is currently playing
            if (mediaPlayer.isPlaying()) {
               mediaPlayer.pause();
            }
            isTrackActive = false;
         }
      }
   };
   /**
    * A fixed Runnable, so updateSeekBar can remove pending copies of this same object before
    * posting it again.
    */
   public Runnable seekUpdater = new Runnable() {
      @Override
      public void run() {
         updateSeekBar();
      }
   };
   /**
    * Runs on elapsedText's message queue. While the player is playing it writes the position and
    * reposts itself after 1000 ms. Once playback has stopped or paused it removes any pending copy
    * and does not repost, which ends the loop.
    */
   public Runnable elapsedUpdater = new Runnable() {
      @Override
      public void run() {
         try {
            if (mediaPlayer.isPlaying()) {
               int total = mediaPlayer.getCurrentPosition();
               updateElapsedText(total);
               elapsedText.postDelayed(elapsedUpdater, 1000);
            } else {
               elapsedText.removeCallbacks(elapsedUpdater);
            }
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }
   };

   /**
    * total is the player position in milliseconds.
    */
   public final void updateElapsedText(int total) {
      // elapsed time in milliseconds
      elapsedText.setText(formatTime(total));
   }

   /**
    * Static access to an instance's elapsed-text update.
    */
   public static void updateElapsedTextFor(ShuffleMusicPlayerOnline online, int total) {
      online.updateElapsedText(total);
   }

   /**
    * Same arithmetic as formatTime, but it also stores the minutes in the minutes field. For
    * example, 3 725 000 ms gives 1 hour, leaving 125 000 ms, which is 2 minutes and 5 seconds, so
    * the result is "1:2:05". Only the seconds are zero-padded.
    */
   public String formatClock(long millis) {
      String output = "00:00";
      int value = 0;
      value = (int) (millis / 3600000);
      String hours = "";
      if (value > 0) {
         hours = value + ":";
      }
      // calculate minutes
      long temp = (millis % 3600000);
      // The cast applies to temp before the division. temp is below 3 600 000 after the modulo, so
      // it fits in an int.
      minutes = (int) temp / 60000;
      // calculate seconds
      value = (int) (temp % 60000) / 1000;
      String sec = "";
      // Seconds below ten get a leading zero, so 9 seconds becomes "09".
      if (value < 10) {
         sec = "0" + value;
      } else {
         sec += value;
      }
      output = hours + minutes + ":" + sec;
      return output;
   }

   // formated time in minutes and hours
   public String formatTime(long millis) {
      String output = "00:00";
      int value = 0;
      value = (int) (millis / 3600000);
      String hours = "";
      if (value > 0) {
         hours = value + ":";
      }
      // calculate minutes
      long temp = (millis % 3600000);
      int mins = (int) temp / 60000;
      // calculate seconds
      value = (int) (temp % 60000) / 1000;
      String sec = "";
      if (value < 10) {
         sec = "0" + value;
      } else {
         sec += value;
      }
      output = hours + mins + ":" + sec;
      return output;
   }

   /**
    * Static access to the instance's elapsed loop, used when posting it.
    */
   public static Runnable getElapsedUpdater(ShuffleMusicPlayerOnline online) {
      return online.elapsedUpdater;
   }

   /**
    * Same loop shape as elapsedUpdater, but it writes the track duration to durationText once a
    * second while the player is playing.
    */
   public Runnable durationUpdater = new Runnable() {
      @Override
      public void run() {
         try {
            if (mediaPlayer.isPlaying()) {
               int duration = mediaPlayer.getDuration();
               updateDurationText(duration);
               durationText.postDelayed(durationUpdater, 1000);
            } else {
               durationText.removeCallbacks(durationUpdater);
            }
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }
   };

   /**
    * Goes through formatClock, so each duration refresh also overwrites the minutes field.
    */
   public final void updateDurationText(int duration) {
      durationText.setText(formatClock(duration));
   }

   public static void updateDurationTextFor(ShuffleMusicPlayerOnline online, int duration) {
      online.updateDurationText(duration);
   }

   /**
    * Static access to the instance's duration loop, used when posting it.
    */
   public static Runnable getDurationUpdater(ShuffleMusicPlayerOnline online) {
      return online.durationUpdater;
   }

   @Override
   public void attachBaseContext(Context newBase) {
      // Wraps the base context with Calligraphy's wrapper, so that library can apply its font
      // settings to the views this screen inflates.
      super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
   }

   // lyrics dialog , copy lyrics to clipboard
   public void showLyricsDialog() {
      // Each call builds and shows a new dialog from the lyrics layout and overwrites the dialog
      // fields, so the close button always dismisses the latest one.
      MaterialDialog.DialogBuilder builder = new MaterialDialog.DialogBuilder(ShuffleMusicPlayerOnline.this);
      builder.customView(R.layout.dialog_lyrics, false);
      lyricsDialog = builder.show();

      dialogLyricsText = lyricsDialog.findViewById(R.id.materialLyricsText);
      dialogIcon = lyricsDialog.findViewById(R.id.materialDialogIcon);

      // Empty lyrics, or none before a track has loaded, show a placeholder message and hide the
      // icon.
      if (lyrics == null || lyrics.equals("")) {
         try {
            dialogLyricsText.setText(getResources().getString(R.string.lyrics_are_empty));
            dialogIcon.setVisibility(View.GONE);
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         dialogLyricsText.setText(lyrics);
      }
      closeDialogButton = lyricsDialog.findViewById(R.id.materialDialogCloseButton);
      copyLyricsButton = lyricsDialog.findViewById(R.id.copyLyricsButton);

      copyLyricsButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            // On API 11 and above the content ClipboardManager stores a plain-text ClipData under
            // a fixed label. Older versions use the text ClipboardManager, which takes the string
            // directly.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
               android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
               android.content.ClipData clip = android.content.ClipData.newPlainText("متن موزیک", lyrics);
               clipboard.setPrimaryClip(clip);
            } else {
               android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
               clipboard.setText(lyrics);
            }
            // Shown after either branch has copied the lyrics.
            Toast.makeText(ShuffleMusicPlayerOnline.this, getResources().getString(R.string.lyrics_copied_clipboard), Toast.LENGTH_LONG).show();
         }
      });

      closeDialogButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Dismisses the dialog and hides its icon. The next call inflates a fresh dialog
            // anyway.
            lyricsDialog.dismiss();
            dialogIcon.setVisibility(View.INVISIBLE);
         }
      });
   }

   @Override
   public void onBackPressed() {
      try {
         // Publishes the current title to MasterActivity's static mini player. Any failure
         // touching those views is only printed, so the navigation below still runs.
         String songNameText = songName + " - " + artistName;
         MasterActivity.titleText.setText(songNameText);
         MasterActivity.miniPlayerView.setVisibility(View.VISIBLE);
         MasterActivity.playPauseButton.setBackgroundResource(R.drawable.button_style_pause);
      } catch (Exception e) {
         e.printStackTrace();
      }
      // Instead of finishing, this brings MasterActivity forward. If it is already in the task,
      // CLEAR_TOP closes the activities above it and SINGLE_TOP reuses that instance instead of
      // creating a new one.
      Intent nextIntent = new Intent(ShuffleMusicPlayerOnline.this, MasterActivity.class);
      nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      nextIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivity(nextIntent);
   }

   @Override
   public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The window flags, and the title removal below, are set before setContentView.
      // requestWindowFeature must come before the content is set.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      setContentView(R.layout.activity_music_player_shuffle);
      // Must run right after setContentView, because the view lookups search the inflated layout
      // and every step below uses those views.
      initViews();
      // initialize variables
      instance = this;
      // The preferences are read before loadShuffleTracks, which takes the server base address,
      // music model and username from them.
      chatPrefs = getApplicationContext().getSharedPreferences("chat", 0);
      userPrefs = getApplicationContext().getSharedPreferences("UserProfile", 0);
      getApplicationContext().getSharedPreferences("oneTime", 0);
      musicPrefs = getApplicationContext().getSharedPreferences("MusicSaver", 0);
      // stop the online music player if it is running
      try {
         // Stops and drops the other online player and closes its screen, so only this player
         // sounds. Any exception, such as when that player or its screen does not exist, is
         // ignored and the shuffle screen still opens.
         MusicPlayerOnline.mediaPlayer.stop();
         MusicPlayerOnline.mediaPlayer = null;
         MasterActivity.miniPlayerView.setVisibility(View.GONE);
         MusicPlayerOnline.instance.finish();
      } catch (Exception e) {

      }
      // initialise layout elements
      loadingIndicator = findViewById(R.id.loadingShuffleIndicator);
      // load track content on page
      loadShuffleTracks();
      // The player of an earlier shuffle screen (next and previous open a new one) is released.
      if (mediaPlayer != null) {
         mediaPlayer.release();
      }
      // A fresh player starts idle, which is the state setDataSource in PlayTrackTask requires.
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      // Setup click listeners for the media buttons
      playButton.setOnClickListener(playClickListener);
      previousButton.setBackground(getResources().getDrawable(R.drawable.button_style_previous));
      previousButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Stops playback and recreates the screen. The new onCreate sends a new shuffle
            // request and releases this player. The tapped button is disabled; the reply parser
            // sets next and previous clickable again.
            mediaPlayer.stop();
            seekBar.cancelLongPress();
            recreate();
            previousButton.setClickable(false);
         }
      });
      nextButton.setBackground(getResources().getDrawable(R.drawable.button_style_next));
      // Same behaviour as previous: each tap fetches a new shuffle reply rather than stepping
      // through a list.
      nextButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            mediaPlayer.stop();
            seekBar.cancelLongPress();
            recreate();
            nextButton.setClickable(false);
         }
      });
      closeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            try {
               // The mini player is hidden after finish, because finish only schedules the
               // screen's closing.
               mediaPlayer.stop();
               seekBar.cancelLongPress();
               finish();
               MasterActivity.miniPlayerView.setVisibility(View.GONE);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
      openMasterButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Same steps as onBackPressed: publish the title to the mini player and bring
            // MasterActivity forward.
            try {
               String songNameText = songName + " - " + artistName;
               MasterActivity.titleText.setText(songNameText);
               MasterActivity.miniPlayerView.setVisibility(View.VISIBLE);
               MasterActivity.playPauseButton.setBackgroundResource(R.drawable.button_style_pause);
            } catch (Exception e) {
               e.printStackTrace();
            }
            Intent nextIntent = new Intent(ShuffleMusicPlayerOnline.this, MasterActivity.class);
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(nextIntent);
         }
      });
      // Shows the pause icon up front, because a successful reply starts playback without a tap.
      playButton.setBackgroundResource(R.drawable.button_style_pause);

      // These loads run while coverUrl is still null in onCreate. The reply parser repeats both
      // loads once the real cover address is known.
      RequestCreator imageRequest = Picasso.with(this.getApplicationContext()).load(coverUrl);
      imageRequest.placeholder(R.drawable.coversmall);
      imageRequest.into(smallCoverImage);
      ImageLoader.with(this.getApplicationContext()).load(coverUrl).centerCrop().override(180, 180).into(coverImage);
      // implimnet download cover to storage
      downloadCoverButton.setOnClickListener(new View.OnClickListener() {
         @SuppressLint("NewApi")
         @Override
         public void onClick(View view) {

            // Without write-storage permission, the rationale dialog is shown instead of starting
            // a download.
            int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(ShuffleMusicPlayerOnline.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
               showPermissionDialog(ShuffleMusicPlayerOnline.this);
            } else {
               try {
                  Toast.makeText(ShuffleMusicPlayerOnline.this, getResources().getString(R.string.cover_downloading), Toast.LENGTH_LONG).show();
                  downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                  Uri source_uri = Uri.parse(coverUrl);
                  // Enqueues the cover with the system DownloadManager, allowed over mobile or
                  // Wi-Fi but not while roaming, and visible in the Downloads app.
                  DownloadManager.Request request = new DownloadManager.Request(
                          source_uri);
                  request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                  request.setAllowedOverRoaming(false);
                  request.setTitle("Cover-TuneBox.jpg");
                  request.setDescription("Downloading From TuneBox Server");
                  request.setVisibleInDownloadsUi(true);
                  // The file goes under the public Downloads directory, in a Cover subfolder,
                  // named after songName.
                  request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/TuneBox/Cover/" + songName + " - Cover.jpg");
                  downloadManager.enqueue(request);
                  // Listens for the system's download-complete broadcast and shows a toast naming
                  // the song.
                  BroadcastReceiver onComplete = new BroadcastReceiver() {
                     @Override
                     public void onReceive(Context ctxt, Intent intent) {
                        Toast.makeText(ShuffleMusicPlayerOnline.this, " دانلود کاور " + songName + " به اتمام رسید. ", Toast.LENGTH_LONG).show();
                     }
                  };
                  registerReceiver(onComplete, new IntentFilter(
                          DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                  onComplete.clearAbortBroadcast();
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
      });

      // music broadcast statusbar notification
      try {
         // Announces the track on the well-known music metadata broadcast. It is sent once from
         // onCreate, so it carries whatever songName and artistName hold at this point.
         Intent intent = new Intent("com.android.music.metachanged");
         intent.putExtra("track", songName);
         intent.putExtra("artist", artistName);
         intent.putExtra("album", songName);
         getApplicationContext().sendBroadcast(intent);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Opens a new lyrics dialog on each tap, filled from the lyrics field.
      lyricsButton.setOnClickListener(new View.OnClickListener() {
         @SuppressLint("NewApi")
         @Override
         public void onClick(View view) {
            // show dialog with lyrics
            showLyricsDialog();
         }
      });

      // implement download button onclick listener
      fileName = URLUtil.guessFileName(streamUrl, null, null);

      // fileName was guessed above from streamUrl as it stood in onCreate. The reply parser
      // recomputes it from the real stream address.
      downloadMusicButton.setBackground(getResources().getDrawable(R.drawable.button_style_download));

      // Same permission check and DownloadManager steps as the cover download. The stream is saved
      // under a Music subfolder of Downloads, using fileName as both the title and the file name.
      downloadMusicButton.setOnClickListener(new View.OnClickListener() {
         @SuppressLint("NewApi")
         @Override
         public void onClick(View view) {

            int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(ShuffleMusicPlayerOnline.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
               showPermissionDialog(ShuffleMusicPlayerOnline.this);
            } else {
               Toast.makeText(ShuffleMusicPlayerOnline.this, getResources().getString(R.string.music_downloading), Toast.LENGTH_LONG).show();
               try {
                  downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                  Uri source_uri = Uri.parse(streamUrl);
                  DownloadManager.Request request = new DownloadManager.Request(source_uri);
                  request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                  request.setAllowedOverRoaming(false);
                  request.setTitle(fileName);
                  request.setDescription("Downloading From TuneBox Server");
                  request.setVisibleInDownloadsUi(true);
                  request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/TuneBox/Music/" + fileName);
                  downloadManager.enqueue(request);
                  BroadcastReceiver onComplete = new BroadcastReceiver() {
                     @Override
                     public void onReceive(Context ctxt, Intent intent) {
                        Toast.makeText(ShuffleMusicPlayerOnline.this, " دانلود موزیک " + artistName + " به اتمام رسید. ", Toast.LENGTH_LONG).show();
                     }
                  };
                  registerReceiver(onComplete, new IntentFilter(
                          DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                  onComplete.clearAbortBroadcast();
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
      });

      volumeButton.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            // ADJUST_SAME with FLAG_SHOW_UI leaves the music volume unchanged and only shows the
            // system volume panel.
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
         }
      });
   }


   /**
    * Only the superclass runs; the shared player and the update loops are not touched here.
    */
   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   /**
    * Only the superclass runs, so playback continues while the screen is paused.
    */
   @Override
   public void onPause() {
      super.onPause();
   }


   /**
    * Shows the loading indicator and posts the shuffle request. On an error, or a reply of "" or
    * "[]", nothing else happens and the indicator keeps showing. Otherwise the JSON array is
    * applied on the UI thread.
    */
   public void loadShuffleTracks() {
      // animated loading indicator visible
      loadingIndicator.setVisibility(View.VISIBLE);
      // show loading animation
      loadingIndicator.show();
      // The base address is the "chat_more" preference. If that key is absent, the null default is
      // concatenated as the text "null".
      Request request = new PostRequest(chatPrefs.getString("chat_more", null) + "/music/getTrackShuffle.php");
      request.setTimeout(7000);
      RequestParams parms = new RequestParams();
      // Cate is user_shuffle when the MusicModel preference is yuShuffle, and shuffle otherwise.
      // Page is always 0.
      if (musicPrefs.getString("MusicModel", null).equals("yuShuffle")) {
         parms.add("Cate", "user_shuffle");
      } else {
         parms.add("Cate", "shuffle");
      }
      parms.add("Page", "0");
      parms.add("Username", userPrefs.getString("username", null));
      request.setParams(parms);
      // request a shuffle track in background thread
      HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
         @Override
         public void onCompleted(Exception e, Response response, final String responseFull) {
            // if error
            if (e != null) {
               // post empty runnable for UI thread
               ShuffleMusicPlayerOnline.this.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                  }
               });
               e.printStackTrace();
               return;
            }
            if (responseFull.equals("") || responseFull.equals("[]")) {
               // do nothing empty list
            } else {
               // post runable for UI thread - load tracks and show
               ShuffleMusicPlayerOnline.this.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     try {
                        // try parsing JSON data
                        JSONArray tracks = new JSONArray(responseFull);
                        for (int i = 0; i < tracks.length(); i++) {
                           JSONObject track = tracks.getJSONObject(i);
                           Map<String, String> datum = new HashMap<String, String>();
                           datum.put("ID", track.getString("ID"));
                           datum.put("Name", track.getString("Name"));
                           datum.put("Artist", track.getString("Artist"));
                           datum.put("Model", track.getString("Model"));
                           datum.put("Link", track.getString("Link"));
                           datum.put("Img", track.getString("Img"));
                           datum.put("View", track.getString("View"));
                           datum.put("NamesAlbum", track.getString("NamesAlbum"));
                           datum.put("Date", track.getString("Date"));
                           datum.put("Category", track.getString("Category"));
                           datum.put("MusicType", track.getString("MusicType"));
                           datum.put("MusicText", track.getString("MusicText"));
                           datum.put("Best", track.getString("Best"));
                           // extract first quality from link string
                           String[] qualityLinks = track.getString("Link").split(",");
                           // store track data
                           streamUrl = qualityLinks[0];
                           fileName = URLUtil.guessFileName(streamUrl, null, null);
                           coverUrl = track.getString("Img");
                           songName = track.getString("Name");
                           artistName = track.getString("Artist");
                           lyrics = track.getString("MusicText");
                           // set title and artist
                           artistText.setText(artistName);
                           titleText.setText(songName);
                           // load image cover
                           ImageLoader.with(getApplicationContext()).load(coverUrl).centerCrop().override(180, 180).into(coverImage);

                           RequestCreator imageRequest = Picasso.with(getApplicationContext()).load(coverUrl);
                           imageRequest.placeholder(R.drawable.coversmall);
                           imageRequest.into(smallCoverImage);
                           // execute playing track stream url
                           new PlayTrackTask().execute(streamUrl);
                           // Re-enables the buttons that the next and previous handlers disabled.
                           previousButton.setClickable(true);
                           nextButton.setClickable(true);
                        }

                     } catch (Exception e) {
                        // handle exception JSON error
                        e.printStackTrace();
                        // hide loading animation (PlayTrackTask hides it once the track is prepared)
                        loadingIndicator.hide();
                     }
                  }
               });
            }
         }
      });
   }


   // play track stream on mediaplyer , functions not in main thread !!
   public class PlayTrackTask extends AsyncTask<String, Void, Boolean> {
      /**
       * Runs on the UI thread before the background step. The indicator it shows is what
       * onPostExecute checks before it sets up the seek bar.
       */
      @Override
      public void onPreExecute() {
         super.onPreExecute();
         loadingIndicator.show();
      }

      @Override
      public Boolean doInBackground(String... params) {
         boolean prepared = false;
         try {
            mediaPlayer.setDataSource(params[0]);
            // onComplete listener: load the next shuffle track
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
               @Override
               public void onCompletion(MediaPlayer player) {
                  // When a track ends, its title goes to MasterActivity's mini player. Then stop
                  // and reset return the player to idle, so the next reply's setDataSource is
                  // accepted, and loadShuffleTracks fetches another track. Any exception is
                  // ignored.
                  try {
                     String songNameText = songName + " - " + artistName;
                     MasterActivity.titleText.setText(songNameText);
                     MasterActivity.miniPlayerView.setVisibility(View.VISIBLE);
                     MasterActivity.playPauseButton.setBackgroundResource(R.drawable.button_style_pause);
                     mediaPlayer.stop();
                     mediaPlayer.reset();
                     loadShuffleTracks();
                  } catch (Exception ex) {
                  }
               }
            });
            // prepare the player
            mediaPlayer.prepare();
            prepared = true;
         } catch (IllegalArgumentException e) {
            e.printStackTrace();
         } catch (SecurityException e) {
            e.printStackTrace();
         } catch (IllegalStateException e) {
            e.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         }
         return prepared;
      }

      @Override
      public void onPostExecute(final Boolean prepared) {
         super.onPostExecute(prepared);
         // A stream that did not load plays nothing, and the next play tap prepares it again. A
         // load that fails while another track of the reply plays leaves that one as it is.
         if (!prepared) {
            loadingIndicator.hide();
            if (!mediaPlayer.isPlaying()) {
               mediaPlayer.reset();
               needsPrepare = true;
               isTrackActive = false;
               playButton.setBackgroundResource(R.drawable.button_style_play);
            }
            return;
         }

         // isShown is false while the view or an ancestor is not visible. When it is true, the
         // seek bar maximum is set to the track duration in milliseconds, which matches the
         // position values used as progress, and the seek loop is started.
         if (loadingIndicator.isShown()) {
            loadingIndicator.hide();
            seekBar.setMax(mediaPlayer.getDuration());
            updateSeekBar();
         }

         try {
            // start playing
            mediaPlayer.start();
            // important to update the UI now that the player has started playing
            elapsedText.post(getElapsedUpdater(ShuffleMusicPlayerOnline.this));
            durationText.post(getDurationUpdater(ShuffleMusicPlayerOnline.this));
         } catch (Exception e) {
            e.printStackTrace();
         }
         // A later play tap now resumes this prepared player instead of preparing again.
         needsPrepare = false;
         // Playback has started, so the next play tap pauses.
         isTrackActive = true;
      }
   }

   // show toast when storage permission is granted
   public final void showPermissionGranted() {
      // A short toast with a fixed confirmation message.
      Toast.makeText(this, "مجوزها تایید شدند", Toast.LENGTH_SHORT).show();
   }

   // request storage permission if it is not granted yet
   public final void checkStoragePermission() {
      // Requests the permission with code 10, which onRequestPermissionsResult matches. If the
      // permission is already granted, it only shows the confirmation.
      int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(ShuffleMusicPlayerOnline.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
      if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
         ActivityCompat.requestPermissions(this,
                 new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                 10);
      } else {
         showPermissionGranted();
      }
   }

   // handle the result of the storage permission request
   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Only request code 10 is handled. An empty result array counts as a denial.
      if (requestCode == 10) {
         if (grantResults.length > 0
                 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showPermissionGranted();
         } else {
            // The rationale check is true when the user denied the permission but may still be
            // asked, and false after a permanent denial. Each case shows a different message.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
               new AlertDialog.Builder(this)
                       .setTitle("دردسترس")
                       .setMessage("برای اجرا صحیح برنامه باید مجوز را صادر کنید")
                       .show();
            } else {
               new AlertDialog.Builder(this)
                       .setTitle("مجوز تایید نشده است")
                       .setMessage("شما مجوز را رد کردید و نمی توانید از برنامه استفاده کنید. برای فعال کردن مجوز های برنامه لطفا به تنظیمات برنامه قسمت مجوز ها مراجعه کنید.")
                       .show();
            }
         }
      }
   }

   // show alert dialog for storage permission if been denyed
   public final void showPermissionRationale() {
      // Does nothing when the permission is already granted. Otherwise it shows a dialog that
      // cannot be cancelled: accepting runs checkStoragePermission, and declining shows a toast.
      int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(ShuffleMusicPlayerOnline.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
      if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
         try {
            new AlertDialog.Builder(this)
                    .setTitle("Permission")
                    .setCancelable(false)
                    .setMessage("برای دانلود و ذخیره موزیک ها مجوز را تایید کنید. در صورت عدم تایید قادر به دانلود موزیک ها نیستید.")
                    .setPositiveButton("تایید مجوز", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                          // The system permission request happens through checkStoragePermission,
                          // whose result comes back in onRequestPermissionsResult.
                          checkStoragePermission();
                          dialog.dismiss();
                       }
                    })
                    .setNegativeButton("تایید نمی کنم", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                          Toast.makeText(ShuffleMusicPlayerOnline.this, "برای دانلود موزیک ها این مجوز را از طریق اطلاعات اپلیکیشن در بخش Permissions به صورت دستی فعال کنید.", Toast.LENGTH_LONG).show();
                       }
                    })
                    .show();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   // method to show alert dialog storage permission
   public static void showPermissionDialog(ShuffleMusicPlayerOnline activity) {
      // Static entry point the download buttons use when the permission is missing.
      activity.showPermissionRationale();
   }

   public static void checkStoragePermissionFor(ShuffleMusicPlayerOnline activity) {
      // Static access to the instance's permission request.
      activity.checkStoragePermission();
   }

   /**
    * Reposts itself through seekUpdater every second and reinstalls the change listener on each
    * pass. The repost sits in its own try, so a failed position read does not end the loop. The
    * loop ends once a newer shuffle screen opens or the player is dropped, and a new track keeps a
    * single loop.
    */
   public void updateSeekBar() {
      // Ends the loop for a screen that is no longer the newest one, and when no player exists.
      if (instance != this || mediaPlayer == null) {
         return;
      }
      try {
         // Progress is the player position in milliseconds, matching the maximum set from
         // getDuration.
         seekBar.setProgress(mediaPlayer.getCurrentPosition());
      } catch (Exception e) {
         e.printStackTrace();
      }

      try {
         // Removing before posting keeps a single pending seekUpdater even when several calls
         // start the loop.
         handler.removeCallbacks(seekUpdater);
         handler.postDelayed(seekUpdater, 1000);
         seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               // fromUser excludes the loop's own setProgress calls, so only a user drag moves the
               // player to the new position.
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
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void initViews() {
      closeButton = findViewById(R.id.closeShuffle);
      lyricsButton = findViewById(R.id.shuffleLyrics);
      downloadCoverButton = findViewById(R.id.downloadCoverButton);
      downloadMusicButton = findViewById(R.id.downloadButton);
      volumeButton = findViewById(R.id.volumeButton);
      RelativeLayout colorLayout = findViewById(R.id.colorLayout);
      coverImage = findViewById(R.id.shuffleCover);
      openMasterButton = findViewById(R.id.openMaster);
      playButton = findViewById(R.id.shufflePlay);
      nextButton = findViewById(R.id.shuffleNext);
      previousButton = findViewById(R.id.shufflePrevious);
      smallCoverImage = findViewById(R.id.shuffleSmallCover);
      titleText = findViewById(R.id.shuffleTitle);
      artistText = findViewById(R.id.shuffleArtist);
      seekBar = findViewById(R.id.shuffleSeekBar);
      elapsedText = findViewById(R.id.shuffleElapsed);
      durationText = findViewById(R.id.shuffleDuration);
      // build loading dialog
      MaterialDialog.DialogBuilder loadingDialogBuilder = new MaterialDialog.DialogBuilder(ShuffleMusicPlayerOnline.this);
      loadingDialogBuilder.content("Loading...");
      loadingDialogBuilder.widgetColor(getResources().getColor(R.color.white));
      loadingDialogBuilder.backgroundColor(getResources().getColor(R.color.gray));
      loadingDialogBuilder.progress(true, 0);
      loadingDialogBuilder.progressIndeterminateStyle(true);
      loadingDialogBuilder.cancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(DialogInterface dialogInterface) {
            finish();
         }
      });
      loadingDialogBuilder.build();
   }
}
