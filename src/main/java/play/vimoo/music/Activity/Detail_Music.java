package play.vimoo.music.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import play.vimoo.music.Players.MVideoPlayerOnline;
import play.vimoo.music.Players.MusicPlayerOnline;
import play.vimoo.music.R;

/**
 * Track page opened from every track list: shows the track the list row describes (extras ID, Name,
 * Artist, Model, Link, Img, NamesAlbum, Date, View, Likes, Liked, Faves, Faved, Category, MusicType,
 * MusicText, Best, Position, Where) and plays it: a music video in MVideoPlayerOnline, any other
 * track in MusicPlayerOnline.
 */
public class Detail_Music extends AppCompatActivity {

    private String name, artist, model, link, img, album, date, view, musicType, musicText, where;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_music);

        Intent intent = getIntent();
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
        where = extra(intent, "Where");

        ImageView cover = findViewById(R.id.detail_cover);
        ((TextView) findViewById(R.id.detail_name)).setText(name);
        ((TextView) findViewById(R.id.detail_artist)).setText(artist);
        ((TextView) findViewById(R.id.detail_album)).setText(album);
        ((TextView) findViewById(R.id.detail_date)).setText(date);
        ((TextView) findViewById(R.id.detail_plays)).setText(view + " " + getString(R.string.DM_times_play));
        ((TextView) findViewById(R.id.detail_model)).setText(modelLabel(model));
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
    }

    /**
     * A music video (Where "MVideo" or MusicType "video") goes to the video player, the rest to the
     * track player.
     */
    private void play() {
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
