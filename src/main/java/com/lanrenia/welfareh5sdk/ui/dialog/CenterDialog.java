/*
 * Full-screen, transparent-window dialog that hosts the web content of its WebDialog base; in
 * landscape it narrows its container for order pages. onCreate requests no title, inflates and
 * sets the layout, hands over to the base class, then stretches the window. initView, an override
 * of the base hook, looks up the container and fold views and registers this dialog as their click
 * listener. Showing the dialog pauses the FloatHelper singleton and dismissing resumes it, and the
 * back key walks the web history before closing.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.FloatHelper;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.ScreenShotUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

public class CenterDialog extends WebDialog implements View.OnClickListener {
    private FrameLayout emptyLayout;
    private RelativeLayout lineLayout;
    private FrameLayout outerContainer;

    private Activity mActivity;

    public CenterDialog(Activity activity, int theme) {
        super(activity, theme);
        this.mActivity = activity;

    }

    public CenterDialog(Activity context, String url) {
        this(context, RUtil.style("sdk7477_content_dialog"));
        this.mActivity = context;
        this.mHomeUrl = url;
    }

    /**
     * Stores the order and role info in fields inherited from WebDialog, alongside the start URL.
     */
    public CenterDialog(Activity context, String url, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        this(context, RUtil.style("sdk7477_content_dialog"));
        this.mHomeUrl = url;
        this.mGameRoleInfo = gameRoleInfo;
        this.mOrderInfo = orderInfo;
        this.mActivity = context;

    }


    @Override
    protected void initView() {
        mContainer = findViewById(RUtil.id("container"));
        emptyLayout = findViewById(RUtil.id("fold"));
        lineLayout = findViewById(RUtil.id("fold_up"));
        outerContainer = findViewById(RUtil.id("root"));
        setOnClickListener(mLayout);
        setOnClickListener(emptyLayout);
        setOnClickListener(lineLayout);
        // Portrait keeps the layout's own container size; only landscape with a URL containing
        // "h5/order" changes it.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            return;
        if (mHomeUrl.contains("h5/order")) {
            //横屏时订单页宽度设为屏幕宽度的 3/7
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
            // Integer division runs before the multiply, so the result truncates: a
            // 2400-pixel-wide display gives 2400 / 7 = 342, then 342 × 3 = 1026, a little under
            // the exact 1028.6.
            lp.width = mActivity.getWindowManager().getDefaultDisplay().getWidth() / 7 * 3;
            mContainer.setLayoutParams(lp);


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mLayout = View.inflate(mActivity, RUtil.layout("sdk7477_dialog_center"), null);
        this.setContentView(mLayout);
        // The layout is set before the base onCreate runs, so view lookups made from then on, such
        // as those in initView, find it.
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        initDialog();
    }

    private void initDialog() {
        if (getWindow() == null) {
            LogUtils.e("getWindow() == null");
            return;
        }
        // A full-screen window with a transparent background lets the inflated layout, not the
        // default dialog frame, decide what is visible, and lets taps on the surrounding root view
        // reach onClick.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * Sizes the container to the WEB_ASPECT_RATIO width-to-height ratio within newWidth × newHeight,
     * shrinking by nscale on each side. For example, a phone with 2400 × 1080 and nscale 0.05:
     * 2400 > 1080 × 2.1653 ≈ 2338.6, so height = 972 and width ≈ 2104.
     */
    private void setBaseLayoutParams(Double newWidth, Double newHeight, double nscale) {

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContainer.getLayoutParams();

        if (ScreenShotUtil.isPad(mActivity)) {
            double halfHeight = newHeight / 2d;
            if (newWidth.compareTo(halfHeight * WEB_ASPECT_RATIO) > 0) {

                double height = halfHeight * (1 - 2d * nscale);
                lp.height = (int) height;
                lp.width = (int) (height * WEB_ASPECT_RATIO);

            } else {

                double width = newWidth * (1 - 2d * nscale);
                lp.width = (int) width;
                lp.height = (int) (width / WEB_ASPECT_RATIO);
            }
            lp.topMargin = (int) (lp.height * nscale);
            lp.leftMargin = (int) (lp.width * nscale);

        } else {
            lp.gravity = Gravity.CENTER;
            if (newWidth.compareTo(newHeight * WEB_ASPECT_RATIO) > 0) {
                double height = newHeight * (1 - 2d * nscale);
                lp.height = (int) height;
                lp.width = (int) (height * WEB_ASPECT_RATIO);
            } else {
                double width = newWidth * (1 - 2d * nscale);
                lp.width = (int) width;
                lp.height = (int) (width / WEB_ASPECT_RATIO);
            }
            lp.gravity = Gravity.CENTER;

        }
        mContainer.setLayoutParams(lp);
    }

    /**
     * Null-guarded because findViewById returns null when the inflated layout lacks one of the
     * looked-up ids.
     */
    private void setOnClickListener(View v) {
        if (v != null) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void show() {
        // Pausing on show and resuming on dismiss pairs the two calls, so both overrides must keep
        // calling their super method.
        super.show();
        FloatHelper.getInstance().setPaused(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        FloatHelper.getInstance().setPaused(false);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click. Tapping fold always closes; tapping root closes
        // only in landscape, so in portrait the backdrop ignores taps, and any other registered
        // view does nothing.
        if (v.getId() == RUtil.id("fold")) {
            dismiss();

        } else if (v.getId() == RUtil.id("root")) {
            if (!Util.isPortrait(mActivity)) {
                dismiss();
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web view's history and closes the dialog only when there is
        // no earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            dismiss();
        }
    }

    private final double WEB_ASPECT_RATIO = 2.1653333333333333;
}
