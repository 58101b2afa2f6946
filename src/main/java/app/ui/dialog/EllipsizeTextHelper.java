/*
 * Shortens a text to fit a given number of lines and ends it with a link label and an arrow icon;
 * tapping the label calls the listener. Measuring waits for a global layout pass, because the
 * TextView has no width before it is laid out. The layout listener builds the spans once, sets
 * them on the view, then removes itself. The closing requestLayout makes sure such a pass happens.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brilanor.dxb.R;

public class EllipsizeTextHelper {
    public static void setupEllipsizedText(Context context,
                                           final TextView textView,
                                           final String text, int line, final MessageRemindDialog.DetailClickListener listener) {
        // Null text leaves the view unchanged and registers no listener.
        if (text == null) {
            return;
        }
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int textPaddingLeft = textView.getPaddingLeft();
                int textPaddingRight = textView.getPaddingRight();

                TextPaint textPaint = textView.getPaint();

                // Reserves one text-size width per line for the suffix. Example: width 300, no
                // padding, text size 40 and two lines give suffixWidth 80 and fullWidth 300 * 2 -
                // 80 = 520 px.
                float suffixWidth = textView.getTextSize() * line;
                float fullWidth = (textView.getWidth() - textPaddingLeft - textPaddingRight) * line - suffixWidth;
                CharSequence ellipsizedText = TextUtils.ellipsize(text, textPaint, fullWidth, TextUtils.TruncateAt.END);

                String clickText;
                // When the text was cut, the four dropped characters include the ellipsis mark
                // that TextUtils.ellipsize put at the end. Text that fits keeps every character
                // but still gets the suffix.
                if (ellipsizedText.length() < text.length()) {
                    // When a very narrow width gives fewer than 4 chars, none of the text is
                    // kept.
                    clickText = ellipsizedText.subSequence(0, Math.max(0, ellipsizedText.length() - 4)) + "... 查看详情 ";
                } else {
                    clickText = ellipsizedText.subSequence(0, ellipsizedText.length()) + "... 查看详情 ";
                }
                SpannableStringBuilder spannableString = new SpannableStringBuilder(clickText);
                // 设置点击事件的范围
                int clickStart = clickText.length() - 5;
                // The suffix is nine characters long. The range from length - 5 up to length - 1
                // therefore covers only its four label characters, leaving the final space for the
                // icon.
                int clickEnd = clickText.length() - 1;
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // 处理点击事件
                        listener.onDetailClick();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false); // 设置是否有下划线
                    }
                }, clickStart, clickEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                //设置蓝色
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4C8DF7")), clickStart, clickEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置字号15dp
                spannableString.setSpan(new AbsoluteSizeSpan(15, true), clickStart, clickEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The final space is drawn as the arrow drawable through CenteredImageSpan.
                spannableString.setSpan(new CenteredImageSpan(context, R.drawable.ico_jump_blue_message), clickText.length() - 1, clickText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                textView.setText(spannableString);
                // The transparent highlight hides the tap flash. LinkMovementMethod is what
                // delivers taps to the ClickableSpan.
                textView.setHighlightColor(Color.TRANSPARENT);
                textView.setMovementMethod(LinkMovementMethod.getInstance());

                // 清除监听器，避免重复布局
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // 强制布局检查
        textView.requestLayout();
    }
}
