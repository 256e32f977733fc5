/*
 * Covers the floating ball shown over the game after login. Its view is pulled out of FloatHelper
 * by reflection, dragged with raw touch events, clicked to open the user centre, and left idle
 * until it fades. It is removed when the game activity is destroyed. A second test checks that the
 * server's reward list picks the ball's icon.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.WindowManager;

import com.lanrenia.welfareh5sdk.SdkTestBase;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.FloatHelper;
import com.lanrenia.welfareh5sdk.ui.dialog.CenterDialog;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

public class FloatBallTest extends SdkTestBase {

    /**
     * Reads a private field declared on the object's own runtime class. Inherited fields are not
     * found this way, and a wrong name throws.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Sends one MotionEvent with down time and event time both set to now and no meta state. The
     * coordinates are in the receiving view's own space.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void ballFollowsGameDocksFadesAndOpensUserCentre() throws Exception {
        server.addAccount("player01", "pass1234");
        startGame();
        loginAs(nextScreen(), "player01", "pass1234");
        // A pause and resume of the game activity comes before the check that the ball is attached
        // and visible.
        gameController.pause().resume();
        FloatView ball = (FloatView) field(FloatHelper.getInstance(), "floatView");
        assertTrue(ball.isAttachedToWindow());
        assertEquals(View.VISIBLE, ball.getVisibility());

        View logo = ball.getChildAt(0);
        // Drag from (10, 200) to (250, 220). The saved X equals the screen width, so the ball
        // docks to the right edge, while the saved Y is 20, the vertical distance moved.
        touch(logo, MotionEvent.ACTION_DOWN, 10, 200);
        touch(logo, MotionEvent.ACTION_MOVE, 250, 220);
        touch(logo, MotionEvent.ACTION_UP, 250, 220);
        int width = game.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, (int) SPUtil.get(game, FloatView.KEY_FLOATING_X, 0));
        assertEquals(20, (int) SPUtil.get(game, FloatView.KEY_FLOATING_Y, 0));

        click(ball.getChildAt(0));
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CenterDialog);
        CenterDialog centre = (CenterDialog) ShadowDialog.getLatestDialog();
        assertEquals(server.baseUrl() + "h5/center", shadowOf((WebView) ((ViewGroup) centre.findViewById(RUtil.id("container"))).getChildAt(0)).getLastLoadedUrl());
        // The ball stays paused while the centre dialog is open and resumes once it is dismissed.
        assertTrue(ball.isPaused());
        centre.dismiss();
        assertFalse(ball.isPaused());

        // Lets 6.5 seconds of real time pass, then idles the main looper. Afterwards the ball's
        // window alpha is 0.5 and its logo's scrollX is minus half the logo's width.
        Thread.sleep(6500);
        idle();
        assertEquals(0.5f, ((WindowManager.LayoutParams) field(ball, "mWmParams")).alpha, 0f);
        View inner = (View) field(ball, "mFlFloatLogo");
        assertEquals(-inner.getWidth() / 2, inner.getScrollX());

        // Pausing hides the ball. Destroying the game clears FloatHelper's reference and detaches
        // the view.
        gameController.pause();
        assertEquals(View.GONE, ball.getVisibility());
        gameController.destroy();
        idle();
        assertNull(field(FloatHelper.getInstance(), "floatView"));
        assertFalse(ball.isAttachedToWindow());
    }

    /**
     * The float style follows the server's rewards. With the default list the wallet icon is
     * chosen; once the server returns an empty list, the next completed_login report switches back
     * to the plain icon.
     */
    @Test
    public void rewardListSwitchesTheGif() {
        server.addAccount("player01", "pass1234");
        startGame();
        loginAs(nextScreen(), "player01", "pass1234");
        game.analytics.logEvent("completed_login", role("1"));
        idleUntil(() -> "sdk7477_ic_float_wallet".equals(CacheHelper.getCache().getFloatStyle()));
        server.set("rewards", "[]");
        game.analytics.logEvent("completed_login", role("1"));
        idleUntil(() -> "sdk7477_ic_float".equals(CacheHelper.getCache().getFloatStyle()));
    }
}
