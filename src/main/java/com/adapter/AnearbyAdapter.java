/*
 * Binds nearby company entries to rows showing a logo, name, address, distance and phone. A
 * ViewHolder stored in the row's tag keeps the looked-up views, so a recycled row only has its
 * texts and image replaced. The logo loads through the shared ImageLoader with the options from
 * BaseAdapter.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseAdapter;
import com.entity.AnearbyEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.unionapp.shdj.R;

/**
 * 附近企业的行：logo、名称、地址、距离、电话
 */
public class AnearbyAdapter extends BaseAdapter {
    private Context context;
    private List<AnearbyEntity.ListEntity> list;

    public AnearbyAdapter(Context context, List<AnearbyEntity.ListEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
            view = View.inflate(context, R.layout.listview_nearby_item, null);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.nearby_image);
            viewHolder.textView1 = (TextView) view.findViewById(R.id.nearby_tv1);
            viewHolder.textView2 = (TextView) view.findViewById(R.id.nearby_tv2);
            viewHolder.textView3 = (TextView) view.findViewById(R.id.nearby_tv3);
            viewHolder.textView4 = (TextView) view.findViewById(R.id.nearby_tv4);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        AnearbyEntity.ListEntity entity = list.get(position);
        viewHolder.textView1.setText(entity.getName());
        viewHolder.textView2.setText(entity.getAddress());
        // Distance is shown as the string the entry holds; no unit or formatting is added here.
        viewHolder.textView3.setText(entity.getDistance());
        viewHolder.textView4.setText(entity.getTelephone());
        // With those options a loading, empty or failed logo shows the errorimg placeholder, so a
        // recycled row does not keep the previous company's logo.
        ImageLoader.getInstance().displayImage(entity.getLogo(), viewHolder.imageView, options);
        return view;
    }

    /**
     * getView puts the name in textView1, address in textView2, distance in textView3 and phone in
     * textView4.
     */
    class ViewHolder {
        ImageView imageView;
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
    }
}
