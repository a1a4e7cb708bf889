/*
 * Text view that draws each "[img]" marker as a dot image and limits the text to three lines
 * unless expanded. setText stores the text, the expanded flag and the callback, then builds the
 * spans. Each measure pass lays out the raw string with StaticLayout and picks the full or
 * three-line height. It then rebuilds the spans and tells the callback which state applies.
 * setChanged flips the flag and requests layout, so height and callback are recomputed. setText
 * must run before the first measure, since onMeasure reads the stored text and callback.
 */
package com.galdarix.hfapp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.utils.Util;

/**
 * <pre>
 * 1.设置标记，当标记点为true时布局展开，当标记点为false时（默认），布局为自适应结构
 * 2.利用静态Layout类，将参数传入，获取文字行数
 * 3.行数超过最大显示行时，根据标记决定显示全部还是最大显示行
 * 4.根据实际行高重新设置测量高度
 * </pre>
 */
public class ExpandTextView extends androidx.appcompat.widget.AppCompatTextView {
    private float mLineSpacingMultiplier = 7.0f;// 默认倍速
    private float mLineSpacingExtra = 1.2f;// 默认间距调整
    String allTestDatasText;
    /**
     * Lines kept when collapsed; longer text is cut to this count.
     */
    final int maxLineCount = 3;// 最大显示行
    boolean mExpanded = false;// false:不展开全文，布局为自适应结构。  true:展开全文
    Callback mCallback;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //将dp转换成px
        lineSpaceHeight = Util.dip2px(context, 25f);
    }

    private int lineSpaceHeight = 0;

    @Override
    public void setLineSpacing(float add, float mult) {// 设置调整参数
        mLineSpacingExtra = add;
        mLineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first so getMeasuredWidth holds the real width before the text is laid out.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);// 提前获取真实宽度

        // Lays out the unspanned string in the content width to count how many lines it wraps
        // into.
        StaticLayout staticLayout = new StaticLayout(allTestDatasText, getPaint(),
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true);
        int lineCount = staticLayout.getLineCount();
        int textHeight = 0;

        if (lineCount > maxLineCount) {
            if (mExpanded) {// 展开全文  添加【收起】选项
                setTextContent();
                mCallback.onExpand();//【收起】在这里显示
            } else {// 收起  添加【展开全文】
                setTextContent();
                // Only the first three line heights are summed below.
                lineCount = maxLineCount;
                mCallback.onCollapse();//【展开全文】在这里显示
            }
        } else {
            setTextContent();
            // Text fits, so neither expand nor collapse applies.
            mCallback.onLoss();
        }
        for (int line = 0; line < lineCount; line++) {
            Rect rect = new Rect();
            // 第i行的上下左右坐标
            staticLayout.getLineBounds(line, rect);
            // 叠加行高
            textHeight += rect.height();
        }

        // E.g. three 40px lines, padding 10 and 10, collapsed: 120 + 20 + 4 = 144.
        textHeight += mExpanded ? getPaddingTop() + getPaddingBottom() + lineSpaceHeight :
                getPaddingTop() + getPaddingBottom() + 4;
        // 重新设置高度
        setMeasuredDimension(getMeasuredWidth(), textHeight);
    }

    private int mApproveType = 0;

    public void setApproveType(int approveType) {
        this.mApproveType = approveType;
    }

    public void setText(String text, boolean expanded, Callback callback) {
        this.allTestDatasText = text;
        this.mExpanded = expanded;
        this.mCallback = callback;
        setTextContent();
    }

    private void setTextContent() {
        SpannableString spannableStr = new SpannableString(allTestDatasText);
        Drawable drawable;
        // Type 10001 picks the other dot drawable; any other value uses the default.
        if (mApproveType == 10001) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.commissiontrade_list_dot);
        } else {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.commission_list_dot);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        int index = allTestDatasText.indexOf("[img]");

        // 将每个"[img]"替换为圆点图片
        while (index >= 0) {
            VerticalImageSpan span = new VerticalImageSpan(drawable, ImageSpan.ALIGN_BOTTOM, 20);
            spannableStr.setSpan(span, index, index + 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Skip past the five-char marker; for "a[img]b" the span covers 1..6 and the next
            // search from 6 finds none.
            index = allTestDatasText.indexOf("[img]", index + 5);
        }
        setContentText(spannableStr);
    }

    private void setContentText(SpannableString spannableStr) {
        // First line has no indent; later lines are indented by 32 px.
        LeadingMarginSpan leadingMargin = new LeadingMarginSpan.Standard(0, 32);
        spannableStr.setSpan(leadingMargin, 0, spannableStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ExpandTextView.super.setText(spannableStr);
    }

    /**
     * Toggles expansion; requestLayout reruns onMeasure, which resizes the view and fires the
     * callback.
     */
    public void setChanged(boolean changed) {
        this.mExpanded = changed;
        requestLayout();
    }

    public interface Callback {
        void onExpand();

        void onCollapse();

        void onLoss();
    }
}
