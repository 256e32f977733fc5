/*
 * AlertDialog configured entirely in its constructor. The positive button is always added, the
 * negative one only when negText is non-empty, and both clicks go to the listener.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 提示弹窗（公告、退出游戏）；没有 negText 时只有一个按钮
 */
public class MessageDialog extends AlertDialog {

    public interface OnDialogClickListener {
        void onPosClick();

        void onNavClick();
    }

    public MessageDialog(Activity activity, String title, String message, boolean cancelable, boolean canceledOnTouchOutside,
                         String posText, String negText, final OnDialogClickListener listener) {
        super(activity);
        setTitle(title);
        setMessage(message);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The framework dismisses an AlertDialog after a button click, so the listener does not
        // need to close it.
        setButton(DialogInterface.BUTTON_POSITIVE, posText, (dialog, which) -> listener.onPosClick());
        // isEmpty treats both null and "" as absent, giving a single-button dialog.
        if (!TextUtils.isEmpty(negText)) {
            setButton(DialogInterface.BUTTON_NEGATIVE, negText, (dialog, which) -> listener.onNavClick());
        }
    }
}
