/*
 * Shows a door lock's unlock, alarm and authorization records from the server in three tabs, and
 * syncs the records held on the lock over BLE. Startup loads page 1 of unlock records. The first
 * successful list response asks the lock for its record count. A non-zero count starts a fetch
 * whose secure-channel packets collect as hex in receivedData; the end-of-data reply uploads that
 * text, a successful upload tells the lock to clear its records, and the clear reply reloads page
 * 1. Pull-to-refresh reruns the same chain from the count request. The connection handshake
 * replies are handled in the same data listener.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth;

import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.MSGData;
import com.example.dell.xiaoyu.bean.MSGListPushMessages;
import com.example.dell.xiaoyu.bean.MSGRoot;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.DateUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.DataListener;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.StatusListener;
import com.example.dell.xiaoyu.ui.adapter.OpAdapter;
import com.example.dell.xiaoyu.ui.other.ChecksumUtils;
import com.example.dell.xiaoyu.ui.other.WIFIReceiver;
import com.example.dell.xiaoyu.ui.other.HexUtils;
import com.example.dell.xiaoyu.ui.other.LoadingDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.StickyNestedScrollView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpRecordAC extends BaseActivity {
    private static final String TAG = "OpRecordAC";
    /**
     * Gets the whole records list again after each page, so it always renders every page merged so
     * far.
     */
    private OpAdapter adapter;
    // 当前请求类型标识：1表示上传记录，2表示查询记录
    private int requestType;
    /**
     * Both are rebuilt for every list response; refreshRecordList reads msgData, so it may only
     * run after a list response has set it.
     */
    private MSGRoot msgRoot;
    private MSGData msgData;
    // 页面中的日期按钮
    @BindView(R.id.img_date)
    ImageView imgDate;
    @BindView(R.id.ly_no_msg)
    LinearLayout ly_no_msg;
    @BindView(R.id.op_record_back)
    ImageView opRecordBack;
    @BindView(R.id.op_refreshLayout)
    SwipeRefreshLayout opRefreshLayout;
    @BindView(R.id.op_recycler)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.op_add_more)
    TextView add_more;
    @BindView(R.id.scroll_view)
    StickyNestedScrollView scroll_view;
    @BindView(R.id.tabs)
    TabLayout tablayout;
    // 选中的查询日期字符串
    private String queryDate = "";
    // 年月日
    private int year, month, day;
    private LoadingDialog loadingDialog;
    /**
     * Parsed from the count reply payload and only tested against zero to decide whether a fetch
     * is needed.
     */
    private int totalNum;
    //  存储已接收的数据内容
    private StringBuilder receivedData = new StringBuilder("");
    /**
     * Rows for the adapter, one map per message. Pages are appended here, and the list is cleared
     * whenever the page index goes back to 1 (tab switch, date pick, clear reply, zero count).
     */
    private ArrayList<HashMap<String, Object>> records;
    /**
     * Reused for every list response and cleared before each parse, so msgData only ever holds the
     * latest page.
     */
    private ArrayList<MSGListPushMessages> pushMessages;
    private PrefsHelper sharedPrefs;
    private WIFIReceiver wifiReceiver;
    private BleManager bleManager;
    /**
     * One-based page number sent as "page"; load more increments it, and every new query resets it
     * to 1.
     */
    private int pageIndex3 = 1;
    /**
     * Hex string that sendKeyCommand splits into two 32-character halves.
     */
    private String secretKey;
    /**
     * Value sent as "push" and stored on each row as messageType: "1" unlock, "3" alarm, "2"
     * authorization, chosen in filterByTab.
     */
    private String recordType = "1";
    /**
     * Kept from the 1/4 reply so that a successful 1/5 reply can install it as the AES key.
     */
    private String tempKey;
    /**
     * Set by pull-to-refresh and consumed in refreshRecordList, which then drops the old rows
     * before adding the new page.
     */
    private boolean isRefreshing = false;
    // 首次加载标志，首次拉取列表成功后向门锁请求记录
    private boolean isFirstLoad = true;
    private List<String> tabTitles = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_op_record;
    }

    /**
     * Main-thread handler used for the delayed BLE writes; onDestroy empties its queue.
     */
    Handler handler = new Handler();
    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this, "加载中...");
        tablayout.addTab(tablayout.newTab().setText("开锁记录"));
        tablayout.addTab(tablayout.newTab().setText("告警记录"));
        tablayout.addTab(tablayout.newTab().setText("授权记录"));
        tabTitles.add("开锁记录");
        tabTitles.add("告警记录");
        tabTitles.add("授权记录");
        // Each tab gets a custom view. Only tab 0 starts in the selected style because TabLayout
        // selects the first added tab; updateTabStyle restyles the tabs on each change afterwards.
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = tablayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            View tabView = tab.getCustomView();
            TextView tvTab = tabView.findViewById(R.id.tv_tab);
            if(i == 0){
                // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so this sets 16
                // sp (14 sp for the other tabs).
                tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,16,getResources().getDisplayMetrics()));
                tvTab.setTextColor(getResources().getColor(R.color.tabtext));
                tvTab.getPaint().setFakeBoldText(true);
            }else{
                tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,14,getResources().getDisplayMetrics()));
            }
            tvTab.setText(tabTitles.get(i));
        }
        // onTabReselected does nothing, so tapping the tab that is already selected does not
        // reload.
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
                filterByTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        sharedPrefs = new PrefsHelper(this, "gestures");
        // The key is stored per user under userId + "secret" and defaults to an empty string when
        // absent.
        secretKey = sharedPrefs.getString(userId+"secret", "");
        adapter = new OpAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        records = new ArrayList<>();
        pushMessages = new ArrayList<>();
        opRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 标记为下拉刷新，下次展示列表时先清空旧数据
                isRefreshing = true;
                // 清空已接收的数据缓存，防止旧数据干扰新数据加载
                receivedData.delete(0, receivedData.length());
                // 请求门锁上存储的记录总数量
                requestTotalCount();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when scrolling stops: at the bottom it reveals the load-more text, and
                // back at the top it hides it again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(1)) {
                        add_more.setVisibility(View.VISIBLE);
                        System.out.println("滑动到了底部 scrollViewMeasuredHeight=");
                    } else if (!recyclerView.canScrollVertically(-1)) {
                        System.out.println("滑动到了顶端 view.getScrollY()=");
                        add_more.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The shared BleManager instance; setting the listeners here replaces any listeners set
        // earlier.
        bleManager = BleManager.getInstance(this);
        // 设置数据监听器，处理从BLE设备接收到的各种数据包
        bleManager.setDataListener(new DataListener() {
            @Override
            public void onDataReceived(byte[] data) {
                // Packet layout: byte 0 is the type, byte 1 the subtype, bytes 2-3 a big-endian
                // payload length, then the payload. For example, 0x00 0x10 gives "0010", which
                // gives 16, so the payload is data[4..19].
                if (data == null || data.length < 4) return;
                byte[] lengthBuffer = new byte[2];
                lengthBuffer[0] = data[2];
                lengthBuffer[1] = data[3];
                // 将两字节的长度信息转换为十六进制字符串，然后转换为整数
                int length = Integer.parseInt(HexUtils.bytesToHex(lengthBuffer), 16);
                Log.v("length", length + "");
                // 如果长度为0，则直接返回，不处理空数据包
                if (length == 0) return;
                // 长度超出实际数据包内容时丢弃该数据包
                if (length > data.length - 4) {
                    Log.e(TAG, "invalid packet length: " + length);
                    return;
                }
                // 创建数据缓冲区用于存储实际的数据内容
                final byte[] dataBuffer = new byte[length];
                for (int i1 = 0; i1 < length; ++i1) {
                    dataBuffer[i1] = data[4 + i1];
                }
                // The handlers touch views and activity fields, so they run on the UI thread. Each
                // branch is a separate if on the type/subtype pair.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 处理接收到的第一个包数据，包类型为7，子类型为1，表示门锁记录的总数量
                        if (data[0] == 7 && data[1] == 1) {
                            // The whole payload is read as one big-endian hex number; for example,
                            // bytes 00 00 01 2C give 300.
                            totalNum = Integer.parseInt(HexUtils.bytesToHex(dataBuffer), 16);
                            Log.v(TAG, "totalNum：" + totalNum);
                            // With nothing to fetch, the upload and clear steps are skipped: page
                            // 1 is reloaded at once and the exchange ends with cancel flag "1".
                            if (totalNum == 0) {
                                loadingDialog.dismiss();
                                records.clear();
                                pageIndex3 = 1;
                                loadRecords(queryDate, pageIndex3, recordType);
                                sendCancelBroadcast("1");
                            }else {
                                // The fetch command goes out after 200 ms. Its data arrives on the
                                // secure listener, and the end is signalled by a 7/2 reply.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bleManager.writeCommand("070200000000000000000000000000000000000000004E0F", new StatusListener() {
                                            @Override
                                            public void onReady() {
                                                Log.e(TAG, "write data success");
                                            }

                                            @Override
                                            public void onStatus(int code) {
                                                Log.e(TAG, "write data fail" + code);
                                            }
                                        });
                                    }
                                }, 200);
                            }
                        }
                        // End of stored records: everything in receivedData is sent to the server.
                        if (data[0] == 7 && data[1] == 2) {
                            Log.v(TAG, "没有后续包了");
                            uploadRecords();
                        }
                        // A byte of -1 is 0xFF, the subtype of the clear command written by
                        // clearRecords, so this is the lock's reply to that clear. Only a first
                        // payload byte of 1 counts as success and reloads the first page of the
                        // server list.
                        if (data[0] == 7 && data[1] == -1) {
                            if (dataBuffer[0] == 1) {
                                Log.v(TAG, "清空成功");
                                records.clear();
                                // 重新拉取服务端记录
                                pageIndex3 = 1;
                                loadRecords(queryDate, pageIndex3, recordType);
                            } else {
                                Log.v(TAG, "清空失败");
                                opRefreshLayout.setRefreshing(false);
                            }
                            sendCancelBroadcast("1");
                        }
                        //响应连接验证
                        if (data[0] == 1 && data[1] == 2) {
                            if (dataBuffer[0] == 1) {
                                //验证通过，回复密钥后半段
                                sendKeyCommand(0);
                            } else {
                                ToastUtils.show(OpRecordAC.this, "验证连接失败");
                            }
                        }
                        //响应获取临时密钥
                        if (data[0] == 1 && data[1] == 4) {
                            if (length == 16) {
                                //收到16字节临时密钥
                                tempKey = HexUtils.bytesToHex(dataBuffer);
                                Log.v(TAG, "临时密钥已接收");
                                bleManager.sendCommand(tempKey);
                            } else {
                                ToastUtils.show(OpRecordAC.this, "验证失败");
                            }
                        }
                        //响应临时密钥验证结果
                        if (data[0] == 1 && data[1] == 5 ) {
                            if (dataBuffer[0] == 1){
                                bleManager.setAesKey(tempKey);
                                sendCancelBroadcast("1");
                                Intent intentBLE3 = new Intent("ble_connect_ok");
                                sendBroadcast(intentBLE3);//发送广播
                            }
                            if ( dataBuffer[0] != 1) {
                                bleManager.setAesKey("");
                                ToastUtils.show(OpRecordAC.this, "验证失败");
                            }
                        }
                    }
                });
            }
        });
        // Each secure packet is appended as hex with no framing or length check, so receivedData
        // is the raw concatenation of all packets. It is emptied on pull-to-refresh and after a
        // successful upload.
        bleManager.setSecureDataListener(new DataListener() {
            @Override
            public void onDataReceived(byte[] data) {
                Log.v("读取1002数据", "");
                // 将接收到的字节数组转换为十六进制字符串并追加到接收数据缓冲区
                String bleResult = HexUtils.bytesToHex(data);
                receivedData.append(bleResult);
            }
        });
        loadingDialog.show();//加载页面出现加载图标——》加载接口的时候加载图标取消
        // Empty date and type "1" match the default tab and the initial empty queryDate.
        loadRecords("", pageIndex3, "1");
        // The receiver gets the BLE manager and the device code. The filter covers adapter state,
        // connection state and the two custom actions. It is unregistered in onDestroy.
        wifiReceiver = new WIFIReceiver(bleManager, currentDeviceCode);
        // 创建Intent过滤器
        IntentFilter intentFilter = new IntentFilter();
        // 添加动作
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction("ble_connect");
        intentFilter.addAction("ble_connect_ok");
        // 注册接收器
        registerReceiver(wifiReceiver, intentFilter);
    }

    /**
     * Single-argument setTextSize is in sp, so selected tabs show 18 sp bold in the tab colour and
     * unselected tabs 14 sp in grey.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        View tabView = tab.getCustomView();
        TextView tvTab = tabView.findViewById(R.id.tv_tab);
        if (selected) {
            // 选中样式：加粗字
            tvTab.setTextSize(18);
            tvTab.setTextColor(getResources().getColor(R.color.tabtext));
            tvTab.getPaint().setFakeBoldText(true);
        } else {
            // 未选中样式：灰色正常字
            tvTab.setTextSize(14);
            tvTab.setTextColor(getResources().getColor(R.color.grey_66));
            tvTab.getPaint().setFakeBoldText(false);
        }
    }
    // 根据选中的标签类型过滤并加载对应类型的记录数据
    private void filterByTab(TabLayout.Tab tab) {
        // 重置页码索引为第一页，准备加载新的数据集合
        pageIndex3 = 1;
        records.clear();
        // 根据选中的标签标题确定加载哪种类型的记录，并设置相应的记录类型标识
        if (tab.getText().equals("开锁记录")) {
            recordType = "1";
            loadRecords(queryDate, pageIndex3, recordType);
        } else if (tab.getText().equals("告警记录")) {
            recordType = "3";
            loadRecords(queryDate, pageIndex3, recordType);
        } else if (tab.getText().equals("授权记录")) {
            recordType = "2";
            loadRecords(queryDate, pageIndex3, recordType);
        }
    }
    // 请求门锁上存储的记录总数量，通过发送蓝牙指令实现
    private void requestTotalCount() {
        // Writes the count request; the reply comes back through the data listener as type 7,
        // subtype 1. onReady only logs.
        bleManager.writeCommand("070100000000000000000000000000000000000000007D3C", new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int code) {
                // A failed write means no count reply will come, so the loading dialog and the
                // refresh indicator are closed here.
                if(loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                opRefreshLayout.setRefreshing(false);
                Log.e(TAG, "write data fail" + code);
            }
        });
    }

    // 清空门锁设备上存储的记录
    private void clearRecords() {
        // Called only after the server returns 200 for an upload, so the lock's records are wiped
        // only once the server has accepted them. A failed write just stops the refresh indicator.
        bleManager.writeCommand("07FF000000000000000000000000000000000000000076ED", new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success");
            }

            @Override
            public void onStatus(int code) {
                opRefreshLayout.setRefreshing(false);
                Log.e(TAG, "write data fail" + code);
            }
        });
    }
    /**
     * Builds a 24-byte frame as hex: 4 header bytes, 16 key bytes, two zero bytes and a 2-byte
     * checksum. tempArray holds the first 22 bytes as ints for ChecksumUtils. Type 0 uses header
     * 01 03 00 10 with the second half of the key; any other type uses 01 02 00 10 with the first
     * half. The 0x10 matches the 16 key bytes.
     */
    private void sendKeyCommand(int type) {
        int[] tempArray = new int[22];
        StringBuilder sb = new StringBuilder("");
        String keyPart = "";
        if (type == 0) {
            sb.append("01030010");
            tempArray[0] = 1;//01
            tempArray[1] = 3;//03
            tempArray[2] = 0;//00
            tempArray[3] = 16;
            // 回复验证时发送密钥后半段
            keyPart = secretKey.substring(32, 64);
        } else {
            sb.append("01020010");
            tempArray[0] = 1;//01
            tempArray[1] = 2;//02
            tempArray[2] = 0;//00
            tempArray[3] = 16;
            keyPart = secretKey.substring(0, 32);
        }
        int keyLen = keyPart.length();
        int idx = 0;
        // Each pair of hex characters becomes one byte in tempArray[4..19], and the same text goes
        // into sb; for example, "A1" becomes 161.
        for (int i = 0; i < keyLen; i += 2) {
            tempArray[4 + idx] = Integer.parseInt(keyPart.substring(i, i + 2), 16);
            sb.append(keyPart.substring(i, i + 2));
            idx++;
        }
        sb.append("0000");
        tempArray[20] = 0;
        tempArray[21] = 0;

        // The checksum is zero-padded to four hex digits; for example, 0x3C gives "3c" and then
        // "003c".
        String temp = Integer.toHexString(ChecksumUtils.calculate(tempArray));
        if (temp.length() == 1) {
            temp = "000" + temp;
        } else if (temp.length() == 2) {
            temp = "00" + temp;
        } else if (temp.length() == 3) {
            temp = "0" + temp;
        }
        Log.v("Res hex {}", temp);
        sb.append(temp);
        String command = sb.toString();
        bleManager.writeCommand(command, new StatusListener() {
            @Override
            public void onReady() {
                Log.e(TAG, "write data success:state");
            }

            @Override
            public void onStatus(int code) {
                Log.e(TAG, "write data faile-----state" + code);
            }
        });
    }
    /**
     * requestType must be set before the ResponseCallback is constructed, since the callback
     * copies it at creation. The accumulated hex text is posted as "data".
     */
    private void uploadRecords() {
        requestType = 1;
        String url = String.format(NetField.TESTSERVICES, "user/deviceRecordReport");
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", currentDeviceCode);
        params.put("data", receivedData.toString());
        Log.v("发送:", url + "--" + params.toString());
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new ResponseCallback());
    }
    /**
     * Sets requestType 2 before building the callback. addTime carries queryDate, which is empty
     * until a date is picked, and the page index is sent as a string.
     */
    public void loadRecords(String date, int index, String type) {
        requestType = 2;
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", currentDeviceCode);
        map.put("userId", userId);
        map.put("addTime", date);
        map.put("push", type);
        map.put("page", "" + index);
        String url = String.format(NetField.ENTERPRISE, "log/findLogInfoForBle?");
        OkHttpUtils.post().params(map).addHeader("loginToken", token).url(url).id(100).build().execute(new ResponseCallback());
        Log.v("发送:", url + "--" + map.toString());
    }
    /**
     * Three outcomes. An empty page 1 shows the empty view and clears the adapter. An empty later
     * page, for example page 3, shows "已经全部加载完毕". Otherwise rows are appended and the full list is
     * handed to the adapter. A ParseException from DateUtils propagates to the catch in
     * onResponse.
     */
    public void refreshRecordList() throws ParseException {
        if (msgData.getListPushMessages().size() == 0 && pageIndex3 == 1) {
            ly_no_msg.setVisibility(View.VISIBLE);
            opRefreshLayout.setVisibility(View.GONE);
            adapter.clear();
        } else {
            if (msgData.getListPushMessages().size() == 0) {
                add_more.setVisibility(View.VISIBLE);
                add_more.setText("已经全部加载完毕");
            } else {
                ly_no_msg.setVisibility(View.GONE);
                opRefreshLayout.setVisibility(View.VISIBLE);
                // The pull-to-refresh flag is consumed only by a non-empty page; until then the
                // old rows stay in records.
                if (isRefreshing) {
                    records.clear();
                    isRefreshing = false;
                }
                for (int i = 0; i < msgData.getListPushMessages().size(); i++) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ItemTime", msgData.getListPushMessages().get(i).getAdd_time());
                    map.put("ItemName", msgData.getListPushMessages().get(i).getContent());
                    map.put("ItemTime2", msgData.getListPushMessages().get(i).getAdd_time2());
                    map.put("YesNo", msgData.getListPushMessages().get(i).getStatus());
                    map.put("Type", msgData.getListPushMessages().get(i).getType());
                    map.put("logTime", msgData.getListPushMessages().get(i).getLogTime());
                    map.put("messageType", recordType);
                    Calendar calendar = Calendar.getInstance();
                    String originalDate = msgData.getListPushMessages().get(i).getAdd_time2();
                    Date date = DateUtils.parseDate(originalDate);
                    calendar.setTime(date);
                    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so week is 0 for Sunday
                    // and 6 for Saturday.
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    map.put("week", dayOfWeek);
                    records.add(map);
                }
                adapter.setRecords(records);
            }
        }
    }
    private class ResponseCallback extends StringCallback {
        /**
         * Copied when the callback is created, which is why both request methods assign
         * requestType before calling new ResponseCallback().
         */
        private final int callType = requestType;
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(OpRecordAC.this, "网络异常", Toast.LENGTH_SHORT).show();
            if (opRefreshLayout.isRefreshing()) {
                opRefreshLayout.setRefreshing(false);
            }
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
        @Override
        public void onResponse(String s, int id) {
            Log.v("获取成功", s);
            // Responses are told apart by callType, the requestType captured when this callback
            // was created. Every call uses id 100, but overlapping uploads and list loads each
            // still take their own branch.
            if (callType == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int ret = jsonObject.getInt("retCode");
                    JSONObject data = jsonObject.getJSONObject("data");
                    loadingDialog.dismiss();
                    // Upload accepted: the buffer is emptied, then the lock is told to clear its
                    // records. Code 500103 reports the device offline with the server's
                    // offlineTime.
                    if (ret == 200) {
                        receivedData.delete(0, receivedData.length());
                        clearRecords();
                    } else if (ret ==  500103){
                        String offlineTime = data.getString("offlineTime");
                        OfflineNotifier.notifyOffline(OpRecordAC.this, offlineTime);
                    }
                    // Any non-200 result ends the chain here, so the refresh indicator is stopped;
                    // on 200 it stays on until the clear reply or the reload finishes.
                    if (ret != 200) {
                        opRefreshLayout.setRefreshing(false);
                    }

                } catch (Exception e) {
                    if (loadingDialog.isShowing()) loadingDialog.dismiss();
                    opRefreshLayout.setRefreshing(false);
                    e.printStackTrace();
                }
            } else if (callType == 2) {
                if (opRefreshLayout.isRefreshing()) {
                    opRefreshLayout.setRefreshing(false);
                }
                msgRoot = new MSGRoot();
                msgData = new MSGData();
                Log.v( "获取消息通知成功",s.toString());
                try {
                    // 解析JSON响应数据
                    JSONObject jsonObject = new JSONObject(s);
                    msgRoot.setMessage(jsonObject.getString("message"));
                    msgRoot.setRetCode(jsonObject.getInt("retCode"));
                    JSONObject data1 = jsonObject.getJSONObject("data");
                    if (msgRoot.getRetCode() == 200) {
                        // 隐藏加载更多
                        add_more.setVisibility(View.GONE);
                        // 从JSON数据中提取推送消息列表信息
                        JSONArray listPushMessages = data1.getJSONArray("listPushMessages");
                        // 清空之前的消息列表，准备存储新的消息数据
                        pushMessages.clear();
                        // 遍历推送消息列表，逐个解析每条消息的详细信息
                        for (int i = 0; i < listPushMessages.length(); i++) {
                            MSGListPushMessages message = new MSGListPushMessages();
                            JSONObject obj = listPushMessages.getJSONObject(i);
                            message.setAdd_time(obj.getString("add_time"));
                            if (obj.has("content")) {
                                String messageContent = obj.getString("content");
                                message.setContent(messageContent);
                            }
                            message.setAdd_time2(obj.getString("add_time2"));
                            int push_status = obj.getInt("status");
                            message.setStatus(push_status);
                            message.setLogTime(obj.getString("logTime"));
                            message.setType(obj.getString("type"));
                            pushMessages.add(message);
                        }
                        msgData.setListPushMessages(pushMessages);
                        refreshRecordList();
                        // Only the first successful list load starts the BLE sync. After 100 ms it
                        // sends cancel flag "0" and then the count request.
                        if (isFirstLoad == true) {
                            // 将首次加载标志设置为false，避免重复执行
                            isFirstLoad = false;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendCancelBroadcast("0");
                                    requestTotalCount();
                                }
                            }, 100);
                        }

                    } else if (msgRoot.getRetCode() == 500103) {
                        if(loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        String offlineTime = data1.getString("offlineTime");
                        OfflineNotifier.notifyOffline(OpRecordAC.this, offlineTime);
                    } else {
                        if(loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(OpRecordAC.this, msgRoot.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    if(loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }
        }
    }
    @OnClick({R.id.img_date, R.id.op_record_back, R.id.op_add_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_date:
                // Opening the picker already writes today's date into queryDate, so later tab
                // switches and load-more use it even if the dialog is cancelled.
                final Calendar ca = Calendar.getInstance();
                year = ca.get(Calendar.YEAR);
                month = ca.get(Calendar.MONTH);
                day = ca.get(Calendar.DAY_OF_MONTH);
                buildDateString();
                // The listener is empty; the chosen date is read from the picker in the positive
                // button instead.
                final DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    }
                }, year, month - 1, day);

                dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {//确认
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picker month is 0-based; buildDateString converts it. The load-more
                        // text is reset and page 1 of the current type is reloaded for the new
                        // date.
                        year = dateDialog.getDatePicker().getYear();
                        month = dateDialog.getDatePicker().getMonth();
                        day = dateDialog.getDatePicker().getDayOfMonth();
                        buildDateString();
                        add_more.setText("点击加载更多...");
                        pageIndex3 = 1;
                        records.clear();
                        loadRecords(queryDate, pageIndex3, recordType);
                    }
                });
                dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {//取消
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dateDialog.setCanceledOnTouchOutside(true);
                dateDialog.show();
                break;
            case R.id.op_record_back:
                finish();
                break;
            case R.id.op_add_more:
                // Requests the next page with the current type and queryDate; the new rows are
                // appended in refreshRecordList.
                pageIndex3 = pageIndex3 + 1;
                if (queryDate.equals("")) {
                    loadRecords("", pageIndex3, recordType);
                } else {
                    loadRecords(queryDate, pageIndex3, recordType);
                }
                break;
        }
    }

    /**
     * Increments month in place (0-based to 1-based), so it must run exactly once per month read.
     * Month and day below 10 get a leading zero; for example, month index 2 and day 5 give
     * "<year>-03-05".
     */
    private void buildDateString() {// 拼接日期字符串
        month++;
        if (month < 10 && day >= 10) {
            String m = "0" + month;
            queryDate = new StringBuffer().append(year).append("-").append(m).append("-").append(day).toString();
        } else if (day < 10 && month >= 10) {
            String d = "0" + day;
            queryDate = new StringBuffer().append(year).append("-").append(month).append("-").append(d).toString();
        } else if (month < 10 && day < 10) {
            String d = "0" + day;
            String m = "0" + month;
            queryDate = new StringBuffer().append(year).append("-").append(m).append("-").append(d).toString();
        } else {
            queryDate = new StringBuffer().append(year).append("-").append(month).append("-").append(day).toString();
        }
    }
    /**
     * Broadcasts "time_task" with a "cancel" extra: "0" just before the first count request, "1"
     * when the exchange ends (zero count, clear reply, or successful key check).
     */
    private void sendCancelBroadcast( String cancel) {
        Intent taskTimeIntent = new Intent("time_task");
        taskTimeIntent.putExtra("cancel", cancel);
        sendBroadcast(taskTimeIntent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wifiReceiver);
        // Dropping the queued callbacks stops the delayed count and fetch writes from running
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    protected void releaseResources() {

    }
}
