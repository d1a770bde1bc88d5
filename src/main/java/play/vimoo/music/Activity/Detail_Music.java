package play.vimoo.music.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import play.vimoo.music.Players.MVideoPlayerOnline;
import play.vimoo.music.Players.MusicPlayerOnline;
import play.vimoo.music.R;
import unnamed.HttpClient;
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.RequestParams;
import unnamed.Response;

/**
 * Track page opened from every track list: shows the track the list row describes (extras ID, Name,
 * Artist, Model, Link, Img, NamesAlbum, Date, View, Likes, Liked, Faves, Faved, Category, MusicType,
 * MusicText, Best, Position, Where) and plays it: a music video in MVideoPlayerOnline, any other
 * track in MusicPlayerOnline. A Best track plays only for a logged-in VIP user. A logged-in user
 * likes/unlikes the track (like.php) and saves it to or removes it from My playlist (fav.php).
 */
public class Detail_Music extends AppCompatActivity {

    private String id, name, artist, model, link, img, album, date, view, likes, musicType, musicText, best, where;
    private boolean liked, faved;
    private SharedPreferences userPrefs, oneTimePrefs, chatPrefs;
    private TextView likesText;
    private View likeButton, favButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_music);

        userPrefs = getSharedPreferences("UserProfile", 0);
        oneTimePrefs = getSharedPreferences("oneTime", 0);
        chatPrefs = getSharedPreferences("chat", 0);
        Intent intent = getIntent();
        id = extra(intent, "ID");
        name = extra(intent, "Name");
        artist = extra(intent, "Artist");
        model = extra(intent, "Model");
        link = extra(intent, "Link");
        img = extra(intent, "Img");
        album = extra(intent, "NamesAlbum");
        date = extra(intent, "Date");
        view = extra(intent, "View");
        musicType = extra(intent, "MusicType");
        musicText = extra(intent, "MusicText");
        likes = extra(intent, "Likes");
        liked = "yes".equals(extra(intent, "Liked"));
        faved = "yes".equals(extra(intent, "Faved"));
        best = extra(intent, "Best");
        where = extra(intent, "Where");

        ImageView cover = findViewById(R.id.detail_cover);
        ((TextView) findViewById(R.id.detail_name)).setText(name);
        ((TextView) findViewById(R.id.detail_artist)).setText(artist);
        ((TextView) findViewById(R.id.detail_album)).setText(album);
        ((TextView) findViewById(R.id.detail_date)).setText(date);
        ((TextView) findViewById(R.id.detail_plays)).setText(view + " " + getString(R.string.DM_times_play));
        ((TextView) findViewById(R.id.detail_model)).setText(modelLabel(model));
        likesText = findViewById(R.id.detail_likes);
        likeButton = findViewById(R.id.detail_like);
        favButton = findViewById(R.id.detail_fav);
        showLikesAndSaved();
        if (!img.isEmpty()) {
            Picasso.with(this).load(img).placeholder(R.drawable.cover).into(cover);
        }

        findViewById(R.id.detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.detail_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(true);
            }
        });
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(false);
            }
        });
    }

    private void showLikesAndSaved() {
        likesText.setText(likes + " " + getString(R.string.DM_times_like));
        likeButton.setSelected(liked);
        favButton.setSelected(faved);
    }

    /**
     * Likes or unlikes (like = true, like.php) or saves or removes the track (fav.php) for the
     * logged-in user: status "l" sets it, "d" clears it, and the answer "ok" means it was done.
     */
    private void toggle(final boolean like) {
        String username = userPrefs.getString("username", "");
        if (username.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_login), Toast.LENGTH_LONG).show();
            return;
        }
        final boolean on = like ? liked : faved;
        Request request = new PostRequest(chatPrefs.getString("chat_more", null) + (like ? "/music/like.php" : "/music/fav.php"));
        request.setTimeout(4000);
        RequestParams params = new RequestParams();
        params.add("Username", username);
        params.add("ID", id);
        params.add(like ? "StatusLike" : "StatusFav", on ? "d" : "l");
        request.setParams(params);
        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback() {
            @Override
            public void onCompleted(final Exception error, Response response, final String body) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean done = error == null && "ok".equals(body);
                        int message;
                        if (like) {
                            message = on ? (done ? R.string.DM_dislike : R.string.DM_error_dislike)
                                    : (done ? R.string.DM_like : R.string.DM_error_like);
                            if (done) {
                                liked = !on;
                                likes = String.valueOf(Integer.parseInt(likes) + (on ? -1 : 1));
                            }
                        } else {
                            message = on ? (done ? R.string.DM_music_remove_to_playlist : R.string.DM_music_not_remove_to_playlist)
                                    : (done ? R.string.DM_music_added_to_playlist : R.string.DM_music_not_added_to_playlist);
                            if (done) {
                                faved = !on;
                            }
                        }
                        showLikesAndSaved();
                        Toast.makeText(Detail_Music.this, getString(message), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * A Best track is refused unless the user is logged in and VIP, as the lists refuse it. A music
     * video (Where "MVideo" or MusicType "video") goes to the video player, the rest to the track
     * player.
     */
    private void play() {
        if (best.equals("1") && (userPrefs.getString("username", "").isEmpty()
                || !"1".equals(oneTimePrefs.getString("getVIP", "")))) {
            Toast.makeText(this, getString(R.string.DM_access_vip_only), Toast.LENGTH_LONG).show();
            return;
        }
        String stream = link.split(",")[0];
        Intent intent;
        if ("MVideo".equals(where) || "video".equalsIgnoreCase(musicType)) {
            intent = new Intent(this, MVideoPlayerOnline.class);
            intent.putExtra("mplay_online", stream);
        } else {
            // As the app's other callers do: the track playing before stops, so only the new one plays.
            try {
                MusicPlayerOnline.mediaPlayer.stop();
            } catch (Exception ignored) {
            }
            intent = new Intent(this, MusicPlayerOnline.class);
            intent.putExtra("play_online", stream);
            intent.putExtra("play_img", img);
            intent.putExtra("play_name_music", name);
            intent.putExtra("play_name_artist", artist);
            intent.putExtra("play_music_text", musicText);
        }
        startActivity(intent);
        // The player's back returns to the main screen, where the mini player shows the track.
        finish();
    }

    /** The access label, mapped as the track lists map Model. */
    private String modelLabel(String model) {
        switch (model) {
            case "2": return getString(R.string.DM_model_premium);
            case "3": return getString(R.string.DM_model_sings);
            case "1": return getString(R.string.DM_model_gold);
            case "4": return getString(R.string.DM_model_vip);
            default: return getString(R.string.DM_model_free);
        }
    }

    private static String extra(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        return value == null ? "" : value;
    }
}
