/*
 * Lists recharge records, each with id, state, amount and time, plus a pay button for unpaid
 * records and a delete button. Paying hands the record id to the PayFor screen as ordid. Deleting
 * posts the id to the server and drops the record from the shared list, then refreshes, only when
 * the reply carries status 1.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.activity.PayFor;
import com.base.BaseAdapter;
import com.common.Http;
import com.common.Token;
import com.entity.TopUpEntity.ListEntity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.unionapp.shdj.R;

/**
 * 充值记录
 */
public class TopUpAdapter extends BaseAdapter {
	private Context context;
	private List<ListEntity> list;
	public TopUpAdapter(Context context, List<ListEntity> list){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holderView;
		if (convertView == null){
			holderView = new ViewHolder();
			convertView = View.inflate(context, R.layout.listview_topup_item ,null);
			holderView.tv1 = (TextView) convertView.findViewById(R.id.topup_mark);
			holderView.tv2 = (TextView) convertView.findViewById(R.id.topup_non_payment);
			holderView.tv3 = (TextView) convertView.findViewById(R.id.topup_money);
			holderView.tv4 = (TextView) convertView.findViewById(R.id.topup_date);
			holderView.btn1 = (Button) convertView.findViewById(R.id.topup_btn_de);
			holderView.btn2 = (Button) convertView.findViewById(R.id.topup_btn_payment);
			convertView.setTag(holderView);
		}else {
			holderView = (ViewHolder)convertView.getTag();
		} 
		final ListEntity listEntity = list.get(position);
		holderView.tv1.setText(listEntity.getId());
		// The raw state is written and then always replaced. State 0 becomes the pending label
		// with a visible pay button; any other value becomes the finished label with the button
		// gone.
		holderView.tv2.setText(listEntity.getState());
		if(listEntity.getState().equals("0")){
			holderView.tv2.setText("待支付");
			holderView.btn2.setVisibility(View.VISIBLE);
			holderView.btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PayFor.class);
					intent.putExtra("ordid", listEntity.getId());
					context.startActivity(intent);
				}
			});

		}else{
			holderView.tv2.setText("已完成");
			holderView.btn2.setVisibility(View.GONE);
		}
		holderView.tv3.setText(listEntity.getPay_money());
		holderView.tv4.setText(listEntity.getAdd_time());
		// This listener replaces the one set above for pending rows. The button is hidden for
		// other states, so only pending rows can use it.
		holderView.btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PayFor.class);
				intent.putExtra("ordid",listEntity.getId());
				context.startActivity(intent);
			}
		});
		holderView.btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除充值记录
				String url = "apps/member/delRecharge/sign/aggregation/?uuid=" + Token.get(context);
				// The uuid from Token goes in the query, and the record id is sent as recharge_id.
				RequestParams prarms = new RequestParams();
				prarms.put("recharge_id", listEntity.getId());
				Http.post(url, prarms, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
						// A network failure only shows a message, and the row stays.
						Toast("访问失败！");
					}

					@Override
					public void onSuccess(int i, Header[] headers, String s) {
						try {
							// A reply that is not JSON, or whose status is not 1, leaves the list
							// unchanged and shows nothing.
							JSONObject obj = new JSONObject(s);
							if(obj.optInt("status") == 1){
								// Removes this row's record, wherever it stands in the list
								// now. notifyDataSetChanged then rebinds the visible rows.
								list.remove(listEntity);
								notifyDataSetChanged();
							}
						} catch (JSONException e) {

						}

					}
				});
			}
		});
		return convertView;
	}
	/**
	 * Holds one row's views: tv1 for the id, tv2 for the state, tv3 for the amount, tv4 for the
	 * time, btn1 for delete and btn2 for pay.
	 */
	public class ViewHolder{
		TextView tv1,tv2,tv3,tv4;
		Button btn1,btn2;
	}
}
