/*
 * Collects feedback text, a category, an optional phone number and up to three cropped images,
 * then posts them as one multipart request and reacts to the server's retCode. The text watcher
 * turns the submit button on once the text reaches 10 characters and cuts input past 500. The
 * radio group sets feedbackTypeId. The grid adapter, the album picker and the preview screen all
 * read and rewrite the shared imagePaths list. A submit click is checked in OinionFeedback before
 * submitFeedback builds the request, and FeedbackCallback closes the loading dialog and shows the
 * result.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.luck.picture.lib.config.PictureConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PhoneValidator;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.ImageGridAdapter;
import com.example.dell.xiaoyu.ui.other.AlbumLauncher;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog3;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 类描述：意见反馈
 */

public class OinionFeedbackAC extends BaseActivity {
    private Titlebar titlebar;
    private Context context;
    private GridView imageGridView;
    private ImageGridAdapter imageAdapter;
    /**
     * Local paths of the attached images, in display order. The list is handed to imageAdapter,
     * and each change here is followed by notifyDataSetChanged so the grid redraws. The grid click
     * logic treats three as full.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Category sent as feedbackTypeId: 1 for rb1, which is also the value before any check, 2 for
     * rb2, and 3 for any other checked id.
     */
    private int feedbackTypeId = 1;
    /**
     * Shown when a submit starts and cancelled in both FeedbackCallback methods.
     */
    private LoadingDialog loadingDialog;
    private PrefsHelper preferences;
    /**
     * True when the "gestures" preferences hold a non-empty user_id. It decides which userId and
     * isVisitor values submitFeedback sends.
     */
    private boolean loggedIn;

    @BindView(R.id.btn_feedback)
    Button btn_feedback;
    @BindView(R.id.et_context)
    EditText et_context;
    @BindView(R.id.tv_counts)
    TextView tvCounts;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.oinion_feedback_ac;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initImageGrid must come before initDeleteListener, which registers on the imageAdapter
        // that initImageGrid creates; both use the context and imageGridView assigned in
        // initViews.
        initImageGrid();
        initDeleteListener();

    }

    @Override
    protected void initViews() {
        context = this;
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("反馈问题");
        titlebar.setDefaultBackground();
        imageGridView = (GridView) findViewById(R.id.img_gridView);
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage("加载中...")
                .create();
        // Keeps the button and counter in step with the text: with 9 characters the button is
        // disabled, with 10 it is enabled, and the counter then reads "10/500".
        et_context.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int editStart;
            private int editEnd;

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps the latest text so afterTextChanged can compare its length with the 500
                // limit.
                temp = s;
            }

            public void afterTextChanged(Editable s) {

                if (s.length() >= 10 ) {
                    btn_feedback.setEnabled(true);
                } else {
                    btn_feedback.setEnabled(false);
                }

                tvCounts.setText(String.format("%s/500", s.length()));
                editStart = et_context.getSelectionStart();
                editEnd = et_context.getSelectionEnd();

                // Past 500 characters, the one character just before the cursor is deleted and the
                // shortened text is put back into the field, with a toast telling the user.
                if (temp.length() > 500) {
                    ToastUtils.show(OinionFeedbackAC.this, "超出字数限制");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    et_context.setText(s);
                    et_context.setSelection(tempSelection);
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb1) {
                    feedbackTypeId = 1;
                } else if (checkedId == R.id.rb2) {
                    feedbackTypeId = 2;
                } else {
                    feedbackTypeId = 3;
                }
            }
        });
        // The login state is read once, when the views are set up, so it does not follow a login
        // or logout while this screen is open.
        preferences = new PrefsHelper(this, "gestures");
        String userId = preferences.getString("user_id", "");
        if (userId.length() != 0) {
            loggedIn = true;
        } else {
            loggedIn = false;
        }
    }

    //初始化 GirdView
    private void initImageGrid() {
        imageAdapter = new ImageGridAdapter(context, imagePaths, true);
        imageGridView.setAdapter(imageAdapter);
        imageGridView.setHorizontalSpacing(10); // 设置图片之间横向间距
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // A tap on the last visible cell has two meanings. With 3 images that cell is the
                // third image and opens the preview. With fewer it is the add tile and asks the
                // picker for 3 - size more, so 1 attached image allows 2 more.
                if (i == adapterView.getChildCount() - 1) {
                    if (imagePaths.size() == 3) {
                        openImagePreview(i);
                    } else {
                        // 点击最后的加号，选择图片
                        openImagePicker(3 - imagePaths.size());
                    }
                } else {
                    // 点击图片本身，预览图片
                    openImagePreview(i);
                }
            }
        });
    }

    /**
     * 预览图片
     *
     * @param position 点击的位置
     */
    private void openImagePreview(int position) {
        Intent intent = new Intent(context, PlusImageActivity.class);
        intent.putStringArrayListExtra("img_list", imagePaths);
        intent.putExtra("position", position);
        // Request code 10 pairs with onActivityResult, which replaces imagePaths when the preview
        // answers with result code 11.
        startActivityForResult(intent, 10);
        Log.v("查看图片数据", imagePaths.get(position));
    }

    /**
     * 选择图片
     *
     * @param selectedCount 还可以选择的数量
     */
    private void openImagePicker(int selectedCount) {

        AlbumLauncher.openAlbum(OinionFeedbackAC.this, selectedCount);

    }

    /**
     * 添加已选中的图片
     *
     * @param selectedImages 新添加的图片
     */
    private void addSelectedMedia(List<LocalMedia> selectedImages) {
        // Only cropped results are kept, and they are stored by their crop path; uncropped items
        // are skipped.
        for (LocalMedia image : selectedImages) {
            if (image.isCut()){
                String imageFile =image.getCutPath();
            imagePaths.add(imageFile);
            imageAdapter.notifyDataSetChanged();}
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择图片返回结果
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // New picks are appended after the images already attached.
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            addSelectedMedia(images);
        }
        // The preview sends back its possibly shortened list, which replaces imagePaths as a
        // whole.
        if (requestCode == 10 && resultCode == 11) {
            ArrayList<String> imgList = data.getStringArrayListExtra("img_list");
            imagePaths.clear();
            imagePaths.addAll(imgList);
            imageAdapter.notifyDataSetChanged();
        }
    }

    private void initDeleteListener() {
        // A delete from the grid removes the path at that position and redraws, so later positions
        // shift down by one.
        imageAdapter.setListener(new ImageGridAdapter.OnImageDeleteListener() {
            public void onImageDelete(int position) {
                imagePaths.remove(position);
                imageAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.btn_feedback})
    public void OinionFeedback(View view) {
        switch (view.getId()) {
            case R.id.btn_feedback:
                // Whitespace-only text counts as empty. The phone number is optional, but once any
                // character is typed it must pass PhoneValidator.
                if (et_context.getText().toString().trim().equals("")){
                    Toast.makeText(this,"请输入您的意见",Toast.LENGTH_SHORT).show();
                }else if (etPhone.getText().length()>0&&!PhoneValidator.isMobileNumber(etPhone.getText().toString())){
                    Toast.makeText(this,"请输入正确手机号",Toast.LENGTH_SHORT).show();
                }else {
                    submitFeedback(et_context.getText().toString());
                }
                break;
        }
    }

    public void submitFeedback(String proposal) {

        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("proposal", proposal);
        params.put("feedbackTypeId", String.valueOf(feedbackTypeId));
        params.put("phoneNumber", etPhone.getText().toString());
        // Logged-in users send their own userId with isVisitor "1"; everyone else sends the fixed
        // id "visitor" with isVisitor "0".
        if (loggedIn) {
            params.put("userId", userId);
            params.put("isVisitor", "1");
        }else {
            params.put("userId","visitor");
            params.put("isVisitor", "0");
        }
        //TestServices
        if (TextUtils.isEmpty(NetField.TESTSERVICES)) {
            // The default format is written into the shared NetField field, so later requests from
            // other screens also use it.
            NetField.TESTSERVICES = "http://apptest.app.example:8080/data/%s";
        }
        // The format's %s takes the endpoint name to build the feedback URL.
        String path = String.format(NetField.TESTSERVICES, "user/feedback");
        List<String> ylist = new ArrayList<String>();
        for (int i = 0; i < imagePaths.size(); i++) {
            String image = imagePaths.get(i).toString();
            // Keeps only the name after the last slash, so /a/b/c.jpg gives c.jpg. A path with no
            // slash stays whole, because lastIndexOf returns -1 and the substring starts at 0.
            ylist.add(image.substring(image.lastIndexOf("/") + 1, image.length()));

        }
        // Each image count from 0 to 3 has its own branch. Every file goes under the part name
        // "file", with the user id put before its file name.
        if (imagePaths.size()==0){
            OkHttpUtils.post()
                    .params(params)
                    .url(path)
                    .build()
                    .execute(new FeedbackCallback());
        }else if (imagePaths.size()==1){
            OkHttpUtils.post()
                    .params(params)
                    .addFile("file",userId+ylist.get(0).toString(), new File(imagePaths.get(0).toString()))
                    .url(path)
                    .build()
                    .execute(new FeedbackCallback());
        }else if (imagePaths.size()==2){
            OkHttpUtils.post()
                    .params(params)
                    .addFile("file",userId + ylist.get(0).toString(), new File(imagePaths.get(0).toString()))
                    .addFile("file",userId + ylist.get(1).toString(), new File(imagePaths.get(1).toString()))
                    .url(path)
                    .build()
                    .execute(new FeedbackCallback());
        }else if (imagePaths.size()==3){
            OkHttpUtils.post()
                    .params(params)
                    .addFile("file",userId + ylist.get(0).toString(), new File(imagePaths.get(0).toString()))
                    .addFile("file",userId + ylist.get(1).toString(), new File(imagePaths.get(1).toString()))
                    .addFile("file",userId + ylist.get(2).toString(), new File(imagePaths.get(2).toString()))
                    .url(path)
                    .build()
                    .execute(new FeedbackCallback());
        }
        Log.v("发送:", path + "--" + params.toString());
    }

    /**
     * Handles the reply to submitFeedback. Both outcomes cancel the loading dialog first.
     */
    private class FeedbackCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int i) {
            loadingDialog.cancel();
            Log.v("意见反馈失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(OinionFeedbackAC.this,"网络异常",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int i) {
            Log.v("意见反馈成功返回值", response.toString() + "++++" + i);
            loadingDialog.cancel();
            try {
                JSONObject json = new JSONObject(response);
                String message = json.getString("message");
                int ret = json.getInt("retCode");
                // optJSONObject gives null when "data" is absent, so a 200 reply without it still
                // shows the confirmation dialog.
                final JSONObject data = json.optJSONObject("data");
                // retCode 200 shows a confirmation whose button closes the dialog and finishes
                // this screen. 500103 passes data.offlineTime to OfflineNotifier. Any other code
                // shows the server's message. A reply that cannot be parsed is only printed to the
                // log.
                if (ret == 200) {
                    ConfirmDialog3 confirmDialog3 = new ConfirmDialog3(OinionFeedbackAC.this, "", "您的意见已经收到，感谢您的支持") {

                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            dismiss();
                            finish();


                        }
                    };
                    confirmDialog3.show();
                } else if (ret == 500103) {
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(OinionFeedbackAC.this, offlineTime);
                } else {
                    Toast.makeText(OinionFeedbackAC.this, message.toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
