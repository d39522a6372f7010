/*
 * Lists order items, one row each, showing the order id, the amount paid, the quantity and the
 * goods picture. Tapping a row opens ProductDetail for that goods item. Tapping btn_sed opens
 * WebUrl on the item's comment address and passes along the token from Token.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.ProductDetail;
import com.activity.WebUrl;
import com.base.BaseAdapter;
import com.common.Token;
import com.entity.AppriaseEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.unionapp.shdj.R;

public class AppriaseAdapter extends BaseAdapter {
    private Context     context;
    private List<AppriaseEntity.ListBean.OrderInfoBean> list;

    /**
     * Keeps the caller's list without copying it. The list must be non-null, since getCount reads
     * its size.
     */
    public AppriaseAdapter(Context context, List<AppriaseEntity.ListBean.OrderInfoBean> list) {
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

    /**
     * Reuses the cached HolderView when the row is recycled, then fills the row and sets new click
     * listeners bound to this row's item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_appriaseitem, null);
            holderView.tv1 = (TextView) convertView.findViewById(R.id.tv_dnum);
            holderView.tv2 = (TextView) convertView.findViewById(R.id.tv_mmm);
            holderView.tv3 = (TextView) convertView.findViewById(R.id.tv_nnnnu);
            holderView.img_d = (ImageView) convertView.findViewById(R.id.img_d);
            holderView.ly_ccc = (LinearLayout) convertView.findViewById(R.id.ly_xxx);
            holderView.btn_sed = (Button) convertView.findViewById(R.id.btn_sed);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
 final AppriaseEntity.ListBean.OrderInfoBean orderInfo = list.get(position);
        holderView.tv1.setText(orderInfo.getOrderid());
        // Shows the paid amount and quantity as, for example, ￥30 and X1.
        holderView.tv2.setText("￥"+orderInfo.getPaymoney());
        holderView.tv3.setText("X"+orderInfo.getNums());
        // options is not declared here, so it comes from the base adapter.
        ImageLoader.getInstance().displayImage(orderInfo.getGpic(), holderView.img_d, options);

        // ProductDetail receives url, uuid, id and type "1" as flat extras.
        holderView.ly_ccc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = orderInfo.getUrl();// 取出商品跳转url
                String itemid = orderInfo.getGoodid();//取出商品id
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("uuid", Token.get(context));// token值
                bundle.putString("id", itemid);
                bundle.putString("type", "1");
                Intent intent = new Intent(context,ProductDetail.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

        });
        holderView.btn_sed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebUrl.class);
                String url = orderInfo.getComment();
                String id = orderInfo.getOrderid();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("uuid", Token.get(context));
                // Log comes from the base adapter and records the comment address.
                Log(url+"---url");
                // The bundle is nested as one extra named url rather than merged with putExtras,
                // so the receiver must read it as a Bundle under that key.
                intent.putExtra("url", bundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Static holder for the row's views, kept as the row view's tag.
     */
    public static class HolderView {
        TextView  tv1;
        TextView  tv2;
        TextView  tv3;
        ImageView img_d;
        LinearLayout ly_ccc;
        Button btn_sed;
    }
}
