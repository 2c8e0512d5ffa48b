package net.quavimex.electricvehicleusual.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartupActivityTest extends BackendTestBase {

    /** First launch shows the guide, a tap on its last page opens Login; a later launch shows the splash, then Login. */
    @Test
    public void firstLaunchGuideThenSplashOnLaterLaunch() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(StartupActivity.class.getName(), launch.getComponent().getClassName());

        Activity first = Robolectric.buildActivity(StartupActivity.class, launch).setup().get();
        View banner = first.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.iv_startup).getVisibility());
        ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());

        // a tap on the first page does nothing
        tap(banner);
        assertNull(shadowOf(first).getNextStartedActivity());

        // the guide plays to its last page and stays there
        showFrames(first, 15);
        assertEquals(3, pager.getCurrentItem());
        tap(banner);
        Intent login = shadowOf(first).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // the splash is on screen for a second, then Login opens
        Activity later = Robolectric.buildActivity(StartupActivity.class, launch).setup().get();
        assertTrue(later.findViewById(R.id.iv_startup).isShown());
        assertEquals(View.GONE, later.findViewById(R.id.banner).getVisibility());
        assertNull(shadowOf(later).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    /** The screen as it is drawn while time passes: a frame each 20 ms (the pager scrolls as frames are drawn). */
    private static void showFrames(Activity activity, int seconds) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < seconds * 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    /** A finger tap in the middle of the view. */
    private static void tap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
