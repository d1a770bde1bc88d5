/*
 * Lets the user pick city and gender filters for a chat search, which are kept in the "chat"
 * preferences under "chat_search_city" and "chat_search_gender". Tapping a filter opens
 * Select_city with an "in_key" that names the value to pick. The labels are reread in onCreate and
 * onResume, so a stored choice shows on return. The search button only closes the screen with a
 * toast and sends nothing itself.
 */
package play.vimoo.music.Chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import play.vimoo.music.R;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SearchOptionChoose extends AppCompatActivity {

    /**
     * Static and reassigned in every onCreate. It is the same "chat" file that Register uses.
     */
    public static SharedPreferences chat_pref;
    public ImageView back_button;
    public LinearLayout city, gender;
    public TextView city_text, gender_text;
    public Button search_btn;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_option);

        getApplicationContext().getSharedPreferences(
                "UserProfile", 0);

        getApplicationContext().getSharedPreferences(
                "oneTime", 0);
        chat_pref = getApplicationContext().getSharedPreferences(
                "chat", 0);
        
        back_button = (ImageView) findViewById(R.id.search_back_button);
        city = (LinearLayout) findViewById(R.id.search_city);
        gender = (LinearLayout) findViewById(R.id.search_gender);

        city_text = (TextView) findViewById(R.id.search_city_text);
        gender_text = (TextView) findViewById(R.id.search_gender_text);
        
        search_btn = (Button) findViewById(R.id.search_btn);
        
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The "_search" in_key values differ from Register's "in_city" and "in_gender". They are
        // what lets Select_city tell a search filter from a profile field.
        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SearchOptionChoose.this, Select_city.class);
                i.putExtra("in_key", "in_city_search");
                startActivity(i);
            }
        });

        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SearchOptionChoose.this, Select_city.class);
                i.putExtra("in_key", "in_gender_search");
                startActivity(i);
            }
        });


        // A missing key yields null, which leaves the label showing no text.
        city_text.setText(chat_pref.getString("chat_search_city", null));
        gender_text.setText(chat_pref.getString("chat_search_gender", null));

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Toast.makeText(SearchOptionChoose.this, "برای دریافت آیتم های شهر جدید یک مرتبه بر روی ضربدر کلیک کنید.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshed here so a filter just stored by Select_city replaces the old label on return.
        city_text.setText(chat_pref.getString("chat_search_city", null));
        gender_text.setText(chat_pref.getString("chat_search_gender", null));
    }
}
