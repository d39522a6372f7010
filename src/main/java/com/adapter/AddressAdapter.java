/*
 * Fills each address row with the name, the phone, the address joined to its detail by a space,
 * and a default tag. Row views are reused through the HolderView kept in the view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.BaseAdapter;
import com.entity.AddressEntity;

import java.util.List;

import org.unionapp.shdj.R;

/**
 * 收货地址列表适配器
 */
public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<AddressEntity.ListEntity> list;

    public AddressAdapter(Context context, List<AddressEntity.ListEntity> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView view;
        if (convertView == null) {
            view = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_address_item, null);
            view.name = (TextView) convertView.findViewById(R.id.addr_name);
            view.phone = (TextView) convertView.findViewById(R.id.addr_phone);
            view.address = (TextView) convertView.findViewById(R.id.addr_address);
            view.isDefault = (TextView) convertView.findViewById(R.id.addr_default);
            convertView.setTag(view);
        } else {
            view = (HolderView) convertView.getTag();
        }
        AddressEntity.ListEntity entity = list.get(position);
        view.name.setText(entity.getName());
        view.phone.setText(entity.getPhone());
        view.address.setText(entity.getAddress() + " " + entity.getAddress_detail());
        // The tag shows only when is_default is exactly "1"; any other value, null included, hides
        // it, and GONE must be set here too because a reused row may still show it.
        view.isDefault.setVisibility("1".equals(entity.getIs_default()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Holds the four TextViews of one row so recycled rows skip the lookups.
     */
    public static class HolderView {
        TextView name, phone, address, isDefault;
    }
}
