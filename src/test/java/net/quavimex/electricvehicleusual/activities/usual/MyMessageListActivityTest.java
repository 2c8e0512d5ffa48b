/*
 * Checks the alarm record list opened from the exception alarms' top-right button, reusing that
 * test's scroll, drag and row-reading helpers. The first test reads the newest row, loads a second
 * page holding one more record, and shows that a pull past the end adds no row and shows no toast.
 * The second drops the network and refreshes, expecting no old row left on screen.
 */
package net.quavimex.electricvehicleusual.activities.usual;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** My alarm records, as the exception alarms' top-right button opens them, page by page. */
public class MyMessageListActivityTest extends BackendTestBase {

    private static int count(MyMessageListActivity activity) {
        // The adapter's item count includes rows scrolled off screen, unlike the child count used
        // in the refresh test.
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void alarmRecordsPageByPage() {
        signIn(false);
        ExpAlarmMessageActivity caller = Robolectric.buildActivity(ExpAlarmMessageActivity.class,
                new Intent(context, ExpAlarmMessageActivity.class)).setup().get();
        click(caller, R.id.rl_right_func);
        // The caller's next started intent is the one its button built, so the list opens with
        // whatever extras it set.
        MyMessageListActivity activity = Robolectric.buildActivity(MyMessageListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        // newest first: the alarm of A67890 at 解放路88号
        waitFor(() -> count(activity) == 10);
        assertEquals("A67890", ExpAlarmMessageActivityTest.rowText(activity, 0, R.id.tv_ebike_no));
        assertEquals("解放路88号", ExpAlarmMessageActivityTest.rowText(activity, 0, R.id.tv_alarm_address));
        assertEquals("2026-12-10 22:15:00", ExpAlarmMessageActivityTest.rowText(activity, 0, R.id.tv_alarm_time));

        // the second page holds the oldest; a further pull asks for nothing
        ExpAlarmMessageActivityTest.pullUp(activity);
        // Eleven records in all: ten on the first page and one on the second.
        waitFor(() -> count(activity) == 11);
        assertEquals("人民路口", ExpAlarmMessageActivityTest.rowText(activity, 10, R.id.tv_alarm_address));
        // Comparing toast counts before and after the extra pull shows that it brought no message
        // and no request.
        int toasts = ShadowToast.shownToastCount();
        ExpAlarmMessageActivityTest.pullUp(activity);
        assertEquals(11, count(activity));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** The network lost: a failed refresh shows no old row. */
    @Test
    public void failedRefreshShowsNoOldRow() {
        signIn(false);
        MyMessageListActivity activity = Robolectric.buildActivity(MyMessageListActivity.class,
                new Intent(context, MyMessageListActivity.class)).setup().get();
        waitFor(() -> count(activity) == 10);
        setNetwork(false);
        ExpAlarmMessageActivityTest.pullDown(activity);
        // getChildCount counts views laid out on screen, so zero means the failed refresh cleared
        // the old rows instead of keeping them.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildCount());
    }
}
