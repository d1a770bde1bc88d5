/*
 * Shows a settings sub-menu whose navigation items open an about screen or in-app web pages, open
 * the download folder, or clear the app's cache. onCreate finishes the Setting screen held in
 * Setting.current, so both the back button and the system back key finish this screen and start a
 * fresh Setting. Cache clearing goes through deleteRecursive, which removes a file tree depth
 * first.
 */
package play.vimoo.music.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;

import java.io.File;

import play.vimoo.music.R;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MoreSetting extends AppCompatActivity {
    public TextView titleText;
    public ImageView backButton;
    public NavigationView navigationView;
    public Context context;

    /**
     * Deletes children before their directory, because a directory must be empty to be deleted. It
     * stops and returns false at the first child that can't be removed, and returns false for null
     * or for a path that is neither a file nor a directory.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                if (!deleteRecursive(new File(
                        fileOrDirectory, child)))
                    return false;
            }
            return fileOrDirectory.delete();
        }

        if (fileOrDirectory != null && fileOrDirectory.isFile())
            return fileOrDirectory.delete();

        return false;
    }

    /**
     * Removes the app's cache directory together with everything in it; the boolean result and any
     * exception are ignored.
     */
    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteRecursive(dir);
        } catch (Exception e) {
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Builds a path under the external storage's Download folder and offers any app that views it,
     * with any MIME type, through a chooser. Failures surface as the caller's error toast.
     */
    public void openDownloadFolder() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getPath()
                + "/Download/Tunebox");
        intent.setDataAndType(uri, "*/*");
        startActivity(Intent.createChooser(intent, "Open folder Via :"));

    }

    @Override
    public void onBackPressed() {
        // Finishes before starting Setting, because onCreate has already closed the earlier
        // Setting screen.
        finish();
        Intent settingPage = new Intent(MoreSetting.this,Setting.class);
        startActivity(settingPage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_setting);
        context = this;

        backButton = findViewById(R.id.more_settings_back);
        titleText = findViewById(R.id.MoreSetting_Title);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent set = new Intent(MoreSetting.this, Setting.class);
                startActivity(set);
            }
        });

        titleText.setText(getResources().getString(R.string.More_Option));

        // Closes the Setting screen that led here, so going back means starting a new Setting
        // instance.
        Setting.current.finish();


        navigationView = findViewById(R.id.More_Setting_navView);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(final MenuItem item) {
                Intent webPage;

                switch (item.getItemId()) {

                    // About Section
                    case R.id.about:
                        startActivity(new Intent(MoreSetting.this, About.class));
                        break;

                    // Knowledge Base Section
                    case R.id.kngBase:
                        // Web entries open the app's WebView activity, with a URL extra and a NAME
                        // extra for its title.
                        webPage = new Intent(MoreSetting.this, WebView.class);
                        webPage.putExtra("URL", "http://tunebox.example/help");
                        webPage.putExtra("NAME", "Tunebox Help Center");
                        startActivity(webPage);
                        break;

                    // Terms Section
                    case R.id.term:
                        webPage = new Intent(MoreSetting.this, WebView.class);
                        webPage.putExtra("URL", "http://tunebox.example/terms");
                        webPage.putExtra("NAME", "Tunebox Terms");
                        startActivity(webPage);
                        break;

                    // Privacy Section
                    case R.id.privacy:
                        webPage = new Intent(MoreSetting.this, WebView.class);
                        webPage.putExtra("URL", "http://tunebox.example/privacy");
                        webPage.putExtra("NAME", "Tunebox Privacy");
                        startActivity(webPage);
                        break;


                    // Clear Cache Section
                    case R.id.clear_cash:
                        clearCache(MoreSetting.this.context);
                        // The toast text is fixed and doesn't depend on how much was deleted.
                        Toast.makeText(MoreSetting.this, "Cache Cleared Successfully 0MB", Toast.LENGTH_SHORT).show();
                        break;

                    case R.id.download_folder:
                        // Any exception from building or starting the view intent shows an error
                        // toast instead.
                        try {
                            openDownloadFolder();
                        }catch (Exception e){
                            Toast.makeText(MoreSetting.this, getResources()
                                    .getString(R.string.msg_error_doownload_path), Toast.LENGTH_LONG).show();
                        }
                        break;

                }
                // Returns true for every id, including ones no case handles, so each tap counts as
                // handled.
                return true;
            }
        });
    }
}
