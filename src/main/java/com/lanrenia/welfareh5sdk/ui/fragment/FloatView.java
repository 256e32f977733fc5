/*
 * Draggable floating ball shown in a child window attached to the host activity. init reads the
 * saved position, inflates the ball, adds this view to the WindowManager and starts a timer. The
 * timer first fires after six seconds and then every three, posting a hide message to
 * mTimerHandler, which fades the window to half alpha and scrolls the logo half past its edge. A
 * touch cancels that task and restores full alpha. Dragging moves the window, and on release it
 * snaps to the nearer side edge, saves the position and restarts the timer. A tap opens the center
 * dialog only while the ball is fully shown, and destroy removes the window and stops the timer.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.FloatHelper;
import com.lanrenia.welfareh5sdk.ui.dialog.CenterDialog;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FrameLayout implements View.OnTouchListener {


    /**
     * Preference keys under which savePosition stores the last snapped window x and y.
     */
    public static final String KEY_FLOATING_X = "KEY_FLOATING_X";
    public static final String KEY_FLOATING_Y = "KEY_FLOATING_Y";
    public static final String TAG = "FloatView";

    /**
     * Shared by every updateViewLayout call; because of the TOP|START gravity set in init, x and y
     * are offsets from the top-left corner.
     */
    private WindowManager.LayoutParams mWmParams; // 悬浮框的参数
    private WindowManager mWindowManager; //
    private int mScreenWidth; // 屏幕的宽度
    private int mScreenHeight;// 屏幕的高度
    private FrameLayout mFlFloatLogo;
    private GifView mGifFloatLogo;
    private float mTouchStartX; // 记录触摸位置
    private float mTouchStartY;

    /**
     * True when docked on the right; it picks the scroll direction when hiding and the gravity in
     * refreshFloatMenu.
     */
    private boolean mIsRight; //当前是否是靠右的

    private View.OnClickListener floatClickListener;
    private Activity mActivity;

    /**
     * The Context constructors cast to Activity, so they need an Activity context; init uses that
     * activity's window token.
     */
    public FloatView(Context context) {
        super(context);
        init((Activity) context);
    }

    public FloatView(Activity context) {
        super(context);
        init(context);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init((Activity) context);
    }

    private void init(Activity activity) {
        mActivity = activity;
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;
        // 设置LayoutParams(全局变量）相关参数
        mWmParams = new WindowManager.LayoutParams();
        // 附着在当前Activity窗口上的子窗口
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // An attached-dialog window needs the parent window's token; the decor view's token ties
        // this window to the activity.
        mWmParams.token = activity.getWindow().getDecorView().getWindowToken();
        mWmParams.format = PixelFormat.RGBA_8888;
        // 不获取焦点
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 调整悬浮窗显示的停靠位置为左侧置顶
        mWmParams.gravity = Gravity.TOP | Gravity.START;
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        // 读取上次保存的停靠位置
        int x = SPUtil.get(mActivity, KEY_FLOATING_X, 0);
        // With nothing saved, y is half the screen height, e.g. a height of 1920 gives 960.
        int y = SPUtil.get(mActivity, KEY_FLOATING_Y, mScreenHeight / 2);
        mWmParams.x = x;
        mWmParams.y = y;
        // A saved x is either 0 or the screen width after a snap, so any nonzero value is read as
        // the right edge.
        if (x != 0)
            mIsRight = true;
        // 设置悬浮窗口长宽数据
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 生成FloatView这个实例
        View view = createView(activity);
        addView(view);
        // 显示FloatView
        try {
            mWindowManager.addView(this, mWmParams);
        } catch (Exception e) {
        }
        // The timer must exist before timerForHide, which schedules only when mTimer is non-null.
        mTimer = new Timer();
        show();
        timerForHide();
    }


    /**
     * On rotation the screen size is read again; both orientations move a right-docked ball to the
     * new width and keep x for a left-docked ball, and y is kept in every case.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Resources resource = getResources();
        DisplayMetrics outMetrics = resource.getDisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;
        int ox = mWmParams.x;
        int oy = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                //现在是横屏
                if (mIsRight)
                    mWmParams.x = mScreenWidth;
                else
                    mWmParams.x = ox;
                mWmParams.y = oy;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                //现在是竖屏
                if (mIsRight)
                    mWmParams.x = mScreenWidth;
                else
                    mWmParams.x = ox;
                mWmParams.y = oy;
                break;
        }

        mWindowManager.updateViewLayout(this, mWmParams);
    }

    private View createView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Default tap action opens the center dialog; 600 ms later a non-default float style is
        // reset to the default gif through FloatHelper.
        floatClickListener = view -> {
            new CenterDialog(activity, APIs.CENTER_URL).show();
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                //显示后如果不是默认图标，恢复为默认图标
                if (!"sdk7477_ic_float".equals(CacheHelper.getCache().getFloatStyle()))
                    FloatHelper.getInstance().updateFloatGifLogo(RUtil.raw("sdk7477_ic_float"));
            }, 600);

        };
        View view = inflater.inflate(RUtil.layout("sdk7477_widget_floatball"), null);
        mFlFloatLogo = view.findViewById(RUtil.id("sdk7477_fl_floatball"));
        mGifFloatLogo = view.findViewById(RUtil.id("sdk7477_gif_floatball"));
        // The starting gif is picked by the cached float style name.
        updateFloatLogo(RUtil.raw(CacheHelper.getCache().getFloatStyle()));
        view.setOnTouchListener(this);
        view.setOnClickListener(view1 -> {
            // mShowFull is false while the ball is faded and half hidden, so a tap then does
            // nothing; ACTION_UP sets it back 100 ms after release.
            if (mShowFull) {
                if (Util.isFastDoubleClick())
                    if (floatClickListener != null)
                        floatClickListener.onClick(view1);
            }
        });
        // Measured with UNSPECIFIED specs so the view has its natural size before the window lays
        // it out.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        return view;
    }

    /**
     * Aligns both the frame and the gif to the docked side; only the left branch also clears the
     * gif margins.
     */
    private void refreshFloatMenu(boolean isRight) {
        if (isRight) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            mFlFloatLogo.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) mGifFloatLogo.getLayoutParams();
            layoutParams2.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            mGifFloatLogo.setLayoutParams(layoutParams2);

        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            mFlFloatLogo.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) mGifFloatLogo.getLayoutParams();
            layoutParams2.setMargins(0, 0, 0, 0);
            layoutParams2.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            mGifFloatLogo.setLayoutParams(layoutParams2);
        }
    }

    private boolean mShowFull = true;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch cancels the pending hide task; ACTION_UP schedules a new one.
        removeTimerTask();
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        int xInScreen = (int) event.getRawX();
        int yInScreen = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A scroll x of 0 undoes the half-hidden offset set by mTimerHandler.
                mFlFloatLogo.scrollTo(0, mFlFloatLogo.getScrollY());
                // 获取相对View的坐标，即以此View左上角为原点
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mWmParams.alpha = 1.0f;
                mWindowManager.updateViewLayout(this, mWmParams);  // 刷新显示
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // 如果移动量大于3才移动
                if (Math.abs(mTouchStartX - moveX) > 3
                        || Math.abs(mTouchStartY - moveY) > 3) {
                    // 更新浮动窗口位置参数
                    mWmParams.x = (int) (xInScreen - mTouchStartX);
                    mWmParams.y = (int) (yInScreen - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);  // 刷新显示
                    return false;  // 此处必须返回false，否则OnClickListener获取不到监听
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer edge: with width 1080, x 600 is at least 540 so x becomes
                // 1080 on the right; x 300 becomes 0 on the left.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                refreshFloatMenu(mIsRight);
                savePosition();
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);  // 刷新显示
                mTouchStartY = mTouchStartX = 0;
                // Taps are allowed again 100 ms after release.
                new Handler().postDelayed(() -> mShowFull = true, 100);
                break;
        }
        return false;  // 此处必须返回false，否则OnClickListener获取不到监听
    }

    //保存坐标
    void savePosition() {
        SPUtil.save(mActivity, KEY_FLOATING_X, mWmParams.x);
        SPUtil.save(mActivity, KEY_FLOATING_Y, mWmParams.y);
    }

    /**
     * Created with no looper, so it uses the looper of the thread that builds the view; the timer
     * thread only posts here, so window and scroll changes run on that thread. mCanHide lets the
     * repeating task hide the ball once per timerForHide call.
     */
    final Handler mTimerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_HIDE_LOGO
                    && mCanHide) {
                mCanHide = false;
                mShowFull = false;
                mWmParams.alpha = .5f;
                mWindowManager.updateViewLayout(FloatView.this, mWmParams);  // 刷新显示

                // A negative scroll shifts the content right, pushing half the logo past the right
                // edge; a positive one shifts it left. For a width of 100 that is -50 or 50.
                if (mIsRight)
                    mFlFloatLogo.scrollTo(-(int) (mFlFloatLogo.getWidth() / 2f), mFlFloatLogo.getScrollY());
                else
                    mFlFloatLogo.scrollTo((int) (mFlFloatLogo.getWidth() / 2f), mFlFloatLogo.getScrollY());

                refreshFloatMenu(mIsRight);
            }
            return true;
        }
    });


    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private boolean mCanHide;

    /**
     * A cancelled TimerTask cannot be scheduled again, so the old one is cancelled and a new one
     * built; this keeps one task alive, first firing after 6000 ms, then every 3000 ms.
     */
    private void timerForHide() {
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = mTimerHandler.obtainMessage();
                msg.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(msg);
            }
        };
        if (mCanHide && mTimer != null)
            mTimer.schedule(mTimerTask, 1000 * 2 + 1000 * 4, 1000 * 3);
    }

    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void removeFloatView() {
        try {

            mWindowManager.removeView(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The hide message takes effect only while mCanHide is true. After it, the gif is paused and
     * the repeating task is cancelled.
     */
    public void hide() {
        setVisibility(View.GONE);
        Message msg = mTimerHandler.obtainMessage();
        msg.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(msg);
        setPaused(true);
        final int HANDLER_TYPE_HIDE_MENU = 101;
        mTimerHandler.sendEmptyMessage(HANDLER_TYPE_HIDE_MENU);
        removeTimerTask();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    // 关闭悬浮窗时调用，释放资源
    public void destroy() {
        // hide runs first, then the window is removed and the task and timer are stopped.
        hide();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            // A cancelled Timer cannot schedule again; nulling it makes timerForHide skip
            // scheduling.
            mTimer = null;
        }
        try {
            // Drops any hide message still queued, including the one hide has just sent.
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateFloatLogo(int resId) {
        mGifFloatLogo.setMovieResource(resId);
    }

    public boolean isPaused() {
        return mGifFloatLogo.isPaused();
    }

    public void setPaused(boolean paused) {
        // Forwards the change only when the pause state differs.
        if (paused != isPaused())
            mGifFloatLogo.setPaused(paused);
    }

    public void setFloatClickListener(View.OnClickListener listener) {
        floatClickListener = listener;
    }


}
