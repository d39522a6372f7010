/*
 * Shows the company contact page: once the activity is created it fetches the company aggregate
 * and fills the mobile, landline and address labels from it. The parsed AboutCompanyEntity is kept
 * in a field that onClick also reads: the intro and store labels open WebActivity with URLs from
 * that response, and the news label opens ActivityZixun. initView must bind the views before
 * initData runs, since the success handler writes straight into them.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activity.ActivityZixun;
import com.activity.WebActivity;
import com.alibaba.fastjson.JSON;
import com.base.BaseFragment;
import com.common.Http;
import com.common.Token;
import com.entity.AboutCompanyEntity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.unionapp.shdj.R;

public class Fragment2 extends BaseFragment implements View.OnClickListener {
	private TextView companyInfo, phone, telphone, tvAddress, newDongtai, goStore;
	/**
	 * Null until the first successful response is parsed; the click handler checks it and its
	 * status before reading any URL.
	 */
	private AboutCompanyEntity aboutCompanyEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return setView(R.layout.fragment_2, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		this.companyInfo = (TextView) getActivity().findViewById(
				R.id.companyInfo);
		this.phone = (TextView) getActivity().findViewById(R.id.phone);
		this.telphone = (TextView) getActivity().findViewById(R.id.telphone);
		this.tvAddress = (TextView) getActivity().findViewById(R.id.tvAddress);
		this.newDongtai = (TextView) getActivity()
				.findViewById(R.id.newDongtai);
		this.goStore = (TextView) getActivity().findViewById(R.id.goStore);

		this.companyInfo.setOnClickListener(this);
		this.newDongtai.setOnClickListener(this);
		this.goStore.setOnClickListener(this);

	}

	private void initData() {
		String url = "apps/index/company/sign/aggregation/";
		RequestParams requestParams = new RequestParams();
		Http.get(url, requestParams, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				Toast("数据访问失败！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				aboutCompanyEntity = JSON.parseObject(responseString,
						AboutCompanyEntity.class);
                // Status 1 gates the update; any other status leaves the labels as the layout set
                // them and, unlike the failure path, shows no toast.
                if(aboutCompanyEntity.getStatus()==1) {
                    phone.setText(aboutCompanyEntity.getList().getMobile_phone());
                    telphone.setText(aboutCompanyEntity.getList().getTelephone());
                    tvAddress.setText(aboutCompanyEntity.getList().getAddress());

                }

			}

		});
	}

	@Override
	public void onClick(View v) {
		// A new bundle is made for each click, but only the web cases fill it, so the news screen
		// receives an empty bundle.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.companyInfo:
                    // company data may not have loaded yet
                    if(aboutCompanyEntity != null && aboutCompanyEntity.getStatus()==1) {
                        // The description field is passed as the page URL, with an empty id and
                        // type "1", the same extras the home banner uses.
                        bundle.putString("url", aboutCompanyEntity.getList().getDesc());
                        bundle.putString("uuid", Token.get(context));
                        bundle.putString("id","");
                        bundle.putString("type", "1");
                        StartActivity(WebActivity.class, bundle);

                    }


			break;
		case R.id.newDongtai:
			StartActivity(ActivityZixun.class, bundle);

			break;
		case R.id.goStore:
            if(aboutCompanyEntity != null && aboutCompanyEntity.getStatus()==1) {
                // Same launch as the intro case, but with the company's web address as the URL.
                bundle.putString("url", aboutCompanyEntity.getList().getWeb());
                bundle.putString("uuid", Token.get(context));
                bundle.putString("id","");
                bundle.putString("type", "1");
                StartActivity(WebActivity.class, bundle);

            }


			break;

		default:
			break;
		}

	}
}
