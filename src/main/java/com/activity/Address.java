/*
 * Lists the user's delivery addresses fetched from the server and lets the user add, edit or
 * delete them, or pick one when opened with isChoose. initData loads the list into addressEntity
 * and a new AddressAdapter. It runs from onCreate and again from every onResume, so the list
 * refreshes after returning from AddAddress or Update_Address. A long press asks for confirmation,
 * posts a delete and reloads. A row tap either sets the address on the server and returns it to
 * the caller, or opens Update_Address; GorV and GorVT swap between the empty view and the list.
 */
package com.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.adapter.AddressAdapter;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.common.Constant;
import com.common.Http;
import com.common.Token;
import com.custom.CustomDialog;
import com.entity.AddressEntity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.unionapp.shdj.R;

/**
 * 功能：地址列表
 */
public class Address extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	private ListView listView;
	private AddressAdapter addressAdapter;
	private Button btn_addr;
	private RelativeLayout rl,rl_gaddr;
	/**
	 * Replaced on each load. Both row handlers index its list by position, so it must be the same
	 * list the adapter shows.
	 */
	private AddressEntity addressEntity = new AddressEntity();
	private Button btn_gods;
	/**
	 * Choose mode, taken from the caller's "isChoose" extra.
	 */
	private Boolean flg = false;
	private Button write;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_address,false);
		initView();
		initData();
	}

	private void initView() {
		Intent intent =getIntent();
		Bundle bundle =intent.getExtras();
		// Without extras flg stays false, so row taps open the edit screen instead of returning a
		// choice.
		if(bundle!=null){
			flg = bundle.getBoolean("isChoose");
		}
		toolbar = (Toolbar) findViewById(R.id.toolbarss);
		toolbar.setTitle("收货地址");
		toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));
		toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
		toolbar.setNavigationIcon(R.mipmap.right_too);
		
		/**
		 * 设置标题左边图片点击
		 */
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rl = (RelativeLayout) findViewById(R.id.rl_all);
		listView = (ListView) findViewById(R.id.lv_list_addr);
		btn_addr = (Button) findViewById(R.id.btn_add_addr);
		btn_gods = (Button) findViewById(R.id.btn_gods);
		rl_gaddr = (RelativeLayout) findViewById(R.id.rl_gaddr);
		
		listView.setOnItemClickListener(this);	//设置条目点击事件
		btn_addr.setOnClickListener(this);
		btn_gods.setOnClickListener(this);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
					// The negative button, labelled 确定, performs the delete. The positive button,
					// labelled 取消, only dismisses the dialog.
					CustomDialog.Builder builder=new CustomDialog.Builder(context);
					builder.setTitle("提示")
					.setMessage("是否删除该条地址")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// uuid and ids go as POST form fields here, while the list fetch puts
							// uuid in the query string.
							String url = "apps/member/delAddressInfo/sign/aggregation/";
							RequestParams requestParams = new RequestParams();
							requestParams.add("uuid", Token.get(context));
							requestParams.add("ids",addressEntity.getList().get(position).getAddress_id());
							Log(addressEntity.getList().get(position).getAddress_id());
							Http.post(url, requestParams, new TextHttpResponseHandler() {
								@Override
								public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
									Toast("数据访问失败！");
								}
								@Override
								public void onSuccess(int statusCode, Header[] headers, String responseString) {
									try {
										JSONObject jsonObject = new JSONObject(responseString);
										int status = jsonObject.getInt("status");
										// On status 1 the server's info text is shown and the list
										// is reloaded. On any other status only the text is shown.
										if(status == 1){
											Toast(jsonObject.optString("info"));
											initData();
										}else {
											Toast(jsonObject.optString("info"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
							// The dialog closes as soon as the request is sent; the response is
							// handled later by the callback.
							dialog.dismiss();
						}
					}).setPositiveButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
					builder.create().show();


					return true;
			}
		});
	}

	//初始化数据
	private void initData() {

		// The token goes in the query string; params stays empty.
		String url = "apps/member/addressInfo/sign/aggregation/?uuid="+Token.get(this);
		
		RequestParams params = new RequestParams();
		
		Http.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast("数据访问失败！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log(Token.get(context));
				try {
					JSONObject json = new JSONObject(responseString);
					int status = json.getInt("status");
					if (status == 1) {
						String listsize = json.getString("list");
						// A "list" value whose string form is empty shows the empty view.
						// Otherwise the response is parsed into AddressEntity and a new adapter is
						// set. A status other than 1 changes nothing.
						if (listsize.length() < 1 ) {
							GorV();
						} else {
							GorVT();
							addressEntity = JSON.parseObject(responseString, AddressEntity.class);
							addressAdapter = new AddressAdapter(Address.this, addressEntity.getList());
							listView.setAdapter(addressAdapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Choose mode: the server is told which address to use before the result is sent back.
		if(flg) {
			String url = "apps/member/setAddress/sign/aggregation/";
			RequestParams params = new RequestParams();
			params.put("address_id", addressEntity.getList().get(position).getAddress_id());
			params.put("uuid", Token.get(context));

			Http.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Toast("数据访问失败！");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject json = new JSONObject(responseString);
						int status = json.getInt("status");
						if (status == 1) {
							Toast(json.getString("info"));

							Intent intent = new Intent();
							// The "address" extra carries address_detail, not the address field.
							// The result goes back with code 0 and this screen closes.
							intent.putExtra("id", addressEntity.getList().get(position).getAddress_id());
							intent.putExtra("name", addressEntity.getList().get(position).getName());
							intent.putExtra("address", addressEntity.getList().get(position).getAddress_detail());
							intent.putExtra("phone", addressEntity.getList().get(position).getPhone());
							setResult(0, intent);
							Address.this.finish();
						} else {
							Toast(json.getString("info"));
						}
					} catch (Exception e) {

					}
				}
			});
		} else {

		// Edit mode passes address, address_detail, name, phone and id to Update_Address, started
		// with request code 1.
		String maddr =addressEntity.getList().get(position).getAddress();
		String mnme=addressEntity.getList().get(position).getName();
		String mphone=addressEntity.getList().get(position).getPhone();
		String detailaddr = addressEntity.getList().get(position).getAddress_detail();

		Bundle bundle = new Bundle();
		bundle.putString("mname", mnme);
		bundle.putString("mphone", mphone);
		bundle.putString("maddr", maddr);
		bundle.putString("detailaddr", detailaddr);
		bundle.putString("id",addressEntity.getList().get(position).getAddress_id());
		Intent intent= new Intent(this, Update_Address.class);
		intent.putExtras(bundle);
        startActivityForResult(intent,1);
		}
	}

	private void GorV(){
		// Empty state: the placeholder is shown and the list container is hidden.
		rl_gaddr.setVisibility(View.VISIBLE);
		rl.setVisibility(View.GONE);
	}

	private void GorVT(){
		// The list container is shown and the placeholder is hidden.
		rl_gaddr.setVisibility(View.GONE);
		rl.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both buttons open AddAddress. The new address appears because onResume reloads the list
		// on return.
		if(id == R.id.btn_add_addr) {		//添加地址
			StartActivity(AddAddress.class);
		}
		if(id == R.id.btn_gods){
			StartActivity(AddAddress.class);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On first start this follows the initData call in onCreate, so two fetches are sent.
		initData();
	}
}
