/*
 * Edits the nickname and reports back through SetResult, using code 8 and a "name" string. The
 * navigation icon answers "2" and closes, while the back key only runs the default handling.
 * Saving calls DataSubmit with no check on the field, so an empty nickname is sent too. A "status"
 * of 1 shows the server's "info", answers with the field's current text and closes; other statuses
 * show "info" and stay open.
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

public class UpdateNameNc extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_updatenc, true);
		initView();
	}

	private EditText et_namenc;
	private void initView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("修改昵称");
		toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));
		toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
		toolbar.setNavigationIcon(R.mipmap.right_too);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("name", "2");
				// The caller receives code 8 paired with "2" when the user leaves without saving.
				SetResult(8, bundle);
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

		et_namenc = (EditText) findViewById(R.id.et_update_nc);
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void DataSubmit() {
		// Captured before the request is sent. The value returned on success is read from the
		// field again instead.
		final String name = et_namenc.getText().toString();
		// A GET with the uuid in the query string; the nickname goes in params, which loopj
		// encodes onto it.
		String url = "apps/member/editusername/sign/aggregation/?uuid=" + Token.get(this);
		RequestParams params = new RequestParams();
		params.put("nick_name", name);
		Http.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				Log(response);
				// A body that is not JSON, or lacks an int "status", leaves the screen open with
				// a message.
				try {
					JSONObject jo = new JSONObject(response);
					int state = jo.getInt("status");
					if (state == 1) {
						// A missing "info" throws here, before SetResult, so the screen stays open
						// and shows the failure message.
						Toast(jo.getString("info"));
						Bundle bundle = new Bundle();
						if (name.equals(null)) {
							bundle.putString("name", "1");
						} else {
							bundle.putString("name", et_namenc.getText().toString());
						}
						SetResult(8, bundle);
						finish();
					} else {
						Toast(jo.getString("info"));
					}

				} catch (Exception e) {
					Toast("修改失败");
				}
			}

			// A failed request shows no message, and the screen stays as it was.
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
			}
		});

	}

}
