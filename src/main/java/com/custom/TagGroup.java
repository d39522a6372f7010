/*
 * Lays out tag views left to right and wraps them into rows. setTags replaces all children with
 * new TagViews, and each click handler checks only its own tag and then calls onTagClick with its
 * index, which subclasses override to send the index elsewhere. onMeasure and onLayout use the
 * same wrapping rule so that measured size and placement agree.
 */
package com.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.activity.ProductDetail;

import java.util.List;

/**
 * 商品规格标签(自动换行, 单选); 选中后通知商品详情页切换规格组
 */
public class TagGroup extends ViewGroup {
    /**
     * Gap between tags in both directions: 8 dp converted to pixels and truncated.
     */
    private int spacing;

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final TagView tag = new TagView(getContext());
            tag.setText(tags.get(i));
            final int index = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int k = 0; k < getChildCount(); k++) {
                        // Unchecks every other child, so at most one tag is checked at a time;
                        // setTags leaves every tag unchecked.
                        getTagViewAt(k).setChecked(k == index);
                    }
                    onTagClick(index);
                }
            });
            addView(tag);
        }
    }

    public TagView getTagViewAt(int index) {
        return (TagView) getChildAt(index);
    }

    protected void onTagClick(int index) {
        // ProductDetail.context is a static field; when it is null, a click only changes the
        // checked state.
        if (ProductDetail.context != null) {
            ProductDetail.context.setTagInfo(index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit, innerWidth is near Integer.MAX_VALUE, so all tags stay on one
            // row.
            maxWidth = Integer.MAX_VALUE;
        }
        int innerWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // The x > 0 test keeps a tag wider than the row on a row of its own instead of leaving
            // an empty row. Example with innerWidth 200, spacing 8 and three 80 px tags: x goes
            // from 0 to 88 to 176, then 176 + 80 > 200 wraps the third tag onto a new row.
            if (x > 0 && x + w > innerWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += w + spacing;
            // Subtracts the trailing spacing, so usedWidth is the right edge of the widest row,
            // which is 168 for the first row above.
            usedWidth = Math.max(usedWidth, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? maxWidth : Math.min(maxWidth, usedWidth + getPaddingLeft() + getPaddingRight());
        // Height is the top of the last row plus its tallest tag plus padding.
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually assigned; the wrap test must stay the same as in onMeasure or
        // tags could fall outside the measured height.
        int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > innerWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    /**
     * 可选中的标签
     */
    public static class TagView extends CheckedTextView {
        public TagView(Context context) {
            super(context);
            int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
            setPadding(pad * 2, pad, pad * 2, pad);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            setChecked(false);
        }

        @Override
        public void setChecked(boolean checked) {
            super.setChecked(checked);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(4 * getResources().getDisplayMetrics().density);
            // Stroke width 2 is in raw pixels, unlike the density-scaled padding and corner
            // radius.
            bg.setStroke(2, Color.parseColor(checked ? "#ff9900" : "#cccccc"));
            bg.setColor(Color.WHITE);
            setBackground(bg);
            setTextColor(Color.parseColor(checked ? "#ff9900" : "#333333"));
        }
    }
}
