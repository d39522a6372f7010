/*
 * Shows a list of orders, one row per order, and each row holds a nested list of the goods in that
 * order. getView picks the row's state label and up to two buttons from the order's state text.
 * Each button either opens another screen (evaluation, payment, logistics web page) or stores the
 * row position, order id and an action code in the adapter's fields and then calls initData.
 * initData maps the action code to a server endpoint and posts the order id with the token from
 * Token. On status 1 it shows a message and refreshes the list, and removes the order only for
 * action 3. ItemAdapter draws each order's goods and pairs them by index with their spec remarks.
 */
package com.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.activity.Appriase;
import com.activity.PayFor;
import com.activity.ProductDetail;
import com.activity.WebActivity;
import com.base.BaseAdapter;
import com.base.BaseFragment;
import com.common.Http;
import com.common.Token;
import com.custom.IlistView;
import com.entity.AllOrdersEntity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.unionapp.shdj.R;

public class AllOrderAdapter extends BaseAdapter {
    private List<AllOrdersEntity.ListBean> list;
    private BaseFragment context;
    /**
     * pid, ordid and tag hold the most recent button click. They are shared by all rows, and
     * initData reads them when it runs; its response handler keeps its own request's tag and order.
     */
    private int pid;
    private String ordid;
    private int tag;

    /**
     * Keeps the caller's list object rather than a copy, so changes the adapter makes to it, such
     * as reordering here or removing an order later, are shared with the caller.
     */
    public AllOrderAdapter(BaseFragment context, List<AllOrdersEntity.ListBean> list) {
        this.context = context;
        this.list = list;
        // Collections.reverse works in place on the caller's list: [A, B, C] becomes [C, B, A]
        // both here and for the caller, and a second adapter built on the same list would flip it
        // back.
        Collections.reverse(list);//翻转顺序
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
        // Row ids are plain positions, so they shift when an order is removed.
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // On first use of this row view it is inflated once, and its child views are cached in a
        // ViewHolder stored as the view's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context.getActivity()).inflate(R.layout.listview_allorderitem, null);
            viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_nnums);
            viewHolder.tv_states = (TextView) convertView.findViewById(R.id.tv_dstate);
            viewHolder.tv_allmoney = (TextView) convertView.findViewById(R.id.tv_hejs);
            viewHolder.listviews = (IlistView) convertView.findViewById(R.id.ilistvew);
            viewHolder.btn_see = (Button) convertView.findViewById(R.id.btn_dddd);
            viewHolder.btn_del = (Button) convertView.findViewById(R.id.btn_sed);
            viewHolder.ly_dingdan = (LinearLayout) convertView.findViewById(R.id.ly_bainh);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rows are recycled, so the state text is cleared and both buttons are hidden first. Each
        // state block below then shows only the text and buttons that state needs.
        viewHolder.tv_states.setText("");
        viewHolder.btn_see.setVisibility(View.GONE);
        viewHolder.btn_del.setVisibility(View.GONE);
        // entity and position are final so each listener below keeps the order and position of the
        // row it was bound for. A recycled view gets new listeners on its next bind.
        final AllOrdersEntity.ListBean entity = list.get(position);
        List<AllOrdersEntity.ListBean.OrderInfoBean> itemlist = entity.getOrder_info();
        List<AllOrdersEntity.ListBean.OrderSpecBean> specBeen = entity.getOrder_spec();
        viewHolder.tv_number.setText(entity.getOrder_id());
        // The price is shown with a yuan sign in front, so a price of 59.00 shows as ￥59.00.
        viewHolder.tv_allmoney.setText("￥" + entity.getOrder_price());
        // Awaiting shipment: only btn_del is shown, with the plain style, and it sends a refund
        // request as action 5.
        if (entity.getOrder_state().equals("待发货")) {
            viewHolder.tv_states.setText("待发货");
            viewHolder.btn_del.setText("申请退款");
            viewHolder.btn_del.setTextColor(context.getResources().getColor(R.color.app_text_dark));
            viewHolder.btn_del.setBackground(context.getResources().getDrawable(R.drawable.btn_wt));
            viewHolder.btn_del.setVisibility(View.VISIBLE);
            viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pid = position;
                    tag = 5;
                    ordid = entity.getOrder_id();
                    initData();
                }
            });
        }
        // Awaiting evaluation: btn_del opens the Appriase screen. No order id goes in the intent,
        // and tag keeps its old value because initData is not called.
        if (entity.getOrder_state().equals("待评价")) {
            viewHolder.tv_states.setText("待评价");
            viewHolder.btn_del.setText("去评价");
            viewHolder.btn_del.setTextColor(context.getResources().getColor(R.color.app_red));
            viewHolder.btn_del.setBackground(context.getResources().getDrawable(R.drawable.btn_add));
            viewHolder.btn_del.setVisibility(View.VISIBLE);
            viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pid = position;
                    ordid = entity.getOrder_id();
                    Intent intent = new Intent(context.getActivity(), Appriase.class);
                    context.startActivity(intent);

                }
            });

        }
        // Awaiting receipt: btn_del confirms receipt as action 4, and btn_see fetches the address
        // of the logistics page.
        if (entity.getOrder_state().equals("待收货")) {
            viewHolder.tv_states.setText("待收货");
            viewHolder.btn_del.setText("确认收货");
            viewHolder.btn_see.setText("查看物流");
            viewHolder.btn_del.setBackground(context.getResources().getDrawable(R.drawable.btn_add));
            viewHolder.btn_del.setTextColor(context.getResources().getColor(R.color.app_red));
            viewHolder.btn_see.setVisibility(View.VISIBLE);
            viewHolder.btn_del.setVisibility(View.VISIBLE);
            viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pid = position;
                    tag = 4;
                    ordid = entity.getOrder_id();
                    initData();
                }
            });
            viewHolder.btn_see.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here the path is relative and the token goes in the query string, whereas
                    // initData builds a full url and sends the token as a form field.
                    String url = "apps/order/logistics/sign/aggregation/?uuid="+ Token.get(context.getActivity());
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("orderid", entity.getOrder_id().toString());
                    Http.post(url, requestParams, new TextHttpResponseHandler() {
                        // A failed request is ignored, and nothing changes on screen.
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.getInt("status");
                                // Only status 1 opens WebActivity, using the info field as the
                                // page address. Any other status, or JSON that fails to parse,
                                // leaves the screen as it is.
                                if (status == 1) {
                                    String info = jsonObject.optString("info");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", info);
                                    bundle.putString("uuid", Token.get(context.getActivity()));
                                    bundle.putString("title", "物流详情");
                                    bundle.putString("type", "0");
                                    Intent intent = new Intent(context.getActivity(), WebActivity.class);
                                    intent.putExtra("id", entity.getOrder_id().toString());
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
        // Awaiting payment: btn_del opens the payment screen and btn_see cancels the order.
        if (entity.getOrder_state().equals("待付款")) {
            viewHolder.tv_states.setText("待付款");
            viewHolder.btn_del.setText("立即付款");
            viewHolder.btn_see.setText("取消订单");
            viewHolder.btn_see.setVisibility(View.VISIBLE);
            viewHolder.btn_del.setVisibility(View.VISIBLE);
            viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pid = position;
                    // tag 7 is not one of initData's cases, and this listener does not call
                    // initData, so the value only sits in the field until another click replaces
                    // it.
                    tag = 7;
                    ordid = entity.getOrder_id();
                    Intent intent = new Intent(context.getActivity(), PayFor.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("typesid", "2");
                    bundle.putString("orderid", ordid);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            viewHolder.btn_see.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pid = position;
                    // Cancelling an unpaid order uses action 3, which initData maps to the delete
                    // endpoint, so on success the order is removed from the list.
                    tag = 3;
                    ordid = entity.getOrder_id();
                    initData();
                }
            });
        }
        // Refund in progress: btn_del completes the refund as action 1, and btn_see cancels it as
        // action 2.
        if (entity.getOrder_state().equals("退款中")) {
            viewHolder.tv_states.setText("退款中");
            viewHolder.btn_see.setVisibility(View.GONE);
            viewHolder.btn_see.setText("取消退款");
            viewHolder.btn_del.setText("完成退款");
            viewHolder.btn_del.setVisibility(View.VISIBLE);
            viewHolder.btn_see.setVisibility(View.VISIBLE);
            viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pid = position;
                    tag = 1;
                    ordid = entity.getOrder_id();
                    initData();
                }
            });
            viewHolder.btn_see.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pid = position;
                    tag = 2;
                    ordid = entity.getOrder_id();
                    initData();
                }
            });
        }
        // A new ItemAdapter is built on every bind because each order has its own goods. itemlist
        // and specBeen are matched by index inside it.
        ItemAdapter adapter = new ItemAdapter(context.getActivity(), itemlist, specBeen);
        viewHolder.listviews.setAdapter(adapter);
        return convertView;
    }


    /**
     * Posts uuid and orderid to the endpoint for the current tag: 1 completes a refund, 2 cancels
     * a refund, 3 deletes the order, 4 confirms receipt and 5 requests a refund. The callers
     * only set tag to 1 to 5 before calling, so url is always set.
     */
    private void initData() {
        Resources res = context.getResources();
        String url = null;

        switch (tag) {
            case 1:
                // Each endpoint is the base address from the app_service_url string resource plus
                // a path, so the url passed to postNoAbsoluteUrl is a full address.
                url = res.getString(R.string.app_service_url) + "apps/order/surerefund/sign/aggregation/";
                break;
            case 2:
                url = res.getString(R.string.app_service_url) + "apps/order/cancelrefund/sign/aggregation/";
                break;
            case 3:
                url = res.getString(R.string.app_service_url) + "apps/order/delOrder/sign/aggregation/";
                break;
            case 4:
                url = res.getString(R.string.app_service_url) + "apps/order/delivery/sign/aggregation/";
                break;
            case 5:
                url = res.getString(R.string.app_service_url) + "apps/order/refund/sign/aggregation/";
                break;
        }
        RequestParams requestParams = new RequestParams();
        // The token goes in the form body as uuid, together with the order id saved by the click.
        requestParams.put("uuid", Token.get(context.getActivity()));
        requestParams.put("orderid", ordid);
        // The handler picks its branch and order from tag and pid as they were when the request
        // was sent.
        final int tag = this.tag;
        // Reading the order now matters for action 3: list.remove(order) removes the first element
        // equal to this object, even if positions have shifted by the time the response arrives.
        final AllOrdersEntity.ListBean order = list.get(pid);
        Http.postNoAbsoluteUrl(url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                switch (tag) {
                    case 1:
                        // Only this case shows the server's own info text when status is not 1. If
                        // info is missing, getString throws and the catch just prints the trace.
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            int nums = jsonObject.getInt("status");
                            if (nums == 1) {
                                Toast.makeText(context.getActivity(), "已完成退款", Toast.LENGTH_SHORT).show();
                                // notifyDataSetChanged makes the list call getView again for
                                // visible rows, and each row re-reads its order's state from the
                                // list.
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context.getActivity(), jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            JSONObject jsonObjects = new JSONObject(responseString);
                            int statuss = jsonObjects.getInt("status");
                            if (statuss == 1) {
                                Toast.makeText(context.getActivity(), "取消退款成功", Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context.getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        try {
                            // Log is not declared in this class and comes from the base adapter.
                            // Here it records the raw response before parsing.
                            Log(responseString);
                            JSONObject jso = new JSONObject(responseString);
                            int nu = jso.getInt("status");
                            if (nu == 1) {
                                Toast.makeText(context.getActivity(), "数据已删除", Toast.LENGTH_SHORT).show();
                                // Since the list is the caller's own object, this removal also
                                // shows up in the caller's list.
                                list.remove(order);
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context.getActivity(), "数据删除失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        try {
                            JSONObject jsonObj = new JSONObject(responseString);
                            int num = jsonObj.getInt("status");
                            if (num == 1) {
                                Toast.makeText(context.getActivity(), "确认收货", Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context.getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        try {
                            JSONObject jObj = new JSONObject(responseString);
                            int n = jObj.getInt("status");
                            if (n == 1) {
                                Toast.makeText(context.getActivity(), "申请退款成功", Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context.getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }


    /**
     * Lists the goods of one order inside the row's nested IlistView. lists sets the count, and
     * specLists is read at the same index to show each item's spec remark.
     */
    private class ItemAdapter extends android.widget.BaseAdapter {
        private Context  con;
        private List<AllOrdersEntity.ListBean.OrderInfoBean>     lists     = null;
        private List<AllOrdersEntity.ListBean.OrderSpecBean> specLists = null;

        public ItemAdapter(Context context, List<AllOrdersEntity.ListBean.OrderInfoBean> lists, List<AllOrdersEntity.ListBean.OrderSpecBean> spec) {
            this.con = context;
            this.lists = lists;
            this.specLists = spec;
        }


        @Override
        public int getCount() {
            return lists.size();
        }


        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Uses the same holder pattern as the outer getView: inflate once, cache the child views
         * in the tag, and reuse them when the view is recycled.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewItemHolder viewHolders;
            if (convertView == null) {
                viewHolders = new ViewItemHolder();
                convertView = LayoutInflater.from(con).inflate(R.layout.item_orderitem, null);
                viewHolders.img = (ImageView) convertView.findViewById(R.id.img_da);
                viewHolders.ly_items = (LinearLayout) convertView.findViewById(R.id.ly_ooo);
                viewHolders.tv_m = (TextView) convertView.findViewById(R.id.tv_mmma);
                viewHolders.tv_n = (TextView) convertView.findViewById(R.id.tv_nnnnua);
                viewHolders.name = (TextView) convertView.findViewById(R.id.name);
                viewHolders.guige= (TextView) convertView.findViewById(R.id.guige);
                convertView.setTag(viewHolders);
            } else {
                viewHolders = (ViewItemHolder) convertView.getTag();
            }
            final AllOrdersEntity.ListBean.OrderInfoBean orderInfo = lists.get(position);
            // options is not declared in this inner class or in android.widget.BaseAdapter, so it
            // comes from the enclosing adapter's base class. The singleton ImageLoader loads the
            // goods picture into img.
            ImageLoader.getInstance().displayImage(orderInfo.getGpic(), viewHolders.img, options);
            // Unit price and quantity show as, for example, ￥12.5 and X2.
            viewHolders.tv_m.setText("￥" + orderInfo.getUnitprice());
            viewHolders.tv_n.setText("X" + orderInfo.getNums());
            viewHolders.name.setText(orderInfo.getGoodsname());
            // The remark is shown only when it is non-empty. A NullPointerException from a null
            // specLists, entry or remark is swallowed, and guige then keeps the visibility and
            // text the recycled view already had. specLists needs at least as many entries as
            // lists, because an out-of-range index is not caught.
            try {
                if (specLists.get(position).getRemark().toString().length() > 0) {
                    viewHolders.guige.setVisibility(View.VISIBLE);
                    viewHolders.guige.setText(specLists.get(position).getRemark().toString());
                } else {
                    viewHolders.guige.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {

            }


            // Tapping a goods item hands the hosting activity to MyApplication and then opens
            // ProductDetail with the goods id as the id extra.
            viewHolders.ly_items.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", orderInfo.getGoodid());
                    MyApplication.getInstance().addActivity(context.getActivity());
                    Intent intent = new Intent(context.getActivity(), ProductDetail.class);
                    intent.putExtras(bundle);
                    context.getActivity().startActivity(intent);
                }
            });
            return convertView;
        }
    }


    /**
     * Caches an order row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView  tv_number;
        public TextView  tv_states;
        public TextView  tv_allmoney;
        public IlistView listviews;
        public LinearLayout ly_dingdan;
        public Button btn_see;
        public Button btn_del;
    }

    /**
     * Caches one goods item's views and is stored as the item view's tag.
     */
    private class ViewItemHolder {
        public ImageView img;
        public TextView  tv_name;
        public TextView  tv_m;
        public TextView  tv_n;
        public TextView guige;
        public LinearLayout ly_items;
        public TextView name;
    }
}
