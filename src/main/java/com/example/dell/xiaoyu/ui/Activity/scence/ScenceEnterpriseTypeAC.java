/*
 * Loads the enterprise type catalogue from the server, shows its groups in the left list and the
 * types of the highlighted group in the right list, then either returns or saves the chosen type.
 * initViews reads the "type" and "flag" extras and starts loadEnterpriseTypes. Both requests share
 * UpdateTypeCallback, and requestMode tells it how to read a reply: mode 1 builds typesByGroup
 * through jsonObjectToMap and showTypeGroups, and mode 2 returns "typeName" and closes. With flag
 * set, taps only record a choice and the right button saves it. Without flag, a tap returns the
 * code and name when no "type" was passed, and saves at once otherwise.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.EnterpriseType;
import com.example.dell.xiaoyu.bean.ListBean;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.LeftAdapter;
import com.example.dell.xiaoyu.ui.adapter.RightAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenceEnterpriseTypeAC extends BaseActivity implements LeftAdapter.OnLeftItemClickListener, RightAdapter.OnEnterpriseTypeListener {


    @BindView(R.id.scence_cj_back)
    ImageButton scenceCjBack;
    @BindView(R.id.recyclerview_all)
    RecyclerView recyclerviewAll;
    @BindView(R.id.recyclerview_detail)
    RecyclerView recyclerviewDetail;
    @BindView(R.id.btn_type_right)
    TextView btnTypeRight;

    /**
     * Keyed by the group's position in the left list; each value holds that group's types in the
     * order the server sent them.
     */
    private SparseArray<List<EnterpriseType>> typesByGroup = new SparseArray<List<EnterpriseType>>();
    /**
     * The highlighted group; showTypeGroups sets it to the group it highlights, which the right pane
     * shows.
     */
    private int selectedGroup = 0;
    /**
     * Follows the key order of the map built by jsonObjectToMap, so positions here match the keys
     * of typesByGroup.
     */
    private List<ListBean> typeGroups;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    /**
     * Starts as the "type" extra. When it is non-empty outside select mode, a tap saves at once
     * instead of returning. After a successful save it is returned as "typeName".
     */
    private String selectedTypeName;
    /**
     * Set only in select mode by onSelected; the right button refuses to save while it is empty.
     */
    private String selectedTypeCode;
    /**
     * Taken from the "flag" extra; when true, taps only record a choice and the right button is
     * shown to save it.
     */
    private boolean isSelectMode = false;
    // 1: 加载类型列表, 2: 保存所选类型
    private int requestMode = 1;

    @Override
    protected void initViews() {
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        recyclerviewAll.setLayoutManager(linearLayoutManager1);
        recyclerviewDetail.setLayoutManager(linearLayoutManager2);
        selectedTypeName = getIntent().getStringExtra("type");
        isSelectMode = getIntent().getBooleanExtra("flag", false);
        if (isSelectMode) {
            btnTypeRight.setVisibility(View.VISIBLE);
        }
        // The lists stay without adapters until the catalogue reply arrives and showTypeGroups
        // sets them.
        loadEnterpriseTypes();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enterprise_type;
    }

    @Override
    protected void releaseResources() {

    }

    public void loadEnterpriseTypes() {
        // Set before sending so that the shared callback treats the reply as the catalogue.
        requestMode = 1;
        String url = String.format(NetField.ENTERPRISE, "baseEnterpriseType/listBaseEnterpriseType");
        Map<String, String> params = new HashMap<String, String>();
        Log.v("发送:", url + "--" + params.toString());
        OkHttpUtils.post()
                .addHeader("loginToken", token)
                .url(url)
                .id(100)
                .build()
                .execute(new UpdateTypeCallback());
    }

    /**
     * The request id is 100 for both requests, so requestMode is what tells a catalogue reply from
     * a save reply; a reply is read according to the most recently sent request.
     */
    private class UpdateTypeCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
            // Failures are only logged, so on a network error the lists stay empty.
            Log.v("获取公司失败", call.toString() + "++++" + e.toString());
        }

        @Override
        public void onResponse(String s, int i) {
            Log.v("获取公司成功：", s.toString());
            try {
                JSONObject jsonObject = new JSONObject(s);
                String message = jsonObject.getString("message");
                int retCode = jsonObject.getInt("retCode");
                // A reply without a data object gives null here; branches that read it then throw
                // and the error is only printed.
                JSONObject data = jsonObject.optJSONObject("data");

                if (retCode == 200) {
                    if (requestMode == 1) {
                        // data.code maps group names to arrays of type objects. For example,
                        // {"G":[{"id":3,"enterprise_type_code":"c","enterprise_type_name":"n"}]}
                        // becomes one left row "G" whose right list holds one type.
                        JSONObject code = data.getJSONObject("code");
                        Map<String, Object> map = jsonObjectToMap(code);
                        showTypeGroups(map);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("typeName", selectedTypeName);
                        setResult(RESULT_OK, intent);
                        finish();
                        Toast.makeText(ScenceEnterpriseTypeAC.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else if (retCode == 500103) {
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(ScenceEnterpriseTypeAC.this, offlineTime);
                } else {
                    ToastUtils.show(ScenceEnterpriseTypeAC.this, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Works in two passes over the map. The first builds the left rows and finds the highlighted
     * index. The second pass, for each row position, finds the entry with the same name and turns
     * its array into EnterpriseType objects. Any exception thrown here reaches the try block in
     * onResponse and is only printed.
     */
    private void showTypeGroups(Map<String, Object> map) {
        typeGroups = new ArrayList<ListBean>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            ListBean listBean;
            // The group with this name starts highlighted, and the right pane shows that group.
            if (entry.getKey().equals("农、林、牧、渔业")) {
                // The size is read before the add, so it equals this row's index; the third key
                // gives 2. When no key matches, selectedGroup keeps its value, which starts at 0.
                selectedGroup = typeGroups.size();
                listBean = new ListBean(entry.getKey(), true);
            } else {
                listBean = new ListBean(entry.getKey(), false);
            }
            typeGroups.add(listBean);
        }

        for (int i = 0; i < typeGroups.size(); i++) {
            List<EnterpriseType> enterpriseTypeList = new LinkedList<EnterpriseType>();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Map keys are unique, so exactly one entry matches each row.
                if (typeGroups.get(i).getName().equals(entry.getKey())) {
                    Object object = entry.getValue();
                    // jsonArrayToList produces an ArrayList of LinkedHashMaps for an array of
                    // objects, so this cast holds. A value that is not an array, or an item that
                    // is not an object, throws ClassCastException.
                    ArrayList<Map<String, Object>> arrayList = (ArrayList<Map<String, Object>>) object;
                    for (int j = 0; j < arrayList.size(); j++) {
                        Map<String, Object> itemMap = arrayList.get(j);
                        EnterpriseType enterpriseType = new EnterpriseType();
                        // Keys not listed here are ignored, and an item that lacks one of them
                        // leaves that EnterpriseType property unset.
                        for (Map.Entry<String, Object> entry1 : itemMap.entrySet()) {
                            if (entry1.getKey().equals("enterprise_type_name")) {
                                enterpriseType.setEnterprise_type_name(entry1.getValue().toString());
                            }
                            if (entry1.getKey().equals("enterprise_type_code")) {
                                enterpriseType.setEnterprise_type_code(entry1.getValue().toString());
                            }
                            if (entry1.getKey().equals("id")) {
                                // The value is parsed from its text, so a JSON number 12 gives
                                // "12" and then 12; a non-integral text throws
                                // NumberFormatException.
                                enterpriseType.setId(Integer.parseInt(entry1.getValue().toString()));
                            }
                        }
                        enterpriseTypeList.add(enterpriseType);
                    }
                }
            }
            // The key is the row position i rather than the id, which is what lets onItemClick
            // look up a group by the tapped position.
            typesByGroup.put(i, enterpriseTypeList);
        }

        leftAdapter = new LeftAdapter(this, this, typeGroups);
        recyclerviewAll.setAdapter(leftAdapter);

        // The right pane starts on the group that the first pass highlighted.
        rightAdapter = new RightAdapter(this, this, typesByGroup.get(selectedGroup));
        recyclerviewDetail.setAdapter(rightAdapter);
    }

    @OnClick({R.id.scence_cj_back, R.id.btn_type_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scence_cj_back:
                finish();
                break;
            case R.id.btn_type_right:
                // In select mode nothing is saved until onSelected has stored a code.
                if (TextUtils.isEmpty(selectedTypeCode)) {
                    ToastUtils.show(this, "请选择企业类型");
                    return;
                }
                updateEnterpriseType(selectedTypeCode);
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Tapping the group that is already highlighted changes nothing.
        if (selectedGroup != position) {
            // The old mark is cleared by index before the new one is set, so exactly one group
            // stays highlighted.
            typeGroups.get(selectedGroup).setSelect(false);
            typeGroups.get(position).setSelect(true);
            leftAdapter.notifyDataSetChanged();
            showDetailTypes(position);
            selectedGroup = position;
        }
    }

    @Override
    public void onSelected(String code, String name) {
        if (isSelectMode) {
            selectedTypeName = name;
            selectedTypeCode = code;
            rightAdapter.setSelectedId(code);
        } else {
            if (TextUtils.isEmpty(selectedTypeName)) {
                Intent intent = new Intent();
                intent.putExtra("enterprise_type", code);
                intent.putExtra("enterprise_type_name", name);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // The name is stored before the request so that a successful reply returns the
                // newly chosen name.
                selectedTypeName = name;
                updateEnterpriseType(code);
            }
        }
    }

    private void showDetailTypes(int pos) {
        // Swaps the right pane to the tapped group's types without rebuilding its adapter.
        rightAdapter.setItems(typesByGroup.get(pos));
    }

    // json对象转成 java的map
    private Map<String, Object> jsonObjectToMap(JSONObject jsonObj) throws JSONException {
        // A LinkedHashMap keeps keys in the order keys() yields them, and that order becomes the
        // order of the left rows.
        Map<String, Object> valueMap = new LinkedHashMap<String, Object>();
        Iterator<String> nameItr = jsonObj.keys();
        while (nameItr.hasNext()) {
            String name = nameItr.next();
            Object object = jsonObj.get(name);
            if (object instanceof JSONArray) {
                // Nested arrays and objects are converted recursively, while strings, numbers,
                // booleans and JSONObject.NULL are stored unchanged.
                object = jsonArrayToList((JSONArray) object);
            } else if (object instanceof JSONObject) {
                object = jsonObjectToMap((JSONObject) object);
            }
            valueMap.put(name, object);
        }
        return valueMap;
    }

    // json数组转list
    private List<Object> jsonArrayToList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            // Elements are converted the same way as object values, so an array of objects becomes
            // a list of maps.
            Object object = array.get(i);
            if (object instanceof JSONArray) {
                object = jsonArrayToList((JSONArray) object);
            } else if (object instanceof JSONObject) {
                object = jsonObjectToMap((JSONObject) object);
            }
            list.add(object);
        }
        return list;
    }

    private void updateEnterpriseType(String typeCode) {
        // Marks the next reply as a save so the callback returns the result instead of rebuilding
        // the lists.
        requestMode = 2;
        // This is the same endpoint that the company-size screen posts to, here with an
        // enterpriseTypeCode parameter in place of employeesTotalNum.
        String url = String.format(NetField.ENTERPRISE, "company/updateUserCompanyInfo?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("enterpriseTypeCode", typeCode);
        params.put("userId", userId);
        params.put("companyCode", currentCompanyCode);
        OkHttpUtils.post().url(url).params(params).addHeader("loginToken", token)
                .id(100).build().execute(new UpdateTypeCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

}
