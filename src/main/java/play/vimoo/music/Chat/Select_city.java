/*
 * Shows a one-screen picker whose list depends on the "in_key" extra of the launching intent: a
 * city list, a two-item gender list or a relationship-status list. onCreate chooses the title and
 * a comma-separated options string, counts its entries and attaches OptionAdapter, which splits
 * the same string to label one button per entry. Tapping a button closes the screen and commits
 * the chosen label to the "chat" preferences under a key that depends on the mode. The calling
 * screen therefore reads the answer from preferences rather than from an activity result.
 */
package play.vimoo.music.Chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import play.vimoo.music.R;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Select_city extends AppCompatActivity
{
    public RecyclerView optionList;

    public TextView titleView;
    public ImageView backButton;

    /**
     * Static, so it keeps the last "chat" preferences handle opened by any instance; it is
     * assigned in onCreate and again before every write.
     */
    public static SharedPreferences chatPrefs;

    /**
     * Set from the "in_key" extra; it selects both the list that is shown and the preference key
     * written when an option is tapped.
     */
    public String mode = "";

    /**
     * Comma-separated labels for the current mode; the adapter splits it again on every bind, so
     * the row order is the order in this string.
     */
    public String options;
    /**
     * Number of comma-separated entries in options, computed in onCreate before the adapter is
     * attached because getItemCount returns it directly; for "Girl,Boy" it is 2.
     */
    public int optionCount = 0;

    /**
     * Holds only the most recently inflated row view; each call to onCreateViewHolder overwrites
     * it.
     */
    public View optionItemView;


    @Override
    public void attachBaseContext(Context newBase)
    {
        // Wrapping the base context lets the Calligraphy library apply its font handling to views
        // inflated by this screen.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);

        getApplicationContext().getSharedPreferences("UserProfile", 0);
        getApplicationContext().getSharedPreferences("oneTime", 0);
        // Only the "chat" handle is kept; the other two are opened and not stored.
        chatPrefs = getApplicationContext().getSharedPreferences("chat", 0);

        titleView = (TextView) findViewById(R.id.titleText);

        backButton = (ImageView) findViewById(R.id.bakbutton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });


        // The launching intent must carry extras with an "in_key" string, since mode is
        // dereferenced by the comparisons that follow.
        mode = getIntent().getExtras().getString("in_key");


        // The profile and search variants of the city and gender modes use the same title and
        // option strings; only the preference key written on tap differs between them.
        if (!mode.equals("in_city"))
        {
            if (!mode.equals("in_gender"))
            {
                if (mode.equals("in_rel"))
                {
                    titleView.setText("انتخاب وضعیت تاهل");
                    options = "Single,Married,Fiance,InRelation";
                }
                else
                {
                    if (mode.equals("in_city_search"))
                    {
                        titleView.setText("انتخاب شهر");
                        options = "Tehran,Razavi Khorasan,Karaj,Fars,Isfahan,Ahvaz,Tabriz,Kerman,East Azerbaijan,West Azerbaijan,Alborz,Khuzestan,Mazandaran,Gilan,Sistan and Baluchistan,Kermanshah,Lorestan,Hamadan,Golestan,Kurdistan,Hormozgan,Markazi,Ardabil,Qazvin,Qom,Yazd,Zanjan,Bushehr,North Khorasan,South Khorasan,Semnan,Ilam,Hormozgan,Boshehr,Kish,Gheshm,Hamedan,Gorgan,Uromia,Kashan,Ghazvin,Zanjan,Bandar Anzali,Abadan,Rasht";
                    }
                    else
                    {
                        if (mode.equals("in_gender_search"))
                        {
                            titleView.setText("انتخاب جنسیت");
                            options = "Girl,Boy";
                        }
                    }
                }
            }
            else
            {
                titleView.setText("انتخاب جنسیت");
                options = "Girl,Boy";
            }
        }
        else
        {
            titleView.setText("انتخاب شهر");
            options = "Tehran,Razavi Khorasan,Karaj,Fars,Isfahan,Ahvaz,Tabriz,Kerman,East Azerbaijan,West Azerbaijan,Alborz,Khuzestan,Mazandaran,Gilan,Sistan and Baluchistan,Kermanshah,Lorestan,Hamadan,Golestan,Kurdistan,Hormozgan,Markazi,Ardabil,Qazvin,Qom,Yazd,Zanjan,Bushehr,North Khorasan,South Khorasan,Semnan,Ilam,Hormozgan,Boshehr,Kish,Gheshm,Hamedan,Gorgan,Uromia,Kashan,Ghazvin,Zanjan,Bandar Anzali,Abadan,Rasht";
        }



        // calculate option count
        optionCount = options.split(",").length;


        optionList = (RecyclerView) findViewById(R.id.optionlist);
        optionList.hasFixedSize();
        // Vertical and not reversed, so the first option in the string appears at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(Select_city.this, LinearLayoutManager.VERTICAL, false);
        optionList.setLayoutManager(layoutManager);
        // The adapter reads options, optionCount and mode from the enclosing activity, so it must
        // be created after they are set.
        OptionAdapter adapter = new OptionAdapter(Select_city.this);
        optionList.setAdapter(adapter);
    }



    /**
     * Inner, non-static class, so it can read the activity's options, mode and chatPrefs and call
     * finish directly.
     */
    public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder>
    {

        /**
         * Highest position animated so far; starting at -1 makes position 0 the first to animate.
         */
        public int lastPosition = -1;
        public Context context;

        public OptionAdapter(Context context)
        {
            this.context = context;
        }


        /**
         * Slides a row in from the left only the first time a higher position is bound. Binding 0,
         * 1 and 2 animates each and raises lastPosition to 2, while rebinding 1 when scrolling
         * back leaves that row still.
         */
        public final void animateItem(View viewToAnimate, int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;
            }
        }


        @Override
        public void onBindViewHolder(final OptionViewHolder holder, int i)
        {
            // Split on every bind rather than cached; index i lines up with optionCount because
            // both come from the same string.
            final String[] items = options.split(",");


            // Failures while styling the row are printed and swallowed, so the click listener
            // below is still attached.
            try
            {
                holder.button.setText(items[i]);
                holder.button.setTextSize(21);
                holder.button.setBackground(getResources().getDrawable(0));

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


            // Each bind replaces the button's listener, so a recycled row writes the label for its
            // current position.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                    // Each branch requests finish first and then commits. commit writes
                    // synchronously, so the value is saved before this handler returns even though
                    // closing has already been requested.
                    if (mode.equals("in_city"))
                    {
                        finish();

                        chatPrefs = getApplicationContext().getSharedPreferences("chat", 0);
                        SharedPreferences.Editor editor_city = chatPrefs.edit();
                        editor_city.putString("chat_city", items[i]);
                        editor_city.commit();

                    } else

                        if (mode.equals("in_gender"))
                        {
                            finish();

                            chatPrefs = getApplicationContext().getSharedPreferences("chat", 0);
                            SharedPreferences.Editor editor_gender = chatPrefs.edit();
                            editor_gender.putString("chat_gender", items[i]);
                            editor_gender.commit();


                        } else

                            if (mode.equals("in_rel"))
                            {
                                finish();

                                chatPrefs = getApplicationContext().getSharedPreferences("chat", 0);
                                SharedPreferences.Editor editor_rel = chatPrefs.edit();
                                editor_rel.putString("chat_rel", items[i]);
                                editor_rel.commit();


                            } else

                                if (mode.equals("in_city_search"))
                                {
                                    // The search modes write to separate keys, chat_search_city
                                    // and chat_search_gender, so the profile choice and the search
                                    // filter are stored independently.
                                    finish();

                                    chatPrefs = getApplicationContext().getSharedPreferences("chat", 0);
                                    SharedPreferences.Editor editor_city = chatPrefs.edit();
                                    editor_city.putString("chat_search_city", items[i]);
                                    editor_city.commit();

                                } else

                                    if (mode.equals("in_gender_search"))
                                    {
                                        finish();

                                        chatPrefs = getApplicationContext().getSharedPreferences("chat", 0);
                                        SharedPreferences.Editor editor_gender = chatPrefs.edit();
                                        editor_gender.putString("chat_search_gender", items[i]);
                                        editor_gender.commit();
                                    }


                }
            });


            // animate item
            animateItem(holder.itemView, i);

        }



        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            // Inflated against the parent but not attached, because RecyclerView attaches rows
            // itself.
            optionItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tab_option_item, viewGroup, false);
            return new OptionViewHolder(optionItemView);
        }


        @Override
        public int getItemCount() {

            // Returns the count from onCreate rather than splitting again, so changing options
            // after the adapter is attached would also need a recount.
            return optionCount;
        }



        /**
         * Each row is a single button found by R.id.button, so the row layout must contain that
         * id.
         */
        public class OptionViewHolder extends RecyclerView.ViewHolder
        {
            public Button button;

            public OptionViewHolder(View itemView) {
                super(itemView);
                button = (Button) itemView.findViewById(R.id.button);
            }
        }

    }


}
