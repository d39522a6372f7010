/*
 * Runs a registration screen. It collects a phone number, the password twice, a name, a company
 * name, a province/city/district chosen from a local address database, and a detailed address,
 * then posts them to the register endpoint. A verification-code request starts a 60-second
 * countdown on a background thread, which updates the send buttons through a Handler. The three
 * address pickers are chained: choosing a province loads its cities, and choosing a city loads its
 * districts. Each choice clears the levels below it. The chosen ids are kept in A_province, A_city
 * and A_town, and submission requires all three.
 */
package com.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.base.BaseActivity;
import com.common.Http;
import com.common.Until;
import com.custom.MaterialDialog;
import com.db.PccDb;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;
import org.unionapp.shdj.R;

public class Registered extends BaseActivity implements View.OnClickListener {
    private EditText et_user, et_pwd, et_pwds, et_code;
    private EditText companyname, detailedAddress, name;
    private Button btn_look, btn_looks;// 是否明文显示密码
    private Button btn_send;
    private Button btn_send1, btn_send2;
    private TextView rl_province, rl_zone, rl_city;

    /**
     * Eye state for each password field: 0 means masked and 1 means shown. eye1 and eye2 flip
     * between the two values.
     */
    private int isEye1 = 0;
    private int isEye2 = 0;
    /**
     * Keeps the countdown thread looping. send sets it true, and the Handler's finish message sets
     * it false.
     */
    private boolean flag = true;
    /**
     * Seconds left in the verification-code countdown. It is shown on btn_send1 and decremented by
     * the thread started in getTime.
     */
    private int time = 60;
    private MaterialDialog materialDialog;
    private ListView listView;
    private SimpleAdapter dialogAda;
    private SimpleAdapter addressDialogAda, inDialogAda;
    /**
     * Rows for the three picker levels, built from the address database. cityArray and zooneArray
     * stay null until a province or city has been chosen.
     */
    private ArrayList<Map<String, Object>> provinceArray, cityArray, zooneArray;
    /**
     * Ids of the chosen province, city and district, sent as province_id, city_id and county_id.
     * ok refuses to submit while any of them is empty.
     */
    private String A_province, A_city, A_town;//省市县
    SQLiteDatabase database;// 地址
    /**
     * Scratch value written by all three loaders and read by the province click. After a load it
     * holds a value from the last row read.
     */
    private String parentId;
    private List<HashMap<String, String>> provinces = null;
    private PccDb db = new PccDb();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_registered, false);
        initView();
        // The database must be open before getOneStageData queries it, so this call comes after
        // the views are bound and before the province list is built.
        database = db.openDatabase(this);
        getOneStageData();
        initBar();
    }

    private void initView() {
        et_user = (EditText) findViewById(R.id.et_user);//手机号
        et_pwd = (EditText) findViewById(R.id.et_pwd);//密码
        et_pwds = (EditText) findViewById(R.id.et_pwds);
        et_code = (EditText) findViewById(R.id.et_code);
        name = (EditText) findViewById(R.id.name);
        companyname = (EditText) findViewById(R.id.companyname);
        detailedAddress = (EditText) findViewById(R.id.detailedAddress);
        btn_look = (Button) findViewById(R.id.btn_look);
        btn_looks = (Button) findViewById(R.id.btn_looks);
        btn_send1 = (Button) findViewById(R.id.btn_send1);
        btn_send2 = (Button) findViewById(R.id.btn_send2);
        rl_province = (TextView) findViewById(R.id.rl_province);
        rl_zone = (TextView) findViewById(R.id.rl_zone);
        rl_city = (TextView) findViewById(R.id.rl_city);

        rl_province.setOnClickListener(this);
        rl_zone.setOnClickListener(this);
        rl_city.setOnClickListener(this);
    }

    private void initBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("注册");
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_backgroud));
        toolbar.setBackgroundColor(Color.parseColor("#00ffffff"));
        toolbar.setNavigationIcon(R.mipmap.back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**************************************************《密码密文显示控制》***********************************/

    public void eye1(View v) {//切换密码明文/密文显示
        // Back to masked: the text class combined with the password variation hides the characters
        // again.
        if (isEye1 == 1) {
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            btn_look.setBackgroundResource(R.mipmap.login_look);
            isEye1 = 0;
        } else if (isEye1 == 0) {
            // Shown state: the visible-password variation displays the characters, and the button
            // icon switches to login_look2.
            et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            btn_look.setBackgroundResource(R.mipmap.login_look2);
            isEye1 = 1;
        }

    }

    /**
     * Same toggle as eye1, applied to the confirmation field et_pwds with its own state isEye2.
     */
    public void eye2(View v) {//切换确认密码明文/密文显示
        if (isEye2 == 1) {
            et_pwds.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            btn_looks.setBackgroundResource(R.mipmap.login_look);
            isEye2 = 0;
        } else if (isEye2 == 0) {
            et_pwds.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            btn_looks.setBackgroundResource(R.mipmap.login_look2);
            isEye2 = 1;
        }

    }

    /** ********************************************* 《获取验证码延迟》************************************* */

    public void send(View v) {//获取验证码
        // Only a number accepted by Until.isPhone starts the countdown and the request. Otherwise
        // a toast asks for a valid number.
        if (Until.isPhone(et_user.getText().toString().trim())) {
            // Resetting time and flag before getTime lets a new countdown start from 60 seconds
            // after an earlier one has ended.
            time = 60;
            flag = true;
            getTime();
            RequestParams params = new RequestParams();
            params.put("mphone", et_user.getText().toString().trim());
            // Posts the phone as mphone. Both status branches only toast the server's info text,
            // and a reply that is not valid JSON is ignored.
            Http.post("apps/register/smsVerify/sign/aggregation/", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    Toast(responseString);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {
                    Log(responseString);
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (jsonObject.getInt("status") == 1) {
                            Toast(jsonObject.getString("info"));
                        } else {
                            Toast(jsonObject.getString("info"));
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            Toast("请输入正确的手机号码");
        }

    }

    /**
     * Runs on the main thread so the countdown thread can update the buttons. Message 1 shows the
     * remaining seconds and disables both send buttons. Message 2 restores the label, re-enables
     * the buttons and ends the loop by clearing flag.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                btn_send1.setText(time + " s");// 改变Button的Text的值
                btn_send1.setClickable(false);
                btn_send2.setClickable(false);
            }
            if (msg.what == 2) {
                btn_send1.setText("发送验证码");// 改变Button的Text的值
                btn_send1.setClickable(true);
                btn_send2.setClickable(true);
                flag = false;
            }
        }
    };

    /**
     * Starts a thread that, while flag is true, posts message 1, sleeps one second and then counts
     * time down. Once time has reached 1 it posts message 2 instead. Starting from 60, the button
     * shows 60 s, 59 s and so on down to 1 s. The loop ends once the Handler has processed message
     * 2 and cleared flag.
     */
    public void getTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (flag) {
                    handler.sendEmptyMessage(1);
                    try {
                        Thread.sleep(1000);
                        if (time > 1) {
                            time--;
                        } else {
                            handler.sendEmptyMessage(2);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    /** ***********************************************《提交数据请求》*************************************** */
    public void ok(View v) {//提交数据
        // 去掉多余空格
        if (Until.isEmpty(et_user.getText().toString().trim())) {// 空手机号
            // Checks run in this order and only the first failure is reported: phone, password,
            // confirmation, matching passwords, name, company name, the three address ids, then
            // the detailed address.
            Toast("请输入手机号");
        } else if (Until.isEmpty(et_pwd.getText().toString().trim())) {// 空密码
            Toast("请输入密码");
        } else if (Until.isEmpty(et_pwds.getText().toString().trim())) {// 空密码
            Toast("请输入密码");
        } else if (!et_pwd.getText().toString().equals(et_pwds.getText().toString())) {// 两次密码不一致
            // The match check compares the untrimmed texts, while the values sent below are
            // trimmed.
            Toast("两次密码不一致");
        } else if (Until.isEmpty(name.getText().toString().trim())) {
            Toast("请输入姓名");
        } else if (Until.isEmpty(companyname.getText().toString().trim())) {
            Toast("请输入公司名称");
        } else if (Until.isEmpty(A_province) || Until.isEmpty(A_city) || Until.isEmpty(A_town)) {
            // These ids are set only through the picker dialogs, so this check fails until a
            // district has been chosen after the latest province and city.
            Toast("请选择公司地址");
        } else if (Until.isEmpty(detailedAddress.getText().toString().trim())) {
            Toast("请输入详细地址");
        } else {
            // All checks passed. Text fields are sent trimmed, together with the three address ids
            // from the pickers.
            RequestParams params = new RequestParams();
            params.put("mphone", et_user.getText().toString().trim());
            params.put("password", et_pwd.getText().toString().trim());
            params.put("repeatpassword", et_pwd.getText().toString().trim());
            params.put("province_id", A_province);
            params.put("city_id", A_city);
            params.put("county_id", A_town);
            params.put("name", name.getText().toString().trim());
            params.put("company_name", companyname.getText().toString().trim());
            params.put("company_address", detailedAddress.getText().toString().trim());
            Http.post("apps/register/register/sign/aggregation/", params,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            Toast(responseString);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            Log(responseString);
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                if (jsonObject.getInt("status") == 1) {
                                    Toast(jsonObject.getString("info"));
                                    // Status 1 closes the screen after showing the server message.
                                    // Any other status keeps the form open with the message shown.
                                    finish();
                                } else {
                                    Toast(jsonObject.getString("info"));
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
        }

    }

    @Override
    public void onClick(View v) {
        // Opens the picker for the tapped address row. The province picker always opens. The city
        // and district pickers open only when their lists hold rows, so a tap does nothing until
        // the level above has been chosen and has children.
        int id = v.getId();
        if (id == R.id.rl_province) {
            // Each picker binds a name, an id and a parent value to the item's tv, saveId and
            // saveId2 views. The city list uses the child-prefixed keys written by
            // getTwoStageData.
            addressDialogAda = new SimpleAdapter(this, provinceArray,
                    R.layout.sex_item, new String[]{"name", "id", "parentId"},
                    new int[]{R.id.tv, R.id.saveId, R.id.saveId2});// 绑定数据源
            addressdialogShow(1, addressDialogAda);
        }
        if (id == R.id.rl_city) {
            if (cityArray != null && cityArray.size() > 0) {
                addressDialogAda = new SimpleAdapter(this, cityArray,
                        R.layout.sex_item,
                        new String[]{"childName", "childId", "child_parentId"},
                        new int[]{R.id.tv, R.id.saveId, R.id.saveId2});// 绑定数据源
                addressdialogShow(2, addressDialogAda);
            } else {
                return;
            }
        }
        if (id == R.id.rl_zone) {
            if (zooneArray != null && zooneArray.size() > 0) {
                addressDialogAda = new SimpleAdapter(this, zooneArray,
                        R.layout.sex_item, new String[]{"name", "id", "parentId"},
                        new int[]{R.id.tv, R.id.saveId, R.id.saveId2});// 绑定数据源
                addressdialogShow(3, addressDialogAda);
            } else {
                return;
            }
        }
    }

    /**
     * Builds a new ListView for the given adapter and shows it in a MaterialDialog. b tells
     * initAddressClick which level the list holds: 1 for province, 2 for city, 3 for district.
     */
    public void addressdialogShow(int b, SimpleAdapter adapter) {
        listView = new ListView(this);
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 8 dp to pixels with rounding. For example, density 2.0 gives 8 × 2.0 + 0.5 =
        // 16.5, which is truncated to 16 px.
        int padding_2 = (int) (8 * scale + 0.5f);
        listView.setPadding(0, padding_2, 0, padding_2);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The listener is attached to the listView field just assigned, so this call must follow
        // its creation. The dialog stored in materialDialog is the one the item click dismisses.
        initAddressClick(b);
        materialDialog = new MaterialDialog(this).setTitle("请选择").setContentView(
                listView);
        materialDialog.show();
    }

    private void initAddressClick(final int b) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Province choice: its column-0 value becomes A_province and the key for the city
                // query. The city and district labels and ids are reset, and the old district list
                // is dropped so the district picker cannot open on stale rows.
                if (b == 1) {
                    parentId = provinceArray.get(position).get("parentId") + "";
                    rl_province.setText(provinceArray.get(position).get("name")
                            .toString());
                    rl_city.setText("请选择市");
                    rl_zone.setText("请选择区");
                    A_province = parentId;
                    A_city = null;
                    A_town = null;
                    zooneArray = null;
                    getTwoStageData(parentId);
                } else if (b == 2) {
                    // City choice: childId becomes A_city and the key for the district query. Only
                    // the district selection is cleared.
                    String pariid = cityArray.get(position).get("childId")
                            .toString();
                    rl_city.setText(cityArray.get(position).get("childName")
                            .toString());
                    rl_zone.setText("请选择区");
                    A_city = pariid;
                    A_town = null;
                    getThreeStageData(pariid);
                } else {
                    // District choice: its id column is the value later sent as county_id.
                    rl_zone.setText(zooneArray.get(position).get("name")
                            .toString());
                    A_town = zooneArray.get(position).get("id").toString();
                }
                // Dismisses the dialog that addressdialogShow stored in materialDialog.
                materialDialog.dismiss();
            }
        });

    }

    /**
     * Loads top-level rows (parent = 0) from the province table into provinceArray. Column 0 is
     * stored under parentId and later used as the city query key. Column 1 is stored under id and
     * column 2 under name. Errors are only printed, so a failing query leaves provinceArray as it
     * was.
     */
    private void getOneStageData() {
        try {
            String sql = "select * from province where parent=?";
            Cursor cursor = database.rawQuery(sql, new String[]{"0"});
            provinceArray = new ArrayList<Map<String, Object>>();
            while (cursor.moveToNext()) {
                Map<String, Object> oneStageMap = new HashMap<String, Object>();
                parentId = cursor.getString(0);// parentId
                String parent = cursor.getString(1);
                String name = cursor.getString(2);
                oneStageMap.put("parentId", parentId);
                oneStageMap.put("name", name);
                oneStageMap.put("id", parent);
                provinceArray.add(oneStageMap);// 数据缓存
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the cities whose parent column equals the chosen province key into a new cityArray,
     * replacing any earlier list. Column 0 is the city key (childId) used for the district query.
     */
    private void getTwoStageData(String data) {
        try {
            String sql = "select * from city where parent=?";
            Cursor cursor = database.rawQuery(sql, new String[]{data});
            cityArray = new ArrayList<Map<String, Object>>();
            while (cursor.moveToNext()) {
                Map<String, Object> twoStageMap = new HashMap<String, Object>();
                parentId = cursor.getString(0);// parentId
                String parent = cursor.getString(1);
                String name = cursor.getString(2);
                twoStageMap.put("childId", parentId);
                twoStageMap.put("childName", name);
                twoStageMap.put("child_parentId", parent);
                cityArray.add(twoStageMap);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the districts whose parent matches the chosen city key from the country table into a
     * new zooneArray. With no matching rows the list stays empty, so onClick will not open the
     * district picker.
     */
    private void getThreeStageData(String data) {
        try {
            String sql = "select * from country where parent=?";
            Cursor cursor = database.rawQuery(sql, new String[]{data});
            zooneArray = new ArrayList<Map<String, Object>>();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    String id = cursor.getString(0);
                    parentId = cursor.getString(1);
                    String name = cursor.getString(2);
                    map.put("id", id);
                    map.put("parentId", parentId);
                    map.put("name", name);
                    zooneArray.add(map);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
