/*
 * Lets the user type a scene code, keeps the submit button enabled only while the field is
 * non-empty, and posts the code to a server lookup. A text watcher keeps the button state in step
 * with the field. SearchCallback parses the reply and opens ScenceJoinReqAC with the name, code
 * and logo of the first match, showing a toast when nothing matches or when the server reports an
 * error.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.SearchScenceListBean;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ScenceCodeSearchAC extends BaseActivity {

    @BindView(R.id.scence_code_join_back)
    ImageButton scenceCodeJoinBack;
    @BindView(R.id.ed_scence_code)
    EditText edScenceCode;
    @BindView(R.id.btn_scence_code_post)
    Button btnScenceCodePost;

    /**
     * Holds the last parsed reply; it is only read inside onResponse.
     */
    private SearchScenceListBean searchResult;

    @Override
    protected void initViews() {
        bindTextWatcher();
        // Sets the starting button state, since the watcher only fires on later edits.
        updatePostButton();
    }

    private void searchByCode(String code) {
        Map<String, String> params = new HashMap<>();
        // NetField.ENTERPRISE is a format template, and this path is put into it to build the
        // lookup URL.
        String url = String.format(NetField.ENTERPRISE, "companyApply/findPlaceByCodeAndName");
        params.put("param", code);
        // Every search sends type "1"; the code itself goes in "param".
        params.put("type", "1");
        Log.v("发送:", url + "--" + params.toString());
        // Sends the shared login token from BaseActivity. Id 100 is passed back to the callback,
        // which does not read it.
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100)
                .build().execute(new SearchCallback());
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scence_code_search;
    }

    @OnClick({R.id.scence_code_join_back, R.id.btn_scence_code_post})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scence_code_join_back:
                finish();
                break;
            case R.id.btn_scence_code_post:
                // The trimmed check blocks text made only of spaces, but the raw text is sent, so
                // " 42 " goes out with its spaces.
                if (!TextUtils.isEmpty(edScenceCode.getText().toString().trim())) {
                    searchByCode(edScenceCode.getText().toString());
                }
                break;
        }
    }

    private void bindTextWatcher() {
        edScenceCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatePostButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void updatePostButton() {
        // Any character, including a space, enables the button; the trim check in onViewClicked is
        // what stops blank input from being sent.
        if (edScenceCode.getText().length() == 0) {
            btnScenceCodePost.setEnabled(false);
        } else if (edScenceCode.getText().length() > 0) {
            btnScenceCodePost.setEnabled(true);
        }
    }

    private class SearchCallback extends StringCallback{
        @Override
        public void onError(Call request, Exception e, int id) {
            // On a network failure the error is logged and a short toast is shown; no retry
            // happens.
            e.printStackTrace();
            Log.v("场所失败返回值", request.toString() + "++++" + e.toString());
            Toast.makeText(ScenceCodeSearchAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("场所成功，数据：", response);
            try {
                // Any exception in parsing or in the branches below is caught at the end and only
                // printed.
                searchResult = JsonUtils.fromJson(response, SearchScenceListBean.class);
                if (searchResult.getRetCode() == 200) {
                    // A 200 reply with null data does nothing: no screen opens and no toast
                    // appears.
                    if (searchResult.getData() != null) {
                        Intent intent = new Intent(ScenceCodeSearchAC.this, ScenceJoinReqAC.class);
                        // Company matches take priority over universal ones, and only the first
                        // entry is used. For example, with no companies and two universal entries,
                        // the first universal entry's family fields are passed.
                        if (searchResult.getData().getCompany().size() > 0) {
                            intent.putExtra("cpName", searchResult.getData().getCompany().get(0).getCompany_name());
                            intent.putExtra("cpCode", searchResult.getData().getCompany().get(0).getCompany_code());
                            intent.putExtra("cpLogo", searchResult.getData().getCompany().get(0).getLogo());
                            startActivity(intent);
                        } else if (searchResult.getData().getUniversal().size() > 0) {
                            intent.putExtra("cpName", searchResult.getData().getUniversal().get(0).getFamily_name());
                            intent.putExtra("cpCode", searchResult.getData().getUniversal().get(0).getFamily_code());
                            intent.putExtra("cpLogo", searchResult.getData().getUniversal().get(0).getLogo());
                            startActivity(intent);
                        } else {
                            ToastUtils.show(ScenceCodeSearchAC.this, "场所编号无效，请检查后重试");
                        }
                    }
                } else if (searchResult.getRetCode() == 500103) {
                    // Parses the raw response again to read data.offlineTime and passes that
                    // string to OfflineNotifier; if the field is missing, a JSONException is
                    // caught below.
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.getJSONObject("data");
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(ScenceCodeSearchAC.this, offlineTime);
                } else {
                    // Any other return code shows the server's message.
                    Toast.makeText(ScenceCodeSearchAC.this, searchResult.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
