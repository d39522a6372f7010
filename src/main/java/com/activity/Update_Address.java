/*
 * Edits an existing delivery address passed in the launching intent's extras. It fills four fields
 * from those extras and saves them with a POST when the button is pressed. Tapping the region
 * field opens ProviceInfoPlace with request code 1. onActivityResult stores the three picker ids,
 * which setData later joins into "region". The delete icon empties the phone field. A "status" of
 * 1 shows the server's "info" and closes; no path sets a result for the caller.
 */
package com.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.base.BaseActivity;
import com.common.Constant;
import com.common.Http;
import com.common.Token;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;
import org.unionapp.shdj.R;

public class Update_Address extends BaseActivity implements View.OnClickListener {

	private ImageView iv_del;
	/**
	 * These hold copies of the intent extras. setData overwrites them with whatever the fields
	 * hold at save time.
	 */
	private String men;
	private String menphone;
	private String xinag;
	
	private String shen;



	private Button write;
	private EditText et_men;
	private EditText et_menphone;
	private EditText et_shen;
	private EditText et_xiang;

	/**
	 * They stay null until the picker returns a choice. setData checks provinceID alone to decide
	 * whether to send a region.
	 */
	private String provinceID;
	private String cityID;
	private String countryID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_updateaddress, false);
		initView();
	}

	private void initView() {
		 // The launching intent must carry extras. A missing key just leaves its field empty,
		 // because setText accepts null.
		 men =getIntent().getExtras().getString("mname");
		 menphone =getIntent().getExtras().getString("mphone");
		 shen = getIntent().getExtras().getString("maddr");
		 xinag = getIntent().getExtras().getString("detailaddr");
		
		et_men =(EditText) findViewById(R.id.et_men);
		et_menphone =(EditText) findViewById(R.id.et_menphone);
		et_shen =(EditText) findViewById(R.id.et_shen);
		et_xiang =(EditText) findViewById(R.id.et_xiang);
		
		iv_del =(ImageView) findViewById(R.id.iv_del);

		toolbar = (Toolbar) findViewById(R.id.toolbarssaa);
		toolbar.setTitle("修改收货地址");
		toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));
		toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
		toolbar.setNavigationIcon(R.mipmap.right_too);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		write = (Button) findViewById(R.id.writesaa);
		write.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setData();
			}
		});

		et_men.setText(men);
		et_menphone.setText(menphone);
		et_shen.setText(shen);
		et_xiang.setText(xinag);
		
		iv_del.setOnClickListener(this);
		et_shen.setOnClickListener(this);
	}


	private void setData() {

		 men=et_men.getText().toString();
		 menphone=et_menphone.getText().toString();
		 shen=et_shen.getText().toString();
		 xinag=et_xiang.getText().toString();
		
		String url = "apps/member/addAddressInfo/sign/aggregation/";
		RequestParams requestParams = new RequestParams();
		requestParams.put("name", men);
		requestParams.put("phone", menphone);
		// The record id comes from the launching intent and is sent with every save.
		requestParams.put("id", getIntent().getExtras().getString("id"));
		// Built only from the picker ids, e.g. "3,45,678", and sent only once the picker has
		// answered, so the saved region stays. The text shown in et_shen is never sent.
		if (provinceID != null) {
			requestParams.put("region", provinceID + "," + cityID + "," + countryID);
		}
		requestParams.put("address", xinag);
		requestParams.put("uuid", Token.get(context));

		Http.post(url, requestParams, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				Toast("数据访问失败！");
			}

			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				try {
					JSONObject jo = new JSONObject(s);
					int state = jo.getInt("status");
					if (state == 1) {
						Toast(jo.getString("info"));
						Update_Address.this.finish();
					} else {
						Toast(jo.getString("info"));

					}
				} catch (Exception e) {
					Toast("数据解析失败");
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id==R.id.iv_del) {
			et_menphone.setText(null);
		}
		// The picker's answer comes back through onActivityResult under request code 1.
		if (id==R.id.et_shen) {
			Intent intent = new Intent(this, ProviceInfoPlace.class);
			startActivityForResult(intent, 1);
		}
	}



	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// data and its extras are used without a null check, so the picker must return an
			// intent carrying "erID". When "erID" is "0", nothing changes, so an earlier pick or
			// the saved region stays in place.
			if (!data.getExtras().getString("erID").equals("0")) {
				String name = data.getExtras().getString("name");
				 et_shen.setText(name);
				provinceID = data.getExtras().getString("pid");
		
				cityID = data.getExtras().getString("cityid");
				// Both branches store the extra's value, so countryID is null whenever the picker
				// sends no "countryid".
				if (data.getExtras().getString("countryid") == null) {
					countryID = null;

				} else {
					countryID = data.getExtras().getString("countryid");
				}
			}
			break;
		}
	}
}
