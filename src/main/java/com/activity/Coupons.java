/*
 * Shows the member's coupons in a two-line list, with the title above the amount prefixed by ¥.
 * When the screen is opened with the boolean extra isChoose set, tapping a coupon returns its id
 * and money as a RESULT_OK bundle and closes the screen. Without that extra, taps do nothing. The
 * data is loaded once in onCreate.
 */
package com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.base.BaseActivity;
import com.common.Http;
import com.common.Token;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.unionapp.shdj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠券; isChoose 时点击返回 id 与 money
 */
public class Coupons extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private TextView empty;
    /**
     * Each map holds the keys id, title, money and text. Row positions match list indices because
     * the adapter is built directly on this list.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Read from the intent in initView and false when the extra is absent.
     */
    private boolean isChoose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_coupons, true);
        initView();
        initData();
    }

    private void initView() {
        isChoose = getIntent().getBooleanExtra("isChoose", false);
        toolbar.setTitle("优惠券");
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_text_dark));
        toolbar.setNavigationIcon(R.mipmap.right_too);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.lv_coupons);
        empty = (TextView) findViewById(R.id.tv_coupons_empty);
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        Http.get("apps/member/coupon/sign/aggregation/?uuid=" + Token.get(context), new RequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast("数据访问失败！");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("status") != 1) {
                        Toast(jsonObject.getString("info"));
                        return;
                    }
                    // optJSONArray gives null when "list" is missing or is not an array. The loop
                    // condition then treats that as zero rows, so the empty text appears.
                    JSONArray array = jsonObject.optJSONArray("list");
                    list.clear();
                    for (int j = 0; array != null && j < array.length(); j++) {
                        Map<String, String> map = new HashMap<>();
                        map.put("id", array.getJSONObject(j).getString("id"));
                        map.put("title", array.getJSONObject(j).getString("title"));
                        map.put("money", array.getJSONObject(j).getString("money"));
                        // The text value is for display only, for example money "10" gives "¥10".
                        // The raw money is kept separately so it can be returned on selection.
                        map.put("text", "¥" + map.get("money"));
                        list.add(map);
                    }
                    empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    // SimpleAdapter binds "title" to text1 and "text" to text2 of the platform
                    // two-line row layout.
                    listView.setAdapter(new SimpleAdapter(context, list, android.R.layout.simple_list_item_2,
                            new String[]{"title", "text"}, new int[]{android.R.id.text1, android.R.id.text2}));
                } catch (Exception e) {
                    Log(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the adapter shows, so the returned id and money
        // belong to the tapped row.
        if (isChoose) {
            Bundle bundle = new Bundle();
            bundle.putString("id", list.get(position).get("id"));
            bundle.putString("money", list.get(position).get("money"));
            SetResult(RESULT_OK, bundle);
            // Finishing right after setting the result sends the choice back at once.
            finish();
        }
    }
}
