/*
 * Shows one image post: the picture, title, caption, view count and an optional link button, all
 * taken from intent extras. Tapping the download icon enqueues the image with DownloadManager into
 * a TV subfolder of the public Downloads directory. Each tap also registers a completion receiver
 * that toasts only for that download's id. Every receiver is kept in downloadReceivers and
 * unregistered in onDestroy, so the list ties the click handler to the teardown. The picture
 * itself loads asynchronously into posterView behind a placeholder.
 */
package play.vimoo.music.Players;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import play.vimoo.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.ImageLoader;
import unnamed.ImageRequest;

public class TvImageView extends AppCompatActivity {

    public ImageView posterView;
    public ImageView closeIcon;
    public ImageView shareIcon;
    public ImageView downloadIcon;
    public TextView titleView;
    public String imageUrl;
    public String title;
    public String caption;
    public String viewCount;
    public TextView captionView;
    public String instagramId;
    public TextView viewsView;
    public Button instagramButton;
    public TextView headerText;
    public DownloadManager downloadManager;
    public String fileName;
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
        setContentView(R.layout.activity_tv_image_view);


        viewsView = findViewById(R.id.txt_music_plays_view);
        titleView = findViewById(R.id.txt_view_music_name);
        captionView = findViewById(R.id.txt_view_caption);
        instagramButton = findViewById(R.id.btn_view_instagram);
        headerText = findViewById(R.id.txt_play_header);
        closeIcon = findViewById(R.id.close_icon);
        posterView = findViewById(R.id.player_image);
        shareIcon = findViewById(R.id.share_icon);
        downloadIcon = findViewById(R.id.download_icon);
        FrameLayout frameLayout = findViewById(R.id.ad_frame);

        getApplication().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        getApplication().getSharedPreferences("oneTime", Context.MODE_PRIVATE);

        // Every extra comes from getIntent().getExtras(). The empty-string checks below call
        // equals on Caption, Title and InstagramID, so the sender is expected to pass non-null
        // values.
        imageUrl = getIntent().getExtras().getString("ImgURL");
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

        headerText.setText(getResources().getString(R.string.view_m_p_2));
        // For a View extra of "1200" this shows "1200", a space, then the txt_music_plays_view_2
        // string.
        viewsView.setText(viewCount + " " + getResources().getString(R.string.txt_music_plays_view_2));
        titleView.setText(title);
        captionView.setText(caption);

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share icon only shows a fixed toast.
                Toast.makeText(TvImageView.this, "اشتراک گذاری فعلا دردسترس نیست", Toast.LENGTH_LONG).show();
            }
        });


        // guessFileName takes the URL's last path segment, so a URL ending in /a/pic.jpg gives
        // pic.jpg. It is computed once, so repeated taps reuse the same name.
        fileName = URLUtil.guessFileName(imageUrl, null, null);
        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Toast.makeText(TvImageView.this, "عکس درحال دانلود است ...", Toast.LENGTH_LONG).show();
                    downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(imageUrl);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // Downloads may use mobile data or Wi-Fi but not while roaming, and appear in
                    // the system Downloads UI.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    request.setAllowedOverRoaming(false);
                    request.setTitle("Downloading Image");
                    request.setDescription("Downloading From TuneBox Server");
                    request.setVisibleInDownloadsUi(true);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/TuneBox/TV/" + fileName);
                    // reference is the id DownloadManager assigns. The receiver below shows its
                    // toast only when that download completes. Each click registers another
                    // receiver.
                    Long reference = downloadManager.enqueue(request);
                    // When download completed
                    BroadcastReceiver onComplete = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context ctxt, Intent intent) {
                            // Each registered receiver hears every completion broadcast, so this
                            // id check keeps each receiver to the download its own tap enqueued.
                            // An intent lacking the extra yields -1.
                            if (reference != intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)) {
                                return;
                            }

                            Toast.makeText(TvImageView.this, " دانلود عکس به اتمام رسید. ", Toast.LENGTH_LONG).show();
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

        try {
            // The placeholder drawable shows until the image arrives. An exception while building
            // the request is printed, and posterView keeps its layout content.
            ImageRequest imageRequest = ImageLoader
                    .with(getApplicationContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_imgloading);

            imageRequest.into(posterView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters every receiver added by download taps, including ones whose downloads
        // already finished; with no taps the list is empty and nothing runs.
        for (BroadcastReceiver receiver : downloadReceivers) {
            unregisterReceiver(receiver);
        }
    }
}
