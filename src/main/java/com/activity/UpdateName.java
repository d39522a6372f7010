/*
 * Edits the member's name and reports to the caller through SetResult, using code 7 and a "name"
 * string. The navigation icon answers "2" and closes, while the back key only runs the default
 * handling. The save item rejects a blank name before calling DataSubmit. DataSubmit sends a GET
 * carrying the token and the name. A "status" of 1 answers with the field's current text and
 * closes; any other status shows the server's "info" message.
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

public class UpdateName extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activty_updatename, true);
		initView();
	}

	private EditText et_name;

	private void initView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("修改名称");
		toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));
		toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
		toolbar.setNavigationIcon(R.mipmap.right_too);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("name", "2");
				SetResult(7, bundle);
				finish();
			}
		});
		toolbar.inflateMenu(R.menu.right_save);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The trimmed text only decides whether to submit. "   " is refused, while " abc "
				// passes.
				if(!et_name.getText().toString().trim().equals("")){
					DataSubmit();
				}else{
					Toast("请输入姓名");
				}
				
				return false;
			}
		});
		et_name = (EditText) findViewById(R.id.et_update_name);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


	private void DataSubmit() {
		final String name=et_name.getText().toString();
		// Token and name travel in the GET query string; the name goes in params, which loopj
		// encodes onto it exactly as typed.
		String url = "apps/member/editname/sign/aggregation/?uuid=" + Token.get(this);
		RequestParams params = new RequestParams();
		params.put("name", name);
		Http.get(url, params, new TextHttpResponseHandler() {
			// An HTTP failure shows nothing, and the screen stays open for another try.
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
							bundle.putString("name", "1");
						} else {
							bundle.putString("name", et_name.getText().toString());
						}
						SetResult(7, bundle);
						finish();
					} else {
						Toast(jo.getString("info"));
					}
				} catch (Exception e) {
					// Reached when the body is not JSON, lacks an int "status", or lacks a string
					// "info". A missing "info" on success throws before SetResult runs, so nothing
					// is returned.
					Toast("修改失败");
				}
			}
		});
	}

}
