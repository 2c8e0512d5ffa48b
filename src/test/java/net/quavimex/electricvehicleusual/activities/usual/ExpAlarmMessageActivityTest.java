package net.quavimex.electricvehicleusual.activities.usual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The exception alarms as the account tab opens them: pages, refresh, ignore, raise an alarm; paging's end. */
public class ExpAlarmMessageActivityTest extends BackendTestBase {

    /** A finger drag on the view from one height to another. */
    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its end, then pulls it up: load more. */
    static void pullUp(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(activity.findViewById(R.id.smartRefresh), 400, 50);
    }

    /** Scrolls the list to its top, then pulls it down: refresh. */
    static void pullDown(Activity activity) {
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(activity.findViewById(R.id.smartRefresh), 50, 400);
    }

    static String rowText(Activity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void clickRow(Activity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private ExpAlarmMessageActivity open() {
        signIn(false);
        ExpAlarmMessageActivity activity = Robolectric.buildActivity(ExpAlarmMessageActivity.class,
                new Intent(context, ExpAlarmMessageActivity.class)).setup().get();
        waitFor(() -> count(activity) == 10);
        return activity;
    }

    @Test
    public void pagesIgnoreAndRaiseAnAlarmFromOne() {
        ExpAlarmMessageActivity activity = open();
        assertEquals("A67890", rowText(activity, 0, R.id.tv_ebike_no));
        assertEquals("解放路88号", rowText(activity, 0, R.id.tv_alarm_address));

        // ignore the newest one: confirmed in the dialog, gone from the backend's list and from the screen
        clickRow(activity, 0, R.id.tv_ignore);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure).performClick();
        waitFor(() -> server.findExceptionLog("L012").getBooleanValue("ignored"));
        waitFor(() -> count(activity) == 10 && "中山路".equals(rowText(activity, 0, R.id.tv_alarm_address)));

        // load more: the second page brings the last one of the eleven
        pullUp(activity);
        waitFor(() -> count(activity) == 11);
        assertEquals("人民路1号", rowText(activity, 10, R.id.tv_alarm_address));

        // refresh: back to the first page
        pullDown(activity);
        waitFor(() -> count(activity) == 10);

        // raise an alarm from the newest: the one-key alarm opens filled with it
        clickRow(activity, 0, R.id.tv_alarm);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AKeyAlarmActivity alarm = Robolectric.buildActivity(AKeyAlarmActivity.class, intent).setup().get();
        assertEquals("A12345", ((TextView) alarm.findViewById(R.id.tv_car_no)).getText().toString());
        assertEquals("中山路", ((TextView) alarm.findViewById(R.id.et_lost_address)).getText().toString());
        assertEquals(View.GONE, alarm.findViewById(R.id.iv_select).getVisibility());
        click(alarm, R.id.bt_alarm);
        waitFor(alarm::isFinishing);
        assertEquals("中山路", server.findAlarms("E3001").get(server.findAlarms("E3001").size() - 1).getString("addr"));

        // back on the list, reloaded: that bike is already alarmed, a second alarm is refused
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> count(activity) == 10);
        clickRow(activity, 0, R.id.tv_alarm);
        assertEquals("该车辆已经报警,无需重复报警", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The network lost for a while: a failed load-more asks for the same page again, a failed refresh shows no old row. */
    @Test
    public void failedLoadsKeepPagesAndRows() {
        ExpAlarmMessageActivity activity = open();
        setNetwork(false);
        pullUp(activity);
        setNetwork(true);
        pullUp(activity);
        waitFor(() -> count(activity) == 12);

        setNetwork(false);
        pullDown(activity);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildCount());
    }

    @Test
    public void noMoreDataAfterTheLastPage() {
        ExpAlarmMessageActivity activity = open();
        pullUp(activity);
        waitFor(() -> count(activity) == 12);
        int toasts = ShadowToast.shownToastCount();

        // a pull past the last page asks for nothing and the list does not move
        pullUp(activity);
        assertEquals(12, count(activity));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(0f, activity.findViewById(R.id.recyclerView).getTranslationY(), 0f);

        // every log dealt with elsewhere: a refresh empties the list, and a pull then asks for nothing either
        synchronized (server) {
            for (Object log : server.getData().getJSONArray("exceptionLogs")) {
                ((JSONObject) log).put("ignored", true);
            }
        }
        int before = ShadowToast.shownToastCount();
        pullDown(activity);
        waitFor(() -> ShadowToast.shownToastCount() > before); // the answer: nothing to show
        assertEquals(0, count(activity));
        toasts = ShadowToast.shownToastCount();
        pullUp(activity);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(0f, activity.findViewById(R.id.recyclerView).getTranslationY(), 0f);
    }
}
