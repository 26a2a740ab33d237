/*
 * Shows one stored item's details and lets the user change its count, delete it, or edit it in a
 * form that slides in, then tells the calling screen whether anything changed. The item either
 * arrives as a serialized Article extra or is fetched by id, and showArticle fills the read-only
 * views from the article field. Server calls for the item go through ArticleCallback. Image
 * recognition, its token request and barcode lookup go through ResultCallback. Both callbacks
 * branch on the one shared requestType field, so every request method sets it just before sending.
 * The edit form copies the article into its own fields, saveArticle posts them back, and a
 * successful save reloads the item.
 */
package com.example.dell.xiaoyu.ui.Activity.article;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.example.dell.xiaoyu.bean.BarCodeBean;
import com.example.dell.xiaoyu.bean.BarCodeInfo;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.ImageCognitonBeam;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.DateUtils;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.tools.InputFilterUtils;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.ItemResultAdapter;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.example.dell.xiaoyu.ui.other.Base64Util;
import com.example.dell.xiaoyu.ui.other.BitmapUtil;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.other.CornerTransform;
import com.example.dell.xiaoyu.ui.other.FileUtils;
import com.example.dell.xiaoyu.ui.other.ImagePreview;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound by the base class through the annotations. The edit panel's views are found by
 * id in initViews2 because they are not bound this way.
 */
public class ArticleDetailAC extends BaseActivity {
    @BindView(R.id.article_detail_back)
    ImageButton articleDetailBack;
    @BindView(R.id.article_detail_img)
    ImageView articleDetailImg;
    @BindView(R.id.article_detail_spec)
    TextView articleDetailSpec;
    //位置
    @BindView(R.id.article_detail_location)
    TextView articleDetailLocation;
    @BindView(R.id.article_detail_type)
    TextView articleDetailType;
    @BindView(R.id.article_detail_txt)
    TextView articleDetailTxt;
    @BindView(R.id.article_detail_process)
    TextView articleDetailProcess;
    @BindView(R.id.article_detail_num_ll)
    LinearLayout articleDetailNumLl;
    //备注
    @BindView(R.id.ll_remark)
    LinearLayout llRemark;
    //编辑
    @BindView(R.id.tv_article_detail_edit)
    TextView tvArticleDetailEdit;
    @BindView(R.id.tv_article_detail_num_add)
    TextView tvArticleDetailNumAdd;
    @BindView(R.id.tv_article_detail_num_minus)
    TextView tvArticleDetailNumMinus;

    private View placeholderView = null;

    //线
    @BindView(R.id.article_detail_num_view)
    View articleDetailNumView;
    @BindView(R.id.article_detail_num_ll1)
    LinearLayout articleDetailNumLl1;
    @BindView(R.id.article_detail_over_date_view)
    View articleDetailOverDateView;
    @BindView(R.id.article_detail_over_date_ll)
    LinearLayout articleDetailOverDateLl;
    @BindView(R.id.article_detail_over_date_ll1)
    LinearLayout articleDetailOverDateLl1;
    @BindView(R.id.article_detail_over_date_ll2)
    LinearLayout articleDetailOverDateLl2;
    @BindView(R.id.article_detail_num_ll2)
    LinearLayout articleDetailNumLl2;

    @BindView(R.id.article_detail_post)
    Button articleDetailPost;
    @BindView(R.id.tv_article_num_detail)
    TextView tvArticleNumDetail;
    @BindView(R.id.article_detail_time)
    TextView articleDetailTime;
    @BindView(R.id.article_detail_overdue)
    TextView articleDetailOverdue;
    @BindView(R.id.tv_article_detail_remark)
    TextView tvArticleDetailRemark;
    @BindView(R.id.tv_article_detail_warn_num)
    TextView tvArticleDetailWarnNum;
    @BindView(R.id.tv_article_detail_over_date)
    TextView tvArticleDetailOverDate;
    @BindView(R.id.tv_article_detail_remain_date)
    TextView tvArticleDetailRemainDate;


    /**
     * Set to true after a successful count change or save. When leaving, it goes into the result
     * so the caller knows whether to refresh.
     */
    private boolean hasUpdate = false;

    /**
     * Item id from the "targetId" extra. When present, the item is fetched from the server instead
     * of being read from the "article" extra.
     */
    private String targetId;
    /**
     * Taken from the shown article in showArticle. It is sent with count updates and saves, and
     * passed to the type and location pickers.
     */
    private String deviceCode;
    /**
     * The item now shown. It is replaced on every reload, and after a confirmed count change only
     * its num is updated in place.
     */
    private Article article;
    // 当前请求类型，决定回调中的处理分支
    private int requestType;
    /**
     * From the "store" extra. Together with the master extra, it decides whether the editing
     * controls stay visible.
     */
    private int storeId;
    /**
     * Created only when the article has a non-empty image URL. The image click checks that same
     * condition before calling show.
     */
    private ImagePreview imagePreview;
    /**
     * The count sent by the latest updateItemNum. It is written to the view and to the article
     * only when the server answers with code 200, so the shown count follows the server.
     */
    int newNum;

    //点击编辑
    private View editView;
    /**
     * Slides the edit panel up from one full panel height below its place into its place.
     */
    private TranslateAnimation slideInAnim;


    //百度AI相关
    private File imageFile;
    /**
     * Pixel size sent as width and height with every save. It is seeded from the article in
     * fillEditForm and replaced whenever a new image is loaded.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Endpoint that exchanges the client id and secret for an access token, posted to by
     * requestBaiduToken.
     */
    private String tokenUrl = "https://aip.baidubce.com/oauth/2.0/token";
    /**
     * Ends with "access_token=", so recognizeImage only appends the token to build the full
     * request URL.
     */
    private String imageClassifyUrl = "https://aip.baidubce.com/rest/2.0/image-classify/v2/advanced_general?" + "access_token=";
    /**
     * Sent as client_id, and the next field as client_secret, in the token request.
     */
    private final String clientId = "YOUR_BAIDU_API_KEY";//API KEY
    private final String clientSecret = "YOUR_BAIDU_SECRET_KEY";//Secret Key

    /**
     * Sent as app_id, and the next field as app_secret, with every barcode lookup.
     */
    private final String appId = "YOUR_BARCODE_APP_ID";
    private final String appSecret = "YOUR_BARCODE_APP_SECRET";
    /**
     * Reused list of recognition results. It is cleared before each fill and then handed to
     * showSearchResult, whose adapter and row click read it directly.
     */
    ArrayList<ImageCognitonBeam> imageResults;
    /**
     * Created in initViews2. It is shown before save, token and barcode requests, and closed by
     * either callback; some paths check isShowing first because load, delete and count requests
     * never show it.
     */
    private LoadingDialog loadingDialog;

    public ArticleDetailAC() {
        imageResults = new ArrayList<ImageCognitonBeam>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void initViews() {

        // All four values are relative to the view itself: x stays at 0, and y moves from 1 (one
        // panel height down) to 0.
        slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slideInAnim.setDuration(400);
        editView = findViewById(R.id.view_edit);
        //设置圆角
        cornerTransform = new CornerTransform(this, DensityUtil.dp2px(this, 9));
        cornerTransform.setCorners(true, true, false, false);
        tvArticleDetailRemark.setMovementMethod(ScrollingMovementMethod.getInstance());
        // A "targetId" extra takes priority over the "article" extra. With neither, nothing is
        // filled and the views keep their layout defaults.
        targetId = getIntent().getStringExtra("targetId");
        if (targetId != null) {
            loadArticle(targetId);
        } else {
            article = (Article) getIntent().getSerializableExtra("article");
            if (article != null) {
                showArticle();
            }
        }
        masterType = getIntent().getIntExtra("master", 0);
        storeId = getIntent().getIntExtra("store", 0);
        // Editing controls are hidden unless the caller passed master 1 or a nonzero store. For
        // example, master 0 with store 0 hides them, and master 0 with store 5 keeps them.
        if (masterType != 1 && storeId == 0) {
            tvArticleDetailEdit.setVisibility(View.GONE);
            articleDetailPost.setVisibility(View.GONE);
            tvArticleDetailNumMinus.setVisibility(View.GONE);
            tvArticleDetailNumAdd.setVisibility(View.GONE);
        }


        // The load request above is asynchronous, so its response arrives after this call has
        // created loadingDialog, which ArticleCallback reads.
        initViews2();
    }

    /**
     * Fetches the item by id with the login token header. ArticleCallback, under requestType 2,
     * parses the data object into article and calls showArticle. It is also called after a save to
     * refresh the screen.
     */
    private void loadArticle(String id) {
        requestType = 2;
        String url = String.format(NetField.TESTSERVICES, "deviceStorageItems/getInfoById");
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        OkHttpUtils.get().params(params).addHeader("loginToken", BaseActivity.token).url(url).build().execute(new ArticleCallback());
    }


    /**
     * Fills each read-only view from article. Rows whose source value is empty, or not above zero,
     * are hidden. Spec, type and location text is only written when non-empty.
     */
    private void showArticle() {
        deviceCode = article.getDevice_code();
        articleDetailTxt.setText(article.getContent());
        if (!TextUtils.isEmpty(article.getImage_url())) {
            // Memory and disk caching are both off, so every call fetches the image again from its
            // URL and the rounded-corner transform is applied to the fresh copy.
            Glide.with(this).load(article.getImage_url()).apply(RequestOptions.skipMemoryCacheOf(true).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).placeholder(R.drawable.iv_article_default_grid_top_corner_item).error(R.drawable.iv_article_default_grid_top_corner_item).transform(cornerTransform)).into(articleDetailImg);
            imagePreview = new ImagePreview(this, article.getImage_url());
        } else {
            articleDetailImg.setImageResource(R.drawable.iv_article_default_grid_top_corner_item);
        }
        if (!TextUtils.isEmpty(article.getSpecification())) {
            articleDetailSpec.setText(String.format("规格：%s", article.getSpecification()));
        }
        if (!TextUtils.isEmpty(article.getTypeContent())) {
            articleDetailType.setText(String.format("分类：%s", article.getTypeContent()));
        }
        if (!TextUtils.isEmpty(article.getLocationContent())) {
            articleDetailLocation.setText(String.format("位置：%s", article.getLocationContent()));
        }
        articleDetailTime.setText(DateUtils.formatDateTime(article.getAdd_time()));
        // The count row is shown only for a count above zero. A count of 0 hides the row, and the
        // number text keeps its previous value.
        if (article.getNum() > 0) {
            tvArticleNumDetail.setText(String.valueOf(article.getNum()));
            articleDetailNumLl.setVisibility(View.VISIBLE);
        } else {
            articleDetailNumLl.setVisibility(View.GONE);
        }
        // The warning count is joined with the unit when there is one. For example, 5 and the unit
        // "个" give "5个", and with no unit it gives "5".
        if (article.getNum_warn() > 0) {
            if (article.getUnit() != null) {
                tvArticleDetailWarnNum.setText(String.format("%s%s", article.getNum_warn(), article.getUnit()));
            } else {
                tvArticleDetailWarnNum.setText(String.valueOf(article.getNum_warn()));
            }
        } else {
            articleDetailNumView.setVisibility(View.GONE);
            articleDetailNumLl2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(article.getOverdue_date())) {
            articleDetailOverDateLl1.setVisibility(View.VISIBLE);
            tvArticleDetailOverDate.setText(DateUtils.formatDate(article.getOverdue_date()));
        } else {
            articleDetailOverDateLl1.setVisibility(View.GONE);
        }
        // The reminder row is shown only when the status is 1 and a reminder date exists. Status 1
        // with an empty date leaves the row's visibility as it was.
        if (article.getOverdue_warn_status() == 1) {
            if (!TextUtils.isEmpty(article.getOverdue_warn_date())) {
                tvArticleDetailRemainDate.setText(DateUtils.formatDate(article.getOverdue_warn_date()));
                articleDetailOverDateView.setVisibility(View.VISIBLE);
                articleDetailOverDateLl2.setVisibility(View.VISIBLE);
            }
        } else {
            articleDetailOverDateView.setVisibility(View.GONE);
            articleDetailOverDateLl2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(article.getRemark())) {
            tvArticleDetailRemark.setText(article.getRemark());
            llRemark.setVisibility(View.VISIBLE);
        } else {
            llRemark.setVisibility(View.GONE);
        }
        // This tests for null, not for emptiness as the row above does, so an empty date string
        // still shows the warning text. A negative day count, meaning the date has passed, turns
        // it orange.
        if (article.getOverdue_date() != null) {
            articleDetailOverdue.setVisibility(View.VISIBLE);
            articleDetailOverdue.setText(article.getWarnStr());
            if (article.getOverDaysNum() < 0) {
                articleDetailOverdue.setTextColor(getResources().getColor(R.color.orange_3A));
            } else {
                articleDetailOverdue.setTextColor(getResources().getColor(R.color.textcolor));
            }
        } else {
            articleDetailOverdue.setVisibility(View.GONE);
        }
    }


    /**
     * Both the delete button and the process button open the same confirmation and call
     * deleteArticle. The back button returns a result only when something changed.
     */
    @OnClick({R.id.article_detail_back, R.id.tv_article_detail_edit, R.id.tv_article_detail_num_minus, R.id.tv_article_detail_num_add, R.id.article_detail_img, R.id.article_detail_delete, R.id.article_detail_process})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.article_detail_back:
                // A result is set only when this screen saved a change or the shared type list
                // changed. Otherwise the screen finishes with the default result.
                if (hasUpdate || AppState.typeListChanged) {
                    Intent intent = new Intent();
                    intent.putExtra("hasUpdate", hasUpdate);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.tv_article_detail_num_minus:
                decreaseNum();
                break;
            case R.id.tv_article_detail_num_add:
                increaseNum();
                break;
            case R.id.article_detail_delete:
                // Confirming sends the delete and closes the dialog. The screen itself finishes
                // later, in ArticleCallback, once the server reports success.
                new ConfirmDialog4(this, "提示", "是否删除该物品", false) {
                    @Override
                    public void onConfirm() {
                        deleteArticle();
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        cancel();
                    }
                }.show();
                break;
            case R.id.article_detail_img:
                // imagePreview exists only when the URL was non-empty at showArticle time, and
                // this check mirrors that condition.
                if (article != null && !TextUtils.isEmpty(article.getImage_url())) {
                    imagePreview.show();
                }
                break;
            case R.id.tv_article_detail_edit:
                // Refills the form from the current article before sliding it in. The post button
                // stays hidden while the form is open and comes back when the form closes or a
                // save succeeds.
                fillEditForm();
                editView.setVisibility(View.VISIBLE);
                editView.startAnimation(slideInAnim);
                articleDetailPost.setVisibility(View.GONE);
                break;
            case R.id.article_detail_process:
                new ConfirmDialog4(this, "提示", "是否删除该物品", false) {
                    @Override
                    public void onConfirm() {
                        deleteArticle();
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        cancel();
                    }
                }.show();
                break;
        }
    }

    /**
     * Reads the count from the displayed text and stops at zero, so the server is never asked for
     * a negative count. For example, 3 sends 2.
     */
    private void decreaseNum() {
        int num = Integer.valueOf(tvArticleNumDetail.getText().toString());
        if (num <= 0) {
            return;
        }
        num--;
        newNum = num;
        updateItemNum(num);
    }

    /**
     * Posts the new count for this item and device. The displayed number changes only in
     * ArticleCallback, under requestType 4, from newNum.
     */
    private void updateItemNum(int num) {
        requestType = 4;
        String url = String.format(NetField.TESTSERVICES, "deviceStorageItems/updateItemNum");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("deviceCode", deviceCode);
        params.put("itemId", String.valueOf(article.getId()));
        params.put("newNum", String.valueOf(num));
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(url).build().execute(new ArticleCallback());
    }

    /**
     * There is no upper bound here. For example, 3 sends 4, and the display changes only after the
     * server confirms.
     */
    private void increaseNum() {
        int num = Integer.valueOf(tvArticleNumDetail.getText().toString());
        num++;
        newNum = num;
        updateItemNum(num);
    }


    /**
     * Views of the edit panel, looked up by id in initViews2 rather than bound by annotation.
     */
    private EditText editNameInput;
    private TextView editTypeText;
    private TextView editLocationText;
    private TextView editNumText;
    private TextView editRemindText;
    private Switch overWarnSwitch;
    private EditText editUnitInput;
    private EditText editSpecInput;
    private EditText editRemarkInput;
    private TextView editNumAddText;
    private TextView editNumMinusText;
    private ImageView editDeleteImage;
    private Button editPostButton;
    private ImageView editImageView;
    private LinearLayout remainDateLayout;
    private TextView remainDateText;
    private View dateLine;
    private CornerTransform cornerTransform;
    //物品管理编辑属性
    private String overdueDate;
    /**
     * Read from the edit count text in saveArticle and parsed by validateForm.
     */
    private String numValue;
    /**
     * "0" or "1", copied from the article in fillEditForm. No control on this screen changes it
     * before it is sent.
     */
    private String numWarnStatus = "0";
    /**
     * The article's own warning count, sent unchanged on each save.
     */
    private String numWarn;
    /**
     * Seeded from the article, replaced by the type picker result, and passed back to the picker
     * so the current choice can be preselected.
     */
    private String typeId;
    private String unit;
    private String specification;
    /**
     * Starts as "1" until fillEditForm or the location picker sets it. It is sent only when
     * non-null.
     */
    private String locationId = "1";
    /**
     * "1" while the reminder switch is on. It decides which branch of date checks validateForm
     * runs.
     */
    private String overWarnStatus = "0";
    private String remark;
    /**
     * Cleared when the switch is turned off, so a save then leaves overdue_warn_date out.
     */
    private String overdueWarnDate;
    /**
     * A new dialog is built on every date tap, so each pick starts fresh.
     */
    private DatePickDialog dateDialog;

    /**
     * Looks up the edit panel views, creates the loading dialog, applies the input filters and
     * wires every edit listener. Each listener writes into the edit-state fields that saveArticle
     * later sends.
     */
    private void initViews2() {
        editImageView = (ImageView) findViewById(R.id.iv_article_edit_pic);
        editNameInput = (EditText) findViewById(R.id.ed_article_edit);
        editTypeText = (TextView) findViewById(R.id.tv_edit_type);
        editLocationText = (TextView) findViewById(R.id.tv_edit_loc);
        editRemindText = (TextView) findViewById(R.id.tv_edit_remind);
        editNumText = (TextView) findViewById(R.id.tv_article_edit_num);
        overWarnSwitch = (Switch) findViewById(R.id.sw_edit_over_warn);
        editUnitInput = (EditText) findViewById(R.id.ed_edit_unit);
        editSpecInput = (EditText) findViewById(R.id.tv_edit_g);
        editRemarkInput = (EditText) findViewById(R.id.ed_edit_remark);
        editNumAddText = (TextView) findViewById(R.id.tv_article_edit_num_add);
        editNumMinusText = (TextView) findViewById(R.id.tv_article_edit_num_minus);
        editDeleteImage = (ImageView) findViewById(R.id.iv_article_edit_del);
        editPostButton = (Button) findViewById(R.id.btn_edit_post);
        remainDateLayout = (LinearLayout) findViewById(R.id.ll_article_remain_date);
        remainDateText = (TextView) findViewById(R.id.tv_article_remain_date);
        dateLine = findViewById(R.id.date_line);
        loadingDialog = new LoadingDialog(this, "加载中");
        setNameFilters(editNameInput);
        setRemarkFilters(editRemarkInput);
        editTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the type picker with request code 1. onActivityResult reads back the
                // chosen id and content.
                Intent intent = new Intent(ArticleDetailAC.this, ArticleTypeAC.class);
                intent.putExtra("deviceCode", deviceCode);
                if (typeId != null) {
                    intent.putExtra("type_id", typeId);
                }
                startActivityForResult(intent, 1);
            }
        });
        editLocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the location picker with request code 2, handled in onActivityResult like
                // the type picker.
                Intent intent = new Intent(ArticleDetailAC.this, ArticleLocAC.class);
                intent.putExtra("deviceCode", deviceCode);
                if (locationId != null) {
                    intent.putExtra("location_id", locationId);
                }
                startActivityForResult(intent, 2);
            }
        });
        editNumAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseEditNum();
            }
        });
        editNumMinusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseEditNum();
            }
        });
        editRemindText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limited to a five-year range with year, month and day only. The pick is stored
                // as yyyy-MM-dd in overdueDate, which validateForm compares as text with the
                // article's formatted date.
                dateDialog = new DatePickDialog(ArticleDetailAC.this);
                dateDialog.setYearLimt(5);
                dateDialog.setTitle("选择时间");
                dateDialog.setType(DateType.TYPE_YMD);

                //设置时间回调
                dateDialog.setOnChangeLisener(null);
                //设置确认回调
                dateDialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        //参数返回Date类型
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        overdueDate = simpleDateFormat.format(date);
                        editRemindText.setText(overdueDate);
                    }
                });
                dateDialog.show();
            }
        });
        // Turning the switch off also clears overdueWarnDate and resets its label, so a date from
        // a hidden row is not sent. Turning it on shows the row but sets no date.
        overWarnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    remainDateLayout.setVisibility(View.VISIBLE);
                    dateLine.setVisibility(View.VISIBLE);
                    overWarnStatus = "1";
                } else {
                    remainDateLayout.setVisibility(View.GONE);
                    dateLine.setVisibility(View.GONE);
                    overWarnStatus = "0";
                    overdueWarnDate = null;
                    remainDateText.setText("请选择");
                }
            }
        });
        // Same dialog setup as the expiry date above, but the pick goes into overdueWarnDate for
        // the reminder.
        remainDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog = new DatePickDialog(ArticleDetailAC.this);
                dateDialog.setYearLimt(5);
                dateDialog.setTitle("选择时间");
                dateDialog.setType(DateType.TYPE_YMD);

                //设置时间回调
                dateDialog.setOnChangeLisener(null);
                //设置确认回调
                dateDialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        //参数返回Date类型
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        overdueWarnDate = simpleDateFormat.format(date);
                        remainDateText.setText(overdueWarnDate);
                    }
                });
                dateDialog.show();
            }
        });

        // Checks run in order: a blank name, a name over 64 characters, then a remark over 500.
        // The first failure shows a toast and stops before saveArticle.
        editPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InputFilterUtils.isBlank(editNameInput.getText().toString())) {
                    Toast.makeText(ArticleDetailAC.this, "物品名称不能为空格字符", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (editNameInput.getText().length() > 64) {
                    Toast.makeText(ArticleDetailAC.this, "物品名称不能超过64个字", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (editRemarkInput.getText().length() > 500) {
                    Toast.makeText(ArticleDetailAC.this, "备注内容不能超过500字", Toast.LENGTH_SHORT).show();
                    return;
                }
                saveArticle();
            }
        });
        // The image tap first asks for camera and storage permissions. Only when all are granted
        // does it open the scan screen, with request code 101.
        editImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestScanPermission();
            }
        });
        // Closing the form drops the new image reference, so a later save without a new pick sends
        // no file.
        editDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editView.setVisibility(View.GONE);
                articleDetailPost.setVisibility(View.VISIBLE);
                imageFile = null;
            }
        });
    }

    /**
     * Copies the article into the form and the edit-state fields that saveArticle sends. Text
     * fields are only written for non-empty values. The image size is seeded so that a save
     * without a new picture resends the current size.
     */
    private void fillEditForm() {
        typeId = article.getType_id();
        locationId = article.getLocation_id();
        editNameInput.setText(article.getContent());
        editNameInput.setSelection(article.getContent().length()); // 将光标移至文字末尾
        editNameInput.requestFocus(); // 请求焦点
        if (!TextUtils.isEmpty(article.getImage_url())) {
            Glide.with(this).load(article.getImage_url()).apply(RequestOptions.skipMemoryCacheOf(true).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).placeholder(R.drawable.iv_article_default_grid_item)
                    .error(R.drawable.iv_article_default_grid_item)).into(editImageView);
        } else {
            editImageView.setImageResource(R.drawable.iv_article_pic_add);
        }
        if (!TextUtils.isEmpty(article.getTypeContent())) {
            editTypeText.setText(article.getTypeContent());
        }
        if (!TextUtils.isEmpty(article.getUnit())) {
            editUnitInput.setText(article.getUnit());
        }
        if (!TextUtils.isEmpty(article.getSpecification())) {
            editSpecInput.setText(article.getSpecification());
        }
        if (!TextUtils.isEmpty(article.getLocationContent())) {
            editLocationText.setText(article.getLocationContent());
        }
        editNumText.setText(String.valueOf(article.getNum()));
        // Any nonzero status becomes "1". For example, 2 is sent as "1".
        if (article.getNum_warn_status() == 0) {
            numWarnStatus = "0";
        } else {
            numWarnStatus = "1";
        }
        if (!TextUtils.isEmpty(article.getOverdue_date())) {
            editRemindText.setText(DateUtils.formatDate(article.getOverdue_date()));
            overdueDate = DateUtils.formatDate(article.getOverdue_date());
        }
        // If setChecked changes the switch state, its listener also runs and sets the same status
        // and layouts. Turning it off this way also clears overdueWarnDate.
        if (article.getOverdue_warn_status() == 0) {
            overWarnStatus = "0";
            remainDateLayout.setVisibility(View.GONE);
            dateLine.setVisibility(View.GONE);
            overWarnSwitch.setChecked(false);
        } else {
            overWarnStatus = "1";
            remainDateLayout.setVisibility(View.VISIBLE);
            dateLine.setVisibility(View.VISIBLE);
            overWarnSwitch.setChecked(true);
            if (!TextUtils.isEmpty(article.getOverdue_warn_date())) {
                remainDateText.setText(DateUtils.formatDate(article.getOverdue_warn_date()));
                overdueWarnDate = DateUtils.formatDate(article.getOverdue_warn_date());
            }
        }
        if (!TextUtils.isEmpty(article.getRemark())) {
            editRemarkInput.setText(article.getRemark());
        }
        imageWidth = article.getWidth();
        imageHeight = article.getHeight();
    }


    /**
     * Ignores an empty count and stops at zero. It only changes the form's text; nothing is sent
     * until save.
     */
    private void decreaseEditNum() {
        String s = editNumText.getText().toString();
        if (TextUtils.isEmpty(s)) {
            return;
        }
        int num = Integer.valueOf(s);
        if (num <= 0) {
            return;
        }
        num--;
        editNumText.setText(String.valueOf(num));
    }

    /**
     * Ignores an empty count and has no upper bound. It only changes the form's text.
     */
    private void increaseEditNum() {
        String s = editNumText.getText().toString();
        if (TextUtils.isEmpty(s)) {
            return;
        }
        int num = Integer.valueOf(editNumText.getText().toString());
        num++;
        editNumText.setText(String.valueOf(num));
    }

    /**
     * Code 1 is the type picker and code 2 the location picker. Code 101 is the scan screen, whose
     * "type" extra means "1" a photo, "2" a picked image path, and "3" a scanned barcode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    typeId = data.getStringExtra("id");
                    editTypeText.setText(data.getStringExtra("content"));
                }
                break;
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    locationId = data.getStringExtra("id");
                    editLocationText.setText(data.getStringExtra("content"));
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    String type = data.getStringExtra("type");
                    // The photo is loaded first, because recognition reads imageFile, which
                    // loadScannedImage sets. Recognition starts only when the scan screen sets the
                    // flag.
                    if (type.equals("1")) {
                        boolean flag = data.getBooleanExtra("flag", false);
                        loadScannedImage(data);
                        if (flag) {
                            requestBaiduToken();
                        }
                    } else if (type.equals("2")) {
                        String imagePath = data.getStringExtra("imagePath");
                        showPickedImage(imagePath);
                    } else if (type.equals("3")) {
                        String barcode = data.getStringExtra("barCode");
                        queryBarcode(barcode);
                    }
                }
                break;
        }
    }

    /**
     * Sends the item's id as "ids". On success, ArticleCallback returns delId and hasUpdate to the
     * caller and finishes the screen.
     */
    private void deleteArticle() {
        requestType = 1;
        String url = String.format(NetField.TESTSERVICES, "deviceStorageItems/deletes");
        Map<String, String> params = new HashMap<String, String>();
        params.put("ids", String.valueOf(article.getId()));
        OkHttpUtils.get().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new ArticleCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Handles responses from the item server. It reads requestType when the response arrives, so
     * the branch follows whichever request method was called last: 1 is delete, 2 is load, 3 is
     * save and 4 is count change.
     */
    private class ArticleCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            // Closed only if showing, because load, delete and count requests never show it.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Toast.makeText(ArticleDetailAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Code 200 means success. 500103 is the offline notice, whose data.offlineTime goes to
            // OfflineNotifier. Any other code shows the server's message.
            BaseReponse data = JsonUtils.fromJson(response, BaseReponse.class);
            if (data.getRetCode() == 200) {
                if (requestType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("delId", article.getId());
                    intent.putExtra("hasUpdate", true);
                    ToastUtils.show(ArticleDetailAC.this, "删除成功", Toast.LENGTH_SHORT);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (requestType == 2) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The data object is parsed separately into an Article, and showArticle
                        // redraws the screen from it.
                        article = JsonUtils.fromJson(jsonObject.getJSONObject("data").toString(), Article.class);
                        showArticle();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (requestType == 3) {
                    Toast.makeText(ArticleDetailAC.this, "修改成功", Toast.LENGTH_SHORT).show();
                    // After a successful save, the uploaded image file is removed, the form
                    // closes, and the item is reloaded so the read-only views show the saved
                    // values.
                    if (imageFile != null && imageFile.exists()) {
                        imageFile.delete();
                    }
                    editView.setVisibility(View.GONE);
                    articleDetailPost.setVisibility(View.VISIBLE);
                    loadArticle(String.valueOf(article.getId()));
                    hasUpdate = true;
                } else if (requestType == 4) {
                    hasUpdate = true;
                    // The server accepted the count, so the stored newNum is shown and copied into
                    // the article for the next plus or minus.
                    tvArticleNumDetail.setText(String.valueOf(newNum));
                    article.setNum(newNum);
                }
            } else if (data.getRetCode() == 500103) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String offlineTime = jsonObject.getJSONObject("data").getString("offlineTime");
                    OfflineNotifier.notifyOffline(ArticleDetailAC.this, offlineTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ArticleDetailAC.this, data.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies the form text into the edit-state fields first, because validateForm reads numValue
     * and the date fields. Optional values are sent only when non-null. The request is multipart
     * when an image file is attached.
     */
    private void saveArticle() {
        requestType = 3;
        numValue = editNumText.getText().toString();
        numWarn = String.valueOf(article.getNum_warn());
        unit = editUnitInput.getText().toString();
        specification = editSpecInput.getText().toString();
        remark = editRemarkInput.getText().toString();
        if (!validateForm()) {
            return;
        }
        loadingDialog.setMessage("加载中");
        loadingDialog.show();
        String url = String.format(NetField.TESTSERVICES, "deviceStorageItems/update2");
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(article.getId()));
        params.put("deviceCode", deviceCode);
        params.put("content", editNameInput.getText().toString());
        // url is sent only when the article's url is non-null, with its value passed unchanged,
        // including an empty one.
        if (article.getUrl() != null) {
            if (article.getUrl().equals("")) {
                params.put("url", "");
            } else {
                params.put("url", article.getUrl());
            }
        }

        // Size of the newest image if one was loaded, otherwise the article's own size from
        // fillEditForm.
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
        params.put("num", numValue);
        params.put("num_warn_status", numWarnStatus);

        params.put("num_warn", numWarn);
        if (overdueDate != null) {
            params.put("overdue_date", overdueDate);
        }
        params.put("overdue_warn_status", overWarnStatus);
        if (overdueWarnDate != null) {
            params.put("overdue_warn_date", overdueWarnDate);
        }
        if (remark != null) {
            params.put("remark", remark);
        }
        // The file is attached only if it still exists on disk; otherwise the same fields are
        // posted without it.
        if (imageFile != null && imageFile.exists()) {
            OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).addFile("file", imageFile.getName(), imageFile).url(url).build().execute(new ArticleCallback());
        } else {
            OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(url).build().execute(new ArticleCallback());
        }
    }

    /**
     * Rejects a count of zero, then checks dates depending on the reminder switch. It returns
     * false after showing the first failing message.
     */
    private boolean validateForm() {
        long num = Long.parseLong(numValue);
        if (num == 0) {
            ToastUtils.show(this, "数量为1到1亿");
            return false;
        }
        // With the reminder on, the date checks run only when a date differs from the article's
        // saved one or is newly set, so unchanged dates pass. Then a reminder date is required, it
        // must be before the expiry date, and it must not be before today. For example, a reminder
        // equal to the expiry date fails, and a reminder of today passes.
        if (overWarnStatus.equals("1")) {
            if (article != null) {
                if (article.getOverdue_date() != null && !TextUtils.equals(overdueDate, DateUtils.formatDate(article.getOverdue_date())) ||
                        (article.getOverdue_warn_date() != null && !TextUtils.equals(overdueWarnDate, DateUtils.formatDate(article.getOverdue_warn_date()))) ||
                        (overdueWarnDate != null && article.getOverdue_warn_date() == null) ||
                        (article.getOverdue_date() == null && overdueDate != null)) {
                    if (TextUtils.isEmpty(overdueWarnDate)) {
                        ToastUtils.show(this, "请选择过期提醒日期");
                        return false;
                    } else if (!TextUtils.isEmpty(overdueDate) && !DateUtils.isBefore(overdueWarnDate, overdueDate)) {
                        ToastUtils.show(this, "提醒日期要小于过期日期");
                        return false;
                    } else if (DateUtils.isBefore(overdueWarnDate, DateUtils.getCurrentDate()) &&
                            !overdueWarnDate.equals(DateUtils.getCurrentDate())) {
                        ToastUtils.show(this, "提醒日期不能早于当前日期");
                        return false;
                    }
                }
            }
        } else {
            // With the reminder off, only an expiry date that was changed from the article's saved
            // one and falls before today is rejected. A new date where the article had none is not
            // checked here.
            if (!TextUtils.isEmpty(overdueDate) && article != null && article.getOverdue_date() != null && !overdueDate.equals(DateUtils.formatDate(article.getOverdue_date())) && DateUtils.isBefore(overdueDate, DateUtils.getCurrentDate())) {
                ToastUtils.show(this, "过期日期不能早于当前日期");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves with the same result logic as the back button and is consumed. Other keys
        // go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (hasUpdate || AppState.typeListChanged) {
                    Intent intent = new Intent();
                    intent.putExtra("hasUpdate", hasUpdate);
                    setResult(RESULT_OK, intent);
                }
                finish();

                break;
            default:

                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Requests camera and both storage permissions. The library shows the reason dialog when it
     * explains a denial, and the settings dialog when the user must grant permissions by hand. The
     * scan screen opens only when every permission is granted; otherwise a toast lists the denied
     * ones.
     */
    private void requestScanPermission() {
        PermissionX.init(this).permissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
            @Override
            public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                scope.showRequestReasonDialog(deniedList, "用于添加设备、修改头像、商城服务、物品管理时上传图片或视频等功能。拒绝或取消授权不影响其他服务", "我已明白");
            }
        }).onForwardToSettings(new ForwardToSettingsCallback() {
            @Override
            public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启权限", "我已明白");
            }
        }).request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                if (allGranted) {
                    Intent intent = new Intent(ArticleDetailAC.this, ScanAndTakePicAC.class);
                    startActivityForResult(intent, 101);
                } else {
                    Toast.makeText(ArticleDetailAC.this, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows a 300 dp wide popup of results centered over the edit image, with the window dimmed to
     * half alpha until dismissed. Tapping a row copies its keyword into the name field and closes
     * the popup.
     */
    private void showSearchResult(final List<ImageCognitonBeam> data) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_result, null);
        int width = DensityUtil.dp2px(this, 300f);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        final PopupWindow popupWindow = new PopupWindow(view, width, height);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(editImageView, Gravity.CENTER, 0, 0);
        // The same attributes object is changed here and restored in onDismiss, which brings alpha
        // back to 1.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.pop_result_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ItemResultAdapter adapter = new ItemResultAdapter(data, this);
        //创建并设置事件监听机制
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                editNameInput.setText(data.get(position).getKeyword());
                popupWindow.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sets requestType to 2 so the next ResultCallback response takes the recognition branch. It
     * sends the image file's bytes as Base64 in the "image" parameter, with baike_num 0.
     */
    private void recognizeImage(String accessToken) {
        requestType = 2;
        try {
            imageFile.getAbsolutePath();
            Log.v("size", "" + imageFile.length());
            Log.v("size2", "" + imageFile.length());
            String imgParam = Base64Util.encode(FileUtils.readBytes(imageFile.getAbsolutePath()));
            OkHttpUtils.post().addParams("image", imgParam).addParams("baike_num", "0").url(imageClassifyUrl + accessToken).build().execute(new ResultCallback());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the bitmap through BitmapLoader and writes it back to the same path before measuring.
     * The width and height therefore come from the rewritten file, which is also what the form
     * shows.
     */
    private void loadScannedImage(Intent intent) {
        String path = intent.getStringExtra("imagePath");
        imageFile = new File(path);
        Bitmap bitmap = BitmapLoader.loadBitmap(imageFile.getAbsolutePath());
        BitmapUtil.saveBitmap(imageFile.getAbsolutePath(), bitmap);
        int[] size = BitmapUtil.getImageSize(path);
        imageWidth = size[0];
        imageHeight = size[1];
        editImageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    /**
     * Rewrites the picked file the same way, then takes the size from the decoded bitmap and keeps
     * the path as imageFile for upload.
     */
    private void showPickedImage(String imagePath) {
        Bitmap bitmap = BitmapLoader.loadBitmap(imagePath);
        BitmapUtil.saveBitmap(imagePath, bitmap);
        Bitmap temp = BitmapFactory.decodeFile(imagePath);
        imageWidth = temp.getWidth();
        imageHeight = temp.getHeight();
        editImageView.setImageBitmap(temp);
        imageFile = new File(imagePath);
    }

    /**
     * Handles the image and barcode service responses. The token response (1) leads straight to a
     * recognition request (2), while barcode lookup (3) stands alone. Any parsing exception closes
     * the loading dialog.
     */
    private class ResultCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            loadingDialog.cancel();
            Toast.makeText(ArticleDetailAC.this, "操作失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            // 获取access_token的响应中含有令牌，不写入日志
            if (requestType != 1) {
                Log.v("上传成功，数据：", response.toString());
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A response with an "error" key ends the chain with a toast. Otherwise the token
                // goes to recognizeImage, which switches requestType to 2 for the next response.
                if (requestType == 1) {
                    //获取access_token
                    if (jsonObject.has("error")) {
                        loadingDialog.cancel();
                        Toast.makeText(ArticleDetailAC.this, "请求错误", Toast.LENGTH_SHORT).show();
                    } else {
                        String accessToken = jsonObject.getString("access_token");
                        recognizeImage(accessToken);
                    }
                } else if (requestType == 2) {
                    loadingDialog.cancel();
                    imageResults.clear();
                    // Every result item must carry keyword, root and score. A missing one throws
                    // JSONException, which the catch below turns into closing the dialog.
                    JSONArray array = jsonObject.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        ImageCognitonBeam data = new ImageCognitonBeam();
                        JSONObject item = array.getJSONObject(i);
                        data.setKeyword(item.getString("keyword"));
                        data.setRoot(item.getString("root"));
                        data.setScore(item.getDouble("score"));
                        imageResults.add(data);
                    }
                    showSearchResult(imageResults);
                }
                // A separate if, not an else-if; only one of the three values can be set at a
                // time, so at most one branch runs.
                if (requestType == 3) {
                    BarCodeInfo barCodeInfo = JsonUtils.fromJson(response.toString(), BarCodeInfo.class);
                    // Code 1 is a match, 0 carries the service's message, and any other code shows
                    // a generic scan error.
                    if (barCodeInfo.getCode() == 1) {
                        BarCodeBean bean = barCodeInfo.getData();
                        // Name and specification are filled at once. The product image loads on
                        // its own, and the dialog closes when it is saved or fails to load, or at
                        // once when there is no image.
                        if (bean.getImg() != null) {
                            Glide.with(ArticleDetailAC.this).asBitmap().load(bean.getImg()).listener(new RequestListener() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                    loadingDialog.cancel();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            }).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    File outputDir = new File(Environment.getExternalStorageDirectory(), "yuqidata/user_img_test");
                                    if (!outputDir.exists()) {
                                        outputDir.mkdirs();
                                    }
                                    // Named by the current time in milliseconds, so each download
                                    // gets a new file. That file becomes imageFile and is uploaded
                                    // on the next save.
                                    File file = new File(outputDir, System.currentTimeMillis() + ".jpg");
                                    BitmapUtil.saveBitmap(bitmap, file);
                                    int[] size = BitmapUtil.getImageSize(file.getAbsolutePath());
                                    imageWidth = size[0];
                                    imageHeight = size[1];
                                    imageFile = new File(file.getAbsolutePath());
                                    editImageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                                    loadingDialog.cancel();
                                }
                            });
                        } else {
                            loadingDialog.cancel();
                        }
                        editNameInput.setText(bean.getGoodsName());
                        editSpecInput.setText(bean.getStandard());
                    } else if (barCodeInfo.getCode() == 0) {
                        loadingDialog.cancel();
                        ToastUtils.show(ArticleDetailAC.this, barCodeInfo.getMsg());
                    } else {
                        loadingDialog.cancel();
                        ToastUtils.show(ArticleDetailAC.this, "扫码错误");
                    }
                }
            } catch (Exception e) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a client-credentials grant. The loading dialog shown here stays open through
     * recognition and closes only when that ends or fails.
     */
    private void requestBaiduToken() {
        requestType = 1;
        loadingDialog.setMessage("加载中");
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("grant_type", "client_credentials");
        params.put("client_id", clientId);
        params.put("client_secret", clientSecret);
        OkHttpUtils.post().params(params).url(tokenUrl).build().execute(new ResultCallback());
    }

    /**
     * Looks up the goods by barcode with needImg set to true. ResultCallback, under requestType 3,
     * fills the name and spec and downloads the image if one is returned.
     */
    private void queryBarcode(String barCode) {
        requestType = 3;
        loadingDialog.setMessage("加载中");
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("barcode", barCode);
        params.put("app_id", appId);
        params.put("app_secret", appSecret);
        params.put("needImg", String.valueOf(true));
        OkHttpUtils.get().params(params).url("https://www.mxnzp.com/api/barcode/goods/details").build().execute(new ResultCallback());
    }

    /**
     * The name input gets both filters from InputFilterUtils. setFilters replaces any filters the
     * layout had already set on the view.
     */
    public void setNameFilters(EditText editText) {
        editText.setFilters(new InputFilter[]{
                InputFilterUtils.baseFilter(this),
                InputFilterUtils.createFilter(this)
        });
    }

    /**
     * The remark input gets only the base filter. Its 500-character limit is checked on save, not
     * here.
     */
    public void setRemarkFilters(EditText editText) {
        editText.setFilters(new InputFilter[]{
                InputFilterUtils.baseFilter(this)
        });
    }

    @Override
    protected void releaseResources() {
    }
}
