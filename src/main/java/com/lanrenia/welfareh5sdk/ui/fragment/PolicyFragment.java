/*
 * Shows the service and privacy policy consent screen and acts on the player's answer. The policy
 * title inside the text is a tappable link that opens the policy URL in a full-screen web page.
 * Cancel only shows a toast, so the screen stays until the player agrees. On agree, the flag is
 * saved and the host activity finished. Then either the red packet screen opens, if its switch is
 * on and it has not been shown yet, or the policy listener is told directly. After that, four
 * runtime permissions are requested.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.ui.activity.BaseFragmentActivity;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.utils.PermissionUtil;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.permission.PermissionCallback;

public class PolicyFragment extends BaseFragment {

    public static BaseFragment createFragment(){
        return new PolicyFragment();
    }



    @Override
    protected String getLayoutId() {
        return "sdk7477_policy_dialog";
    }

    @Override
    protected void initView() {
        String content = getResources().getString(RUtil.string("sdk7477_policy_content"));

        TextView content_tv = findViewById(RUtil.id("sdk7477_policy_content_tv"));

        // The lambda runs when the highlighted policy title is tapped. It opens SDKActivity with
        // WebFragment as the fragment tag, cancelable and full screen, and loads the policy URL
        // from the cached app info.
        CharSequence policy = DialogUtils.checkKeyWordWithoutWithClick("#FF523E", content, "《服务及隐私政策协议》", () -> {
            Intent intent = new Intent(getContext(), SDKActivity.class);
            intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
            intent.putExtra("cancelable", true);
            intent.putExtra("is_fullscreen", true);
            intent.putExtra("webview_url", CacheHelper.getCache().getAppInfo().getPolicy_url());
            getContext().startActivity(intent);
        });
        content_tv.setText(policy);
        // LinkMovementMethod is what lets clickable spans in a TextView receive taps; without it
        // the policy title would not respond.
        content_tv.setMovementMethod(LinkMovementMethod.getInstance());

        // Cancel does not close anything, so the player can only continue by agreeing.
        findViewById(RUtil.id("sdk7477_policy_cancel_tv")).setOnClickListener(view -> Toast.makeText(getContext(), "需要同意协议才能继续游戏", Toast.LENGTH_SHORT).show());


        findViewById(RUtil.id("sdk7477_policy_confirm_tv")).setOnClickListener(view -> {
            //保存是否同意协议
            SPUtil.save(requireContext(), "SP_IS_AGREE_POLICY", true);
            // The agreement is written before the activity finishes, so any later read of
            // SP_IS_AGREE_POLICY sees it.
            requireActivity().finish();
            // The red packet is offered at most once, because RedPacketFragment sets
            // SP_IS_SHOW_RED_PACKET itself. In that branch onAgree is not called here;
            // RedPacketFragment calls it when either of its buttons is tapped.
            if (CacheHelper.getCache().getSwitchBean().isWelfare_red_alert() && !SPUtil.get(requireContext(), "SP_IS_SHOW_RED_PACKET", false)) {
                Intent intent = new Intent(requireContext(), SDKActivity.class);
                intent.putExtra("fragment_tag", RedPacketFragment.class.getSimpleName());
                intent.putExtra("cancelable", false);
                intent.putExtra("is_fullscreen", true);
                requireActivity().startActivity(intent);
            } else {
                YXNotifier.getInstance().getPolicyListener().onAgree();
            }
            // The request runs in both branches, but every callback body is empty, so grant or
            // refusal causes no action in this screen.
            PermissionUtil.request(requireContext(), new String[]{
                            Manifest.permission.READ_PHONE_STATE,  //设备信息
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, //存储权限
                            Manifest.permission.READ_EXTERNAL_STORAGE, //存储信息
                            Manifest.permission.ACCESS_WIFI_STATE},
                    new PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {

                        }

                        @Override
                        public void onPermissonReject(String[] permissions) {

                        }

                        @Override
                        public void shouldShowRational(String[] permissions, boolean isOnce) {

                        }
                    });

        });
    }

    @Override
    protected void initData() {
        // The isInterceptDown flag is set only when the host is a BaseFragmentActivity; any other
        // host is left unchanged.
        if (requireActivity() instanceof BaseFragmentActivity){
            ((BaseFragmentActivity)requireActivity()).isInterceptDown = true;
        }
    }
}
