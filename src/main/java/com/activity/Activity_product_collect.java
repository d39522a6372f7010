/*
 * Shows the user's collected products in a list fetched from the server, with an edit mode where
 * rows can be ticked and deleted. onCreate finds the views, starts the first fetch and then wires
 * the listeners. Each successful load builds a new ProductAdapter. The select-all checkbox and the
 * delete button reach the rows through ProductAdapter's static selection map and its static mDatas
 * and mIds, so they act on whichever adapter was built last. After a successful delete, initDatas
 * reloads the list and edit mode is turned off; goT and goN switch between the list and the empty
 * view.
 */
package com.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.MyApplication;
import com.adapter.ProductAdapter;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.common.Constant;
import com.common.Http;
import com.common.Token;
import com.custom.FilletButton;
import com.entity.AllCollectEntity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.unionapp.shdj.R;

public class Activity_product_collect extends BaseActivity{
	private List<AllCollectEntity.ListEntity> mDatas;
	private Button write = null;
	private Button mProduct_btn_gods = null;
	/**
	 * True while edit mode is off. The edit button flips it, and a successful delete sets it back
	 * to true.
	 */
	private Boolean flg = true;
	private ListView mListView = null;
	private RelativeLayout mProduct_rl_bottom = null;
	/**
	 * Replaced by each successful load. Row clicks read aid and title from its list by position,
	 * so it must be the same list given to the current adapter.
	 */
	private AllCollectEntity allCollectEntity = new AllCollectEntity();
	private RelativeLayout mInformation_rl_gaddr = null;
	private CheckBox mCheckBox;
	private FilletButton mProduct_del_btn = null;
	public ProductAdapter mProductAdapter;
	/**
	 * Set only by the select-all checkbox. The delete handler sends every aid only when this is
	 * true and no row flag is false.
	 */
	private boolean isDelCheckedAllId = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_collect);
		MyApplication.getInstance().addActivity(this);
		// initView must run first so that mListView, write and the bottom bar exist when a
		// response arrives and calls goT or goN.
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Writes the same value to every index from 0 up to the map size; with three rows,
				// keys 0, 1 and 2 all become true or all become false. notifyDataSetChanged then
				// redraws the rows with the new flags.
				if (mCheckBox.isChecked()) {
					isDelCheckedAllId = true;
					for (int i = 0; i < ProductAdapter.getIsSelected().size(); i++) {
						ProductAdapter.getIsSelected().put(i, true);
					}
				} else {
					isDelCheckedAllId = false;
					for (int i = 0; i < ProductAdapter.getIsSelected().size(); i++) {
						ProductAdapter.getIsSelected().put(i, false);
					}
				}
				mProductAdapter.notifyDataSetChanged();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes allCollectEntity's list, which is the list the current adapter
				// was built from.
				String ids = allCollectEntity.getList().get(position).getAid();
				String titleName = allCollectEntity.getList().get(position).getTitle();

				Bundle bundle = new Bundle();
				bundle.putString("id", ids);
				bundle.putString("title", titleName);
				Intent intent = new Intent(getApplicationContext(), ProductDetail.class);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

		//删除
		mProduct_del_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects the aid of every row in the adapter's static list. This list is sent
				// only when the whole list is selected.
				List<String> CheckedAllId = new ArrayList<String>();
				for (AllCollectEntity.ListEntity ss : ProductAdapter.mDatas) {
					CheckedAllId.add(ss.getAid());
				}
				// One request goes out at the first row whose flag is true. With nothing selected, no
				// request is sent and edit mode stays on.
				for (int i = 0; i < ProductAdapter.getIsSelected().size(); i++) {
					if (ProductAdapter.getIsSelected().get(i)) {
						String url = "apps/member/favoriteDel/sign/aggregation/?uuid="+ Token.get(context);
						RequestParams req  = new RequestParams();
						// If the user taps select-all and then unticks one row, the map holds a
						// false value, so the adapter's own mIds is sent instead of the full list.
						if (isDelCheckedAllId && !ProductAdapter.getIsSelected().containsValue(false)) {
							req.put("ids",CheckedAllId);
						} else {
							req.put("ids",ProductAdapter.mIds);
						}
						// Type 2 matches the type used in both fetch URLs.
						req.put("type","2");
						Log.e("checkedId", ""+req.toString());
						Http.get(url, req, new TextHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, String responseString) {
								// Hides the bottom bar, resets the edit button to its 编辑 label
								// with flg true, and calls initDatas so the rows reflect what the
								// server now holds.
								mProduct_rl_bottom.setVisibility(View.GONE);
								ProductAdapter.mDatas.remove(ProductAdapter.mDatas);
								mProductAdapter.notifyDataSetChanged();
								initDatas();
								write.setText("编辑");
								flg = true;
							}
						});
						break;
					}
				}
			}
		});
	}


	private void initData(){
		mDatas = new ArrayList<>();
		// format=2 is added only here; initDatas sends the same request without it.
		String url = "apps/member/collect/sign/aggregation/?uuid="+Token.get(this)+"&type=2&format=2";
		RequestParams requestParams = new RequestParams();
		Http.get(url, requestParams, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast("数据访问失败！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log(responseString+"---Activity_product_collect");
				try {
					JSONObject jsonObject = new JSONObject(responseString);

					int status = jsonObject.getInt("status");
					if(status == 1){
						// A "list" value whose string form is empty shows the empty view. Any
						// other value is parsed by fastjson into AllCollectEntity and gets a fresh
						// adapter. A status other than 1 leaves the screen unchanged.
						String listsize = jsonObject.getString("list");
						if(listsize.length() < 1){
							Toast("没有数据了哦！");
							goN();
						}else{
							Toast("访问成功！");
							goT();
							allCollectEntity = JSON.parseObject(responseString , AllCollectEntity.class);
							mProductAdapter = new ProductAdapter (Activity_product_collect.this,allCollectEntity.getList());
							mListView.setAdapter(mProductAdapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs only after a delete succeeds, which is why its success toast reports the deletion. It
	 * otherwise matches initData, including replacing allCollectEntity and the adapter.
	 */
	private void initDatas(){
		mDatas = new ArrayList<>();

		String url = "apps/member/collect/sign/aggregation/?uuid="+Token.get(this)+"&type=2";
		RequestParams requestParams = new RequestParams();
		Http.get(url, requestParams, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast("数据访问失败！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log(responseString+"----product");
				try {
					JSONObject jsonObject = new JSONObject(responseString);

					int status = jsonObject.getInt("status");
					if(status == 1){
						String listsize = jsonObject.getString("list");
						if(listsize.length() < 1){
							Toast("没有数据了哦！");
							goN();
						}else{
							Toast("删除成功！");
							goT();
							allCollectEntity = JSON.parseObject(responseString , AllCollectEntity.class);
							Log(allCollectEntity.getList().size()+"");
							mProductAdapter = new ProductAdapter (Activity_product_collect.this,allCollectEntity.getList());
							mListView.setAdapter(mProductAdapter);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initView() {
		toolbar = (Toolbar) findViewById(R.id.toolbarss);
		toolbar.setTitle("产品收藏");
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
		write = (Button) findViewById(R.id.writes);
		mListView = (ListView)findViewById(R.id.product_collect_listview);
		mProduct_rl_bottom = (RelativeLayout)findViewById(R.id.product_rl_bottom);
		mInformation_rl_gaddr = (RelativeLayout)findViewById(R.id.product_rl_gaddr);
		mCheckBox = (CheckBox) findViewById(R.id.product_cb_all);
		mProduct_del_btn = (FilletButton) findViewById(R.id.product_del_btn);
		mProduct_btn_gods = (Button)findViewById(R.id.product_btn_gods);
		// Opens ActivityProu with the id "全部" in its bundle.
		mProduct_btn_gods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String itemid = "全部";
				Bundle bundle = new Bundle();
				bundle.putString("id",itemid);
				StartActivity(ActivityProu.class,bundle);
			}
		});
		write.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entering edit mode shows the bottom bar and passes true to the adapter's Update;
				// leaving does the reverse.
				if(flg) {
					write.setText("完成");
					flg = false;
					mProduct_rl_bottom.setVisibility(View.VISIBLE);
					mProductAdapter.Update(true);
				} else if(!flg){
					write.setText("编辑");
					flg = true;
					mProduct_rl_bottom.setVisibility(View.GONE);
					mProductAdapter.Update(false);
				}
			}
		});

	}
	//显示有数据时的视图
	public void goT(){
		// Enables the edit button only when there are rows to edit.
		mInformation_rl_gaddr.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		write.setEnabled(true);
	}
	//显示无数据时的视图
	public void goN(){
		// Also hides the bottom bar, so the delete controls do not stay visible over an empty
		// list.
		mInformation_rl_gaddr.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		write.setEnabled(false);
		mProduct_rl_bottom.setVisibility(View.GONE);
	}

}
