/*
 * Edits the account email and sends the save result back through SetResult, using code 6 under the
 * key "email". The text is checked with Until.isEmail before anything is sent. The navigation icon
 * answers "2" and closes; the back key runs only the default handling and sets no result. A
 * "status" of 1 shows the server's "info", answers with the field's current text and closes; any
 * other status shows "info" and keeps the screen open.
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
import com.common.Until;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;
import org.unionapp.shdj.R;

public class UpdateEmail extends BaseActivity {


	private EditText et_email;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_updateemail, true);
		initView();
	}

	private void initView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("修改邮箱");
		toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));
		toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
		toolbar.setNavigationIcon(R.mipmap.right_too);
		
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("email", "2");
				SetResult(6, bundle);
				finish();
			}
		});

		toolbar.inflateMenu(R.menu.right_save);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				DataSubmit();
				return false;
			}
		});
		et_email = (EditText) findViewById(R.id.et_update_email);
		
		
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	private void DataSubmit() {
		final String name = et_email.getText().toString();
		// Validation runs on the raw text, but the request sends name.trim(). The value handed
		// back on success is the untrimmed field text.
		Boolean matck = Until.isEmail(name);
		if (matck) {
			// 提交数据
			String url = "apps/member/editemail/sign/aggregation/";

			RequestParams params = new RequestParams();
			params.add("email", name.trim());
			params.add("uuid", Token.get(context));

			Http.post(url, params, new TextHttpResponseHandler() {

				// A failed request shows no message and leaves the screen open, so save can be
				// tapped again.
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				}

				public void onSuccess(int i, Header[] headers, String s) {
					Log(s);
					try {
						JSONObject jo = new JSONObject(s);
						int state = jo.getInt("status");
						if (state == 1) {
							Toast(jo.getString("info"));
							Bundle bundle=new Bundle();
							if (name.equals(null)) {
								bundle.putString("email", "1");
							} else {
								bundle.putString("email", et_email.getText().toString());
							}
							SetResult(6, bundle);
							finish();
						} else {
							Toast(jo.getString("info"));
						}
					} catch (Exception e) {
						Toast("修改失败");
					}
				}
			});
		} else {
			// Shown when Until.isEmail rejects the text; no request is made.
			Toast("请输入正确的邮箱格式！");
		}
	}

}
