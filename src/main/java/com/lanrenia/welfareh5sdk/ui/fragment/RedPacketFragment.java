/*
 * Shows a one-time red packet screen with a five-minute countdown and a coin amount loaded from
 * the server. Building the view marks the packet as shown, asks the controller for the minimum
 * task, and starts a main-thread handler tick every second. The tick lowers hour, minute and
 * second like a clock and stops at zero. Either button finishes the activity and reports policy
 * agreement. The pending tick is removed on destroy.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.data.MinTaskBean;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.BaseFragmentActivity;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

public class RedPacketFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;
    //倒计时5分钟
    private final int countDown = 5;

    private int hour = 0;
    private int minute = countDown;
    private int second = 0;

    /**
     * Bound to the main looper, so every tick of the runnable updates the TextViews on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static BaseFragment createFragment(){
        return new RedPacketFragment();
    }

    @Override
    protected String getLayoutId() {
        return "sdk7477_dialog_red_packet";
    }

    @Override
    protected void initView() {
       // Saved as soon as the view is built, so PolicyFragment will not open this screen again
       // even if the player leaves before tapping.
       SPUtil.save(requireContext(),"SP_IS_SHOW_RED_PACKET",true);
       // On success the coin text fills the amount view; on failure nothing is changed, and the
       // amount keeps whatever the layout shows.
       controller.minTask(requireContext(), new WelfareController.ResultCallback<MinTaskBean>() {
           @Override
           public void onSuccess(MinTaskBean data) {
               TextView amount = findViewById(RUtil.id("red_packet_amount"));
               amount.setText(data.coin);
           }

           @Override
           public void onFailed(int code, String message) {
               //fail
           }
       });
        tv_hour = findViewById(RUtil.id("red_packet_hour"));
        tv_hour.setText(getTimeText(hour));
        tv_minute = findViewById(RUtil.id("red_packet_minute"));
        tv_minute.setText(getTimeText(minute));
        tv_second = findViewById(RUtil.id("red_packet_second"));
        tv_second.setText(getTimeText(second));

        findViewById(RUtil.id("red_packet_btn")).setOnClickListener(this);
        findViewById(RUtil.id("red_packet_give_up")).setOnClickListener(this);
        // The first tick comes one second after setup; each later tick is posted by the runnable
        // itself.
        handler.postDelayed(runnable,1000);
    }

    @Override
    protected void initData() {
        if (requireActivity() instanceof BaseFragmentActivity){
            ((BaseFragmentActivity)requireActivity()).isInterceptDown = true;
        }
    }

    /**
     * Pads single digits to two: 5 gives "05", 12 stays "12". The counters only drop while above
     * zero, so no negative value reaches here.
     */
    private String getTimeText(int time){
        return String.valueOf(time).length() == 1 ? "0"+time : String.valueOf(time);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler. It makes the onAgree call that PolicyFragment skipped
        // when it opened this screen.
        requireActivity().finish();
        YXNotifier.getInstance().getPolicyListener().onAgree();
    }


    /**
     * Borrows like a clock: from 00:05:00 the second is 0 and minute 5 is above 0, so the display
     * becomes 00:04:59. At 00:00:00 it returns without reposting, so the countdown ends after 300
     * ticks.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (second > 0){
                second--;
                tv_second.setText(getTimeText(second));
            }else {
                if (minute > 0){
                    minute--;
                    second = 59;
                    tv_minute.setText(getTimeText(minute));
                    tv_second.setText(getTimeText(second));
                }else {
                    if (hour > 0){
                        hour--;
                        minute = 59;
                        second = 59;
                        tv_hour.setText(getTimeText(hour));
                        tv_minute.setText(getTimeText(minute));
                        tv_second.setText(getTimeText(second));
                    }else {
                        return;
                    }
                }
            }
            handler.postDelayed(runnable,1000);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so it cannot fire after the fragment is destroyed and write to
        // its views.
        handler.removeCallbacks(runnable);
    }
}
