/*
 * Shows the VIP offer layout as a dialog over the given activity. The go button opens GoToVip and
 * then dismisses the dialog, and the later button only dismisses it, so neither choice leaves the
 * dialog open.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import play.vimoo.music.GoToVip;
import play.vimoo.music.R;

/** Tells a registered non-VIP user that the item is for VIP members and offers the VIP screen. */
public class VipDialog extends Dialog {

    private final Activity activity;

    public VipDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_vip);
        findViewById(R.id.vip_dialog_go).setOnClickListener(v -> {
            // The intent is built from the stored activity, and that same activity starts it.
            activity.startActivity(new Intent(activity, GoToVip.class));
            dismiss();
        });
        findViewById(R.id.vip_dialog_later).setOnClickListener(v -> dismiss());
    }
}
