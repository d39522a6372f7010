/*
 * Edits a company address and reports back to the calling screen through SetResult, using code 10
 * and a "name" string. The navigation icon answers "2" and closes the screen. The save menu item
 * calls DataSubmit, which posts the field text with the login token. A "status" of 1 answers with
 * the current text and closes; any other status shows the server's "info" and keeps the screen
 * open.
 */
package com.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.base.BaseActivity;
import com.common.Constant;
import com.common.Http;
import com.common.Token;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;
import org.unionapp.shdj.R;

public class UpDateqq extends BaseActivity {

	/**
	 * Address input. DataSubmit reads it once when it builds the request and again when a
	 * successful response arrives.
	 */
	private EditText et_namenc;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_updateqq, true);
		initView();
	}

	private void initView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("修改详细地址");
		toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));
		toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
		toolbar.setNavigationIcon(R.mipmap.right_too);
		
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("name", "2");
				// Code 10 with "2" under "name" is the answer for leaving without saving. A
				// successful save sends the typed text under the same key instead.
				SetResult(10, bundle);
				finish();
			}
		});

		toolbar.inflateMenu(R.menu.right_save);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				DataSubmit();
				// Returning false leaves the menu event unconsumed. No emptiness check runs first,
				// so an empty address is posted as well.
				return false;
			}
		});
		et_namenc = (EditText) findViewById(R.id.et_update_nc);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Bundle bundle = new Bundle();
		bundle.putString("name", "2");
		SetResult(10, bundle);
		return super.onKeyDown(keyCode, event);
	}

	private void DataSubmit() {

		final String name = et_namenc.getText().toString();

		RequestParams requestParams = new RequestParams();

		requestParams.add("uuid", Token.get(context));
		requestParams.add("company_address", et_namenc.getText().toString());
		Http.post("/apps/member/editcompanyaddress/sign/aggregation/", requestParams, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				Log(response);
				// A body that is not JSON, or has no int "status", fails like the request. The
				// screen stays open.
				try {
					JSONObject jo = new JSONObject(response);
					int state = jo.getInt("status");
					if (state == 1) {
						Toast("修改成功");
						Bundle bundle = new Bundle();
						if (name.equals(null)) {
							bundle.putString("name", "1");
						} else {
							// The field is read again at response time, so text edited while the
							// request was in flight is what the caller receives.
							bundle.putString("name", et_namenc.getText().toString());
						}
						SetResult(10, bundle);
						finish();
					} else {
						Toast(jo.getString("info"));
					}
				} catch (Exception e) {
					Toast("修改失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				Toast("修改失败");
			}
		});
	}

}
