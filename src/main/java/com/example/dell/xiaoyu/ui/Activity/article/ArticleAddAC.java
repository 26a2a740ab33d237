/*
 * Builds a form for adding a new stored item or editing one passed in the launching intent, then
 * posts it as a form request with an optional picture file. initViews fills the form in edit mode
 * and registers a Bluetooth data listener, bindListeners ties the switches and text fields to form
 * state, and onViewClicked dispatches every tap. A picture comes back from ScanAndTakePicAC
 * through onActivityResult and may start one of two chains: requestToken, then classifyImage, then
 * showResultPopup; or a barcode lookup that fills the name and specification fields. The shared
 * requestType field tells ApiCallback which of those three responses it is handling, while
 * SaveCallback handles add and update results. isSaved decides whether leaving the screen reports
 * RESULT_OK.
 */
package com.example.dell.xiaoyu.ui.Activity.article;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.Article;
import com.example.dell.xiaoyu.bean.ArticleType;
import com.example.dell.xiaoyu.bean.BarCodeBean;
import com.example.dell.xiaoyu.bean.BarCodeInfo;
import com.example.dell.xiaoyu.bean.ImageCognitonBeam;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.tools.DateUtils;
import com.example.dell.xiaoyu.tools.InputFilterUtils;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BleManager;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.callback.DataListener;
import com.example.dell.xiaoyu.ui.adapter.ItemResultAdapter;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;
import com.example.dell.xiaoyu.ui.other.Base64Utils;
import com.example.dell.xiaoyu.ui.other.BitmapUtil;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.other.FileUtils;
import com.example.dell.xiaoyu.ui.other.HexUtils;
import com.example.dell.xiaoyu.ui.other.LoadingDialog;
import com.example.dell.xiaoyu.zxing.common.BitmapLoader;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleAddAC extends BaseActivity {
    @BindView(R.id.article_add_back)
    ImageButton articleListBack;
    @BindView(R.id.titlebar)
    TextView titlebar;
    @BindView(R.id.article_add_post)
    Button btnFeedback;
    @BindView(R.id.ed_article_add)
    EditText edArticleAdd;
    @BindView(R.id.iv_article_del)
    ImageView ivPicDel;
    @BindView(R.id.iv_article_add)
    ImageView ivArticleAdd;
    @BindView(R.id.iv_article_update)
    ImageView ivArticleUpdate;
    @BindView(R.id.tv_article_type)
    TextView tvArticleType;
    @BindView(R.id.ed_article_unit)
    EditText edArticleUnit;
    @BindView(R.id.ed_article_spec)
    EditText edArticleSpec;
    @BindView(R.id.tv_article_loc)
    TextView tvArticleLoc;
    @BindView(R.id.tv_article_num_minus)
    TextView tvArticleNumMinus;
    @BindView(R.id.tv_article_num)
    TextView tvArticleNum;
    @BindView(R.id.tv_article_num_add)
    TextView tvArticleNumAdd;
    @BindView(R.id.sw_article_overdue)
    Switch swArticleOverWarn;
    @BindView(R.id.sw_article_warn)
    Switch swArticleWarn;
    @BindView(R.id.tv_article_over_date)
    TextView tvArticleOverDate;
    @BindView(R.id.ll_article_remain_date)
    LinearLayout llArticleRemainDate;
    @BindView(R.id.tv_article_remain_date)
    TextView tvArticleRemainDate;
    @BindView(R.id.ed_article_warn_num)
    EditText edArticleWarnNum;
    @BindView(R.id.ed_article_remark)
    EditText edArticleRemark;
    @BindView(R.id.ll_article_warn_num)
    LinearLayout llArticleWarnNum;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.warn_line)
    View warn_line;
    @BindView(R.id.date_line)
    View date_line;

    /**
     * Taken from the intent, then replaced by the article's own device code in edit mode; it is
     * sent with every save and passed to the type and location pickers.
     */
    private String deviceCode;
    /**
     * Picture to upload with the next save, set by loadPicFromIntent, showPicFromPath or the
     * barcode image download; removePic sets it to null, and SaveCallback deletes the file after a
     * successful save.
     */
    private File imageFile;
    /**
     * Non-null only in edit mode; its id identifies the record in updateArticle, and its stored
     * dates let validateInput tell whether the user changed them.
     */
    private Article article;
    private boolean isEdit = false;
    /**
     * Set after a successful add, so the back button and back key return RESULT_OK even though the
     * screen stays open for further additions.
     */
    private boolean isSaved = false;
    /**
     * Sent as the width and height parameters; they stay 0 in add mode when no picture was chosen,
     * and in edit mode they keep the stored size until a new picture replaces it.
     */
    private int imageWidth;
    private int imageHeight;
    private String typeId;
    /**
     * Default location id, restored by resetForm together with the matching default label.
     */
    private String locationId = "1";
    /**
     * unit, specification, num, numWarn and remark are copied from the views at the start of
     * addArticle or updateArticle, just before validateInput reads them.
     */
    private String unit;
    private String specification;
    private String num;
    private String numWarn;
    /**
     * Both dates hold yyyy-MM-dd strings from the date pickers, or the formatted stored dates in
     * edit mode; null means the field is left out of the request.
     */
    private String overdueDate;
    private String overdueWarnDate;
    private String remark;

    /**
     * Shown before every network request and cancelled by the callbacks on each path that ends the
     * request.
     */
    private LoadingDialog loadingDialog;

    /**
     * Endpoint that requestToken posts client credentials to; the token it returns is appended to
     * recognizeUrl by classifyImage.
     */
    private String tokenUrl = "https://aip.baidubce.com/oauth/2.0/token";
    private final String baiduClientId = "YOUR_BAIDU_API_KEY";
    private final String baiduClientSecret = "YOUR_BAIDU_SECRET_KEY";
    private String recognizeUrl = "https://aip.baidubce.com/rest/2.0/image-classify/v2/advanced_general?access_token=";
    /**
     * 1 for the token request, 2 for image classification, 3 for barcode lookup; it is set just
     * before each request and read by ApiCallback when the response arrives.
     */
    private int requestType;
    private final String mxnzpAppId = "YOUR_MXNZP_APP_ID";
    private final String mxnzpAppSecret = "YOUR_MXNZP_APP_SECRET";
    /**
     * Reused across classifications: cleared and refilled each time before it is handed to the
     * result popup.
     */
    ArrayList<ImageCognitonBeam> recognizedItems = new ArrayList<>();
    /**
     * String flags "0" or "1" sent as num_warn_status and overdue_warn_status; validateInput also
     * uses them to decide which checks apply.
     */
    private String numWarnStatusTemp = "0";
    private String overdueWarnStatusTemp = "0";
    /**
     * Hex string of the 16-byte payload from a 0x01 0x04 frame; it is echoed back through
     * sendCommand and becomes the AES key once a 0x01 0x05 frame reports success.
     */
    private String verifyToken;
    /**
     * A new dialog is created on each date tap; the field only holds the latest one.
     */
    private DatePickDialog datePicker;
    private BleManager bluetoothManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_add;
    }

    @Override
    protected void initViews() {
        // An optional category from the intent preselects the type; in edit mode typeId is then
        // overwritten by the article's own type_id.
        ArticleType articleType = (ArticleType) getIntent().getSerializableExtra("type");
        if (articleType != null) {
            typeId = articleType.getId();
            tvArticleType.setText(articleType.getContent());
        }
        deviceCode = getIntent().getStringExtra("deviceCode");
        article = (Article) getIntent().getSerializableExtra("article");
        if (article != null) {
            isEdit = true;
            titlebar.setText("编辑物品");
            typeId = article.getType_id();
            locationId = article.getLocation_id();
            edArticleAdd.setText(article.getContent());
            // Puts the cursor after the existing name so typing continues at the end.
            edArticleAdd.setSelection(article.getContent().length());
            edArticleAdd.requestFocus();//获取焦点
            if (!TextUtils.isEmpty(article.getImage_url())) {
                // Memory cache is skipped and disk caching is off, so the stored picture is
                // fetched again on every open of the edit screen.
                Glide.with(this).load(article.getImage_url())
                        .apply(RequestOptions.skipMemoryCacheOf(true)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                .placeholder(R.drawable.iv_article_default_grid_item)
                                .error(R.drawable.iv_article_default_grid_item))
                        .into(ivArticleUpdate);
                // With a stored picture the delete icon is shown and the add button is hidden and
                // disabled until removePic brings it back.
                ivPicDel.setVisibility(View.VISIBLE);
                ivArticleUpdate.setVisibility(View.VISIBLE);
                ivArticleAdd.setVisibility(View.GONE);
                ivArticleAdd.setEnabled(false);
            } else {
                ivArticleUpdate.setVisibility(View.GONE);
                ivArticleAdd.setImageResource(R.drawable.iv_article_default_upload);
            }

            // The name is already filled here, and the text watcher only reacts to later edits, so
            // the post button is enabled directly.
            btnFeedback.setEnabled(true);
            btnFeedback.setBackgroundResource(R.drawable.btn_green_bg_selector);
            deviceCode = article.getDevice_code();
            if (!TextUtils.isEmpty(article.getTypeContent())) {
                tvArticleType.setText(article.getTypeContent());
            }
            if (!TextUtils.isEmpty(article.getUnit())) {
                edArticleUnit.setText(article.getUnit());
            }
            if (!TextUtils.isEmpty(article.getSpecification())) {
                edArticleSpec.setText(article.getSpecification());
            }
            if (!TextUtils.isEmpty(article.getLocationContent())) {
                tvArticleLoc.setText(article.getLocationContent());
            }
            tvArticleNum.setText(String.valueOf(article.getNum()));
            // A warn status of 0 hides the warning-count row; any other value shows it and
            // prefills the stored warning count.
            if (article.getNum_warn_status() == 0) {
                numWarnStatusTemp = "0";
                llArticleWarnNum.setVisibility(View.GONE);
                warn_line.setVisibility(View.GONE);
                swArticleWarn.setChecked(false);
            } else {
                numWarnStatusTemp = "1";
                llArticleWarnNum.setVisibility(View.VISIBLE);
                warn_line.setVisibility(View.VISIBLE);
                swArticleWarn.setChecked(true);
                edArticleWarnNum.setText(String.valueOf(article.getNum_warn()));
            }
            if (!TextUtils.isEmpty(article.getOverdue_date())) {
                // The same DateUtils.formatDate output is kept in overdueDate, because
                // validateInput compares overdueDate with formatDate of the stored value to detect
                // an edit.
                tvArticleOverDate.setText(DateUtils.formatDate(article.getOverdue_date()));
                overdueDate = DateUtils.formatDate(article.getOverdue_date());
            }
            if (article.getOverdue_warn_status() == 0) {
                overdueWarnStatusTemp = "0";
                llArticleRemainDate.setVisibility(View.GONE);
                date_line.setVisibility(View.GONE);
                swArticleOverWarn.setChecked(false);
            } else {
                overdueWarnStatusTemp = "1";
                llArticleRemainDate.setVisibility(View.VISIBLE);
                date_line.setVisibility(View.VISIBLE);
                swArticleOverWarn.setChecked(true);
                if (!TextUtils.isEmpty(article.getOverdue_warn_date())) {
                    tvArticleRemainDate.setText(DateUtils.formatDate(article.getOverdue_warn_date()));
                    overdueWarnDate = DateUtils.formatDate(article.getOverdue_warn_date());
                }
            }
            if (!TextUtils.isEmpty(article.getRemark())) {
                edArticleRemark.setText(article.getRemark());
            }
            // Keeping the stored size means an update without a new picture still sends the
            // original dimensions.
            imageWidth = article.getWidth();
            imageHeight = article.getHeight();
        }
        loadingDialog = new LoadingDialog(ArticleAddAC.this, "加载中");
        // The name field gets both the special-character and emoji filters while the remark gets
        // only the base filter; setFilters replaces any filters the layout had set on these
        // fields.
        applyInputFilters(edArticleAdd);
        applyCharFilter(edArticleRemark);
        bindListeners();
        bluetoothManager = BleManager.getInstance(ArticleAddAC.this);
        // The frame is parsed where it arrives, and only the UI work and replies are posted to the
        // main thread through runOnUiThread.
        bluetoothManager.setDataListener(new DataListener() {
            @Override
            public void onDataReceived(byte[] data) {
                // A frame is two header bytes, a two-byte length and then the payload, so anything
                // shorter than 4 bytes is dropped.
                if (data == null || data.length < 4) {
                    return;
                }
                byte[] length = new byte[2];//数据部分长度
                length[0] = data[2];
                length[1] = data[3];
                // The two length bytes are read as one base-16 number; for example 0x00 and 0x10
                // give "0010", which parses to 16.
                int dataLength = Integer.parseInt(HexUtils.bytesToHex(length), 16);
                Log.v("length", "" + dataLength);
                // Frames that declare more payload than they carry are dropped, for example a
                // declared length of 16 with only 10 bytes after the header.
                if (dataLength > data.length - 4) {
                    return;
                }
                byte[] value = new byte[dataLength];
                for (int i = 0; i < dataLength; i++) {
                    value[i] = data[4 + i];
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A 0x01 0x04 frame must carry exactly 16 payload bytes; those are echoed
                        // back as hex, and any other length only shows a failure toast.
                        if (data[0] == 0x01 && data[1] == 0x04) {
                            if (dataLength == 16) {
                                verifyToken = HexUtils.bytesToHex(value);
                                bluetoothManager.sendCommand(verifyToken);
                            } else {
                                ToastUtils.show(ArticleAddAC.this, "验证失败");
                            }
                        }
                        // In a 0x01 0x05 frame the first payload byte decides the outcome: 0x01
                        // installs verifyToken as the AES key, and any other value clears the key
                        // and shows a failure toast.
                        if (data[0] == 0x01 && data[1] == 0x05 && dataLength > 0) {//验证结果返回
                            if (value[0] == 0x01) {
                                bluetoothManager.setAesKey(verifyToken);
                            }
                            if (value[0] != 0x01) {
                                bluetoothManager.setAesKey("");
                                ToastUtils.show(ArticleAddAC.this, "验证失败");
                            }
                        }
                    }
                });
            }
        });
    }

    public void applyInputFilters(EditText editText) {
        // 创建特殊字符过滤器
        InputFilter specialCharFilter = InputFilterUtils.baseFilter(ArticleAddAC.this);
        // 创建表情过滤器
        InputFilter emojiFilter = InputFilterUtils.createFilter(ArticleAddAC.this);
        // 设置过滤器
        editText.setFilters(new InputFilter[]{specialCharFilter, emojiFilter});
    }

    public void applyCharFilter(EditText editText) {
        // 创建字符过滤器
        InputFilter charFilter = InputFilterUtils.baseFilter(ArticleAddAC.this);
        // 设置过滤器
        editText.setFilters(new InputFilter[]{charFilter});
    }

    /**
     * Wires the name watcher, the two warning switches and the cursor behaviour of the five edit
     * fields; it is called once from initViews.
     */
    private void bindListeners() {
        edArticleAdd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The post button is enabled only while the name has at least one character; a
                // name made only of spaces still passes here and is rejected later by isBlank in
                // onViewClicked.
                if (edArticleAdd.getText().length() >= 1) {
                    btnFeedback.setEnabled(true);
                } else {
                    btnFeedback.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        swArticleWarn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The isPressed check limits the reaction to user taps, so the setChecked calls in
                // initViews and resetForm do not clear fields or change the status flags.
                if (buttonView.isPressed()) {
                    hideKeyboard();
                    if (isChecked) {
                        llArticleWarnNum.setVisibility(View.VISIBLE);
                        warn_line.setVisibility(View.VISIBLE);
                        numWarnStatusTemp = "1";
                    } else {
                        llArticleWarnNum.setVisibility(View.GONE);
                        warn_line.setVisibility(View.GONE);
                        numWarnStatusTemp = "0";
                        numWarn = "";
                        edArticleWarnNum.setText("");
                    }
                }
            }
        });

        swArticleOverWarn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    hideKeyboard();
                    if (isChecked) {
                        llArticleRemainDate.setVisibility(View.VISIBLE);
                        date_line.setVisibility(View.VISIBLE);
                        overdueWarnStatusTemp = "1";
                    } else {
                        llArticleRemainDate.setVisibility(View.GONE);
                        date_line.setVisibility(View.GONE);
                        overdueWarnStatusTemp = "0";
                        overdueWarnDate = null;
                        tvArticleRemainDate.setText("请选择");
                    }
                }
            }
        });

//警告数量编辑框焦点监听
        edArticleWarnNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Each of these focus listeners shows the cursor only while its field has focus;
            // hideKeyboard clears focus before most actions, which hides the cursor again.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {    //失去焦点
                    edArticleWarnNum.setCursorVisible(false);
                } else {
                    edArticleWarnNum.setCursorVisible(true);
                }
            }
        });
//备注编辑框焦点监听
        edArticleRemark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {    //失去焦点
                    edArticleRemark.setCursorVisible(false);
                } else {    //获得焦点
                    edArticleRemark.setCursorVisible(true);
                }
            }
        });
//规格编辑框焦点监听
        edArticleSpec.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {    //失去焦点
                    edArticleSpec.setCursorVisible(false);
                } else {    //获得焦点
                    edArticleSpec.setCursorVisible(true);
                }
            }
        });
//单位编辑框焦点监听
        edArticleUnit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {    //失去焦点
                    edArticleUnit.setCursorVisible(false);
                } else {    //获得焦点
                    edArticleUnit.setCursorVisible(true);
                }
            }
        });
//名称编辑框焦点监听
        edArticleAdd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {    //失去焦点
                    edArticleAdd.setCursorVisible(false);
                } else {
                    edArticleAdd.setCursorVisible(true);
                }
            }
        });
    }

    /**
     * One handler covers all the tappable rows and buttons; most branches first call hideKeyboard
     * so no field keeps focus behind a dialog or a new screen.
     */
    @OnClick({R.id.tv_article_type_ll, R.id.tv_article_loc_ll,
            R.id.tv_article_over_date_ll, R.id.ll_article_remain_date, R.id.tv_article_num_minus,
            R.id.tv_article_num, R.id.tv_article_num_add, R.id.iv_article_add, R.id.iv_article_del,
            R.id.article_add_post, R.id.article_add_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.article_add_back:
                // RESULT_OK is reported only if at least one add succeeded during this visit;
                // otherwise the screen closes without setting a result.
                if (isSaved) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.article_add_post:
                hideKeyboard();
                // Checks run in order: name not blank, name at most 64 characters, remark at most
                // 500 characters; only then does edit mode pick updateArticle and add mode pick
                // addArticle.
                if (InputFilterUtils.isBlank(edArticleAdd.getText().toString())) {
                    Toast.makeText(this, "物品名称不能为空格字符", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edArticleAdd.getText().length() > 64) {
                    Toast.makeText(this, "物品名称不能超过64个字", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (edArticleRemark.getText().length() > 500) {
                    Toast.makeText(this, "备注内容不能超过500字", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isEdit) {
                    addArticle();
                } else {
                    updateArticle();
                }
                break;
            case R.id.iv_article_add:
                hideKeyboard();
                requestPermissionsAndScan();
                break;
            case R.id.iv_article_del:
                hideKeyboard();
                removePic();
                break;
            case R.id.tv_article_over_date_ll:
                hideKeyboard();
                // The chosen date is formatted as yyyy-MM-dd into overdueDate and shown in its
                // row; nothing is checked here, because validateInput compares the dates at save
                // time.
                datePicker = new DatePickDialog(this);
                datePicker.setYearLimt(5);
                datePicker.setTitle("选择时间");
                datePicker.setType(DateType.TYPE_YMD);
                datePicker.setOnChangeLisener(null);
                datePicker.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        overdueDate = sdf.format(date);
                        tvArticleOverDate.setText(overdueDate);
                    }
                });
                datePicker.show();
                break;
            case R.id.ll_article_remain_date:
                hideKeyboard();
                // Same picker set up for the reminder date, writing overdueWarnDate instead of
                // overdueDate.
                datePicker = new DatePickDialog(this);
                datePicker.setYearLimt(5);
                datePicker.setTitle("选择时间");
                datePicker.setType(DateType.TYPE_YMD);
                datePicker.setOnChangeLisener(null);
                datePicker.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        overdueWarnDate = sdf.format(date);
                        tvArticleRemainDate.setText(overdueWarnDate);
                    }
                });
                datePicker.show();
                break;
            case R.id.tv_article_type_ll:
                hideKeyboard();
                // The type picker uses request code 1 and the location picker code 2; the current
                // id is passed along when one is set, and onActivityResult applies the chosen id
                // and label.
                Intent intent = new Intent(this, ArticleTypeAC.class);
                intent.putExtra("deviceCode", deviceCode);
                if (typeId != null) {
                    intent.putExtra("type_id", typeId);
                }
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_article_loc_ll:
                hideKeyboard();
                intent = new Intent(this, ArticleLocAC.class);
                intent.putExtra("deviceCode", deviceCode);
                if (locationId != null) {
                    intent.putExtra("location_id", locationId);
                }
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_article_num:
                hideKeyboard();
                // The typed quantity is rejected when empty after trimming, not numeric, or above
                // 100000000, for example 200000000; on rejection the dialog stays open because
                // dismiss is reached only after every check passes. Only the label changes, and
                // the save methods read it back later.
                final ConfirmDialog4 numDialog = new ConfirmDialog4(ArticleAddAC.this, "请输入数量", "请输入数量"
                        , null) {
                    @Override
                    public void onConfirm(String text) {
                        super.onConfirm();
                        if (TextUtils.isEmpty(text.trim())) {
                            ToastUtils.show(ArticleAddAC.this, "请输入总数量");
                            return;
                        }
                        if (!InputFilterUtils.isNumeric(text)) {
                            ToastUtils.show(ArticleAddAC.this, "请输入数字");
                            return;
                        }
                        if ((Long.valueOf(text) > 100000000)) {
                            ToastUtils.show(ArticleAddAC.this, "总数量不能超过1亿");
                            return;
                        }
                        tvArticleNum.setText(text);
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                };
                numDialog.setupInput();
                numDialog.show();
                break;
            case R.id.tv_article_num_minus:
                hideKeyboard();
                decreaseNum();
                break;
            case R.id.tv_article_num_add:
                hideKeyboard();
                increaseNum();
                break;
        }
    }

    /**
     * Asks for camera and storage access through PermissionX, shows a reason dialog before or
     * after a denial and a settings dialog for permanent denials; only when every permission is
     * granted does it open ScanAndTakePicAC with request code 101.
     */
    private void requestPermissionsAndScan() {
// 权限列表
        PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList, boolean beforeRequest) {
                        String info = "用于添加设备、修改头像、商城服务、物品管理时上传图片或视频等功能。拒绝或取消授权不影响其他服务";
                        String goSetting = "我已明白";
                        scope.showRequestReasonDialog(deniedList, info, goSetting);
                    }
                }).onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                        // 跳转到应用设置界面，并显示一个对话框来指导用户
                        scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启权限", "我已明白");
                    }
                }).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            startActivityForResult(new Intent(ArticleAddAC.this, ScanAndTakePicAC.class), 101);
                        } else {
                            Toast.makeText(ArticleAddAC.this, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Steps the quantity label down but never below 0: "1" becomes "0" and "0" stays unchanged.
     */
    private void decreaseNum() {
        int num = Integer.valueOf(tvArticleNum.getText().toString());
        if (num <= 0) {
            return;
        }
        num--;
        tvArticleNum.setText(String.valueOf(num));
    }

    /**
     * No upper bound is applied here; only the manual entry dialog limits the value.
     */
    private void increaseNum() {
        int num = Integer.valueOf(tvArticleNum.getText().toString());
        num++;
        tvArticleNum.setText(String.valueOf(num));
    }

    /**
     * Reads the views into fields, validates, then posts to the update2 path with the article id;
     * fields that are null are left out, while num, both status flags and num_warn are always
     * sent, num_warn possibly empty.
     */
    private void updateArticle() {
        num = tvArticleNum.getText().toString();
        numWarn = edArticleWarnNum.getText().toString();
        unit = edArticleUnit.getText().toString();
        specification = edArticleSpec.getText().toString();
        remark = edArticleRemark.getText().toString();
        if (!validateInput()) {
            return;
        }
        loadingDialog.setMessage("加载中");
        loadingDialog.show();
        // NetField.TESTSERVICES is used as a format string whose placeholder takes the endpoint
        // path.
        String url = String.format(NetField.TESTSERVICES, "deviceStorageItems/update2");
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(article.getId()));
        params.put("deviceCode", deviceCode);
        params.put("content", edArticleAdd.getText().toString());
        // The url is sent only when the article has one; removePic sets it to an empty string, so
        // an empty url is sent after the picture is removed.
        if (article.getUrl() != null) {
            if (article.getUrl().equals("")) {
                params.put("url", "");
            } else {
                params.put("url", article.getUrl());
            }
        }
        params.put("width", "" + imageWidth);
        params.put("height", "" + imageHeight);
        if (typeId != null) {
            params.put("type_id", typeId);
        }
        if (unit != null) {
            params.put("unit", unit);
        }
        if (specification != null) {
            params.put("specification", specification);
        }
        if (locationId != null) {
            params.put("location_id", locationId);
        }
        params.put("num", num);
        params.put("num_warn_status", numWarnStatusTemp);
        params.put("num_warn", numWarn);
        if (overdueDate != null) {
            params.put("overdue_date", overdueDate);
        }
        params.put("overdue_warn_status", overdueWarnStatusTemp);
        if (overdueWarnDate != null) {
            params.put("overdue_warn_date", overdueWarnDate);
        }
        if (remark != null) {
            params.put("remark", remark);
        }
        // The picture goes as a file part named "file" only when a new local file exists;
        // otherwise the same parameters are posted without a file.
        if (imageFile != null && imageFile.exists()) {
            OkHttpUtils.post()
                    .params(params)
                    .addHeader("loginToken", BaseActivity.token)
                    .addFile("file", imageFile.getName(), imageFile)
                    .url(url)
                    .build()
                    .execute(new SaveCallback());
        } else {
            OkHttpUtils.post()
                    .params(params)
                    .addHeader("loginToken", BaseActivity.token)
                    .url(url)
                    .build()
                    .execute(new SaveCallback());
        }
    }


    /**
     * Same collection and validation as updateArticle, but it posts to the add2 path with the
     * userId inherited from BaseActivity instead of an article id, and it always sends width and
     * height.
     */
    private void addArticle() {
        num = tvArticleNum.getText().toString();
        numWarn = edArticleWarnNum.getText().toString();
        unit = edArticleUnit.getText().toString();
        specification = edArticleSpec.getText().toString();
        remark = edArticleRemark.getText().toString();
        if (!validateInput()) {
            return;
        }
        loadingDialog.setMessage("加载中");
        loadingDialog.show();
        String url = String.format(NetField.TESTSERVICES, "deviceStorageItems/add2");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("deviceCode", deviceCode);
        params.put("content", edArticleAdd.getText().toString());
        params.put("width", String.valueOf(imageWidth));
        params.put("height", String.valueOf(imageHeight));
        if (typeId != null) {
            params.put("type_id", typeId);
        }
        if (unit != null) {
            params.put("unit", unit);
        }
        if (specification != null) {
            params.put("specification", specification);
        }
        if (locationId != null) {
            params.put("location_id", locationId);
        }
        params.put("num", num);
        params.put("num_warn_status", numWarnStatusTemp);
        params.put("num_warn", numWarn);
        if (overdueDate != null) {
            params.put("overdue_date", overdueDate);
        }
        params.put("overdue_warn_status", overdueWarnStatusTemp);
        if (overdueWarnDate != null) {
            params.put("overdue_warn_date", overdueWarnDate);
        }
        if (remark != null) {
            params.put("remark", remark);
        }
        // The add requests set 20-second read, write and connect timeouts; the update requests
        // keep the library defaults.
        if (imageFile != null && imageFile.exists()) {
            OkHttpUtils.post()
                    .params(params)
                    .addHeader("loginToken", BaseActivity.token)
                    .addFile("file", imageFile.getName(), imageFile)
                    .url(url)
                    .build()
                    .readTimeOut(20000L)
                    .writeTimeOut(20000L)
                    .connTimeOut(20000L)
                    .execute(new SaveCallback());
        } else {
            OkHttpUtils.post()
                    .params(params)
                    .addHeader("loginToken", BaseActivity.token)
                    .url(url)
                    .build()
                    .readTimeOut(20000L)
                    .writeTimeOut(20000L)
                    .connTimeOut(20000L)
                    .execute(new SaveCallback());
        }
    }

    /**
     * Returns false after showing a toast for the first rule that fails. A negative quantity
     * fails; an enabled count warning needs a value, and in add mode the quantity must not be
     * below it, so quantity 5 with warning 8 is rejected. Reminder and expiry date rules follow.
     */
    private boolean validateInput() {
        if (Long.parseLong(num) < 0) {
            ToastUtils.show(this, "数量为0到1亿");
            return false;
        }
        if (numWarnStatusTemp.equals("1")) {
            if (TextUtils.isEmpty(numWarn)) {
                ToastUtils.show(ArticleAddAC.this, "请输入预警数量");
                return false;
            }
            if (article == null) {
                if (Integer.valueOf(num) < Integer.valueOf(numWarn)) {
                    ToastUtils.show(ArticleAddAC.this, "预警数量不能大于总数量");
                    return false;
                }
            }
        }
        if (overdueWarnStatusTemp.equals("1")) {
            // In edit mode the reminder checks run only if the expiry date or reminder date
            // differs from the stored one, or a reminder is set where none was stored, so saving
            // an untouched record with an old reminder still works.
            if (article != null) {
                if ((article.getOverdue_date() != null && !overdueDate.equals(DateUtils.formatDate(article.getOverdue_date()))) ||
                        (article.getOverdue_warn_date() != null && !TextUtils.equals(overdueWarnDate, DateUtils.formatDate(article.getOverdue_warn_date()))) || (overdueWarnDate != null && article.getOverdue_warn_date() == null)) {
                    if (TextUtils.isEmpty(overdueWarnDate)) {
                        ToastUtils.show(ArticleAddAC.this, "请选择过期提醒日期");
                        return false;
                    }
                    if (!TextUtils.isEmpty(overdueDate)) {
                        // The reminder must fall before the expiry date when one is set; the empty
                        // if-branch is the pass case.
                        if (DateUtils.isBefore(overdueWarnDate, overdueDate)) {

                        } else {
                            ToastUtils.show(ArticleAddAC.this, "提醒日期要小于过期日期");
                            return false;
                        }
                    }

                    // A reminder dated today passes, because rejection needs both isBefore and
                    // inequality with the current date.
                    if (DateUtils.isBefore(overdueWarnDate, DateUtils.getCurrentDate()) && !overdueWarnDate.equals(DateUtils.getCurrentDate())) {
                        ToastUtils.show(ArticleAddAC.this, "提醒日期不能早于当前日期");
                        return false;
                    }
                }
            } else {
                // In add mode an enabled reminder always needs a date, must be before any expiry
                // date and must not be earlier than today.
                if (TextUtils.isEmpty(overdueWarnDate)) {
                    ToastUtils.show(ArticleAddAC.this, "请选择过期提醒日期");
                    return false;
                }
                if (!TextUtils.isEmpty(overdueDate)) {
                    if (DateUtils.isBefore(overdueWarnDate, overdueDate)) {

                    } else {
                        ToastUtils.show(ArticleAddAC.this, "提醒日期要小于过期日期");
                        return false;
                    }
                }

                if (DateUtils.isBefore(overdueWarnDate, DateUtils.getCurrentDate()) && !overdueWarnDate.equals(DateUtils.getCurrentDate())) {
                    ToastUtils.show(ArticleAddAC.this, "提醒日期不能早于当前日期");
                    return false;
                }
            }
        } else {
            // Without a reminder only the expiry date is checked; in edit mode that check runs
            // only when the date was changed from the stored one.
            if (!TextUtils.isEmpty(overdueDate)) {
                if (article != null) {
                    if (article.getOverdue_date() != null && !overdueDate.equals(DateUtils.formatDate(article.getOverdue_date()))) {
                        if (DateUtils.isBefore(overdueDate, DateUtils.getCurrentDate())) {
                            ToastUtils.show(ArticleAddAC.this, "过期日期不能早于当前日期");
                            return false;
                        }
                    }
                } else {
                    if (DateUtils.isBefore(overdueDate, DateUtils.getCurrentDate()) && !overdueDate.equals(DateUtils.getCurrentDate())) {
                        ToastUtils.show(ArticleAddAC.this, "过期日期不能早于当前日期");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Restores the defaults after an add when the user chooses to continue: no type, default
     * location "1", quantity "1", both warnings off and empty text fields. The rows and divider
     * lines are hidden directly because setChecked alone does not fire the isPressed-guarded
     * listeners.
     */
    private void resetForm() {
        tvArticleType.setText("请选择分类");
        typeId = null;
        edArticleAdd.setText("");
        edArticleUnit.setText("");
        edArticleSpec.setText("");
        tvArticleLoc.setText("默认位置");
        locationId = "1";
        tvArticleNum.setText("1");
        num = null;
        swArticleOverWarn.setChecked(false);
        llArticleWarnNum.setVisibility(View.GONE);
        warn_line.setVisibility(View.GONE);
        edArticleWarnNum.setText("");
        numWarnStatusTemp = "0";
        tvArticleOverDate.setText("请选择");
        overdueDate = null;
        overdueWarnStatusTemp = "0";
        swArticleWarn.setChecked(false);
        overdueWarnDate = null;
        llArticleRemainDate.setVisibility(View.GONE);
        date_line.setVisibility(View.GONE);
        tvArticleRemainDate.setText("请选择");
        edArticleRemark.setText("");
    }

    /**
     * Clears the pending picture and re-enables the add button. In edit mode it also blanks the
     * article url so updateArticle sends an empty url, and it shows the upload placeholder instead
     * of the add placeholder used in add mode.
     */
    private void removePic() {
        ivPicDel.setVisibility(View.GONE);
        imageFile = null;
        ivArticleAdd.setEnabled(true);
        if (article != null) {
            article.setUrl("");
            ivArticleUpdate.setVisibility(View.GONE);
            ivArticleAdd.setVisibility(View.VISIBLE);
            ivArticleAdd.setImageResource(R.drawable.iv_article_default_upload);
        } else {
            ivArticleAdd.setVisibility(View.VISIBLE);
            ivArticleAdd.setImageResource(R.drawable.iv_article_pic_add);
            ivArticleUpdate.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("返回", requestCode + "...");
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    typeId = data.getStringExtra("id");
                    tvArticleType.setText(data.getStringExtra("content"));
                }
                break;
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    locationId = data.getStringExtra("id");
                    tvArticleLoc.setText(data.getStringExtra("content"));
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    String type = data.getStringExtra("type");
                    if (type.equals("1")) {
                        boolean flag = data.getBooleanExtra("flag", false);
                        loadPicFromIntent(data);
                        if (flag) {
                            requestToken();
                        }
                    } else if (type.equals("2")) {
                        showPicFromPath(data.getStringExtra("imagePath"));
                    } else if (type.equals("3")) {
                        String code = data.getStringExtra("barCode");
                        searchBarcode(code);
                    }
                }
                break;
        }
    }

    /**
     * Sets requestType to 3 before sending, so ApiCallback parses the reply as barcode goods data;
     * needImg asks for a product image along with the name and standard.
     */
    private void searchBarcode(String code) {
        requestType = 3;
        loadingDialog.setMessage("加载中");
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("barcode", code);
        params.put("app_id", mxnzpAppId);
        params.put("app_secret", mxnzpAppSecret);
        params.put("needImg", String.valueOf(true));
        OkHttpUtils.get()
                .params(params)
                .url("https://www.mxnzp.com/api/barcode/goods/details")
                .build()
                .execute(new ApiCallback());
    }

    /**
     * First step of recognition: sets requestType to 1 and leaves the loading dialog up, because
     * ApiCallback goes straight on to classifyImage with the returned access token.
     */
    private void requestToken() {
        requestType = 1;
        loadingDialog.setMessage("加载中");
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "client_credentials");
        params.put("client_id", baiduClientId);
        params.put("client_secret", baiduClientSecret);
        OkHttpUtils.post()
                .params(params)
                .url(tokenUrl)
                .build()
                .execute(new ApiCallback());
    }

    /**
     * Shows the recognition results in a 300dp wide popup centred over the window and dims the
     * activity to alpha 0.5 until the popup is dismissed. The transparent background drawable lets
     * outside touches close it, and tapping a row copies that row's keyword into the name field
     * and closes the popup.
     */
    private void showResultPopup(List<ImageCognitonBeam> list) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_result, null);

        PopupWindow popupWindow = new PopupWindow(popupView,
                DensityUtil.dp2px(this, 300),
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(btnFeedback, Gravity.CENTER, 0, 0);// 设置popupWindow显示的位置
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 当popupWindow显示的时候，改变背景的透明度
        layoutParams.alpha = 0.5f;
        getWindow().setAttributes(layoutParams);
        //当popupWindow消失时，使背景重新回到1f
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
        RecyclerView recyclerView = popupView.findViewById(R.id.pop_result_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ItemResultAdapter resultAdapter = new ItemResultAdapter(list, this);
        resultAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                edArticleAdd.setText(list.get(position).getKeyword());
                popupWindow.dismiss();
            }
        });
        recyclerView.setAdapter(resultAdapter);
    }

    /**
     * Sets requestType to 2, reads the whole imageFile, Base64-encodes it into the "image" form
     * field with baike_num "0", and appends the token to the recognition URL; an IOException is
     * only printed.
     */
    private void classifyImage(String token) {
        requestType = 2;
        try {
            String picPath = imageFile.getAbsolutePath();
            Log.v("size", imageFile.length() + "");
            Log.v("size2", imageFile.length() + "");
            byte[] imgData = FileUtils.readBytes(imageFile.getAbsolutePath());
            String imgStr = Base64Utils.encodeToString(imgData);
            OkHttpUtils.post()
                    .addParams("image", imgStr)
                    .addParams("baike_num", "0")
                    .url(recognizeUrl + token)
                    .build()
                    .execute(new ApiCallback());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The picture is loaded and saved back over the same path before its size is read from that
     * file, so width and height describe the file that will be uploaded. The add button then shows
     * the picture and is disabled while the delete icon is visible.
     */
    private void loadPicFromIntent(Intent data) {
        String path = data.getStringExtra("imagePath");
        imageFile = new File(path);
        Bitmap bitmap = BitmapLoader.loadBitmap(imageFile.getAbsolutePath());
        BitmapUtil.saveBitmap(imageFile.getAbsolutePath(), bitmap);
        int[] size = BitmapUtil.getImageSize(path);
        imageWidth = size[0];
        imageHeight = size[1];
        ivArticleAdd.setImageBitmap(BitmapFactory.decodeFile(path));
        ivPicDel.setVisibility(View.VISIBLE);
        ivArticleAdd.setEnabled(false);
        ivArticleUpdate.setVisibility(View.GONE);
    }

    /**
     * Same processing as loadPicFromIntent, but the size comes from the decoded bitmap, and
     * imageFile is set only after decoding.
     */
    private void showPicFromPath(String path) {
        //图片处理、保存
        Bitmap bitmap = BitmapLoader.loadBitmap(path);
        BitmapUtil.saveBitmap(path, bitmap);
        bitmap = BitmapFactory.decodeFile(path);
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        ivArticleAdd.setImageBitmap(bitmap);
        imageFile = new File(path);
        ivPicDel.setVisibility(View.VISIBLE);
        ivArticleAdd.setEnabled(false);
        ivArticleUpdate.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 清除当前焦点
     */
    private void hideKeyboard() {
        // Only focus is cleared; the focus listeners from bindListeners then hide the cursor of
        // the field that lost it.
        View view = getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the back button: RESULT_OK only after a successful
        // add, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) //表示按返回键
        {
            if (isSaved) {
                setResult(RESULT_OK);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the token, classification and barcode replies; it branches on requestType when the
     * reply arrives, so that field must still hold the value set when the request was sent.
     */
    private class ApiCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            loadingDialog.cancel();
            Toast.makeText(ArticleAddAC.this, "操作失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            // 令牌请求的响应含有 access_token，不写入日志
            if (requestType != 1) {
                Log.v("上传成功，数据：", response.toString());
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A reply with an "error" key ends the chain with a toast; otherwise the token
                // goes straight to classifyImage and the dialog stays up for the next request.
                if (requestType == 1) {
                    if (jsonObject.has("error")) {
                        loadingDialog.cancel();
                        Toast.makeText(ArticleAddAC.this, "请求错误", Toast.LENGTH_SHORT).show();
                    } else {
                        String token = jsonObject.getString("access_token");
                        classifyImage(token);
                    }
                    return;
                }
                if (requestType == 2) {
                    loadingDialog.cancel();
                    recognizedItems.clear();
                    // Each entry of "result" supplies keyword, root and score to one bean, in
                    // response order, before the popup is shown.
                    JSONArray results = jsonObject.getJSONArray("result");
                    for (int i = 0; i < results.length(); i++) {
                        ImageCognitonBeam beam = new ImageCognitonBeam();
                        JSONObject item = results.getJSONObject(i);
                        beam.setKeyword(item.getString("keyword"));
                        beam.setRoot(item.getString("root"));
                        beam.setScore(item.getDouble("score"));
                        recognizedItems.add(beam);
                    }
                    showResultPopup(recognizedItems);
                }

                if (requestType == 3) {
                    BarCodeInfo barCodeInfo = JsonUtils.fromJson(response.toString(), BarCodeInfo.class);
                    // Code 1 fills name and specification at once and, when an image URL is
                    // present, downloads it as a bitmap; code 0 shows the service's msg; any other
                    // code shows a generic scan error.
                    if (barCodeInfo.getCode() == 1) {
                        BarCodeBean bean = barCodeInfo.getData();
                        if (bean.getImg() != null) {
                            Glide.with(ArticleAddAC.this)
                                    .asBitmap()
                                    .load(bean.getImg())
                                    .listener(new RequestListener() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model,
                                                                    Target target,
                                                                    boolean isFirstResource) {
                                            loadingDialog.cancel();
                                            ivArticleUpdate.setVisibility(View.GONE);
                                            // Returning false lets Glide continue its normal
                                            // failure handling after the dialog is closed.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Object resource, Object model,
                                                                       Target target,
                                                                       DataSource dataSource, boolean isFirstResource) {
                                            // Returning false lets the bitmap reach the
                                            // SimpleTarget below, which does the saving.
                                            return false;
                                        }

                                    })
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            // The downloaded image is saved under
                                            // yuqidata/user_img_test on external storage with a
                                            // millisecond-time file name, then used as imageFile
                                            // exactly like a picture taken with the camera.
                                            File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "yuqidata/user_img_test");
                                            if (!mediaStorageDir.exists()) {
                                                mediaStorageDir.mkdirs();
                                            }
                                            File file = new File(mediaStorageDir, System.currentTimeMillis() + ".jpg");
                                            BitmapUtil.saveBitmap(resource, file);
                                            int[] size = BitmapUtil.getImageSize(file.getAbsolutePath());
                                            imageWidth = size[0];
                                            imageHeight = size[1];
                                            imageFile = new File(file.getAbsolutePath());
                                            ivArticleAdd.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                                            ivPicDel.setVisibility(View.VISIBLE);
                                            ivArticleAdd.setEnabled(false);
                                            ivArticleUpdate.setVisibility(View.GONE);
                                            loadingDialog.cancel();
                                        }
                                    });
                        } else {
                            loadingDialog.cancel();
                        }
                        edArticleAdd.setText(bean.getGoodsName());
                        edArticleSpec.setText(bean.getStandard());
                    } else if (barCodeInfo.getCode() == 0) {
                        loadingDialog.cancel();
                        ToastUtils.show(ArticleAddAC.this, barCodeInfo.getMsg());
                    } else {
                        loadingDialog.cancel();
                        ToastUtils.show(ArticleAddAC.this, "扫码错误");
                    }
                }
            } catch (Exception e) {
                // Any parse failure, such as a missing key, closes a dialog that is still showing
                // so the screen does not stay blocked.
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                e.printStackTrace();
            }
        }
    }


    /**
     * Handles the add and update replies. Code 200 in edit mode shows a toast, sets RESULT_OK,
     * deletes the local picture and closes. In add mode it sets isSaved and offers to continue
     * adding. Code 500103 hands data's offlineTime to OfflineNotifier, and any other code shows
     * the server message.
     */
    private class SaveCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            loadingDialog.cancel();
            Log.v("上传失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(ArticleAddAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            loadingDialog.cancel();
            Log.v("上传成功，数据：", response.toString());
            try {
                JSONObject jsonObject = new JSONObject(response);
                String message = jsonObject.getString("message");
                int code = jsonObject.getInt("retCode");
                // "data" is read before the code is checked, so a reply without a data object goes
                // to the catch block and shows nothing.
                JSONObject data = jsonObject.getJSONObject("data");

                if (code == 200) {
                    if (isEdit) {
                        Toast.makeText(ArticleAddAC.this, "修改成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        if (imageFile != null && imageFile.exists()) {
                            imageFile.delete();
                        }
                        finish();
                    } else {
                        isSaved = true;
                        Toast.makeText(ArticleAddAC.this, "保存成功", Toast.LENGTH_SHORT).show();
                        final ConfirmDialog4 dialogs = new ConfirmDialog4(ArticleAddAC.this, "提示", "物品添加完成，是否继续添加物品？", false) {

                            @Override
                            public void onConfirm() {
                                // Continuing clears the picture and the form, then scrolls to the
                                // top; the scroll is posted so it runs after the layout changes
                                // from resetForm.
                                dismiss();
                                removePic();
                                resetForm();
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("IndexTabActivity", "ScrollView滑动到顶部！！！！！！！！！！！");
                                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                super.cancel();
                                setResult(RESULT_OK);
                                finish();
                            }
                        };
                        dialogs.setConfirmText("继续");
                        dialogs.show();
                        // The local picture is deleted right after the dialog opens, since the
                        // server already has it and removePic or finish follows whichever way the
                        // dialog is answered.
                        if (imageFile != null && imageFile.exists()) {
                            imageFile.delete();
                        }
                    }
                } else if (code == 500103) {
                    String offlineTime = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(ArticleAddAC.this, offlineTime);
                } else {
                    Toast.makeText(ArticleAddAC.this, message, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void releaseResources() {

    }
}
