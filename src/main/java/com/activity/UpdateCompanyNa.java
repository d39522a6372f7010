/*
 * Edits the company name and hands the outcome to the calling screen through SetResult, using code
 * 11 and a "name" string. The navigation icon and every key press answer "2". The save item
 * refuses a blank name and otherwise calls DataSubmit, which posts the name with the login token.
 * A "status" of 1 answers with the field's current text and closes the screen. Other statuses show
 * the server's "info"; an unparseable body or a failed request shows a fixed failure message.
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

public class UpdateCompanyNa extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_updatecompanyna, true);
		initView();
	}

	private EditText et_namenc;

	private void initView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("修改公司名称");
		toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));
		toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
		toolbar.setNavigationIcon(R.mipmap.right_too);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putString("name", "2");
				SetResult(11, bundle);
				finish();
			}
		});
		toolbar.inflateMenu(R.menu.right_save);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// trim() makes a name made only of spaces count as blank. The posted value is the
				// untrimmed field, so leading or trailing spaces reach the server.
				if (et_namenc.getText().toString().trim().equals("")) {
					Toast("请填写公司名称");
				} else {
					DataSubmit();
				}

				return false;
			}
		});
		et_namenc = (EditText) findViewById(R.id.et_update_nc);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Bundle bundle = new Bundle();
		bundle.putString("name", "2");
		SetResult(11, bundle);
		return super.onKeyDown(keyCode, event);
	}

	private void DataSubmit()

	{
		final String name = et_namenc.getText().toString();

		RequestParams requestParams = new RequestParams();

		requestParams.add("uuid", Token.get(context));
		requestParams.add("company_name", et_namenc.getText().toString());
		Log(et_namenc.getText().toString());
		Http.post("/apps/member/editcompanyname/sign/aggregation/", requestParams, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {

				try {
					JSONObject jo = new JSONObject(response);
					int state = jo.getInt("status");
					if (state == 1) {
						Toast("修改成功");
						Bundle bundle = new Bundle();
						if (name.equals(null)) {
							bundle.putString("name", "1");
						} else {
							// The value sent back is read from the field when the response
							// arrives, not the name captured at submit time.
							bundle.putString("name", et_namenc.getText().toString());
						}
						SetResult(11, bundle);

						finish();
					} else {
						Toast(jo.getString("info"));
					}
				} catch (Exception e) {
					// Reached when the body is not JSON, lacks an int "status", or, on a non-1
					// status, lacks a string "info".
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
