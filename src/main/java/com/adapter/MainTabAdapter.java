/*
 * Supplies four fixed tab cells, each an icon that shows a highlighted image when its tab is
 * selected and a normal image otherwise, and shows a cart count on a badge button. isChecd holds
 * one flag per tab, and setChecdIndex makes exactly one flag true before redrawing. getView stores
 * the badge button from position 2 in the public button field. getShoppingNums fetches the count
 * and writes it into that stored button, so position 2 must be bound before the response arrives.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.base.BaseAdapter;
import com.common.Http;
import com.common.Token;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.unionapp.shdj.R;

public class MainTabAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Bitmap>> list;
    private List<Boolean> isChecd = new ArrayList<>();
    int nums = 0;
    public Button button;

    /**
     * The two arrays line up by index: tab n shows img[n] normally and checked_img[n] when
     * selected.
     */
    int[] img = new int[]{R.mipmap.footer1, R.mipmap.footer3, R.mipmap.footer5, R.mipmap.footer7};
    int[] checked_img = new int[]{R.mipmap.footer2, R.mipmap.footer4, R.mipmap.footer6, R.mipmap.footer8};

    public MainTabAdapter(Context context) {
        super.BaseAdapter(context, list);
        this.context = context;
        this.list = list;
        // Tab 0 starts out selected.
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                isChecd.add(i, true);
            } else {
                isChecd.add(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        // The count comes from the array length of 4, which matches the 4 flags that the loops
        // create.
        return img.length;
    }

    @Override
    public Object getItem(int positon) {
        // Returns the position itself, not a data object.
        return positon;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_main_tab_item, null);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.image);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The badge is looked up on every bind rather than cached when the row is inflated.
        viewHolder.shoppingnums = (Button) view.findViewById(R.id.shop_nums);
        // Only the third tab's badge is kept for cart counts.
        if (position == 2) {
            button = viewHolder.shoppingnums;
        }
        if (isChecd.get(position)) {
            viewHolder.imageView.setImageResource(checked_img[position]);
        } else {
            viewHolder.imageView.setImageResource(img[position]);
        }
        return view;
    }

    public void setChecdIndex(int index) {
        // An index outside 0..3 leaves every tab unselected.
        for (int i = 0; i < 4; i++) {
            if (i == index) {
                isChecd.set(i, true);
            } else {
                isChecd.set(i, false);
            }
        }
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView imageView;
        Button shoppingnums;
    }

    public void getShoppingNums() {

        // The user token from Token is appended as the uuid query parameter.
        String url = "apps/member/getCartNum/sign/aggregation/?uuid=" + Token.get(context);
        RequestParams requestParams = new RequestParams();
        Http.get(url, requestParams, new TextHttpResponseHandler() {

            // A failed request leaves the badge as it is.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log(s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only status 1 updates the badge. Any other status, or a JSON parse error,
                    // leaves it unchanged.
                    if (jsonObject.getInt("status") == 1) {
                        setShoppingNums(jsonObject.getInt("nums"), button);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The count is capped for display: 150 shows "99", 5 shows "5", and 0 or a negative number
     * hides the button but leaves its old text.
     */
    public void setShoppingNums(int num, Button badgeView) {
        if (num > 99) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText("99");
        } else {
            if (num < 1) {
                badgeView.setVisibility(View.INVISIBLE);
            } else {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText("" + num);
            }
        }
    }
}
