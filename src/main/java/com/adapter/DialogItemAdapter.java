/*
 * Lists category names for a chooser dialog, one TextView per row filled from each entry's
 * getName.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.BaseAdapter;
import com.entity.DialogItemEntity;

import org.unionapp.shdj.R;

import java.util.List;

/**
 * 分类选择对话框的列表
 */
public class DialogItemAdapter extends BaseAdapter {
    private Context context;
    private List<DialogItemEntity.ListEntity> list;

    public DialogItemAdapter(Context context, List<DialogItemEntity.ListEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows rather than throwing.
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent with attachToRoot false keeps the layout's own parameters
            // without adding the row to the list; no holder is kept, so the TextView is looked up
            // on every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.dialog_item_name)).setText(list.get(position).getName());
        return convertView;
    }
}
