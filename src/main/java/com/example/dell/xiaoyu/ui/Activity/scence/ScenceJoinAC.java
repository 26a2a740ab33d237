/*
 * Offers three ways to join a place: a search screen, a code-entry screen, and scanning a QR code.
 * onViewClicked handles clicks on the four bound views. The scan path first asks for the camera
 * permission through PermissionX and, once it is granted, starts CaptureActivity with request code
 * 1. onActivityResult takes the scanned text from that result, and submitScanCode posts it with
 * the user id and login token. PlaceCallback then opens ScenceJoinReqAC with the place's name,
 * code and logo, passes an offline time to OfflineNotifier, or shows the server's message.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.Manifest;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.scan.CaptureActivity;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ScenceJoinAC extends BaseActivity {


    @BindView(R.id.scence_join_back)
    ImageButton scenceJoinBack;
    @BindView(R.id.ll_scence_join_search)
    LinearLayout llScenceJoinSearch;
    @BindView(R.id.ll_scence_join_vcode)
    LinearLayout llScenceJoinVcode;
    @BindView(R.id.ll_scence_join_code)
    LinearLayout llScenceJoinCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scence_join;
    }

    /**
     * Nothing to set up here, because the views are only used through the click handler.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected void releaseResources() {

    }


    /**
     * One handler serves all four views; the switch on the view id picks the action, and any other
     * id does nothing.
     */
    @OnClick({R.id.scence_join_back, R.id.ll_scence_join_search, R.id.ll_scence_join_vcode, R.id.ll_scence_join_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scence_join_back:
                finish();
                break;
            case R.id.ll_scence_join_search:
                //跳转搜索入群
                Intent intent = new Intent(this, ScenceSearchAC.class);
                startActivity(intent);
                break;
            case R.id.ll_scence_join_vcode:
                //扫描二维码
                PermissionX.init(ScenceJoinAC.this)
                        .permissions(Manifest.permission.CAMERA)
                        .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                            @Override
                            public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                                String message = "用于添加设备、修改头像、商城服务、物品管理时上传图片或视频等功能。拒绝或取消授权不影响其他服务";
                                scope.showRequestReasonDialog(deniedList, message, "我已明白");
                            }
                        })
                        .onForwardToSettings(new ForwardToSettingsCallback() {
                            @Override
                            public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                                String message = "您需要去应用程序设置当中手动开启权限";
                                scope.showForwardToSettingsDialog(deniedList, message, "我已明白");
                            }
                        })
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if (allGranted) {
                                    Intent intent = new Intent(ScenceJoinAC.this, CaptureActivity.class);
                                    intent.putExtra("title", "扫描场所二维码");
                                    // Request code 1 must match the case in onActivityResult,
                                    // which handles no other code.
                                    startActivityForResult(intent, 1);
                                } else {
                                    // deniedList is printed through List.toString, for example
                                    // "[android.permission.CAMERA]".
                                    Toast.makeText(ScenceJoinAC.this, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                break;
            case R.id.ll_scence_join_code:
                Intent codeintent = new Intent(this, ScenceCodeSearchAC.class);
                startActivity(codeintent);
                break;
        }
    }


    /**
     * 扫描结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is acted on; any other code falls to default and is ignored.
        switch (requestCode) {
            //扫描结果回调
            case 1:
                // With no result intent or no extras there is no code to submit, so the method
                // returns before reading qrcode_result.
                if (data == null || data.getExtras() == null) {
                    return;
                }
                String scanResult = data.getStringExtra("qrcode_result");//获取二维码
                Log.v("扫码结果:", scanResult);
                //提交扫描结果
                submitScanCode(scanResult);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the URL by putting the scan-to-join path into the NetField.ENTERPRISE format string.
     * It posts the inherited userId and the scanned code as form parameters, with the inherited
     * token as the loginToken header. PlaceCallback receives the request id 100 as its int
     * argument but does not read it.
     */
    private void submitScanCode(String scanResult) {
        String url;
        Map<String, String> params = new HashMap<String, String>();
        
        url = String.format(NetField.ENTERPRISE, "company/scanCodeToSavePlace");
        params.put("userId", userId);
        params.put("code", scanResult);
        Log.v("发送:", url + "--" + params.toString());
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new PlaceCallback());
    }

    /**
     * Handles the reply to submitScanCode: onError covers a failed request with a generic network
     * toast, and onResponse reads the JSON body.
     */
    private class PlaceCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int i) {
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(ScenceJoinAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int i) {
            Log.v("获取成功", response);
            try {
                // Any parse error, such as a missing retCode or message, ends in the catch
                // block and shows nothing to the user.
                JSONObject object = new JSONObject(response);
                int retCode = object.getInt("retCode");
                String message = object.getString("message");
                // The data object is read before retCode is checked; it may be absent or null
                // in replies whose retCode does not use it.
                JSONObject data = object.optJSONObject("data");
                // A 200 reply carries the place in data. placeName and placeCode must be present,
                // while companyLogo is optional and becomes "" when absent. ScenceJoinReqAC then
                // shows its default icon for that empty logo.
                if (retCode == 200) {
                    String placeName = data.getString("placeName");
                    String placeCode = data.getString("placeCode");
                    String cpLogo=data.has("companyLogo")?data.getString("companyLogo"):"";
                    //跳转到加入场所界面
                    Intent intent = new Intent(ScenceJoinAC.this, ScenceJoinReqAC.class);
                    intent.putExtra("cpName",placeName);
                    intent.putExtra("cpCode",placeCode);
                    intent.putExtra("cpLogo", cpLogo);
                    startActivity(intent);
                }else if(retCode==500103){
                    String offlineTime = data.getString("offlineTime");
                    //处理离线，传递离线时间
                    OfflineNotifier.notifyOffline(ScenceJoinAC.this, offlineTime);
                } else {
                    // For any other retCode the server's message text is shown as a toast.
                    Toast.makeText(ScenceJoinAC.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
