/*
 * Hosts the enterprise home screen. initViews builds four tab fragments, shows the device tab
 * first, and switches tabs by hiding the current fragment and then showing or adding the chosen
 * one. onCreate and onRestart each ask the server for the user's company applications with status
 * 1. ApplyCallback turns the reply into the static hasApply flag. The request uses the inherited
 * userId and token fields.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.JYTabLayout;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.ScreenUtil;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Fragment.EnterpriseDeviceFragment;
import com.example.dell.xiaoyu.ui.Fragment.MallFragment;
import com.example.dell.xiaoyu.ui.Fragment.MyMessageFragment;
import com.example.dell.xiaoyu.ui.Fragment.PersonalSetFragment;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业界面
 */

public class EnterpriseFragmentAC extends BaseActivity {
    private PrefsHelper prefs;
    /**
     * Static, so shared across instances; onCreate resets it to false, and only a parsed reply
     * sets it again.
     */
    public static boolean hasApply;//是否有申请记录
    // 底部四个页签: 企业设备, 商城, 消息, 设置
    private Fragment[] tabFragments;
    /**
     * Tracks the fragment now visible, so the next tab click knows which one to hide.
     */
    private Fragment currentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.home_ac;
    }

    @Override
    protected void initViews() {
        token = ScreenUtil.getToken(this);
        EnterpriseDeviceFragment deviceFragment = new EnterpriseDeviceFragment();
        tabFragments = new Fragment[]{deviceFragment, new MallFragment(), new MyMessageFragment(), new PersonalSetFragment()};
        currentFragment = deviceFragment;
        // commitNow attaches the device fragment synchronously, so it is added before its
        // visibility hint is set below and before any tab click runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_tab, deviceFragment).commitNow();
        // 设备页在可见时加载列表
        deviceFragment.setUserVisibleHint(true);
        ((JYTabLayout) findViewById(R.id.tab)).setOnTabLayoutClickLintener(new JYTabLayout.TabLayoutClickListener() {
            @Override
            public void onTabClick(int i) {
                // 切换Fragment, 与首页相同: 隐藏当前页, 首次显示时添加
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().hide(currentFragment);
                // Fragments are added on first selection and only shown afterwards, so each tab
                // keeps its state while hidden. Clicking the current tab hides and shows the same
                // fragment in one transaction. i is used directly as the array index, so it must
                // be 0 to 3.
                if (tabFragments[i].isAdded()) {
                    transaction.show(tabFragments[i]);
                } else {
                    transaction.add(R.id.fragment_tab, tabFragments[i]);
                }
                transaction.commit();
                currentFragment = tabFragments[i];
            }

            @Override
            public void onPublishClick() {
                // 申请: 企业的加入申请, 图标随 hasApply
                startActivity(new Intent(EnterpriseFragmentAC.this, ApplyAC.class));
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasApply = false;
        prefs = new PrefsHelper(this, "gestures");
        // This overwrites loginAccountType with the stored "account_type", or 100 when it is absent.
        loginAccountType = prefs.getInt("account_type", 100);
        // Requested on every create, so hasApply stays false until the reply arrives.
        loadApplyStatus(userId);
    }

    @Override
    protected void releaseResources() {

    }

    private void loadApplyStatus(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("status", "1");

        // The endpoint path is substituted into the NetField.ENTERPRISE format. Id 100 is passed
        // back to the callback, which ignores it.
        String url = String.format(NetField.ENTERPRISE, "companyApply/listUserCompanyApplyApp?");
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new ApplyCallback());
        Log.v("发送:", url + "--" + params.toString());
    }


    private class ApplyCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("获取公司申请失败", call.toString() + "++++");
            Toast.makeText(EnterpriseFragmentAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取公司申请成功", response.toString() + "++++");
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONArray codeArray = dataObject.getJSONArray("code");
                Log.v("111111111", codeArray.length() + "-----");

                // An empty data.code array gives false and any other length gives true; for
                // example, [] gives false and a one-element array gives true.
                if (codeArray.length()==0){
                    hasApply = false;
                }else {
                    hasApply = true;
                }
                Log.v("22222222", codeArray + "++++");

            } catch (Exception e) {
                // A reply without data or data.code throws above and is only printed here, leaving
                // hasApply at its previous value.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the flag when the user comes back to this screen, for example after ApplyAC.
        loadApplyStatus(userId);
    }
}
