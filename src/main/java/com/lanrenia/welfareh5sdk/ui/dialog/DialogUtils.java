/*
 * Static helpers for dialog UI: one builds a loading dialog that outside taps cannot close and
 * that the caller must show; the other colors every regex match in a text and makes it clickable.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lanrenia.welfareh5sdk.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogUtils {
    public static Dialog createLoadingDialog(Context context){
        Dialog loadingDialog = new Dialog(context,R.style.sdk7477_loading_dialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(R.layout.sdk7477_dialog_loading);

        return loadingDialog;
    }




    /**
     * 特定关键字字符串变色并可点击
     * @param keywordColor  要变色的颜色字符串
     * @param text         文本内容
     * @param keyword      要变色的关键字（正则表达式）
     * @return
     */
    public static SpannableString checkKeyWordWithoutWithClick(String keywordColor, String text, String keyword, final KeyWordClickListener clickListener){
        // keyword is compiled as a regular expression, so characters such as '.' or '(' need
        // escaping to match literally. For text "see Terms and Privacy" and keyword
        // "Terms|Privacy", the loop adds spans [4,9) and [14,21), each calling the same listener.
        Pattern p = Pattern.compile(keyword);
        Matcher m = p.matcher(text);
        SpannableString spanStr = new SpannableString(text);
        while(m.find()){
            int start = m.start();
            int end = m.end();

            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // parseColor runs at draw time, so an invalid color string throws when the
                    // text is rendered, not when this method is called.
                    ds.setColor(Color.parseColor(keywordColor));//设置文字颜色
                    ds.setUnderlineText(false);//去除下划线
                }

                @Override
                public void onClick(View widget) {
                    if (clickListener!=null){
                        clickListener.keyWordClick();
                    }
                }
            },start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return spanStr;

    }

    public interface KeyWordClickListener{
        void keyWordClick();
    }
}
