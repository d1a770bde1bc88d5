/*
 * Hosts a support screen whose three buttons each open a fresh custom-layout dialog: an info
 * dialog with a close button, and contact and support dialogs that offer a Telegram link, a
 * prefilled support email and a close button. onCreate must run first, because it stores the
 * user-profile preferences in the static userPreferences field that the email handlers read. Each
 * show method overwrites its dialog and button fields. The click handlers fetch the dialog through
 * the static getters at click time, so a dismiss acts on the most recent dialog of that kind. The
 * contact and support dialogs differ only in layout and in email subject and body text.
 */
package play.vimoo.music.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import play.vimoo.music.R;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.LocaleHelper;
import unnamed.MaterialDialog;

public class Support extends AppCompatActivity {

    public ImageView backImage;
    public TextView titleText;

    /**
     * Each field is reassigned on every show call, so it only ever refers to the latest dialog of
     * its kind.
     */
    public MaterialDialog infoDialog, contactDialog, supportDialog;
    public Button contactDialogButton, infoDialogButton, supportDialogButton,
            infoDialogCloseButton, contactCloseButton, contactTelegramButton,
            contactEmailButton, telegramButton, emailButton, closeButton;

    /**
     * Static, so the anonymous click handlers and every instance read the same object. It is null
     * until the first onCreate assigns it, and both email handlers depend on it being set.
     */
    public static SharedPreferences userPreferences;

    /**
     * Reads the field when called instead of capturing a dialog, so a handler attached earlier
     * still dismisses whichever info dialog was assigned last.
     */
    public static MaterialDialog getInfoDialog(Support support) {
        return support.infoDialog;
    }

    public static MaterialDialog getContactDialog(Support support) {
        return support.contactDialog;
    }

    public static MaterialDialog getSupportDialog(Support support) {
        return support.supportDialog;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated by this activity get its font
        // handling. It has to happen here, before onCreate inflates the layout.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public  void showSupportDialog() {

        MaterialDialog.DialogBuilder supportBuilder = new MaterialDialog.DialogBuilder(Support.this);
        supportBuilder.customView(R.layout.support_dialog, false);
        // show() builds and displays the dialog in one step. The returned instance is kept so the
        // button lookups below and the close handler can reach it.
        supportDialog = supportBuilder.show();

        // The buttons are looked up on the dialog rather than the activity because they belong to
        // support_dialog's custom view.
        telegramButton = supportDialog.findViewById(R.id.telegramButton);
        emailButton = supportDialog.findViewById(R.id.emailButton);
        closeButton = supportDialog.findViewById(R.id.closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportDialog(Support.this).dismiss();
            }
        });



        telegramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent telegramIntent = null;
                // ACTION_VIEW on the tg: resolve URI opens the channel in an app registered for
                // that scheme. If none is registered, startActivity throws and the catch shows a
                // not-found toast instead.
                try {
                    telegramIntent = new Intent(Intent.ACTION_VIEW , Uri.parse("tg://resolve?domain=example_channel"));
                    startActivity(telegramIntent);
                } catch (Exception e) {

                    e.printStackTrace();
                    Toast.makeText(Support.this, Support.this.getResources().getString(R.string.telegram_notfound), Toast.LENGTH_LONG).show();
                }
                // Runs after both outcomes, so the dialog closes whether or not the link opened.
                getSupportDialog(Support.this).dismiss();

            }
        });

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A missing or empty stored name is replaced by a fixed guest label, so the
                // greeting in the body never has a blank name.
                String user = userPreferences.getString("username", "");
                String username = user.equals("") ? "کاربر مهمان" : user;

                // ACTION_SENDTO with a mailto URI limits the handlers to mail apps, and the
                // chooser lets the user pick one each time. The address is given both in the URI
                // and as EXTRA_EMAIL.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "support@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "پشتیبانی برنامه نمونه ");
                emailIntent.putExtra(Intent.EXTRA_TEXT, " با سلام بنده  " + username + " هستم ");
                emailIntent.putExtra(Intent.EXTRA_EMAIL , "support@mail.example");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
                getSupportDialog(Support.this).dismiss();
            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // This is the only place the static preferences are assigned, so it must run before any
        // email button can be tapped.
        userPreferences = getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);

        backImage = findViewById(R.id.backImage);
        titleText = findViewById(R.id.x);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back image closes this screen and returns to whatever started it.
                Support.this.finish();
            }
        });

        titleText.setText(getResources().getString(R.string.support_ab));


        // The boolean "language" flag in the default preferences selects "fr" when true; otherwise
        // an empty code is passed to LocaleHelper.
        boolean languagePrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("language",false);
        if(languagePrefs) {
            LocaleHelper.setLocale(getApplicationContext(), "fr");
        }
        else {
            LocaleHelper.setLocale(getApplicationContext(), "");
        }

        contactDialogButton = findViewById(R.id.contactButton);
        infoDialogButton = findViewById(R.id.infoButton);
        supportDialogButton = findViewById(R.id.supportButton);

        // Every tap builds a new dialog instead of reusing the previous one.
        contactDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContactDialog();
            }
        });

        infoDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog();
            }
        });

        supportDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSupportDialog();
            }
        });
    }

    public  void showInfoDialog() {

        MaterialDialog.DialogBuilder infoBuilder = new MaterialDialog.DialogBuilder(Support.this);
        infoBuilder.customView(R.layout.info_dialog, false);
        // Same build-and-show step as the support dialog, using info_dialog, which only has a
        // close button.
        infoDialog = infoBuilder.show();


        infoDialogCloseButton = infoDialog.findViewById(R.id.infoCloseButton);

        infoDialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getInfoDialog(Support.this).dismiss();
            }
        });
    }

    public void showContactDialog() {

        MaterialDialog.DialogBuilder contactBuilder = new MaterialDialog.DialogBuilder(Support.this);
        contactBuilder.customView(R.layout.contact_us_dialog, false);
        // The stored contact dialog is the one the three handlers below dismiss through
        // getContactDialog.
        contactDialog = contactBuilder.show();


        contactCloseButton = contactDialog.findViewById(R.id.contactCloseButton);
        contactTelegramButton = contactDialog.findViewById(R.id.contactTelegram);
        contactEmailButton = contactDialog.findViewById(R.id.contactEmail);

        contactCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContactDialog(Support.this).dismiss();
            }
        });


        contactTelegramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent telegramIntent = null;
                try {
                    // Same Telegram flow as the support dialog: a missing handler leads to the
                    // toast, and the contact dialog is dismissed either way.
                    telegramIntent = new Intent(Intent.ACTION_VIEW , Uri.parse("tg://resolve?domain=example_channel"));
                    startActivity(telegramIntent);
                } catch (Exception e) {

                    e.printStackTrace();
                    Toast.makeText(Support.this, Support.this.getResources().getString(R.string.telegram_notfound), Toast.LENGTH_LONG).show();
                }
                getContactDialog(Support.this).dismiss();

            }
        });


        contactEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String user = userPreferences.getString("username", "");
                String username = user.equals("") ? "کاربر مهمان" : user;

                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "support@mail.example", null));
                // Same email flow as the support dialog, but with its own subject and body text,
                // and it closes the contact dialog afterwards.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "انتشار آثار هنرمندان");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "با سلام بنده  " + username + "هستم");
                emailIntent.putExtra(Intent.EXTRA_EMAIL , "support@mail.example");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
                getContactDialog(Support.this).dismiss();
            }
        });




    }
}
