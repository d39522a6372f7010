/*
 * Shows a list of demand entries, each with a title, a short title, a buyer name, a main image and
 * a logo image. Like the selection adapters, it keeps static mDatas, mIds and a position-to-flag
 * map. getView binds no checkbox, though, so the flags stay false unless other code changes them
 * through getIsSelected.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseAdapter;
import com.entity.AneedEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.unionapp.shdj.R;

public class NeedAdapter extends BaseAdapter {
    private Context context;
    public static List<AneedEntity.ListEntity> mDatas;
    public static List<String> mIds = new ArrayList<>();
    private static HashMap<Integer, Boolean> isSelected;

    /**
     * mData must be non-null because initData reads its size. This constructor replaces the static
     * list and map but, unlike NeedsAdapter, does not clear mIds.
     */
    public NeedAdapter(Context context, List<AneedEntity.ListEntity> mData) {
        this.context = context;
        mDatas = mData;
        isSelected = new HashMap<Integer, Boolean>();
        // 初始化数据
        initData();

    }


    private void initData() {

        // Seeds one false flag per position that exists at construction time, for example keys 0
        // to 4 for five entries.
        for (int i = 0; i < mDatas.size(); i++) {
            getIsSelected().put(i, false);
        }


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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // Uses the usual holder pattern: inflate once, cache the child views in the tag, and reuse
        // them when the row is recycled.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.listview_need_item, null);
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.need_tv1);

            viewHolder.textView2 = (TextView) convertView.findViewById(R.id.need_tv2);
            viewHolder.textViewname = (TextView) convertView.findViewById(R.id.need_tvname);

            viewHolder.imageViewt = (ImageView) convertView.findViewById(R.id.need_image_t);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.need_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The row is filled again on every bind, because recycled rows keep the text and images of
        // earlier entries.
        final AneedEntity.ListEntity productCollect = mDatas.get(position);
        viewHolder.textView1.setText(productCollect.getTitle());
        viewHolder.textView2.setText(productCollect.getShort_title());

        // The buyer name goes into the third text view.
        viewHolder.textViewname.setText(productCollect.getBuy_name());


        ImageLoader imageLoader = ImageLoader.getInstance();


        // The main image and the logo load asynchronously into separate views with the shared
        // options.
        imageLoader.displayImage(productCollect.getImg(), viewHolder.imageView, options);
        imageLoader.displayImage(productCollect.getLogo(), viewHolder.imageViewt, options);

        // Only the main image is center-cropped; the logo keeps its layout scale type.
        viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return convertView;
    }

    /**
     * Returns the live static map shared by all instances.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView1;
        TextView textView2;
        TextView textViewname;
        CheckBox checkBox;
        TextView tvr;
        ImageView imageViewt;

    }
}
