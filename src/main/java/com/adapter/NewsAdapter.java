/*
 * Binds article entries to rows with an image, title and short title. Row views are cached in a
 * ViewHolder stored in the row's tag, and images load through the shared ImageLoader with
 * BaseAdapter's errorimg placeholder options, which also clear a recycled row's old picture.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseAdapter;
import com.entity.NewsEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.unionapp.shdj.R;

/**
 * 资讯列表的行：图片、标题、简介
 */
public class NewsAdapter extends BaseAdapter {
    private Context context;
    private List<NewsEntity.ListEntity.ArticleEntity> list;

    public NewsAdapter(Context context, List<NewsEntity.ListEntity.ArticleEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is read directly, so it must be non-null; changes to it appear once the list
        // view is told the data changed.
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
            view = View.inflate(context, R.layout.listview_news_item, null);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.news_image);
            viewHolder.textView1 = (TextView) view.findViewById(R.id.news_tv1);
            viewHolder.textView2 = (TextView) view.findViewById(R.id.news_tv2);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        NewsEntity.ListEntity.ArticleEntity entity = list.get(position);
        viewHolder.textView1.setText(entity.getTitle());
        viewHolder.textView2.setText(entity.getShort_title());
        ImageLoader.getInstance().displayImage(entity.getImage(), viewHolder.imageView, options);
        return view;
    }

    /**
     * Keeps the image view and the title and short title texts found when the row was first
     * inflated.
     */
    class ViewHolder {
        ImageView imageView;
        TextView textView1;
        TextView textView2;
    }
}
