/*
 * Turns company entries into rows with a logo, name and short title, reusing row views through a
 * ViewHolder kept in the tag. Logos load through the shared ImageLoader with BaseAdapter's
 * placeholder options. EnterpriseAdaptaerTest extends it unchanged, so a change to these rows
 * affects both lists.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseAdapter;
import com.entity.EnterproseEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.unionapp.shdj.R;

/**
 * 企业列表的行：logo、名称、简介
 */
public class EnterprisesAdapter extends BaseAdapter {
    private Context context;
    private List<EnterproseEntity.ListEntity> list;

    public EnterprisesAdapter(Context context, List<EnterproseEntity.ListEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is used as given, so it must not be null, and items added to it appear once the
        // list view is told the data changed.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.listview_enterprise_item, null);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.enterprise_image);
            viewHolder.textView1 = (TextView) view.findViewById(R.id.enterprise_tv1);
            viewHolder.textView2 = (TextView) view.findViewById(R.id.enterprise_tv2);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        EnterproseEntity.ListEntity entity = list.get(position);
        viewHolder.textView1.setText(entity.getName());
        viewHolder.textView2.setText(entity.getShort_title());
        ImageLoader.getInstance().displayImage(entity.getLogo(), viewHolder.imageView, options);
        return view;
    }

    /**
     * Caches the logo view and the two texts: textView1 holds the name, textView2 the short title.
     */
    class ViewHolder {
        ImageView imageView;
        TextView textView1;
        TextView textView2;
    }
}
