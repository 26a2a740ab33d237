/*
 * Offers the device names in an auto-complete field, records the chosen position and a device type
 * from the matching place code, and on the add button forwards the selection with the WIFI extras.
 * The intent's extras are read in initViews and copied unchanged into the next intent, apart from
 * type and lick_item, which the selection may change.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.AutoCompleteAdapter;

import java.util.ArrayList;

/**
 * Lets the user pick a device from the shared placeNames and passes the WIFI details from the intent
 * on to ScanAddLockAC.
 */
public class ChooseLockAC extends BaseActivity {

    private Titlebar titlebar;
    @BindView(R.id.search)
    AutoCompleteTextView search;
    @BindView(R.id.btn_add_lock)
    Button btn_add_lock;
    private byte[] ssid, password, bssid, deviceCount;
    private String deviceType;
    private String selectedItem;
    private ArrayList deviceList;
    private String wifiName, wifiPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.choose_lock_ac;
    }

    @Override
    protected void initViews() {
        // titlebar is not a bound field, so it is found by id here.
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("添加设备");
        titlebar.setDefaultBackground();
        Intent intent = getIntent();
        ssid = intent.getByteArrayExtra("ssid");
        password = intent.getByteArrayExtra("password");
        bssid = intent.getByteArrayExtra("bssid");
        deviceCount = intent.getByteArrayExtra("deviceCount");
        deviceType = intent.getStringExtra("type");
        selectedItem = intent.getStringExtra("lick_item");
        wifiName = intent.getStringExtra("wifi_name");
        wifiPassword = intent.getStringExtra("wifi_psw");

        // The clone gives the adapter its own list, separate from BaseActivity.placeNames.
        deviceList = (ArrayList) BaseActivity.placeNames.clone();
        // The incoming lick_item is overwritten; "-1" is forwarded when no item has been picked.
        selectedItem = "-1";
        // 单击搜索栏时显示下拉列表
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the full list on tap, without needing typed text.
                search.showDropDown();
            }
        });
        // 为自动完成输入框设置事件监听器

        search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes placeCodes, so that list has to line up with the adapter's
                // items; codes starting "FM" or "GR" give type "0", any other code "1", e.g.
                // "GR12" gives "0".
                if (placeCodes.get(position).toString().startsWith("FM") || placeCodes.get(position).toString().startsWith("GR")) {
                    deviceType = "0";
                } else {
                    deviceType = "1";
                }
                // The position is forwarded as a string in lick_item.
                selectedItem = String.valueOf(position);
            }
        });


        // 定义适配器
        AutoCompleteAdapter adapter = new AutoCompleteAdapter<String>(ChooseLockAC.this, android.R.layout.simple_list_item_1, deviceList, -1);
        // 为AutoCompleteTextView设置Adapter
        search.setAdapter(adapter);
        btn_add_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty type blocks the launch with a toast; any other value, including one
                // still from the intent, goes on to ScanAddLockAC.
                if (deviceType.equals("")) {
                    Toast.makeText(ChooseLockAC.this, "请选择设备类型", Toast.LENGTH_SHORT).show();

                } else {
                    Intent intent = new Intent(ChooseLockAC.this, ScanAddLockAC.class);
                    intent.putExtra("ssid", ssid);
                    intent.putExtra("password", password);
                    intent.putExtra("bssid", bssid);
                    intent.putExtra("deviceCount", deviceCount);
                    intent.putExtra("type", deviceType);
                    intent.putExtra("lick_item", selectedItem);
                    intent.putExtra("wifi_name", wifiName);
                    intent.putExtra("wifi_psw", wifiPassword);
                    // This screen stays in the back stack, since it does not finish after starting
                    // ScanAddLockAC.
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void releaseResources() {

    }
}
