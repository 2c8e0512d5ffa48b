/*
 * Builds and shows a centred AlertDialog of fixed width from the dialog_choose_ensure_hint layout.
 * It has a title, a message, and left and right buttons that pass the message back to
 * OnChooseEnsureListener. Each show() inflates a fresh view and creates a new AlertDialog,
 * overwriting the view and dialog fields, so dismiss() reaches only the latest one. Button taps do
 * not close the dialog themselves. Any dismissal reaches the listener through onDismiss.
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

/**
 * Two-button confirm dialog. Texts must be set before show(), because they are read only while
 * building; the listener is read when a button is tapped or the dialog is dismissed.
 */
public class ChooseEnsureDialog {
    private TextView leftButton, rightButton;
    private String title = "提示";
    private String leftButtonText = "否";
    private String rightButtonText = "是";
    private OnChooseEnsureListener listener;
    /**
     * No method in this class changes cancelOnTouchOutside, titleVisible or buttonsVisible, so
     * their initial values are the ones buildDialog uses.
     */
    private boolean cancelOnTouchOutside = true;
    private boolean titleVisible = true;
    private boolean buttonsVisible = true;
    private int mode = 1;
    private int backgroundRes = R.drawable.bg_style_white_rectangle_middle;
    private String message;
    private Activity activity;
    private View dialogView;
    private AlertDialog dialog;
    private LinearLayout titleLayout;
    private TextView titleText;
    private TextView contentText;
    private RelativeLayout actionLayout;
    private RelativeLayout bgLayout;

    public ChooseEnsureDialog(Activity activity, String content) {
        this.activity = activity;
        this.message = content;
    }

    private void buildDialog() {
        // Inflated with a null parent, so the root's layout_ size attributes are not applied; the
        // window width set after show() decides the dialog's size.
        dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_choose_ensure_hint, null);
        leftButton = (TextView) dialogView.findViewById(R.id.dialog_left_menu);
        rightButton = (TextView) dialogView.findViewById(R.id.dialog_right_menu);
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

        leftButton.setText(leftButtonText);
        rightButton.setText(rightButtonText);
        contentText.setText(this.message);
        titleText.setText(title);

        // With the buttons hidden, the button row is made INVISIBLE rather than GONE, so it still
        // keeps its height in the layout.
        if (buttonsVisible) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLeftButtonClick(message);
                    }
                }
            });

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRightButtonClick(message);
                    }
                }
            });
        } else {
            actionLayout.setVisibility(View.INVISIBLE);
        }

        dialog = new AlertDialog.Builder(activity, R.style.custom_dialog)
                .setView(dialogView)
                .create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.logErrorWithTag("dismiss dialog","close dialog");
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        // The window attributes are read and rewritten after show(), so the width from
        // ToastUtils.dp2px(activity, 280) and the centre gravity apply to the dialog as it is
        // displayed.
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ToastUtils.dp2px(activity, 280.0F);
        lp.gravity = Gravity.CENTER;

        // Clearing the decor view's padding stops the window background's inset from narrowing the
        // inflated layout inside the set width.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        dialogWindow.setAttributes(lp);
    }

    /**
     * Does nothing if show() was never called or the dialog is already closed; otherwise the
     * dismiss listener's onDismiss runs.
     */
    public void dismiss(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
    }

    public void setListener(OnChooseEnsureListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a new dialog. Calling it again while one is open leaves the first one on
     * screen, and the dialog field no longer refers to it.
     */
    public void show(){
        buildDialog();
    }

    public void setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
    }

    /**
     * Implemented by the caller. Both click methods receive the dialog's message text, and
     * onDismiss runs whenever the dialog closes, whatever the cause.
     */
    public interface OnChooseEnsureListener {
        void onLeftButtonClick(String message);
        void onRightButtonClick(String message);
        void onDismiss();
    }

}
