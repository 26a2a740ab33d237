/*
 * Main tabbed screen that shows one of four fragments in a shared container and offers a publish
 * dialog for adding devices or enterprises. onCreate picks the first fragment by whether the
 * launching intent carries extras. After that, switchFragment hides and shows fragments that are
 * already added instead of rebuilding them. Joining an enterprise by scan runs through
 * showEnterpriseChoice, the scanner activity and onActivityResult, which checks the code and calls
 * queryCompanyExist. The query callback then reads the shared enterpriseMode and scanResult fields
 * to decide what to do with the server reply.
 */
package com.example.dell.xiaoyu.ui.Activity.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.JYPublishDialog;
import com.example.dell.xiaoyu.tools.JYTabLayout;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ScreenUtil;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.EnterpriseRegisteredAC;
import com.example.dell.xiaoyu.ui.Activity.personal.EnterpriseCodeAC;
import com.example.dell.xiaoyu.ui.Activity.personal.JoinEnterpriseAC;
import com.example.dell.xiaoyu.ui.Activity.personal.SetRouterAC;
import com.example.dell.xiaoyu.ui.Activity.scan.CaptureActivity;
import com.example.dell.xiaoyu.ui.Fragment.DeviceNewFragment;
import com.example.dell.xiaoyu.ui.Fragment.MallFragment;
import com.example.dell.xiaoyu.ui.Fragment.MyFragment;
import com.example.dell.xiaoyu.ui.Fragment.NewMessageFragment;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.example.dell.xiaoyu.ui.other.PermissionChecker;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class HomeFragmentAC extends BaseActivity {

    private Context context;
    private DeviceNewFragment deviceFragment;
    private MallFragment mallFragment;
    private NewMessageFragment messageFragment;
    private MyFragment myFragment;
    private JYPublishDialog publishDialog;

    @BindView(R.id.tab)
    JYTabLayout tab;
    /**
     * The last scanned code, set in onActivityResult and read again by the query callback when it
     * builds the join intent.
     */
    private String scanResult;
    /**
     * Chooses how EnterpriseQueryCallback handles a successful reply: 1 updates the tab status and
     * 2 opens the join screen.
     */
    private int enterpriseMode;
    private int requestCode = 111;

    // 上次显示的Fragment
    private Fragment currentFragment = new Fragment();

    @Override
    protected int getLayoutId() {
        return R.layout.home_ac;
    }

    @Override
    protected void initViews() {
        context = this;
        // The four tab fragments are created once and reused, so switchFragment's isAdded test
        // always checks the same instances.
        deviceFragment = new DeviceNewFragment();
        mallFragment = new MallFragment();
        messageFragment = new NewMessageFragment();
        myFragment = new MyFragment();
        publishDialog = new JYPublishDialog(HomeFragmentAC.this);
        // This token is sent as the loginToken header by queryCompanyExist.
        token = ScreenUtil.getToken(context);
    }


    @Override
    protected void releaseResources() {

    }


    // 切换Fragment
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        // Builds the transaction but leaves the commit to the caller. Example: with the device
        // fragment showing, choosing the mall fragment for the first time hides device and adds
        // mall, tagged with its class name. Choosing device again takes the else branch, hiding
        // mall and showing device.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.fragment_tab, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        // Updated here so that the next switch hides the fragment now on screen.
        currentFragment = targetFragment;
        return transaction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("多大撒a", tab.getCurrentPosition() + "----------");
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Extras in the launching intent open straight on the message fragment.
            // currentFragment is set by hand because this path bypasses switchFragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_tab, messageFragment).commit();
            currentFragment = messageFragment;
            String type = bundle.getString("type");
            Log.v("type--------", type);
            // Index 2 matches the message branch in onTabClick, so the highlighted tab agrees with
            // the shown fragment.
            tab.setCurrentTab(2);
            AppState.pendingMessageType = type;
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_tab, deviceFragment).commit();
            currentFragment = deviceFragment;
            tab.setCurrentTab(0);
        }
        tab.setOnTabLayoutClickLintener(new JYTabLayout.TabLayoutClickListener() {
            @Override
            public void onTabClick(int i) {
                // Tab indexes map 0 to DeviceNewFragment, 1 to MallFragment, 2 to
                // NewMessageFragment and 3 to MyFragment. Any other index changes nothing.
                if (i == 0) {
                    switchFragment(deviceFragment).commit();
                } else if (i == 1) {
                    switchFragment(mallFragment).commit();
                } else if (i == 2) {
                    switchFragment(messageFragment).commit();
                } else if (i == 3) {
                    switchFragment(myFragment).commit();
                }
                Log.v("我带点了", i + "");
            }

            @Override
            public void onPublishClick() {
                publishDialog.show();
                publishDialog.setPublishListener(new JYPublishDialog.PublishListener() {
                    @Override
                    public void onPersonalDevice() {
                        Log.v("个人设备", "...");
                        // Both device entries open SetRouterAC and differ only in the type extra:
                        // 0 for personal and 1 for enterprise.
                        startActivity(new Intent(HomeFragmentAC.this.context, SetRouterAC.class).putExtra("type", "0"));
                    }

                    @Override
                    public void onEnterpriseDevice() {
                        Log.v("企业设备", "...");
                        startActivity(new Intent(HomeFragmentAC.this.context, SetRouterAC.class).putExtra("type", "1"));
                    }

                    @Override
                    public void onCreateEnterprise() {
                        Log.v("创建企业","...");
                        startActivity(new Intent(HomeFragmentAC.this.context, EnterpriseRegisteredAC.class));
                    }

                    @Override
                    public void onAddEnterprise() {
                        Log.v("添加企业","...");
                        showEnterpriseChoice();
                    }
                });
            }
        });

    }

    private void showEnterpriseChoice() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.enterprise_choose, null);
        TextView scanEnterprise = (TextView) contentView.findViewById(R.id.btn_scan_enterprise);
        TextView writeEnterprise = (TextView) contentView.findViewById(R.id.btn_write_enterprise);
        TextView cancelEnterprise = (TextView) contentView.findViewById(R.id.btn_cancel_enterprise);

        // The popup spans the full width and sits at the bottom of the window. Together with the
        // transparent background, setOutsideTouchable lets taps outside the popup close it.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);//点击popwindow外部消失

        View parent = getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // The activity window is dimmed to half opacity while the popup is open. The dismiss
        // listener restores full opacity, so every way of closing the popup undoes the dimming.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });

        scanEnterprise.setOnClickListener(new View.OnClickListener() {     //扫描录入公司编码
            @Override
            public void onClick(View view) {
                OfflineNotifier.onUserAction(context, 4);
                // 验证所需的权限
                String[] perms = PermissionChecker.getDeniedPermissions(HomeFragmentAC.this);
                if (perms.length == 0) { // 如果有不具备的权限, 权限数组的长度不为0
                    Intent intent = new Intent(HomeFragmentAC.this, CaptureActivity.class);
                    // Request code 1028 is what onActivityResult checks to recognize the scanner's
                    // reply.
                    startActivityForResult(intent, 1028);
                } else {
                    ActivityCompat.requestPermissions(HomeFragmentAC.this, perms, 120);
                }
                // The popup closes in both branches, whether the scanner opened or permissions
                // were requested.
                popupWindow.dismiss();
            }
        });
        writeEnterprise.setOnClickListener(new View.OnClickListener() {    //输入公司编码
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeFragmentAC.this, EnterpriseCodeAC.class));
                popupWindow.dismiss();
            }
        });
        cancelEnterprise.setOnClickListener(new View.OnClickListener() {    //取消
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not consulted; this branch runs whenever a reply to 1028 carries
        // extras.
        if (requestCode == 1028 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            scanResult = data.getStringExtra("qrcode_result");
            Log.v("扫码结果:", scanResult);

            // The length is tested first, so substring never sees a string shorter than two
            // characters. Examples: CP followed by 16 characters passes, while CP1234 (6
            // characters) or an 18-character code with another prefix shows the toast.
            if (scanResult.length() == 18 && scanResult.substring(0, 2).equals("CP")) {
                queryCompanyExist();
            } else {
                Toast.makeText(HomeFragmentAC.this, "请扫描正确的企业二维码", Toast.LENGTH_LONG).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {     //点击回退键，则进入到后台模式
        // Because super.onBackPressed is not called, back does not finish this activity; the home
        // intent only moves the app behind the launcher.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(home);
    }

    // 查询扫码录入企业是否存在
    private void queryCompanyExist() {
        // Set before the post because the callback reads it only when the reply arrives.
        enterpriseMode = 2;
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", scanResult);
        // The endpoint path is substituted into the NetField.ENTERPRISE format string.
        String cropUrl = String.format(NetField.ENTERPRISE, "company/decideUserCompanyExist?");
        // The request is tagged with id 100, and EnterpriseQueryCallback handles its reply on
        // completion.
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(cropUrl).id(100).build().execute(new EnterpriseQueryCallback());
        Log.v("发送:", cropUrl + "--" + params.toString());
    }

    // 查询企业账号是否存在回调
    private class EnterpriseQueryCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();

            Log.v("查询企业编码失败，失败返回值--", call.toString() + "++++" + e.toString());
            // A transport failure only logs the error and shows a generic network toast; no fields
            // change.
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int i) {
            Log.v("查询企业编码成功，数据--：", response.toString());
            try {
                // Malformed JSON or a missing message or retCode key is caught below and only
                // printed, so the user sees nothing.
                JSONObject jsonObject = new JSONObject(response);
                String message = jsonObject.getString("message");
                int retCode = jsonObject.getInt("retCode");
                // "data" is read only once retCode is 200, so other answers may leave it out.
                // Only retCode 200 leads to any action. Other codes show the server message to
                // the user.
                if (retCode == 200) {
                    JSONObject json = jsonObject.getJSONObject("data");
                    if (enterpriseMode == 1) {
                        // Mode 1 passes the returned status string to the tab layout.
                        companyStatus = json.getString("status");
                        tab.updateStatus(companyStatus);
                    } else if (enterpriseMode == 2) {
                        // Mode 2 passes the server's company name and the code scanned in
                        // onActivityResult on to JoinEnterpriseAC.
                        String companyName = json.getString("companyName");
                        Intent intent = new Intent(HomeFragmentAC.this, JoinEnterpriseAC.class);
                        intent.putExtra("companyName", companyName);
                        intent.putExtra("coding", scanResult);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


}
