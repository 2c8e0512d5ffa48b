/*
 * Sends JPush notification broadcasts to the app's own package and checks what the app's receiver
 * does. A received notification posts UPDATE_MESSAGE_COUNT on EventBus, and an opened one starts
 * the current mode's alarm list as a new task. deleteAlias here answers with a broadcast whose
 * result should be posted as onAliasOperatorResult. An Events subscriber registered before each
 * test and unregistered after it records every ResultEnvelope posted on the default bus.
 */
package net.quavimex.electricvehicleusual.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.activities.police.PoliceAlarmMessageSearchActivity;
import net.quavimex.electricvehicleusual.activities.usual.ExpAlarmMessageActivity;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.wrapper.ResultEnvelope;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Push broadcasts and JPush operation results. */
public class MyReceiverTest extends BackendTestBase {

    /** Collects the events the app posts. */
    public static class Events {
        /**
         * Events are kept in the order they were posted.
         */
        final List<ResultEnvelope> posted = new ArrayList<>();

        @Subscribe
        public void on(ResultEnvelope envelope) {
            posted.add(envelope);
        }

        /** The last event of that name, null if none. */
        ResultEnvelope last(String name) {
            ResultEnvelope found = null;
            // Every match replaces the one found before it, so the latest event of that name is
            // returned.
            for (ResultEnvelope envelope : posted) {
                if (name.equals(envelope.getName())) {
                    found = envelope;
                }
            }
            return found;
        }
    }

    private final Events events = new Events();

    @Before
    public void listen() {
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
    }

    private void push(String action) {
        // setPackage limits delivery to this app's receivers; the notification id 7 and the extra
        // JSON are what the opened screen is checked against.
        Intent intent = new Intent(action).setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"alarmId\":\"A1\"}");
        context.sendBroadcast(intent);
        // Idling the main looper runs the receiver before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent opened() {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // An activity started from a receiver is recorded on the application's shadow, not on an
        // activity's.
        return shadowOf((Application) context).getNextStartedActivity();
    }

    @Test
    public void notificationsAndAliasResult() {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        assertNotNull(events.last("UPDATE_MESSAGE_COUNT"));

        // an opened notification opens the alarm list of the mode
        Intent civil = opened();
        assertEquals(ExpAlarmMessageActivity.class.getName(), civil.getComponent().getClassName());
        assertTrue(civil.getBooleanExtra("isFromNotification", false));
        assertEquals(7, civil.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0));
        // NEW_TASK is needed because the start comes from a receiver's context rather than from an
        // activity.
        assertTrue((civil.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Switching envMode to 1 makes the next opened notification start the police alarm search
        // instead.
        ApiUrls.envMode = 1;
        assertEquals(PoliceAlarmMessageSearchActivity.class.getName(), opened().getComponent().getClassName());

        // the alias the login screen clears on a log-out: its result is posted
        JPushInterface.deleteAlias(context, 0x6d);
        shadowOf(Looper.getMainLooper()).idle();
        ResultEnvelope alias = events.last("onAliasOperatorResult");
        assertEquals(0x6d, ((JPushMessage) alias.getData()).getSequence());
        // deleteAlias here always reports error code 0.
        assertEquals(0, ((JPushMessage) alias.getData()).getErrorCode());
    }
}
