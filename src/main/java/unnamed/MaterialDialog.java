package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A dialog with an optional title, text, progress bar, custom view (inflated from a layout) and
 * positive/negative buttons, built with MaterialDialog.DialogBuilder. The views exist as soon as
 * the dialog is built, so findViewById works before show().
 */
public class MaterialDialog extends Dialog {
    private final View customView;

    MaterialDialog(final DialogBuilder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context ctx = getContext();
        int pad = dp(ctx, 24);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(ctx, 8));
        if (builder.backgroundColor != null) {
            root.setBackgroundColor(builder.backgroundColor);
            getWindow().setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        }
        if (builder.title != null) {
            TextView title = new TextView(ctx);
            title.setText(builder.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            if (builder.titleColor != null) {
                title.setTextColor(builder.titleColor);
            }
            title.setPadding(0, 0, 0, dp(ctx, 16));
            root.addView(title);
        }
        boolean barProgress = builder.progress
                && (builder.horizontalProgress || !builder.indeterminate);
        LinearLayout body = new LinearLayout(ctx);
        body.setOrientation(barProgress ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        body.setGravity(Gravity.CENTER_VERTICAL);
        if (builder.progress) {
            ProgressBar bar = barProgress
                    ? new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal)
                    : new ProgressBar(ctx);
            bar.setIndeterminate(builder.indeterminate);
            if (!builder.indeterminate) {
                bar.setMax(builder.max);
            }
            if (builder.widgetColor != null) {
                bar.setIndeterminateTintList(ColorStateList.valueOf(builder.widgetColor));
                bar.setProgressTintList(ColorStateList.valueOf(builder.widgetColor));
            }
            body.addView(bar, new LinearLayout.LayoutParams(barProgress
                    ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (builder.content != null) {
            TextView content = new TextView(ctx);
            content.setText(builder.content);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if (builder.contentColor != null) {
                content.setTextColor(builder.contentColor);
            }
            content.setPadding(builder.progress && !barProgress ? pad : 0, 0, 0, 0);
            body.addView(content);
        }
        if (body.getChildCount() > 0) {
            root.addView(body);
        }
        if (builder.customLayout != 0) {
            customView = LayoutInflater.from(ctx).inflate(builder.customLayout, root, false);
        } else {
            customView = builder.customViewObject;
        }
        if (customView != null) {
            if (builder.wrapInScrollView) {
                ScrollView scroll = new ScrollView(ctx);
                scroll.addView(customView);
                root.addView(scroll);
            } else {
                root.addView(customView);
            }
        }
        if (builder.positiveText != null || builder.negativeText != null) {
            LinearLayout buttons = new LinearLayout(ctx);
            buttons.setGravity(Gravity.END);
            addButton(buttons, builder.negativeText, builder.onNegative,
                    DialogInterface.BUTTON_NEGATIVE);
            addButton(buttons, builder.positiveText, builder.onPositive,
                    DialogInterface.BUTTON_POSITIVE);
            root.addView(buttons, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
        setCancelable(builder.cancelable);
        if (builder.cancelListener != null) {
            setOnCancelListener(builder.cancelListener);
        }
    }

    /** The view given to DialogBuilder.customView, or null. */
    public View getCustomView() {
        return customView;
    }

    private void addButton(LinearLayout bar, CharSequence text,
                           final DialogInterface.OnClickListener listener, final int which) {
        if (text == null) {
            return;
        }
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(MaterialDialog.this, which);
                }
                dismiss();
            }
        });
        bar.addView(button);
    }

    private static int dp(Context ctx, int dp) {
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    public static class DialogBuilder {
        final Context context;
        CharSequence title;
        CharSequence content;
        Integer titleColor;
        Integer contentColor;
        Integer backgroundColor;
        Integer widgetColor;
        int customLayout;
        View customViewObject;
        boolean wrapInScrollView;
        boolean progress;
        boolean indeterminate;
        boolean horizontalProgress;
        int max;
        boolean cancelable = true;
        DialogInterface.OnCancelListener cancelListener;
        CharSequence positiveText;
        CharSequence negativeText;
        DialogInterface.OnClickListener onPositive;
        DialogInterface.OnClickListener onNegative;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogBuilder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public DialogBuilder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public DialogBuilder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public DialogBuilder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /** Colour of the progress bar. */
        public DialogBuilder widgetColor(int color) {
            this.widgetColor = color;
            return this;
        }

        /** Shows the layout, inflated, below the text; wrapInScrollView puts it in a ScrollView. */
        public DialogBuilder customView(int layoutRes, boolean wrapInScrollView) {
            this.customLayout = layoutRes;
            this.customViewObject = null;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public DialogBuilder customView(View view, boolean wrapInScrollView) {
            this.customViewObject = view;
            this.customLayout = 0;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        /** Shows a progress bar: a spinner when indeterminate, otherwise a bar up to max. */
        public DialogBuilder progress(boolean indeterminate, int max) {
            this.progress = true;
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        /** With true, an indeterminate progress is a horizontal bar instead of a spinner. */
        public DialogBuilder progressIndeterminateStyle(boolean horizontal) {
            this.horizontalProgress = horizontal;
            return this;
        }

        public DialogBuilder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public DialogBuilder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public DialogBuilder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        /** Called when the positive button is tapped; the dialog is dismissed afterwards. */
        public DialogBuilder onPositive(DialogInterface.OnClickListener listener) {
            this.onPositive = listener;
            return this;
        }

        /** Called when the negative button is tapped; the dialog is dismissed afterwards. */
        public DialogBuilder onNegative(DialogInterface.OnClickListener listener) {
            this.onNegative = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
