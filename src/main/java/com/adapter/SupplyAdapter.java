/*
 * Lists supply entries as title, short title, price and image, reusing the product-collection row
 * layout. The backing list is a public static field, so it is shared by every SupplyAdapter,
 * replaced by each new construction, and reachable as SupplyAdapter.mDatas.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseAdapter;
import com.entity.AsupplyEntity.ListEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.unionapp.shdj.R;

public class SupplyAdapter extends BaseAdapter {
	public static List<ListEntity> mDatas;
	private Context context;

	/**
	 * Assigns the shared static list, so any earlier adapter instance now reads this list too.
	 */
	public SupplyAdapter(Context context, List<ListEntity> mDatas) {
		this.context = context;
		SupplyAdapter.mDatas = mDatas;
	}

	@Override
	public int getCount() {

		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {

		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = View.inflate(context,
					R.layout.listview_product_collcet_item, null);
			viewHolder.textView1 = (TextView) view
					.findViewById(R.id.product_collect_tv1);
			viewHolder.textView2 = (TextView) view
					.findViewById(R.id.product_collect_tv2);
			viewHolder.textView3 = (TextView) view
					.findViewById(R.id.product_collect_tv3);
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.product_collect_image);
			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		ListEntity productCollect = mDatas.get(position);
		viewHolder.textView1.setText(productCollect.getTitle());
		viewHolder.textView2.setText(productCollect.getShort_title());
		// Prefixes the price with a fullwidth yen sign, so 12 shows as ￥12.
		viewHolder.textView3.setText("￥" + productCollect.getPrice());
		ImageLoader.getInstance().displayImage(productCollect.getImage(), viewHolder.imageView, options);
		// The scale type is set on every bind, so recycled image views also crop to fill.
		viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return view;
	}

	/**
	 * Cached child views for one row, stored in its tag.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView textView1;
		TextView textView2;
		TextView textView3;
	}

}
