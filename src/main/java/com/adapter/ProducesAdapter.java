/*
 * Lists products with an image, title, price and short title, plus an add-to-cart button on each
 * row. When a logged-in user taps the button, it posts the product id with quantity 1, type 1 and
 * the user token. On status 1 it shows a success toast and asks the main screen's tab adapter to
 * fetch the cart count again, which refreshes the badge. When the user is not logged in, the tap
 * does nothing.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.activity.MainActivity;
import com.base.BaseAdapter;
import com.common.Http;
import com.common.Token;
import com.entity.ProducesEntity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;
import org.unionapp.shdj.R;

public class ProducesAdapter extends BaseAdapter {
    private Context context;
    private List<ProducesEntity.ListEntity> list;

    /**
     * The list is stored as given and read by getCount and getView, so it must be non-null before
     * the list view asks for rows.
     */
    public ProducesAdapter(Context context, List<ProducesEntity.ListEntity> list) {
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
        // Child views are looked up once per inflated row and cached in the tag for reuse.
        HolderView holderView = null;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_itemproduce, null);
            holderView.imgview = (ImageView) convertView.findViewById(R.id.imgview);
            holderView.tv1 = (TextView) convertView.findViewById(R.id.tv_titlep);
            holderView.tv2 = (TextView) convertView.findViewById(R.id.tv_pricep);
            holderView.tv3 = (TextView) convertView.findViewById(R.id.tv_nump);
            holderView.imgbutton = (ImageView) convertView.findViewById(R.id.imgbutton);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Declared final so the click listener below can capture the entity of this exact bind.
        final ProducesEntity.ListEntity entity = list.get(position);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(entity.getImage(), holderView.imgview, options);
        holderView.tv1.setText(entity.getTitle());
        // The price is shown after a "￥" sign; a price of 12.5 appears as "￥12.5".
        holderView.tv2.setText("￥" + entity.getPrice());
        holderView.tv3.setText(entity.getShort_title());

        // A new listener replaces the old one on each bind, so a recycled row posts the id of the
        // product it now shows.
        holderView.imgbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login no request is sent and no feedback is shown.
                if (MyApplication.isLogin(context)) {
                    String url = "apps/cart/addcart/sign/aggregation/";
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("id", entity.getId());
                    requestParams.put("nums", "1");
                    requestParams.put("type", "1");
                    requestParams.put("uuid", Token.get(context));
                    Http.post(url, requestParams, new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            // A network failure shows a fixed error toast.
                            Toast("数据访问失败！");
                        }
                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            try {
                                JSONObject jsonObject=new JSONObject(s);
                                // Any status other than 1 shows the server's info text as a toast.
                                // If the response cannot be parsed, the exception is caught and
                                // nothing is shown.
                                if (jsonObject.getInt("status")==1) {
                                    Toast.makeText(context,"添加到购物车成功",Toast.LENGTH_SHORT).show();
                                    // Reaches the tab adapter through the static
                                    // MainActivity.mainActivity reference, so that activity must
                                    // exist with its adapter set.
                                    MainActivity.mainActivity.adapter.getShoppingNums();
                                }else{
                                    Toast(jsonObject.getString("info"));
                                }
                            }catch (Exception e){

                            }
                        }
                    });
                }
            }
        });
        return convertView;
    }

    /**
     * A static holder needs no adapter instance; its fields are cached per row view.
     */
    public static class HolderView {
        ImageView imgview;
        ImageView imgbutton;
        TextView tv1;
        TextView tv2;
        TextView tv3;
    }
}
