/*
 * Builds the home screen: it starts a one-shot device location lookup, wires up the province
 * selector, two shortcut buttons and a category grid, then fetches the home aggregate from the
 * server to fill an image banner and the grid. The location listener writes the coordinates and
 * address parts of the fix into LSharePreference, and the stored "district" entry seeds the
 * province label at startup. A region picked in ProviceInfoPlace comes back through
 * onActivityResult, which updates the label and stores the chosen id under "pcid". The parsed
 * FoneTopEntity is shared state: setData builds the banner and grid from it, and grid clicks read
 * its category list by position.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.ASupply;
import com.activity.ActivityProu;
import com.activity.Anearby;
import com.activity.ProviceInfoPlace;
import com.activity.WebActivity;
import com.adapter.HotNewsAdapter;
import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.base.BaseFragment;
import com.common.Http;
import com.common.LSharePreference;
import com.common.Token;
import com.common.Until;
import com.custom.ImageCycleView;
import com.entity.ADInfo;
import com.entity.FoneTopEntity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.unionapp.shdj.R;

public class Fragment1 extends BaseFragment implements View.OnClickListener {
	/**
	 * Assigned in onActivityCreated, so it holds the most recently created instance of this
	 * fragment.
	 */
	public static Fragment1 fragment1;
	private LocationClient mLocClient;
	private LocationClientOption option = new LocationClientOption();
	/**
	 * Registered with the client in location(); it stops the client after its first callback.
	 */
	private LocationListenner locationListenner = new LocationListenner();
	private boolean isLocation = false;
	private ImageCycleView adview;
	private LinearLayout lypriv;
	private TextView tv_province;
	private GridView gridView;
	/**
	 * District name read from preferences in initView; the label falls back to it when the
	 * selector returns erID "0".
	 */
	private String Province;
	/**
	 * Banner entries, rebuilt from the response each time setData runs.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	/**
	 * Starts as an empty entity and is replaced by each successful parse; grid clicks index into
	 * its category list.
	 */
	private FoneTopEntity foneTopEntity = new FoneTopEntity();
	private HotNewsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return setView(R.layout.fragment_1, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Location starts first so a fix is requested while the views are wired; initView must run
		// before initData because the response handler's setData writes into adview and gridView,
		// which are found there.
		fragment1 = this;
		location();
		initView();
		initData();
	}

	private void location() {
		mLocClient = new LocationClient(context); // 声明LocationClient类
		mLocClient.registerLocationListener(locationListenner); // 注册监听函数
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all"); // 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		// Because the listener stops the client after the first result, this interval does not
		// produce a stream of stored fixes; one fix is saved per start.
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled, and erID chooses how the label changes.
		switch (resultCode) {
		case 1:
			String erID = data.getStringExtra("erID");

			if (erID.equals("0")) {
				tv_province.setText(Province);
			}
			// "1" and "2" both show the returned name and store a country id or city id under the
			// same "pcid" key, so the latest choice overwrites any earlier one.
			if (erID.equals("1")) {
				final String pn = data.getStringExtra("countryname");
				final String countryid = data.getStringExtra("countryid");
				tv_province.setText(pn);
				LSharePreference.getInstance(context).setString("pcid",
						countryid);


			} else if (erID.equals("2")) {
				final String pn = data.getStringExtra("countryname");
				final String cityid = data.getStringExtra("cityid");
				tv_province.setText(pn);
				LSharePreference.getInstance(context).setString("pcid",
						cityid);
			}
			break;
		}
	}

	private void initView() {
		adview = (ImageCycleView) getActivity().findViewById(
				R.id.ImageCycleView);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The banner height follows a 1024:640 ratio to the screen width, using integer division:
		// a 1080 px wide screen gives 1080*640/1024 = 675 px.
		int ysize = Until.getScreenWidth(context) * 640 / 1024;
		lp.height = ysize;
		lp.width = Until.getScreenWidth(context);
		adview.setLayoutParams(lp);
		lypriv = (LinearLayout) getActivity().findViewById(R.id.lyprovince);
		tv_province = (TextView) getActivity().findViewById(R.id.paddress);

		// Reads the district saved from an earlier fix; a fix that arrives after this line updates
		// preferences but not the label.
		Province = LSharePreference.getInstance(context).getString("district");

		tv_province.setText(Province);

		lypriv.setOnClickListener(this);
		getActivity().findViewById(R.id.home_supply).setOnClickListener(this);
		getActivity().findViewById(R.id.home_nearby).setOnClickListener(this);

		gridView = (GridView) getActivity().findViewById(R.id.gridView);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Position maps straight onto the category list because setData hands that same
				// list to HotNewsAdapter.
				String itemid = foneTopEntity.getList().getCategory()
						.get(position).getId();
				Bundle bundle = new Bundle();
				bundle.putString("id", itemid);
				StartActivity(ActivityProu.class, bundle);

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyprovince:
			Intent intent = new Intent(getActivity(), ProviceInfoPlace.class);
			// Request code 1; the reply is handled in onActivityResult when it arrives with result
			// code 1.
			startActivityForResult(intent, 1);
			break;
		case R.id.home_supply:
			StartActivity(ASupply.class);
			break;
		case R.id.home_nearby:
			StartActivity(Anearby.class);
			break;

		default:
			break;
		}

	}

	private void initData() {
		String url = "apps/index/index/sign/aggregation/?ID=1";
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

				// Status 1 marks a usable payload; any other status shows the same toast as a
				// network failure and leaves the banner and grid unfilled.
				foneTopEntity = JSON.parseObject(responseString, FoneTopEntity.class);
				if (foneTopEntity.getStatus() == 1) {
					setData();
				} else {
					Toast("数据访问失败！");
				}

			}
		});
	}

	private void setData() {
		// Clearing first keeps repeated loads from duplicating banner entries.
		infos.clear();
		for (int j = 0; j < foneTopEntity.getList().getJdpic().size(); j++) {
			ADInfo info = new ADInfo();
			info.setId(foneTopEntity.getList().getJdpic().get(j).getId());
			info.setThumbnail(foneTopEntity.getList().getJdpic().get(j)
					.getThumbnail());
			info.setUrl(foneTopEntity.getList().getJdpic().get(j).getUrl());
			infos.add(info);
		}

		// Cycling starts only when at least one picture exists, but setImageResources still runs
		// with an empty list.
		if (infos.size() > 0) {
			adview.startImageCycle();
		}

		adview.setImageResources(infos, mAdCycleViewListener);
		adapter = new HotNewsAdapter(context, foneTopEntity.getList()
				.getCategory());
		gridView.setAdapter(adapter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops location updates when the view goes away, which covers the case where no fix
		// arrived before then.
		mLocClient.stop();
	}

	/**
	 * A banner tap opens WebActivity with the entry's URL and id, the user token and type "1";
	 * displayImage loads each picture through ImageLoader with the shared options field.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			String url = info.getUrl();
			String itemid = info.getId();
			Bundle bundle = new Bundle();
			bundle.putString("url", url);

			bundle.putString("uuid", Token.get(context));
			bundle.putString("id", itemid);
			bundle.putString("type", "1");

			StartActivity(WebActivity.class, bundle);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView,
					options);// 使用ImageLoader加载图片
		}
	};

	/**
	 * Copies each part of the fix into preferences as a string, and "" + value turns a null
	 * address part into the text "null".
	 */
	public class LocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			LSharePreference.getInstance(context).setString("lat",
					"" + location.getLatitude());
			LSharePreference.getInstance(context).setString("lon",
					"" + location.getLongitude());
			LSharePreference.getInstance(context).setString("pro",
					"" + location.getProvince());
			LSharePreference.getInstance(context).setString("city",
					"" + location.getCity());

			LSharePreference.getInstance(context).setString("district",
					"" + location.getDistrict());

			LSharePreference.getInstance(context).setString("street",
					"" + location.getStreet());

			LSharePreference.getInstance(context).setString("address",
					"" + location.getAddrStr());

			// Reads the values back from preferences, so the log shows what was actually stored.
			Log(LSharePreference.getInstance(context).getString("lat")
					+ "-"
					+ LSharePreference.getInstance(context).getString("lon")
					+ "-"
					+ LSharePreference.getInstance(context).getString("pro")
					+ "-"
					+ LSharePreference.getInstance(context).getString("city")
					+ "-"
					+ LSharePreference.getInstance(context).getString(
					"district")
					+ "-"
					+ LSharePreference.getInstance(context).getString("street")
					+ "-"
					+ LSharePreference.getInstance(context).getString(
					"address"));

			// Stopping here makes the lookup one-shot for each start of the client.
			mLocClient.stop();
		}

	}

}
