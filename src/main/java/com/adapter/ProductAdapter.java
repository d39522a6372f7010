/*
 * Shows collected products as rows with image, title, short title and price, with a checkbox that
 * appears only while Update(true) is in effect. Checked state lives in the static isSelected map
 * by position and the aids of checked rows in the static mIds list, so callers read the selection
 * without holding the adapter. Constructing a new adapter resets both.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseAdapter;
import com.entity.AllCollectEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.unionapp.shdj.R;

/**
 * 产品收藏的列表，编辑时每行显示选择框，选中行的aid在mIds中。
 */
public class ProductAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared by all ProductAdapter instances and separate from InformationAdapter's fields of the
     * same names; the last constructor call decides which list it holds.
     */
    public static List<AllCollectEntity.ListEntity> mDatas;
    public static List<String> mIds = new ArrayList<>();
    private static HashMap<Integer, Boolean> isSelected;
    private Boolean fg = false;//标识是否显示选择框

    public ProductAdapter(Context context, List<AllCollectEntity.ListEntity> mData) {
        this.context = context;
        mDatas = mData;
        mIds.clear();
        // One false entry per row present at construction; getView looks the row up by position,
        // so every drawn position needs an entry.
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mDatas.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Only stores the flag; rows show or hide the checkbox when getView next draws them.
     */
    public void Update(Boolean fg) {
        this.fg = fg;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.listview_product_collcet_item, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.product_collect_image);
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.product_collect_tv1);
            viewHolder.textView2 = (TextView) convertView.findViewById(R.id.product_collect_tv2);
            viewHolder.textView3 = (TextView) convertView.findViewById(R.id.product_collect_tv3);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.product_collect_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final AllCollectEntity.ListEntity collect = mDatas.get(position);
        viewHolder.textView1.setText(collect.getTitle());
        viewHolder.textView2.setText(collect.getShort_title());
        // The price is shown as stored after a "￥" sign: a price of "12.50" reads "￥12.50".
        viewHolder.textView3.setText("￥" + collect.getPrice());
        ImageLoader.getInstance().displayImage(collect.getImage(), viewHolder.imageView, options);
        viewHolder.checkBox.setVisibility(fg ? View.VISIBLE : View.GONE);
        // Replacing the listener before setChecked matters for recycled rows: restoring this row's
        // state then updates this position and this aid, not the row the view last showed.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSelected.put(position, isChecked);
                if (isChecked) {
                    if (!mIds.contains(collect.getAid())) {
                        mIds.add(collect.getAid());
                    }
                } else {
                    // Removing an aid that is not in the list leaves mIds unchanged.
                    mIds.remove(collect.getAid());
                }
            }
        });
        viewHolder.checkBox.setChecked(isSelected.get(position));
        return convertView;
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView1;
        TextView textView2;
        TextView textView3;
        CheckBox checkBox;
    }
}
