/*
 * Shows a fixed message screen whose only control, the OK button, closes the activity and returns
 * to whatever started it. It reads no extras and keeps no state.
 */
package play.vimoo.music.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import play.vimoo.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class fail_to_open extends AppCompatActivity {

    public Button button;


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fail_cannot_open_play_music);


        button = (Button) findViewById(R.id.ok_btn);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
