/*
 * Opens the region database in onCreate and fills one ListView with rows whose parent column
 * matches a picked id, starting from the rows with parent "0", then cities, then counties. The
 * level field decides what a tap does: it records the province or city and reloads the list, or it
 * returns the pick through back. onBackPressed walks the same levels upward and leaves the screen
 * only from the top level. ids and names are parallel lists rebuilt by every load, so a tapped
 * position indexes both.
 */
package com.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.base.BaseActivity;
import com.common.Constant;
import com.db.PccDb;

import java.util.ArrayList;
import java.util.List;

import org.unionapp.shdj.R;

/**
 * Region picker: province, then city, then county. Always answers result code 1 with erID
 * "1" (county picked), "2" (a city without counties) or "0" (left without a pick).
 */
public class ProviceInfoPlace extends BaseActivity {
    private SQLiteDatabase database;
    private ListView listView;
    private List<String> ids = new ArrayList<String>();
    private List<String> names = new ArrayList<String>();
    // 0 省, 1 市, 2 区县
    private int level = 0;
    /**
     * pid and pname are set by the first tap, cityid and cityname by the second. back returns pid
     * and cityid, and the name it returns joins pname and cityname with no separator.
     */
    private String pid, pname, cityid, cityname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provice_info_place);
        database = new PccDb().openDatabase(this);
        initView();
        load("province", "0");
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("选择地区");
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_light));
        toolbar.setBackgroundColor(Color.parseColor(Constant.COLOR_BAR));
        toolbar.setNavigationIcon(R.mipmap.right_too);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listView = (ListView) findViewById(R.id.place_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (level == 0) {
                    pid = ids.get(position);
                    pname = names.get(position);
                    level = 1;
                    load("city", pid);
                } else if (level == 1) {
                    cityid = ids.get(position);
                    cityname = names.get(position);
                    // The counties are loaded before the check below because that check reads the
                    // names this query just filled; a city with no counties returns at once with
                    // erID "2" and an empty extra bundle.
                    load("country", cityid);
                    if (names.isEmpty()) {
                        back("2", cityname, pname + cityname, new Bundle());
                    } else {
                        level = 2;
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("countryid", ids.get(position));
                    back("1", names.get(position), pname + cityname + names.get(position), bundle);
                }
            }
        });
    }

    private void load(String table, String parent) {
        ids.clear();
        names.clear();
        // The table name is joined into the SQL while the parent id goes in as a bound argument;
        // column 0 is read as the id and column 2 as the shown name.
        Cursor cursor = database.rawQuery("select * from " + table + " where parent=?", new String[]{parent});
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
            names.add(cursor.getString(2));
        }
        cursor.close();
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    private void back(String erID, String countryname, String name, Bundle bundle) {
        bundle.putString("erID", erID);
        bundle.putString("countryname", countryname);
        bundle.putString("name", name);
        bundle.putString("pid", pid);
        bundle.putString("cityid", cityid);
        SetResult(1, bundle);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Going back from counties reloads the cities of pid, and from cities reloads the
        // provinces; only at the province level does the screen finish, answering erID "0" with
        // result code 1.
        if (level == 2) {
            level = 1;
            load("city", pid);
        } else if (level == 1) {
            level = 0;
            load("province", "0");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("erID", "0");
            SetResult(1, bundle);
            finish();
        }
    }
}
