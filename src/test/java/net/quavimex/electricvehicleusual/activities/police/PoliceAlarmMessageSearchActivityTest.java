package net.quavimex.electricvehicleusual.activities.police;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.bean.AlarmInfoListEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PoliceAlarmMessageSearchActivityTest extends BackendTestBase {

    /** Alarms searched and paged; a tap on an unread one marks it read and opens the vehicle search. */
    @Test
    public void searchesPagesAndOpensUnreadAlarm() {
        PoliceAlarmMessageSearchActivity activity = searchAlarms("A");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        pullUp(activity);
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        list.scrollToPosition(0);
        settle();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("A67890", ((TextView) first.findViewById(R.id.tv_ebike_no)).getText().toString());
        assertEquals("未读", ((TextView) first.findViewById(R.id.tv_alarm_state)).getText().toString());
        first.performClick();
        Intent vehicleSearch = waitForStarted(activity);
        assertEquals(VehicleSearchActivity.class.getName(), vehicleSearch.getComponent().getClassName());
        AlarmInfoListEntity.DataBean.AlarmInfoListBean alarm =
                (AlarmInfoListEntity.DataBean.AlarmInfoListBean) vehicleSearch.getSerializableExtra("alarmInfo");
        assertEquals("AL011", alarm.getAlarmId());
        assertEquals(1, server.findAlarm("AL011").getIntValue("read"));

        // back from the vehicle search the list is loaded again, the alarm now read
        shadowOf(activity).receiveResult(vehicleSearch, 0, null);
        waitFor(() -> "已读".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_alarm_state)).getText().toString()));
        assertEquals(10, list.getAdapter().getItemCount());
    }

    /** Paging's end: a result of one page, and a second page once reached, load nothing more on a pull-up. */
    @Test
    public void stopsAtLastPage() {
        PoliceAlarmMessageSearchActivity activity = searchAlarms("A12345");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        pullUp(activity);
        assertEquals(6, list.getAdapter().getItemCount());

        EditText search = activity.findViewById(R.id.et_search);
        search.setText("A");
        click(activity, R.id.tv_search);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        pullUp(activity);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        int toasts = ShadowToast.shownToastCount();
        pullUp(activity);
        // a request for a page past the end would answer an empty list ("没有查询到数据"); a refresh after it shows none came
        pullDown(activity);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** The network lost for a while: a failed pull-up asks for the same page again, a failed refresh shows no old row. */
    @Test
    public void failedLoadsKeepPagesAndRows() {
        PoliceAlarmMessageSearchActivity activity = searchAlarms("A");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        setNetwork(false);
        pullUp(activity);
        setNetwork(true);
        pullUp(activity);
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        setNetwork(false);
        pullDown(activity);
        assertEquals(0, list.getChildCount());
    }

    private PoliceAlarmMessageSearchActivity searchAlarms(String keyword) {
        signIn(true);
        PoliceAlarmMessageSearchActivity activity = Robolectric.buildActivity(PoliceAlarmMessageSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText(keyword);
        click(activity, R.id.tv_search);
        return activity;
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Drags the list up from its end (the list is scrolled to its last row first). */
    private static void pullUp(PoliceAlarmMessageSearchActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        drag(activity.findViewById(R.id.smartRefresh), -250);
    }

    private static void pullDown(PoliceAlarmMessageSearchActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.scrollToPosition(0);
        settle();
        drag(activity.findViewById(R.id.smartRefresh), 250);
    }

    private static void drag(View layout, float dy) {
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        float step = Math.signum(dy) * 20;
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y + step, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }
}
