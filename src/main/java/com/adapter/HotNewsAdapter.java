/*
 * Binds home tab category entries to grid cells with a picture and a name. Each cell's views are
 * cached in a ViewHolder in its tag, and pictures load through the shared ImageLoader, showing
 * BaseAdapter's errorimg while loading, for empty addresses and on failure.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseAdapter;
import com.entity.FoneTopEntity.ListEntity.CategoryEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.unionapp.shdj.R;

/**
 * Home tab category grid: a picture and a name per category.
 */
public class HotNewsAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryEntity> mDatas;

    public HotNewsAdapter(Context context, List<CategoryEntity> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // A null list reports zero cells; getItem and getView are only reached for positions below
        // the count, so they need no check of their own.
        return mDatas == null ? 0 : mDatas.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.gridview_hotnews_item, null);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.hotnews_image);
            viewHolder.textView = (TextView) view.findViewById(R.id.hotnews_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CategoryEntity category = mDatas.get(position);
        viewHolder.textView.setText(category.getName());
        // Loading over a recycled cell first replaces the previous category's picture with the
        // placeholder.
        ImageLoader.getInstance().displayImage(category.getImage(), viewHolder.imageView, options);
        return view;
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
