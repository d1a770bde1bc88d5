/*
 * Shows an update screen whose button opens the address passed in the "link" extra with an
 * ACTION_VIEW intent, so the system picks the app that handles it.
 */
package play.vimoo.music.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import play.vimoo.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class force_for_update extends AppCompatActivity {

    public Button button;
    public String link;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.force_for_update);

        // Read once in onCreate; an intent with no extras makes getExtras() return null and this
        // line throw.
        link = getIntent().getExtras().getString("link");

        button = (Button) findViewById(R.id.btn_update);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is not finished after the tap, so coming back from the opened app
                // lands on this screen again.
                Intent browse_link = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(browse_link);

            }
        });
    }
}
