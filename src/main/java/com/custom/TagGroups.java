/*
 * A TagGroup whose tag clicks go to ProductDetail.setTagInfos instead of setTagInfo, with the same
 * layout and single-check behavior.
 */
package com.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.activity.ProductDetail;

/**
 * 同一规格组内的商品标签(单选); 选中后通知商品详情页记录所选商品
 */
public class TagGroups extends TagGroup {
    public TagGroups(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTagClick(int index) {
        if (ProductDetail.context != null) {
            ProductDetail.context.setTagInfos(index);
        }
    }
}
