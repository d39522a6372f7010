/*
 * Hosts four tab fragments in one container, switched from a GridView tab bar through
 * MainTabAdapter. A tab switch hides the current fragment and shows the chosen one, adding it on
 * first use, so each fragment keeps its state. Constant.TAB_Number mirrors the selected tab.
 * onResume reads one-shot preference flags set elsewhere to jump to tab 2 or tab 0. When logged
 * in, it also asks the adapter to refresh the shopping count.
 */
package com.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.adapter.MainTabAdapter;
import com.base.BaseActivity;
import com.common.Constant;
import com.common.LSharePreference;
import com.quarevex.Fragment1;
import com.quarevex.Fragment2;
import com.quarevex.Fragment3;
import com.quarevex.Fragment4;

import org.unionapp.shdj.R;

/**
 * Main screen: the home, company, cart and me tabs over one fragment container.
 */
public class MainActivity extends BaseActivity {
    /**
     * Set before super.onCreate so other code can reach the current instance; each new
     * MainActivity replaces it.
     */
    public static MainActivity mainActivity;
    public MainTabAdapter adapter;
    public Fragment[] fragments;
    private GridView gridView;
    /**
     * Index of the fragment currently shown. It starts at 0 to match the fragment added in
     * initView.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mainActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
    }

    private void initView() {
        fragments = new Fragment[]{new Fragment1(), new Fragment2(), new Fragment3(), new Fragment4()};
        // Only the first fragment is added up front; setTab adds each of the others the first time
        // its tab is chosen.
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, fragments[0]).commit();
        Constant.TAB_Number = 0;
        gridView = (GridView) findViewById(R.id.main_tab);
        adapter = new MainTabAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setTab(position);
            }
        });
    }

    private void setTab(int i) {
        // The adapter and TAB_Number are updated even when the same tab is tapped again; only the
        // fragment transaction is skipped.
        adapter.setChecdIndex(i);
        Constant.TAB_Number = i;
        if (i == index) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fragments[index]);
        // The isAdded check stops the same fragment from being added to the container a second
        // time.
        if (!fragments[i].isAdded()) {
            transaction.add(R.id.main_content, fragments[i]);
        }
        transaction.show(fragments[i]).commit();
        index = i;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LSharePreference preference = LSharePreference.getInstance(this);
        // Each flag is reset before switching, so the jump happens once. If both flags are set,
        // isMain runs last and tab 0 wins.
        if (preference.getBoolean("isPro")) {
            preference.setBoolean("isPro", false);
            setTab(2);
        }
        if (preference.getBoolean("isMain")) {
            preference.setBoolean("isMain", false);
            setTab(0);
        }
        // Only logged-in users get the count refreshed, and the check is queued on the grid so it
        // runs after pending layout work.
        if (preference.getBoolean("login")) {
            // The badge button exists once the tab bar has bound its cart cell.
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter.button != null) {
                        adapter.getShoppingNums();
                    }
                }
            });
        }
    }
}
