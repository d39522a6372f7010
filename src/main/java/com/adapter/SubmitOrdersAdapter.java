/*
 * Shows the read-only items of an order being submitted: picture, title, price, quantity, spec
 * text and remark for each row, with a cached holder per recycled view. Nothing here writes back
 * to the entities.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseAdapter;
import com.entity.SubmitOrderEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.unionapp.shdj.R;

public class SubmitOrdersAdapter extends BaseAdapter {
    private Context context;
    private List<SubmitOrderEntity.ProduceList> list;
    /**
     * Holds whichever item was bound last; each getView call overwrites it before using it.
     */
    private SubmitOrderEntity.ProduceList entity;
    public SubmitOrdersAdapter(Context context, List<SubmitOrderEntity.ProduceList> list){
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
        final HolderView view;
        if (convertView == null){
            view = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_submitorders, null);
            view.imgview = (ImageView) convertView.findViewById(R.id.order_image);
            view.tv2_1 = (TextView) convertView.findViewById(R.id.order_tv2_1);
            view.tv2_2 = (TextView) convertView.findViewById(R.id.order_tv2_2);
            view.tv3 = (TextView) convertView.findViewById(R.id.order_tv3);
            view.guige = (TextView) convertView.findViewById(R.id.guige);
            view.edtv = (EditText) convertView.findViewById(R.id.edtv);
            convertView.setTag(view);
        }else{
            view = (HolderView)convertView.getTag();
        }
        entity = list.get(position);
        ImageLoader.getInstance().displayImage(entity.getImg(), view.imgview, options);
        view.tv2_1.setText(entity.getTitle());
        view.tv2_2.setText("¥" + entity.getPrice());
        // The count is prefixed with a multiplication sign, so 3 shows as ×3.
        view.tv3.setText("×" + entity.getBuy_nums());
        // An empty first spec title means the item has no spec, so a placeholder is shown;
        // otherwise both title:value pairs are joined with a space.
        if(entity.getTitle1().equals("")){
            view.guige.setText("该商品暂无规格");
        }else {
            view.guige.setText(entity.getTitle1() + ":" +
                    entity.getSpec1() + " " + entity.getTitle2() +
                    ":" + entity.getSpec2());
        }
        // An empty remark is replaced by placeholder text in the EditText, so reading the field
        // back yields that placeholder rather than an empty string.
        if(entity.getRemark().equals("")){
            view.edtv.setText("暂无备注");
        }else {
            view.edtv.setText(entity.getRemark());
        }
        return convertView;
    }
    /**
     * Child views for one row, kept in the row's tag.
     */
    public static class HolderView{
        ImageView imgview;
        TextView tv2_1,tv2_2,tv3;
        TextView guige;
        EditText edtv;
    }
}
