/*
 * Robolectric tests of the floating ball: which lifecycle calls and shakes show or hide it, how a
 * drag snaps it to a screen edge and hides half of it after a pause, that a tap opens the menu,
 * and that its red dot follows the server's flag. The ball is reset by reflection before each
 * test, and the helpers read the popup window's x, dispatch touch events to the icon and send
 * accelerometer events to registered listeners.
 */
package com.ixtalor.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixtalor.paysdk.activity.MenuActivity;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class FloatingBallTest extends SdkTestBase {

    private final XTApi api = XTApi.getInstance();

    /** The ball lives as long as the process; each test starts as a new process would. */
    @Before
    public void newBall() throws Exception {
        // The field is private to XTApiDelegate; setting it on api works because the XTApi
        // instance is an XTApiDelegate.
        Field ball = XTApiDelegate.class.getDeclaredField("floatingBall");
        ball.setAccessible(true);
        ball.set(api, null);
    }

    private View ball() {
        return api.getFloatingBall().getView();
    }

    private boolean showing() {
        // Running pending main-thread work first lets any show or hide posted by the previous call
        // take effect before isShown is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ball().isShown();
    }

    /** The popup window's left edge. */
    private int ballX() {
        // The root view's layout params belong to the window, so x reflects any snap made after a
        // drag.
        return ((WindowManager.LayoutParams) ball().getRootView().getLayoutParams()).x;
    }

    private View part(String id) {
        return ball().findViewById(XTInflaterUtils.getId(activity, id));
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now and the meta state is 0; x and y are relative to the
        // icon.
        part("xt_float_ball_icon").dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A drag slower than a tap, ending at x. */
    private void drag(float x) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_MOVE, x, 200);
        Thread.sleep(200);
        touch(MotionEvent.ACTION_UP, x, 200);
    }

    private void loginAndSettle() throws Exception {
        String account = newAccount();
        login(account, server.account(account).get("password"));
        // the real-name prompt that follows a login
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The empty loop drains every queued started activity, so later checks only see new ones.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private void shake() {
        SensorManager sensors = (SensorManager) activity.getSystemService(SensorManager.class);
        // 30 on x with 9.8 on z is far above plain gravity, which the test expects to register as
        // a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[]{30, 0, 9.8f}).build());
    }

    @Test
    public void lifecycleAndShakeShowAndHideTheBall() throws Exception {
        // Before any login, resume and start leave the ball hidden.
        api.onResume();
        api.onStart();
        assertFalse(showing());

        loginAndSettle();
        assertTrue(showing());
        api.onPause();
        assertFalse(showing());
        // paused, the game hears no shake
        shake();
        assertFalse(showing());
        api.onStart();
        assertTrue(showing());
        api.onStop();
        assertFalse(showing());
        api.onRestart();
        assertTrue(showing());
        // After onDestroy, a later onResume shows the ball again.
        api.onDestroy();
        assertFalse(showing());
        api.onResume();
        assertTrue(showing());

        // While the ball shows, a shake hides it; a second shake 1.6 s of real time later shows it
        // again.
        shake();
        assertFalse(showing());
        Thread.sleep(1600);
        shake();
        assertTrue(showing());
    }

    @Test
    public void dragSnapsToAnEdgeAndHalfHidesThereAndATapOpensTheMenu() throws Exception {
        loginAndSettle();
        // With a screen width of 320 and an icon of 40: a drag to 310 snaps to x 280, a drag to 60
        // snaps to 0, and three idle seconds later the ball sits at -20, half off the left edge.
        int size = part("xt_float_ball_icon").getMeasuredWidth();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        drag(width - 10);
        assertEquals(width - size, ballX());
        drag(60);
        assertEquals(0, ballX());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(-size / 2, ballX());
        // Neither drag counted as a tap, so no activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());

        api.onPause();
        api.onResume();
        // A pause and resume keep the half-hidden position.
        assertEquals(-size / 2, ballX());
        drag(width - 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // On the right edge the half-hidden x is width - size / 2, 300 for width 320 and size 40.
        assertEquals(width - size / 2, ballX());

        // Down and up at the same point with no wait count as a tap and start MenuActivity.
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_UP, 20, 20);
        startedActivity(MenuActivity.class);
    }

    @Test
    public void theRedDotFollowsTheServer() throws Exception {
        loginAndSettle();
        // After login the server's flag makes the dot visible; with the flag set to 0, 0 the next
        // onResume hides it.
        await(() -> part("xt_floating_dot").getVisibility() == View.VISIBLE);
        server.setRedDot(0, 0);
        api.onResume();
        await(() -> part("xt_floating_dot").getVisibility() == View.GONE);
        // Puts the server's flag back to 1, 0 for later tests.
        server.setRedDot(1, 0);
    }
}
