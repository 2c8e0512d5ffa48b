/*
 * Shared behaviour for the app's activities: a status bar tinted to the theme colour, hiding the
 * soft keyboard, one reusable loading dialog, toasts, and a slide animation applied whenever
 * finish() is called.
 */
package net.quavimex.electricvehicleusual.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.util.StatusBarHelper;
import net.quavimex.electricvehicleusual.util.ToastUtils;

/**
 * Base of the app's screens: status bar, soft keyboard, loading dialog, toast, and the slide-out
 * animation on finish.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first showLoading and reused after that; it is null until then, which
     * dismissLoading allows for.
     */
    private ProgressDialog loadingDialog;

    /**
     * 状态栏: coloured like the title bar, with light icons. Called after setContentView.
     */
    public void adjustStatusBar(Activity activity) {
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setLightMode(false);
        statusBarHelper.setStatusBarColor(activity.getResources().getColor(R.color.themeColorBlue));
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(Activity activity) {
        View focusView = activity.getCurrentFocus();
        if (focusView == null) {
            // With nothing focused, the decor view's window token is used, so the keyboard can
            // still be hidden for the window.
            focusView = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String message) {
        // Lazy creation: repeated calls reuse one dialog and only update its message.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(message);
        // show is skipped while the dialog is already up, so showLoading can be called again just
        // to change the text.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void finish() {
        // The transition override comes after super.finish() so that it replaces the default exit
        // animation.
        super.finish();
        //退出动画
        overridePendingTransition(R.anim.slide_out_enter_from_left, R.anim.slide_out_exit_from_right);
    }

    /**
     * Finishes without the slide-out animation of finish().
     */
    public void finishWithoutAnimation() {
        super.finish();
    }
}
