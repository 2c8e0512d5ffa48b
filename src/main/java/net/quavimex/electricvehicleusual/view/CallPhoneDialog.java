/*
 * Builds and shows a centered confirmation dialog that displays a message either as body text or
 * as a phone number, then forwards confirm taps and dismissals to a DialogListener. show()
 * inflates a fresh layout and creates a new AlertDialog each time. dismiss() acts on the most
 * recent dialog and needs show() to have run first. The confirm button does not close the dialog,
 * so the listener decides whether to call dismiss().
 */
package net.quavimex.electricvehicleusual.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.util.Logger;

public class CallPhoneDialog {

    private String message;

    private AlertDialog dialog;

    private Activity activity;

    private View contentView;

    /**
     * Never changed in the shown code, so touching outside cancels the dialog and fires onDismiss.
     */
    private boolean cancelable = true;

    private DialogListener listener;

    private int type = 1;

    public CallPhoneDialog(Activity activity,String message,int type){
        this.activity = activity;
        this.message = message;
        // Only 1 and 2 are kept; anything else, such as 0 or 3, falls back to 1.
        if(type <=2 && type >= 1) {
            this.type = type;
        }else{
            this.type = 1;
        }
    }

    private void showDialog(){
        contentView = activity.getLayoutInflater().inflate(R.layout.dialog_call_phone,null);
        TextView dialogEnsure = contentView.findViewById(R.id.dialog_ensure);
        TextView contentText = contentView.findViewById(R.id.tv_show_content);
        TextView tvTellNum = contentView.findViewById(R.id.tv_tell_num);
        // Type 1 shows the message as body text and hides the number view; type 2 puts it in the
        // number view and leaves the body text as the layout defines it.
        switch (type){
            case 1:
                contentText.setText(message);
                tvTellNum.setVisibility(View.GONE);
                break;
            case 2:
                tvTellNum.setText(message);
                break;
        }
        dialogEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                        // Hands back the same message given to the constructor, and the dialog
                        // stays open.
                        listener.onConfirm(message);
                }
            }
        });

        /*custom_dialog是一个style自己写*/
        dialog =  new AlertDialog.Builder(activity,R.style.custom_dialog)
                .setView(contentView)
                .create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.logErrorWithTag("dismiss dialog","close dialog");
                if(listener != null){
                    listener.onDismiss();
                }
            }
        });
        dialog.show();
        // Attributes are changed after show(): full width with 100px side padding on the decor
        // view, so the dialog sits centered with margins.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;
        window.getDecorView().setPadding(100,0,100,0);
        window.setAttributes(attributes);
    }

    public void dismiss(){
        // dialog is null until show() has run, so calling this earlier throws
        // NullPointerException.
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void setDialogListener(DialogListener listener){
        this.listener = listener;
    }

    public void show() {
        showDialog();
    }

    public interface DialogListener{

        public void onDismiss();

        public void onConfirm(String message);
    }
}
