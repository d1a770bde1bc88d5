/*
 * Acts as a short-lived hand-off screen. It shows a full-screen loading indicator and reads an
 * action string from the "WDO" extra. After waiting 2200 ms, it dispatches on the string's first
 * comma-separated token to an external store, an app, a web page or one of the app's own screens.
 * handleAction is the only reader of actionData, which onCreate must set before the delayed call
 * fires. The activity finishes itself on every pause, including when the target it starts comes to
 * the front, so returning from that target does not land on it.
 */
package play.vimoo.music.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wang.avi.AVLoadingIndicatorView;

import play.vimoo.music.Chat.AccessToChatSection;
import play.vimoo.music.GoToVip;
import play.vimoo.music.R;

public class TakeUserTo extends AppCompatActivity {

    public AVLoadingIndicatorView loadingIndicator;
    public String actionData = "";


    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }

    /**
     * Returns true when getPackageInfo finds the package. Only the NameNotFoundException raised
     * for an unknown name is turned into false.
     */
    public final boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    // actionData has the form "<target>,<value>", from the home tools "<target>,<value>,<flag>"
    public void handleAction()
    {
        Intent intent;
        // parts[0] picks the branch, and an unmatched target does nothing. The googlePlay, bazaar,
        // instagram and openApp branches read parts[1], so those actions need a comma followed by
        // a value.
        String[] parts = actionData.split(",");

       if (parts[0].equals("googlePlay")) {
            final String appId = parts[1] ;
            // For example, "googlePlay,com.x.y" gives appId "com.x.y". The store's web details URL
            // is tried first, and the market: scheme is used only if no activity can view that
            // URL.
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + appId);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // These flags open the store in its own document task and keep it out of the history
            // stack.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appId)));
            }
        }
        else if (parts[0].equals("bazaar"))
       {
           intent = new Intent(Intent.ACTION_VIEW);
           intent.setData(Uri.parse("bazaar://details?id=" + parts[1]));
           // Pinning the package means the intent only resolves to that store app. When the app is
           // missing, the exception produces a toast rather than a fallback.
           intent.setPackage("com.farsitel.bazaar");
           try {
               startActivity(intent );
           } catch (ActivityNotFoundException e) {
               Toast.makeText(this, R.string.Toast_no_app_to_open, Toast.LENGTH_LONG).show();
           }
       }
        else if (parts[0].equals("instagram")) {
            Uri uri = Uri.parse("http://instagram.com/_u/" + parts[1]);
            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

            // Restricting the intent to the Instagram app makes startActivity throw when that app
            // is missing. The catch then opens the plain profile path, without "_u/", in any
            // viewer.
            instagramIntent.setPackage("com.instagram.android");

            try {
                startActivity(instagramIntent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/" + parts[1])));
            }
        }
        else if (parts[0].equals("web"))
        {
            // the address runs to the flag's comma (if any), so a comma inside it stays
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionData.substring(actionData.indexOf(",") + 1,
                    parts.length > 2 ? actionData.lastIndexOf(",") : actionData.length())));
            // For example, "web,abc,1" has three parts, so the substring runs from index 4 up to
            // the last comma at index 7, giving "abc". "web,abc" has two parts and runs to the
            // end, giving the same "abc".
            startActivity(intent);
        }
        else if(parts[0].equals("chat")) {
            // The internal targets ignore any value after the comma and simply start the named
            // activity.
            intent = new Intent(this, AccessToChatSection.class);
            startActivity(intent);
        }
        else if(parts[0].equals("vip")) {
            intent = new Intent(this, GoToVip.class);
            startActivity(intent);
        }
        else if (parts[0].equals("support")) {
            intent = new Intent(this, Support.class);
            startActivity(intent);
        }
        else if (parts[0].equals("invite")) {
            intent = new Intent(this, InviteActivity.class);
            startActivity(intent);
        }
        else if (parts[0].equals("tv")) {
            intent = new Intent(this, TvActivity.class);
            startActivity(intent);

        }

        else if (parts[0].equals("openApp")) {
            try {
                PackageManager packageManager = getApplication().getPackageManager();
                 // The install check comes first, so a missing package gets the fixed
                 // not-installed toast instead of reaching the launch code.
                 String isInstalled = Boolean.toString(isPackageInstalled(parts[1],packageManager));
                 if(isInstalled.equals("true")) {

                     try {
                          // getLaunchIntentForPackage can return null for a package with no
                          // launcher entry. Any failure while starting is caught here and shown as
                          // a toast.
                          Intent actionLaunch = getApplication().getPackageManager().getLaunchIntentForPackage(parts[1]);
                          startActivity(actionLaunch);
                     }
                     catch(Exception e) {
                         e.printStackTrace();
                         Toast.makeText(getApplication(),getResources().getString(R.string.telegram_notfound),Toast.LENGTH_LONG).show();
                     }

                 }
                 else {
                     Toast.makeText(this, "نرم افزار مورد نظر نصب نیست", Toast.LENGTH_LONG).show();
                 }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen and no-title mode, together with the dismiss-keyguard and keep-screen-on
        // flags, let the waiting screen appear without a title bar and stay lit during the delay.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must be called before setContentView, which is why all the window
        // setup comes before the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_take_user_to);

        loadingIndicator = findViewById(R.id.take_user_to);
        loadingIndicator.show();

        Bundle extras = getIntent().getExtras();
        // The starting intent has to carry extras holding a "WDO" string, because getExtras is
        // dereferenced directly and handleAction splits the result.
        actionData = extras.getString("WDO");

        // The Handler is created on the main thread, so handleAction runs there after 2200 ms
        // while the loading indicator stays visible.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                       handleAction();
                    }

                }
        ,2200);





    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing on every pause removes this screen as soon as the started target covers it.
        finish();
    }
}
