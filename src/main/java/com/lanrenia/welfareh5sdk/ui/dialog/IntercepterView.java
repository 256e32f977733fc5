/*
 * Blocking dialog shown when a device is refused, either as an emulator or as banned. It displays
 * a fixed hint followed by a device number in the theme color and cannot be closed by tapping
 * outside. Its buttons copy the number to the clipboard, exit the app through Util.exitApp, or
 * open ContactUsView on top.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrenia.welfareh5sdk.R;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.utils.DeviceUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

public class IntercepterView extends Dialog implements View.OnClickListener {

    /**
     * Type codes passed to the three-argument constructor; only TYPE_BANNED changes the hint, and
     * any other value keeps the emulator wording.
     */
    public static final String TYPE_EMULATOR = "1"; //模拟器
    public static final String TYPE_BANNED = "2"; //封禁
    private TextView tvExit;
    private TextView tvCopy;
    private TextView tvTips;
    private TextView tvContactUs;
    View rootView;
    private String deviceNum;
    private String hint = "游戏暂不支持模拟器运行。若系统检测有误,请联系客服,上报您的错误编码:";

    public IntercepterView(Context context) {
        super(context);
    }

    public IntercepterView(Context context, String type, String deviceNumber) {
        super(context);
        // type must not be null, since equals is called on it.
        if (type.equals(TYPE_BANNED)) {
            hint = "设备异常，请联系客服上报您的错误编码：";
        }
        deviceNum = deviceNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(getContext(), R.layout.intercept_dialog, null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        tvTips = findViewById(R.id.tv_tips);
        tvCopy = findViewById(R.id.tv_copy);
        tvExit = findViewById(R.id.tv_exit);
        tvContactUs = findViewById(R.id.tv_contact_us);

        tvCopy.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        tvContactUs.setOnClickListener(this);
        // A null number, as left by the one-argument constructor, or an empty one is replaced by
        // the id from DeviceUtil before the tip is built.
        if (TextUtils.isEmpty(deviceNum)) {
            deviceNum = DeviceUtil.get7477DeviceId(getContext());
        }
        tvTips.setText(getTipsContent());

    }

    private void copyDeviceNum() {
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the resolved number, so it matches the one shown in the tip.
        ClipData textCd = ClipData.newPlainText("Text", deviceNum);
        cmb.setPrimaryClip(textCd);
        Toast.makeText(CacheHelper.getCache().getInitActivity(), "复制成功", Toast.LENGTH_SHORT).show();

    }

    private CharSequence getTipsContent() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(hint);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.sdk7477_color_base_theme));
        SpannableString content = new SpannableString(deviceNum);
        // The color span covers only the number, which append places right after the hint, from
        // index hint.length() to the end of the builder.
        content.setSpan(foregroundColorSpan, 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.append(content);
        return stringBuilder;

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_copy) {
            copyDeviceNum();
        } else if (id == R.id.tv_exit) {
            Util.exitApp(getContext());
        } else if (id == R.id.tv_contact_us) {
            // The contact dialog opens over this one without dismissing it, so closing it returns
            // here.
            new ContactUsView(getContext()).show();
        }
    }
}
