/*
 * Dialog that tells the player which WeChat official account to follow for support, taking the
 * name from the cached app info, with a back button and a button that tries to open WeChat.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrenia.welfareh5sdk.R;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.utils.Util;

public class ContactUsView extends Dialog implements View.OnClickListener {

    private ImageView ivBack;
    private LinearLayout llOpenWechat;
    private TextView tvWechatAccounts;
    private TextView tvTips;
    View rootView;
    /**
     * Placeholder only; initView replaces it with the cached account name before anything is
     * displayed.
     */
    String wechatAccounts = "示例手游";

    public ContactUsView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(getContext(), R.layout.contact_us_dialog, null);
        setContentView(rootView);
        // Outside taps do nothing; the back arrow or the back key closes the dialog.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        llOpenWechat = findViewById(R.id.ll_open_wechat);
        tvWechatAccounts = findViewById(R.id.tv_wechat_official_account);
        tvTips = findViewById(R.id.tv_tips);
        wechatAccounts= CacheHelper.getCache().getAppInfo().getPublic_accounts();
        tvWechatAccounts.setText(wechatAccounts);
        tvTips.setText("关注微信公众号“" + wechatAccounts + "”联系在线客服");
        ivBack.setOnClickListener(this);
        llOpenWechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            dismiss();
        } else if (id == R.id.ll_open_wechat) {
            // When Util.openWechat reports failure, the toast is shown through the cached init
            // activity rather than this dialog's context.
            if (!Util.openWechat(getContext()))
                Toast.makeText(CacheHelper.getCache().getInitActivity(), "微信打开失败，请确认是否安装微信", Toast.LENGTH_SHORT).show();
        }
    }


}
