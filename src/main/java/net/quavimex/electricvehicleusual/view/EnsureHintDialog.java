/*
 * Builds and shows a centred AlertDialog of fixed width from the dialog_ensure_hint layout. It has
 * a title, content text and, unless they are turned off in the constructor, ensure and cancel
 * buttons that hand the content back to OnEnsureHintListener. Each show() inflates a fresh view
 * and creates a new AlertDialog into the same fields, so dismiss(), setTitle and setContent act on
 * the latest one. Title and content can change while the dialog is showing.
 * Cancel-on-outside-touch and button visibility are read only while building, so set them before
 * show().
 */
package net.quavimex.electricvehicleusual.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.util.ToastUtils;

public class EnsureHintDialog {
    private TextView ensureButton, cancelButton;
    private String title = "提示";
    private OnEnsureHintListener listener;
    /**
     * Applied only through setCanceledOnTouchOutside; the back key is not governed by this flag
     * and still closes the dialog.
     */
    private boolean cancelable = true;
    private boolean titleVisible = true;
    private boolean buttonsVisible = true;
    private int mode = 1;
    private int backgroundRes = R.drawable.bg_style_white_rectangle_middle;
    private String content;
    private Activity activity;
    private View dialogView;
    private AlertDialog dialog;
    private LinearLayout titleLayout;
    private TextView titleText;
    private TextView contentText;
    private RelativeLayout actionLayout;
    private RelativeLayout bgLayout;

    public EnsureHintDialog(Activity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    /**
     * With buttonsVisible false there are no buttons, so the dialog closes only by an outside tap
     * (when cancelable), the back key, or dismiss().
     */
    public EnsureHintDialog(Activity activity, String content, boolean buttonsVisible) {
        this.activity = activity;
        this.content = content;
        this.buttonsVisible = buttonsVisible;
    }

    private void buildDialog() {
        dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_ensure_hint, null);
        ensureButton = (TextView) dialogView.findViewById(R.id.dialog_ensure);
        cancelButton = (TextView) dialogView.findViewById(R.id.dialog_cancel);
        titleLayout = (LinearLayout) dialogView.findViewById(R.id.ll_title);
        titleText = (TextView) dialogView.findViewById(R.id.tv_title);
        contentText = (TextView) dialogView.findViewById(R.id.tv_hint_content);
        actionLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_action_select);
        bgLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_dialog_bg);

        if (!titleVisible) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }

        contentText.setText(this.content);
        titleText.setText(title);

        if (buttonsVisible) {
            ensureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Reads the content field at tap time, so a setContent after show()
                        // changes what the listener receives; the tap itself does not close the
                        // dialog.
                        listener.onEnsure(content);
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCancel(content);
                    }
                }
            });
        } else {
            // The hidden row stays INVISIBLE rather than GONE, so it keeps its space below the
            // content.
            actionLayout.setVisibility(View.INVISIBLE);
        }

        dialog = new AlertDialog.Builder(activity, R.style.custom_dialog)
                .setView(dialogView)
                .create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.logErrorWithTag("dismiss dialog","close dialog");
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width comes from ToastUtils.dp2px(activity, 280) and is set after show(), as in the
        // sibling confirm dialog; the padding reset below keeps the layout from being inset.
        lp.width = ToastUtils.dp2px(activity, 280.0F);
        lp.gravity = Gravity.CENTER;

        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        dialogWindow.setAttributes(lp);
    }

    public void dismiss(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Before show(), only the field changes and buildDialog applies it later; after show(), the
     * visible title is updated at once.
     */
    public void setTitle(String title) {
        this.title = title;
        if (this.titleText != null) {
            this.titleText.setText(this.title);
        }
    }

    public void setListener(OnEnsureHintListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect on the next show() only, because buildDialog reads it once when it creates the
     * dialog.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show(){
        buildDialog();
    }

    /**
     * Follows the same pattern as setTitle: the value is stored for the next build and pushed to
     * the view if one exists, and the ensure and cancel callbacks read this field when tapped.
     */
    public void setContent(String content) {
        this.content = content;
        if (this.contentText != null) {
            this.contentText.setText(this.content);
        }
    }

    /**
     * Implemented by the caller. onEnsure and onCancel get the current content, and onDismiss runs
     * after any dismissal.
     */
    public interface OnEnsureHintListener {
        void onEnsure(String content);
        void onCancel(String content);
        void onDismiss();
    }
}
