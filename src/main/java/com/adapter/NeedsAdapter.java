/*
 * Binds a list of collected entries to the need-row layout, showing the title, short title, buyer
 * name, a main image and a logo, with a checkbox per row whose visibility Update controls.
 * Checking a row records true for its position in the static isSelected map and adds the entry's
 * aid to the static mIds list. Unchecking reverses both, so other screens can read the chosen aids
 * straight from the class. Every instance shares these static fields, so only the most recently
 * built adapter's data is current.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseAdapter;
import com.entity.AllCollectEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.unionapp.shdj.R;

public class NeedsAdapter extends BaseAdapter {
    private Context context;
    /**
     * These fields are static, so each constructor replaces the list and the selection map and
     * clears mIds.
     */
    public static List<AllCollectEntity.ListEntity> mDatas;
    public static List<String> mIds = new ArrayList<>();
    private static HashMap<Integer, Boolean> isSelected;

    /**
     * mData must be non-null, because initData reads its size right after the list is stored.
     */
    public NeedsAdapter(Context context, List<AllCollectEntity.ListEntity> mData) {
        this.context = context;
        mDatas = mData;
        mIds.clear();
        isSelected = new HashMap<Integer, Boolean>();
        // 初始化数据
        initData();

    }

    /**
     * Read on each bind. The default false hides the checkboxes until Update turns them on.
     */
    private Boolean fg = false;//标识是否显示选择框

    /**
     * Only stores the flag, so the caller must refresh the list for rows already shown to change.
     */
    public void Update(Boolean fg) {
        this.fg = fg;
    }

    private void initData() {

        // Each position present now gets false. Positions added to mDatas later have no key, and
        // binding them fails when setChecked unboxes a missing value.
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
        // Child views are looked up once per inflated row and cached in the tag, so a recycled row
        // reuses them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.listview_need_item, null);
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.need_tv1);

            viewHolder.textView2 = (TextView) convertView.findViewById(R.id.need_tv2);
            viewHolder.textViewname = (TextView) convertView.findViewById(R.id.need_tvname);

            viewHolder.imageViewt = (ImageView) convertView.findViewById(R.id.need_image_t);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.need_image);
            // The checkbox is the only view here that NeedAdapter's holder never fills from this
            // layout.
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.need_s_checkbox);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The text and images are set again on each bind, because recycled rows keep earlier
        // content.
        final AllCollectEntity.ListEntity productCollect = mDatas.get(position);
        viewHolder.textView1.setText(productCollect.getTitle());
        viewHolder.textView2.setText(productCollect.getShort_title());

        viewHolder.textViewname.setText(productCollect.getBuy_name());

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The main image and the logo load asynchronously into their own views with the shared
        // options.
        imageLoader.displayImage(productCollect.getImage(), viewHolder.imageView, options);
        imageLoader.displayImage(productCollect.getLogo(), viewHolder.imageViewt, options);

        viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Both branches set visibility, so a recycled row does not keep the other mode.
        if (fg) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        // The listener is attached before setChecked below, so restoring a recycled row's state
        // can run it for the current position; an aid already in mIds is not added again.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The contains check keeps each aid in mIds at most once. Removing an aid that is
                // absent leaves the list unchanged.
                if (isChecked) {
                    isSelected.put(position, true);
                    if (!mIds.contains(productCollect.getAid())) {
                        mIds.add(productCollect.getAid());
                    }
                } else {
                    isSelected.put(position, false);
                    mIds.remove(productCollect.getAid());
                }

            }
        });
        // Restores the stored state for this position, for example false for a row never touched.
        viewHolder.checkBox.setChecked(getIsSelected().get(position));
        return convertView;
    }

    /**
     * Returns the live static map, so callers can read or clear the selection.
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
        ImageView imageViewt;

    }
}
