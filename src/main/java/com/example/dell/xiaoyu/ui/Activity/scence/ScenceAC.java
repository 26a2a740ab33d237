/*
 * Shows a list of scene records passed in by the launching intent, and returns the position of the
 * tapped row to the caller as the activity result. initViews reads the "list", "name" and
 * "scenceId" extras, hands the list to MainUserTypeAdapter, and adds a divider and a row click
 * handler. The adapter holds the same records list, so refreshList rebuilds that list in place
 * from Scence objects, which arrive either through onNewIntent or through the create screen's
 * result, and then asks the adapter to redraw. The buttons close this screen, open the create
 * screen for a result, or open the join screen.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.Scence;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;
import com.example.dell.xiaoyu.ui.adapter.MainUserTypeAdapter;
import com.example.dell.xiaoyu.ui.other.GridItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

public class ScenceAC extends BaseActivity {

    @BindView(R.id.scence_back)
    ImageButton scenceBack;
    @BindView(R.id.scence_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.scence_create_tv)
    TextView scenceCreateTv;
    @BindView(R.id.scence_join_tv)
    TextView scenceJoinTv;

    /**
     * Given to the adapter through setData, so the adapter shows whatever refreshList later writes
     * into this list once refresh() runs.
     */
    private ArrayList<HashMap<String, Object>> records;
    private ArrayList<Scence> scences;
    private String scenceName;
    private String scenceId;
    private MainUserTypeAdapter adapter;

    @Override
    protected void initViews() {
        // getExtras() is dereferenced directly, so launching without extras throws a
        // NullPointerException here.
        records = (ArrayList<HashMap<String, Object>>) getIntent().getExtras().get("list");
        scenceName = (String) getIntent().getExtras().get("name");
        scenceId = (String) getIntent().getExtras().get("scenceId");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MainUserTypeAdapter(this);
        adapter.setData(records, scenceId);
        recyclerView.setAdapter(adapter);

        GridItemDecoration itemDecoration = new GridItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.divider);

        itemDecoration.setDrawable(divider);
        recyclerView.addItemDecoration(itemDecoration);

        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The position indexes records, so the caller reads the chosen row back from the
                // "index" extra.
                intent.putExtra("index", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Above 8 rows the list gets a fixed height of 400dp and scrolls: 9 records gives a 400dp
        // box, while 8 or fewer keep the height from the layout.
        if (records.size() > 8) {
            ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
            lp.height = DensityUtil.dp2px(this, 400.0F);
            recyclerView.setLayoutParams(lp);
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scence;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Needs initViews to have run first, because refreshList writes into records and calls the
        // adapter.
        scences = (ArrayList<Scence>) intent.getExtras().get("scence_list");
        refreshList();
    }

    /**
     * Builds one map per Scence. If family_name is non-null, the map gets the family keys;
     * otherwise it gets the company keys, and role_code goes in both cases. For example, a family
     * scene followed by one with a null family name yields {family_name, family_code, role_code}
     * and then {company_name, company_code, role_code}.
     */
    private void refreshList() {
        if (records.size() > 0) {
            records.clear();
        }
        // After the clear above, the size is 0 in every case, so the rebuild loop runs on each
        // call.
        if (records.size() == 0) {
            for (int i = 0; i < scences.size(); i++) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                if (scences.get(i).getFamily_name() != null) {
                    item.put("family_name", scences.get(i).getFamily_name());
                    item.put("family_code", scences.get(i).getFamily_code());
                    item.put("role_code", scences.get(i).getRole_code());
                } else {
                    item.put("company_name", scences.get(i).getCompany_name());
                    item.put("company_code", scences.get(i).getCompany_code());
                    item.put("role_code", scences.get(i).getRole_code());
                }
                records.add(item);
            }
        }
        // This redraws the rows because the adapter shares the records instance that was just
        // rebuilt.
        adapter.refresh();
    }

    @OnClick({R.id.scence_back, R.id.scence_create_tv, R.id.scence_join_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scence_back:
                finish();
                break;
            case R.id.scence_create_tv:
                // Request code 1, but onActivityResult does not check the request code; it only
                // looks at RESULT_OK.
                startActivityForResult(new Intent(this, ScenceCreateAC.class), 1);
                break;
            case R.id.scence_join_tv:
                startActivity(new Intent(this, ScenceJoinAC.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Assumes a RESULT_OK reply carries an Intent with a "scence_list" extra; null data
            // would throw here.
            scences = (ArrayList<Scence>) data.getExtras().get("scence_list");
            refreshList();
        }
    }
}
