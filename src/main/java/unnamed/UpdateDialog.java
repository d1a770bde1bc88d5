/*
 * Shows the update layout in a dialog over the given activity. The update button starts a view
 * intent on the store page and then dismisses the dialog, while the later button only dismisses
 * it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import play.vimoo.music.R;

/** Tells the user that a new version exists; "Update" opens the app's store page. */
public class UpdateDialog extends Dialog {

    private final Activity activity;

    public UpdateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_app_dialog);
        findViewById(R.id.update_dialog_go).setOnClickListener(v -> {
            // The stored activity starts the intent, and the dialog closes right after it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=play.vimoo.music")));
            dismiss();
        });
        findViewById(R.id.update_dialog_later).setOnClickListener(v -> dismiss());
    }
}
