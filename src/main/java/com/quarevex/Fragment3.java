/*
 * Shows the user's shopping cart. It fetches the cart from the server with the stored token,
 * flattens the nested groups into one list and gives that list to ShoppingCarAdapter, together
 * with the select-all box, the action button and the total text. The cart is reloaded in
 * onActivityCreated when logged in, in every onResume and each time the fragment is shown again,
 * and each reload also resets the total, select-all and action button. The edit button switches
 * the action button's label, and the action handler branches on that label: it either opens
 * Submit_Orders with joined ids, counts, specs and remarks taken from the adapter, or, after a
 * confirm dialog, posts the selected ids for deletion and reloads.
 */
package com.quarevex;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.activity.ActivityProu;
import com.activity.MainActivity;
import com.activity.Submit_Orders;
import com.adapter.ShoppingCarAdapter;
import com.alibaba.fastjson.JSON;
import com.base.BaseFragment;
import com.common.Constant;
import com.common.Http;
import com.common.Token;
import com.custom.CustomDialog;
import com.entity.ShoppingCarEntity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;
import org.unionapp.shdj.R;

public class Fragment3 extends BaseFragment {
    private ListView listshop;
    private TextView totalprice;//总金额
    private CheckBox selectall;//复选框
    private List<ShoppingCarEntity.ListShoppingCarDetail> list;
    private Button operate;//结算和删除
    private Button write;//编辑
    private RelativeLayout fragment;//空购物车遮罩层
    private Button fragmentbtn;//去逛逛
    private RelativeLayout relativeLayout;//底部操作
    /**
     * True while the action button is in checkout mode and false in delete mode; only the edit
     * button's listener changes it.
     */
    private Boolean flg=true;
    private ShoppingCarAdapter adapter;
    private ShoppingCarEntity shoppingCarEntity=new ShoppingCarEntity();
    /**
     * These four maps are taken from the adapter again at each action-button click, so they hold
     * the selection as it was at that click. lists holds counts and the other three hold strings.
     */
    private Map<Integer,Integer> lists;
    private Map<Integer,String> specIds;
    private Map<Integer,String> remarks;
    private Map<Integer,String> gooids;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.setView(R.layout.fragment_3, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // initView has to run before initData, because the load callback changes the visibility of
        // write, fragment and relativeLayout.
        if (MyApplication.isLogin(context)) {
            initData();
        }
    }
    private void initView(){
        listshop= (ListView) getActivity().findViewById(R.id.lv_list_shop);
        //设置标题
        toolbar= (Toolbar) getActivity().findViewById(R.id.toolbars);
        toolbar.setTitle("购物车");

        // The left title inset is one tenth of the display width, so a 1080-pixel-wide display
        // gives an inset of 108.
        toolbar.setContentInsetsRelative(context.getWindowManager().getDefaultDisplay().getWidth()/10, 0);

        toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));

        toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
        //初始化控件
        totalprice= (TextView) getActivity().findViewById(R.id.total_price);
        operate= (Button) getActivity().findViewById(R.id.shop_operate);
        selectall= (CheckBox) getActivity().findViewById(R.id.shop_selectall);
        relativeLayout= (RelativeLayout) getActivity().findViewById(R.id.operate);
        fragment= (RelativeLayout) getActivity().findViewById(R.id.fragment4_relativelayout);
        fragmentbtn= (Button) getActivity().findViewById(R.id.fragment4_btn);
        // The button on the empty-cart overlay opens ActivityProu with the "全部" id in its bundle.
        fragmentbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemid="全部";
                Bundle bundle=new Bundle();
                bundle.putString("id",itemid);
                StartActivity(ActivityProu.class,bundle);
            }
        });
        write= (Button) getActivity().findViewById(R.id.write);
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action handler chooses its branch by the label text set here and does not
                // read flg, so the labels are what decide the mode.
                if (flg){
                    write.setText("完成");
                    operate.setText("删除");
                    flg=false;
                }else if (!flg){
                    write.setText("编辑");
                    operate.setText("结算");
                    flg=true;
                }
             }
        });
        //全选复选框的点击事件
        selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectall.isChecked()){
                    // Checking the box marks every row index from 0 to size-1 as selected in the
                    // adapter's map and enables the action button. Unchecking clears all rows and
                    // disables it. With an empty list the loop never runs, so the button keeps its
                    // current state.
                    for (int i = 0; i < list.size(); i++) {
                        adapter.getIsSelected().put(i, true);
                        operate.setEnabled(true);
                    }
                }else {
                    for (int i = 0; i < list.size(); i++) {
                        adapter.getIsSelected().put(i,false);
                        operate.setEnabled(false);
                    }
                }
                //通知适配器更新
                adapter.notifyDataSetChanged();
            }
        });
        //操作
        operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The maps are read from the adapter at click time, so the handler sees the
                // current selection.
                lists=adapter.choose();
                specIds=adapter.specId();
                remarks=adapter.remarkStr();
                gooids=adapter.goodids();
                // The button text is compared with the literal labels, so any other text does
                // nothing.
                if (operate.getText().equals("结算")){
                    String id="";
                    String nums="";
                    String remark="";
                    String spec_id="";
                    // The strings come from separate adapter maps, so ids, counts and specs only
                    // pair up by position if those maps return their keys in the same order.
                    // Remarks are looked up by the ids' keys.
                    for (Map.Entry<Integer, Integer> entry : lists.entrySet()) {
                        nums += entry.getValue() + ",";
                    }
                    for (Map.Entry<Integer, String> entry : gooids.entrySet()) {
                        id += entry.getValue() + ",";
                    }
                    for (Map.Entry<Integer, String> entry : specIds.entrySet()) {
                        spec_id += entry.getValue() + ",";
                    }
                    // Remarks are joined with "|,|" instead of a plain comma, so a remark that
                    // contains a comma stays whole. For example, remarks "a" and "b,c" give
                    // "a|,|b,c|,|".
                    for (Map.Entry<Integer, String> entry : gooids.entrySet()) {
                        remark += remarks.get(entry.getKey()) + "|,|";
                    }

                        // Each joined string loses one trailing separator. For example, "12,34,"
                        // becomes "12,34", and the remark string loses its last three characters.
                        if (id.substring(id.length() - 1).equals(",")) id = id.substring(0, id.length() - 1);
                        if (nums.substring(nums.length() - 1).equals(",")) nums = nums.substring(0, nums.length() - 1);
                        if (spec_id.substring(spec_id.length() - 1).equals(",")) spec_id = spec_id.substring(0, spec_id.length() - 1);
                        if (remark.substring(remark.length()-3).equals("|,|")) remark=remark.substring(0,remark.length()-3);
                    Log("lists==="+lists.toString());
                    Log("specIds==="+specIds.toString());
                    Log("remark==="+remark.toString());
                    Intent intent=new Intent(getActivity(),Submit_Orders.class);
                    Bundle bundle=new Bundle();
                    intent.putExtra("goodsid",id);
                    intent.putExtra("nums",nums);
                    intent.putExtra("spec_id",spec_id);
                    intent.putExtra("remark",remark);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if (operate.getText().equals("删除")){
                    // The confirming "确定" action sits in the negative-button slot and "取消" sits in
                    // the positive slot, so the delete runs from the negative button.
                    CustomDialog.Builder builder=new CustomDialog.Builder(context);
                    builder.setTitle("")
                            .setMessage("您真的要删除选中的商品吗？")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // In this branch the ids keep their trailing comma, unlike the
                                    // checkout string, so "12,34," is sent as it is.
                                    String id="";
                                    for (Map.Entry<Integer, String> entry : gooids.entrySet()) {
                                        id += entry.getValue() + ",";
                                    }
                                    // The delete call sends the token as a uuid query parameter in
                                    // the URL, while initData sends it as a form parameter.
                                    String url="apps/cart/delcart/sign/aggregation/?uuid="+ Token.get(context);
                                    RequestParams req=new RequestParams();
                                    req.put("id",id);
                                    Http.post(url, req, new TextHttpResponseHandler() {
                                        @Override
                                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                            Toast.makeText(context,"删除失败！",Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onSuccess(int i, Header[] headers, String s) {
                                            Log(s);
                                            Toast.makeText(context,"删除成功！",Toast.LENGTH_SHORT).show();
                                            // After a successful delete, the total is shown as
                                            // zero, select-all is unchecked, MainActivity's
                                            // adapter is asked to refresh its cart count and the
                                            // cart is fetched again.
                                            totalprice.setText("¥ 0.00");
                                            selectall.setChecked(false);
                                            MainActivity.mainActivity.adapter.getShoppingNums();
                                            initData();
                                        }
                                    });
                                // The dialog closes as soon as the request is sent and does not
                                // wait for the response.
                                dialog.dismiss();
                                }
                            })
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    builder.create().show();
                 }
            }
        });
        listshop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking a row unchecks select-all if any row's flag is false. It never checks
                // the box again when every row becomes selected.
                for (int i = 0; i < list.size(); i++) {
                    if (!adapter.getIsSelected().get(i)) selectall.setChecked(false);
                }
            }
        });

    }

    public void initData() {
        RequestParams params=new RequestParams();
        params.put("uuid", Token.get(context));
        // The response is expected to carry an integer "status", where 1 means success, and a
        // "list" value holding the cart groups.
        Http.post("/apps/cart/index/sign/aggregation/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast("数据访问失败");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    Log(s);
                   JSONObject jsonObject=new JSONObject(s);
                    if (jsonObject.getInt("status")==1) {
                        // Emptiness is judged by the text of the list value. An empty string has
                        // length 0 and shows the empty-cart overlay, while an empty JSON array
                        // prints as "[]" (length 2) and takes the parse branch.
                        if (jsonObject.opt("list").toString().length() > 0) {
                            // fastjson maps the whole response body onto ShoppingCarEntity, whose
                            // list is a list of groups of items.
                            shoppingCarEntity = JSON.parseObject(s,ShoppingCarEntity.class);
                            write.setVisibility(View.VISIBLE);
                            fragment.setVisibility(View.GONE);
                            relativeLayout.setVisibility(View.VISIBLE);
                            setData();
                          }else {
                            write.setVisibility(View.INVISIBLE);
                            fragment.setVisibility(View.VISIBLE);
                            //首次加载时列表和适配器可能尚未创建
                            if (list != null) {
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                            relativeLayout.setVisibility(View.GONE);
                          }
                    }else {
                        // Any status other than 1 shows the server's info message, and the views
                        // are left as they are.
                        Toast(jsonObject.getString("info"));
                    }
                }catch (Exception e){ e.printStackTrace(); Toast("数据解析失败"); }
            }
        });

    }
    //为listview设置适配器
    public  void setData(){
        // A new list and a new adapter are built on every load, so row selections from the
        // previous adapter are dropped. For example, groups [[a,b],[c]] flatten to [a,b,c].
        list=new ArrayList<>();
        for (int i=0;i<shoppingCarEntity.getList().size();i++){
            for (int j=0;j<shoppingCarEntity.getList().get(i).size();j++ ){
                list.add(shoppingCarEntity.getList().get(i).get(j));

            }
        }
        adapter=new ShoppingCarAdapter(getActivity(),list,selectall,operate,totalprice);
        listshop.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     *  当切换到该fragment的时候执行此方法。
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log(""+hidden);
        // This runs only when the fragment becomes visible. The request is asynchronous, so the
        // resets below take effect before the reload's response arrives.
        if (!hidden) {
            initData();
            totalprice.setText("¥0.00");
            selectall.setChecked(false);
            operate.setEnabled(false);
        }
    }

    /**
     * 当重新打开app的时候会执行此方法
     */
    @Override
    public void onResume() {
        super.onResume();
        // Unlike onActivityCreated, this reload has no login check.
        initData();
        totalprice.setText("¥0.00");
        selectall.setChecked(false);
        operate.setEnabled(false);

    }

    public void add() {

    }
}
