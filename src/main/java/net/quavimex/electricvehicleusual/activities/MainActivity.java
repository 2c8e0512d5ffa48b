/*
 * Hosts a two-tab screen, home and account, whose fragment classes and account label depend on
 * ApiUrls.envMode. initViews builds the fragment list, then either adds both fragments to one
 * container or reuses the ones the FragmentManager restored, and marks the starting tab. Tab
 * clicks go through selectTab, which toggles the tab views and calls showFragment to swap the
 * visible fragment. It stores the index in SpUtils under "main_fragment_index" for re-creation.
 * onCreate applies the translucent status bar before the layout is inflated, and onKeyDown
 * finishes only on a second back press within 2 seconds.
 */
package net.quavimex.electricvehicleusual.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.fragments.HomeFragment;
import net.quavimex.electricvehicleusual.fragments.HomePoliceFragment;
import net.quavimex.electricvehicleusual.fragments.MyAccountFragment;
import net.quavimex.electricvehicleusual.fragments.MyAccountPoliceFragment;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.StatusBarHelper;
import net.quavimex.electricvehicleusual.util.ToastUtils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView homeTab;
    private TextView accountTab;

    /**
     * Index 0 is the home fragment and 1 the account fragment. Both are created in initViews and
     * replaced by the restored instances on re-creation.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Index of the fragment being shown. onClick reads it to ignore taps on the active tab, and
     * getCurrentFragment reads it to find the fragment to pause.
     */
    private int currentIndex;

    /**
     * 退出键时间控制
     */
    private long firstime = 0;


    /**
     * This field is static, so it is shared across instances. initViews overwrites it from the
     * intent, defaulting to 0 when the extra is absent (on a re-creation, from the tab last selected).
     */
    public static int initialTabIndex = 0;


    /**
     * isForceRedraw is true only from initViews, where the fragments are already placed, so that
     * call only updates the tab selection. The index is stored in every case, even an index other
     * than 0 or 1, which changes no views.
     */
    private void selectTab(int index, boolean isForceRedraw) {
        switch (index) {
            case 0:
                homeTab.setSelected(true);
                accountTab.setSelected(false);
                if (!isForceRedraw) {
                    showFragment(index);
                }
                break;

            case 1:
                accountTab.setSelected(true);
                homeTab.setSelected(false);
                if (!isForceRedraw) {
                    showFragment(index);
                }
                break;
        }
        SpUtils.putInt(this, "main_fragment_index", index);
    }

    /**
     * One transaction is committed per fragment, so a fragment not yet added gets an empty commit.
     * The method also records index as currentIndex.
     */
    private void updateFragmentVisibility(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction transaction = beginTransaction();
            if (index == i && fragment.isAdded()) {
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
            transaction.commit();
        }
        currentIndex = index;
    }

    private void initViews() {
        homeTab = (TextView) findViewById(R.id.tab_home);
        accountTab = (TextView) findViewById(R.id.tab_account);

        homeTab.setOnClickListener(this);
        accountTab.setOnClickListener(this);

        //default fragment
        if (ApiUrls.envMode == 0) {
            fragments.add(new HomeFragment());
            fragments.add(new MyAccountFragment());
            accountTab.setText(R.string.my_account);
        } else {
            fragments.add(new HomePoliceFragment());
            fragments.add(new MyAccountPoliceFragment());
            accountTab.setText(R.string.mine);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // The extra overwrites the static value; without an intent, the previous value is
            // kept.
            initialTabIndex = intent.getIntExtra("main_fragment_index", 0);
        }

        // Both fragments go into the container at startup, tagged with their index, and the one for
        // the starting tab goes in second. Any non-zero starting index is treated as tab 1. On a
        // re-creation the FragmentManager has restored them: those are kept, on the tab last selected.
        if (getSupportFragmentManager().findFragmentByTag("0") != null) {
            fragments.set(0, getSupportFragmentManager().findFragmentByTag("0"));
            fragments.set(1, getSupportFragmentManager().findFragmentByTag("1"));
            initialTabIndex = SpUtils.getInt(this, "main_fragment_index");
            updateFragmentVisibility(initialTabIndex);
        } else if (initialTabIndex == 0) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragments.get(1), "1").commit();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragments.get(0), "0").commit();
            currentIndex = 0;
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragments.get(0), "0").commit();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragments.get(1), "1").commit();
            currentIndex = 1;
        }
        // Because force is true, this only marks the tab and stores the index; it does not call
        // showFragment.
        selectTab(initialTabIndex, true);
    }

    private FragmentTransaction beginTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentIndex);
    }

    /**
     * onPause and onResume are invoked directly on the fragments here, not driven by the
     * FragmentManager. A fragment that has not been added yet is added, tagged with its index.
     * onClick never calls this for the tab already shown, so the same fragment is never paused and
     * resumed in one step.
     */
    public void showFragment(int index) {
        Fragment fragment = fragments.get(index);

        getCurrentFragment().onPause(); // 暂停当前tab

        currentIndex = index;
        if (fragment.isAdded()) {
            fragment.onResume();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, String.valueOf(index)).commit();
        }

        updateFragmentVisibility(index);
    }

    /**
     * Returns true only on API 19 and up, where the translucent flag is set. Light mode and the
     * fully transparent colour are requested on every version; StatusBarHelper applies light mode
     * only from API 23 and the colour only from API 21 (where it clears the translucent flag again).
     */
    public boolean setTranslucentStatus() {
        boolean hasSetStatusBarColor = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(params);
            hasSetStatusBarColor = true;
        }
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setLightMode(true);
        statusBarHelper.setStatusBarColor(Color.TRANSPARENT);
        return hasSetStatusBarColor;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_account:
                // A tap on the active tab does nothing.
                if (currentIndex != 1)
                    selectTab(1, false);
                break;
            case R.id.tab_home:
                if (currentIndex != 0)
                    selectTab(0, false);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView; the returned flag is not used here.
        setTranslucentStatus();
        setContentView(R.layout.activity_main);
        initViews();
    }


    /**
     * 点击两次退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because firstime starts at 0, the first back press is always more than 2000 ms after it,
        // so it only toasts, records the time and consumes the event. A press 1500 ms later calls
        // finish and then still falls through to super.onKeyDown.
        boolean flag = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // 当前的系统时间，用于和上次系统时间做比较
            long secondtime = System.currentTimeMillis();
            if ((secondtime - firstime) > 2000) {
                ToastUtils.showToast(MainActivity.this, "再按一次退出程序");
                firstime = System.currentTimeMillis();
                return flag;
            }
            // 用finish退出程序
            finish();
        }
        // The MENU key returns true without reaching the superclass, so it is always consumed;
        // other keys return what super.onKeyDown returns.
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
