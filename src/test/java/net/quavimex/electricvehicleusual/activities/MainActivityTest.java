/*
 * Robolectric tests that drive MainActivity, first with a civil account and then with a police
 * account. They check which home and account fragments each mode shows, that the tabs switch them
 * by hiding rather than removing, and that two Back presses finish the screen. A second test
 * recreates the activity while the account tab is showing and checks the restored fragments and
 * selection. Each test signs in before building the activity; startMain and pressBack are the
 * shared helpers.
 */
package net.quavimex.electricvehicleusual.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.fragments.HomeFragment;
import net.quavimex.electricvehicleusual.fragments.HomePoliceFragment;
import net.quavimex.electricvehicleusual.fragments.MyAccountFragment;
import net.quavimex.electricvehicleusual.fragments.MyAccountPoliceFragment;
import net.quavimex.electricvehicleusual.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends BackendTestBase {

    /** The home and account tabs of each mode, switched by their tabs; Back twice leaves. */
    @Test
    public void tabsForTheModeAndDoubleBackExits() {
        signIn(false);
        MainActivity civil = startMain();
        assertTrue(civil.getCurrentFragment() instanceof HomeFragment);
        assertEquals("我的账户", ((TextView) civil.findViewById(R.id.tab_account)).getText().toString());
        assertTrue(civil.findViewById(R.id.tab_home).isSelected());
        // The vehicle name is filled in after the screen starts, so the test polls for "A12345"
        // instead of asserting at once.
        waitFor(() -> "A12345".equals(((TextView) civil.findViewById(R.id.tv_car_name)).getText().toString()));

        click(civil, R.id.tab_account);
        Fragment account = civil.getCurrentFragment();
        assertTrue(account instanceof MyAccountFragment);
        assertFalse(account.isHidden());
        assertTrue(civil.findViewById(R.id.tab_account).isSelected());
        // Selecting the account tab stores 1 under "main_fragment_index".
        assertEquals(1, SpUtils.getInt(context, "main_fragment_index"));
        assertEquals(server.getCivilAccount().getString("name"),
                ((TextView) account.getView().findViewById(R.id.tv_user_name)).getText().toString());
        click(civil, R.id.tab_home);
        assertTrue(civil.getCurrentFragment() instanceof HomeFragment);
        // The same account instance is still held and now hidden, so switching tabs keeps both
        // fragments added and toggles their visibility.
        assertTrue(account.isHidden());

        // The first Back only shows the "press again" toast and leaves the activity running; only
        // the second one finishes it.
        pressBack(civil);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(civil.isFinishing());
        pressBack(civil);
        assertTrue(civil.isFinishing());

        // a police account now: its own token
        SpUtils.putString(context, "accessToken", "");
        signIn(true);
        MainActivity police = startMain();
        Fragment policeHome = police.getCurrentFragment();
        assertTrue(policeHome instanceof HomePoliceFragment);
        RecyclerView points = policeHome.getView().findViewById(R.id.recyclerView);
        // The police point list is filled asynchronously; waiting for exactly 2 items ties the
        // test to the server's data.
        waitFor(() -> points.getAdapter().getItemCount() == 2);
        assertEquals("我的", ((TextView) police.findViewById(R.id.tab_account)).getText().toString());
        click(police, R.id.tab_account);
        Fragment policeAccount = police.getCurrentFragment();
        assertTrue(policeAccount instanceof MyAccountPoliceFragment);
        TextView name = policeAccount.getView().findViewById(R.id.tv_user_name);
        // Unlike the civil name checked directly above, the police name arrives later and must be
        // polled for.
        waitFor(() -> server.getPoliceAccount().getString("name").equals(name.getText().toString()));
    }

    /** A main screen made again (a rotation) keeps the two fragments its FragmentManager restored, on the tab shown. */
    @Test
    public void recreatedKeepsItsTwoTabs() {
        signIn(false);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
        click(controller.get(), R.id.tab_account);
        // recreate() destroys the activity and builds a new one from its saved state, as a
        // rotation does, so the activity must be fetched again afterwards.
        controller.recreate();
        MainActivity main = controller.get();
        int tabs = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only fragments in fragment_container count. A total above 2 would mean onCreate
            // added fresh tab fragments on top of the ones the manager restored.
            tabs += fragment.getId() == R.id.fragment_container ? 1 : 0;
        }
        assertEquals(2, tabs);
        Fragment account = main.getCurrentFragment();
        assertTrue(account instanceof MyAccountFragment);
        assertTrue(account.isAdded());
        assertFalse(account.isHidden());
        assertTrue(main.findViewById(R.id.tab_account).isSelected());
        click(main, R.id.tab_home);
        assertTrue(account.isHidden());
        assertFalse(main.getCurrentFragment().isHidden());
    }

    /** The main screen as Login opens it. */
    private MainActivity startMain() {
        // Same build as in the rotation test, but the controller is dropped because these callers
        // never recreate.
        return Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
    }

    private static void pressBack(MainActivity main) {
        // A down and then an up event are sent, as a real key press delivers both, so handling on
        // either event is exercised.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
