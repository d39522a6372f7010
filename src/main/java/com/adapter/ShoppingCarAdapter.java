/*
 * Binds shopping-cart rows and keeps per-position selection state for checkout. For each selected
 * row it tracks quantity, spec id, remark and goods id in maps keyed by list position, and callers
 * read these through choose, specId, remarkStr and goodids. Row checkboxes, the quantity control
 * and the edit/confirm button all write into these maps. Every change to selection or quantity
 * recomputes the total in the external TextView through calculateTotalPrice. The external
 * select-all CheckBox and action Button are driven from here to match the selection, and quantity
 * changes are also posted to the server by updateShooppingCar.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.MainActivity;
import com.activity.ProductDetail;
import com.base.BaseAdapter;
import com.common.Http;
import com.common.Token;
import com.custom.NumChangeButton;
import com.entity.ShoppingCarEntity.ListShoppingCarDetail;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.unionapp.shdj.R;

public class ShoppingCarAdapter extends BaseAdapter {
    private List<ListShoppingCarDetail> list;
    /**
     * Maps each position to its checked flag. initData fills one false entry per row, and
     * calculateTotalPrice relies on the keys running from 0 to size minus one.
     */
    private Map<Integer, Boolean> isSelected;
    private CheckBox checkBox;
    private Context context;
    private Button button;
    private TextView textView;
    /**
     * Maps each position to its remark text. Every row starts with a placeholder, which is
     * replaced by the row's EditText text when the row is checked, confirmed or changes quantity.
     */
    private Map<Integer, String> remark;

    /**
     * checkBox, button and textView belong to the hosting screen: the select-all box, the action
     * button that is enabled while any row is selected, and the total price label. The maps must
     * exist before initData runs, because it fills isSelected and remark.
     */
    public ShoppingCarAdapter(Context context, final List<ListShoppingCarDetail> list,
                              CheckBox checkBox, Button button, TextView textView) {
        this.context = context;
        this.list = list;
        this.checkBox = checkBox;
        this.button = button;
        this.textView = textView;
        isSelected = new HashMap<Integer, Boolean>();
        data = new HashMap<Integer, Integer>();
        spec_id = new HashMap<Integer, String>();
        remark = new HashMap<Integer, String>();
        gooids = new HashMap<Integer, String>();
        initData();
    }

    /**
     * Starts every row unselected with the placeholder remark. Rows added to list after
     * construction get no entries here.
     */
    private void initData() {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
            remark.put(i, "暂无备注");
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HolderView view;
        // Child views are inflated and looked up only when no recycled row is offered; otherwise
        // the holder stored in the tag is reused.
        if (convertView == null){
            view = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_shoppingcar, null);
            view.imgview = (ImageView) convertView.findViewById(R.id.shop_img);
            view.tv1 = (TextView) convertView.findViewById(R.id.shop_name);
            view.tv2 = (TextView) convertView.findViewById(R.id.shop_price);
            // 规格
            view.guige = (TextView) convertView.findViewById(R.id.tv1);
            view.checkbox = (CheckBox) convertView.findViewById(R.id.shop_check);
            view.num = (NumChangeButton) convertView.findViewById(R.id.num);
            // 商品itme
            view.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.shoppingcar_detail);
            // 编辑按钮
            view.btnbianji = (Button) convertView.findViewById(R.id.bianji);
            // EditTExt
            view.edtv= (EditText) convertView.findViewById(R.id.edtv);
            convertView.setTag(view);
        }else{
            view = (HolderView)convertView.getTag();
        }
        final ListShoppingCarDetail entity = list.get(position);
        ImageLoader.getInstance().displayImage(entity.getGpic(), view.imgview, options);
        view.tv1.setText(entity.getGoodname());
        view.tv2.setText("¥：" + entity.getUnitprice());
        Log("entity.getRemark()=="+entity.getRemark());
        // A recycled field is emptied first, so a null or empty remark shows the hint.
        view.edtv.setText("");
        try {
            if (!entity.getRemark().equals("") && entity.getRemark().length() >0) {
                view.edtv.setText(entity.getRemark().toString());
            }
        } catch (NullPointerException e) {
        }
        // 规格
        try {
            // 有规格就显示出来
            if (entity.getSpectitle1() != null) {
                // Both spec pairs are written as title:value, separated by a space, whenever the
                // first title is present.
                view.guige.setText(entity.getSpectitle1() + ":" + entity.getSpec1()
                        + " " + entity.getSpectitle2() + ":" + entity.getSpec2());
            } else {
                view.guige.setText("该商品暂无规格");
            }
        }catch (NullPointerException e){
            view.guige.setText("该商品暂无规格");
        }
        // The button's own label is the edit state. While editing, the EditText is focusable;
        // confirming locks it again and stores its text as the remark, but only for a selected
        // row.
        view.btnbianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view.btnbianji.getText().equals("编辑")) {
                    view.btnbianji.setText("确认");
                    view.edtv.setFocusable(true);
                    view.edtv.setFocusableInTouchMode(true);
                } else {
                    view.btnbianji.setText("编辑");
                    view.edtv.setFocusable(false);
                    view.edtv.setFocusableInTouchMode(false);
                    if (isSelected.get(position)) {
                        remark.put(position, view.edtv.getText().toString());
                    }
                }

            }
        });
        view.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the product detail for this goods id, with a shopcart extra of 1 passed
                // along to ProductDetail.
                Intent intent = new Intent(context, ProductDetail.class);
                intent.putExtra("id", entity.getGoodid());
                intent.putExtra("shopcart", 1);
                context.startActivity(intent);
            }
        });

        // 数量
        view.num.setNum(entity.getNums());
        view.num.setOnNumChangeListener(new NumChangeButton.OnNumChangeListener() {
            @Override
            public void OnNumChange(String num) {
                // The server is told first, then the entity's count is updated locally so the
                // total below uses the new quantity. For a selected row the maps are refreshed as
                // well, including the remark currently typed.
                updateShooppingCar(Integer.parseInt(num),Integer.parseInt( entity.getGoodid()));
                entity.setNums(num);
                if (isSelected.get(position)) {
                    data.put(position, view.num.getNum());
                    spec_id.put(position, entity.getSpecid());
                    Log("text==="+view.edtv.getText().toString());
                    remark.put(position, view.edtv.getText().toString());
                    gooids.put(position, entity.getGoodid());
                }
                // Two-decimal formatting: a total of 12.5 shows as ¥12.50.
                DecimalFormat df = new DecimalFormat("0.00");
                textView.setText("¥"
                        + df.format(calculateTotalPrice(
                        list,
                        isSelected)));
            }
        });
        view.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking a row records its current count, goods id, spec id and typed remark and
                // enables the action button. Unchecking drops all four entries for that position.
                if (isChecked){
                    isSelected.put(position, true);
                    button.setEnabled(true);
                    data.put(position, view.num.getNum());
                    gooids.put(position, entity.getGoodid());
                    spec_id.put(position, entity.getSpecid());
                    Log("text=22=="+view.edtv.getText().toString());
                    remark.put(position, view.edtv.getText().toString());
                }else{
                    isSelected.put(position, false);
                    data.remove(position);
                    spec_id.remove(position);
                    remark.remove(position);
                    gooids.remove(position);
                }

                for (int i = 0; i < isSelected.size(); i++) {

                    Log(""+isSelected.get(i));
                }
                // This reconciles the select-all box. With a mix, select-all is unchecked and the
                // button stays enabled. With none selected, the button is disabled and all maps
                // are emptied. With all selected, the maps are rebuilt from every row, each row
                // keeping the remark it gave. For example, checking only row 0 of 3 gives
                // {0:true, 1:false, 2:false}, which is the mixed case.
                if (isSelected.containsValue(false) && isSelected.containsValue(true)) {
                    button.setEnabled(true);
                    checkBox.setChecked(false);
                } else if (isSelected.containsValue(false)) {
                    button.setEnabled(false);
                    checkBox.setChecked(false);
                    data.clear();
                    remark.clear();
                    spec_id.clear();
                    gooids.clear();
                } else if (isSelected.containsValue(true)) {
                    checkBox.setChecked(true);
                    data.clear();
                    spec_id.clear();
                    gooids.clear();
                    for (int i = 0; i < list.size(); i++) {
                        // Quantities come from the entities, which OnNumChange keeps current, not
                        // from the row controls.
                        data.put(i, Integer.parseInt(list.get(i).getNums()));
                        spec_id.put(i, list.get(i).getSpecid());
                        if (i == position) {
                            remark.put(i, view.edtv.getText().toString());
                        }
                        gooids.put(i, list.get(i).getGoodid());
                    }
                }
                DecimalFormat df = new DecimalFormat("0.00");
                textView.setText("¥"
                        + df.format(calculateTotalPrice(
                        list,
                        isSelected)));
            }
        });
        // isSelected is what the row's CheckBox shows; the box is restored from it on each bind,
        // after this row's listener is attached, so a recycled box never runs another row's.
        if (isSelected.get(position)) {
            view.checkbox.setChecked(true);
        }else if (!isSelected.get(position)) {
            view.checkbox.setChecked(false);
        }

        return convertView;
    }
    /**
     * Returns the live map, not a copy, so a caller's writes change what rows show on their next
     * bind.
     */
    public Map<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    private Map<Integer,Integer> data;
    private Map<Integer,String> spec_id ,gooids;

    /**
     * The four accessors return the live maps keyed by position, and these are empty when nothing
     * is selected. Because they are raw-typed, callers must cast the values: Integer for choose,
     * String for the other three.
     */
    public Map choose(){
        return data;
    }
    public Map specId(){
        return spec_id;
    }

    public Map remarkStr(){
        return remark;
    }
    public Map goodids(){
        return gooids;
    }
    /**
     * 计算价格
     */
    public  double calculateTotalPrice(
            List<ListShoppingCarDetail> mGoodsitem, Map<Integer, Boolean> map) {
        // Sums unit price times count. With a mix of flags only rows flagged true count; with
        // every flag true all rows count; with none true, or an empty map, the result stays 0.
        // Example: prices 2.5 and 4.0 with counts 2 and 1 give 5.0 with only row 0 selected, and
        // 9.0 with both selected.
        Double totalprice = 0.0000;
        if (map.containsValue(false) && map.containsValue(true)) {
            for (int i = 0; i < map.size(); i++) {
                if (map.get(i)) {
                    // Each price is parsed as a float, so the product is float arithmetic before
                    // it is added to the Double. A price or count that cannot be parsed throws
                    // NumberFormatException.
                    totalprice += Float.parseFloat(mGoodsitem.get(i)
                            .getUnitprice())
                            * Integer.parseInt(mGoodsitem.get(i).getNums());
                }
            }
        } else if (!map.containsValue(false) && map.containsValue(true)) {

            for (int i = 0; i < map.size(); i++) {
                totalprice += Float.parseFloat(mGoodsitem.get(i)
                        .getUnitprice())
                        * Integer.parseInt(mGoodsitem.get(i).getNums());
            }
        }



        return totalprice;

    }

    /*
        修改购物车中的商品数量
     */
    public void updateShooppingCar(int num,int id){
        // The uuid from Token goes in the query. The goods id is sent as id, the new count under
        // the gooids key, and type as 0.
        String postUrl = "apps/cart/addcart/sign/aggregation/?uuid=" + Token.get(context);
        RequestParams req = new RequestParams();
        req.put("id", id);
        req.put("gooids", num);
        req.put("type", 0);
        Http.post(postUrl, req, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(context,"修改失败！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Toast.makeText(context,"修改成功！",Toast.LENGTH_SHORT).show();
                // MainActivity's static mainActivity must already be set here, since
                // getShoppingNums is called on its adapter directly.
                MainActivity.mainActivity.adapter.getShoppingNums();
            }
        });
    }
    /**
     * Caches one row's child views and is stored as the row view's tag, so findViewById runs once
     * per inflated view.
     */
    public static class HolderView{
        ImageView imgview;
        TextView tv1, tv2, guige;
        CheckBox checkbox;
        NumChangeButton num;
        RelativeLayout relativeLayout;
        Button btnbianji;
        EditText edtv;
    }
}
