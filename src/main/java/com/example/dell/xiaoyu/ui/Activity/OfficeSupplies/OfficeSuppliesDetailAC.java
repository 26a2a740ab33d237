/*
 * Shows one office-supply item passed in the launching Intent and lets the user delete it, change
 * its count in place, or edit it in a slide-in panel and submit the changes to the enterprise
 * server. While editing, the user can add a picture from a capture screen. That result can start
 * an image-recognition chain: an access token, then classification, then a keyword pick list. It
 * can also start a barcode lookup that fills the name, spec and picture. Server calls are handled
 * by ItemApiCallback and third-party calls by RecognitionCallback; both read the shared
 * requestType field when a response arrives to decide what it belongs to. After a successful edit
 * the item is fetched again and redrawn, and both back paths report hasUpdate to the caller when
 * something changed.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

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
import android.view.ViewGroup;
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
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.codbking.widget.DatePickDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.codbking.widget.bean.DateType;
import com.codbking.widget.OnSureLisener;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.BarCodeBean;
import com.example.dell.xiaoyu.bean.BarCodeInfo;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.ImageCognitonBeam;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.PlaceItem;
import com.example.dell.xiaoyu.tools.DateUtils;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.tools.InputFilterUtils;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.article.ScanAndTakePicAC;
import com.example.dell.xiaoyu.ui.adapter.ItemResultAdapter;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.example.dell.xiaoyu.ui.other.BitmapUtil;
import com.example.dell.xiaoyu.ui.other.CornerTransform;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.other.FileUtils;
import com.example.dell.xiaoyu.ui.other.ImageEncoder;
import com.example.dell.xiaoyu.ui.other.ImagePreviewHelper;
import com.example.dell.xiaoyu.ui.other.LoadingDialog;
import com.example.dell.xiaoyu.zxing.common.BitmapLoader;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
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

public class OfficeSuppliesDetailAC extends BaseActivity {
    /**
     * Client id and secret posted by requestAccessToken to obtain the recognition access token.
     */
    private final String apiKey="YOUR_API_KEY";
    private final String secretKey="YOUR_SECRET_KEY";
    /**
     * App credentials sent with every barcode lookup in lookupBarcode.
     */
    private final String barcodeAppId="YOUR_APP_ID";
    private final String barcodeAppSecret="YOUR_APP_SECRET";
    @BindView(R.id.supplies_detail_back)
    ImageButton articleDetailBack;
    @BindView(R.id.supplies_detail_img)
    ImageView articleDetailImg;
    @BindView(R.id.supplies_detail_NumLl)
    LinearLayout articleDetailNumLl;
    @BindView(R.id.supplies_detail_NumLl1)
    LinearLayout articleDetailNumLl1;
    @BindView(R.id.tv_article_detail_numAdd)
    TextView tvArticleDetailNumAdd;
    @BindView(R.id.tv_article_detail_Num)
    TextView tvArticleNumDetail;
    @BindView(R.id.tv_article_detail_numMinus)
    TextView tvArticleDetailNumMinus;
    @BindView(R.id.tv_supplies_detail_edit)
    TextView tvArticleDetailEdit;
    @BindView(R.id.tv_supplies_detail_name)
    TextView articleDetailTxt;
    @BindView(R.id.tv_supplies_Type)
    TextView articleDetailType;
    @BindView(R.id.tv_supplies_detail_spec)
    TextView articleDetailSpec;
    @BindView(R.id.tv_supplies_detail_location)
    TextView articleDetailLocation;
    @BindView(R.id.tv_supplies_detail_time)
    TextView articleDetailTime;
    @BindView(R.id.tv_supplies_detail_warn_num)

    TextView tvArticleDetailWarnNum;
    @BindView(R.id.supplies_detail_overdue)
    TextView articleDetailOverdue;
    @BindView(R.id.split)
    View articleDetailNumView;
    @BindView(R.id.supplies_detail_NumLl2)
    LinearLayout articleDetailNumLl2;
    @BindView(R.id.ll_supplies_detail_overdue)
    LinearLayout articleDetailOverDateLl1;
    @BindView(R.id.tv_supplies_detail_overdue_date)
    TextView tvArticleDetailOverDate;
    @BindView(R.id.date_line)
    View articleDetailOverDateView;
    @BindView(R.id.supplies_detail_overdueLl2)
    LinearLayout articleDetailOverDateLl2;
    @BindView(R.id.tv_supplies_detail_remain_date)
    TextView tvArticleDetailRemainDate;
    @BindView(R.id.supplies_detail_process)
    TextView articleDetailProcess;
    @BindView(R.id.ll_supplies_detail_remark)
    LinearLayout llRemark;
    @BindView(R.id.tv_supplies_remark)
    TextView tvArticleDetailRemark;
    @BindView(R.id.edit_post)
    Button articleDetailPost;
    @BindView(R.id.supplies_detail_overdue_date_ll)
    LinearLayout articleDetailOverDateLl;
    /**
     * Count sent by updateItemNum; it is copied into the displayed count and into placeItem only
     * after the server returns retCode 200, so the screen shows only a confirmed value.
     */
    private int pendingNum;
    /**
     * Set after a successful edit or count change; both back paths put it into the result so the
     * caller can tell whether to refresh.
     */
    private boolean hasUpdate=false;
    /**
     * Item being shown, read from the article extra and replaced by the refetched copy after a
     * successful edit.
     */
    private PlaceItem placeItem;
    private CornerTransform cornerTransform;
    private ImagePreviewHelper imagePreviewHelper;
    /**
     * In practice ItemApiCallback uses 1 delete, 2 fetch, 3 submit, 4 count change, and
     * RecognitionCallback uses 1 token, 2 classification, 3 barcode. Each request method sets it
     * before sending and the callback reads it when the response arrives, so the request started
     * last decides how a response is parsed.
     */
    private int requestType;       //请求类型，1：token  2:识图 3:录入
    private TranslateAnimation slideInAnimation;
    private View emptyView = null;
    private View editPanel;
    /**
     * Picture chosen for the edit; uploaded by submitItem when the file exists, deleted from disk
     * after a successful submit, and cleared when the panel is closed.
     */
    private File imageFile;
    /**
     * Pixel size of the chosen picture, sent as width and height on submit; both stay 0 until a
     * picture is picked in this screen.
     */
    private int imageWidth;
    private int imageHeight;
    private String placeCode;
    private String tokenUrl="https://aip.baidubce.com/oauth/2.0/token";
    private String recognizeUrl="https://aip.baidubce.com/rest/2.0/image-classify/v2/advanced_general?access_token=";
    /**
     * Keyword list reused by every classification response: cleared and refilled before the popup
     * is shown.
     */
    ArrayList<ImageCognitonBeam> recognizedItems = new ArrayList();

    private ImageView editPicView;
    private EditText editNameEt;
    private TextView editTypeTv;
    private TextView editLocationTv,overdueDateTv;
    private TextView editNumTv;
    private Switch overdueWarnSwitch;
    private EditText unitEt;
    private EditText specEt;
    private EditText remarkEt;
    private ImageView editCloseIv;
    private TextView editNumAddTv;
    private TextView editNumMinusTv;
    private Button editPostBtn;
    private LinearLayout remainDateLl;
    private TextView remainDateTv;
    private View dateLine;
    private DatePickDialog dateDialog;
    private LoadingDialog loadingDialog;
    /**
     * Edit form values, set from placeItem in fillEditForm or by the pickers and date dialogs,
     * then read by validateForm and submitItem. Dates are yyyy-MM-dd strings.
     */
    private String overdueDate;
    private String numValue;
    private String numWarn;
    private String remark;
    private String unit;
    private String specification;
    private String overdueWarnDate;
    private String typeId;
    /**
     * Used only until fillEditForm replaces it with the item's own location.
     */
    private String locationId = "1";
    /**
     * Status flags are sent to the server as the strings 0 and 1.
     */
    private String overdueWarnStatus = "0";
    private String numWarnStatus = "0";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_office_supplies_detail;
    }

    @Override
    protected void initViews() {
        // Slides the edit panel up from one full own-height below its place over 400 ms.
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideInAnimation.setDuration(400);
        editPanel=findViewById(R.id.view_edit);
        // Rounds the detail picture's corners with a 9 dp radius.
        cornerTransform = new CornerTransform(this, DensityUtil.dp2px(this, 9));
        //只是绘制左上角和右上角圆角
        cornerTransform.setCorners(true, true, false, false);
        tvArticleDetailRemark.setMovementMethod(ScrollingMovementMethod.getInstance());
        // When the extra is absent nothing is displayed, but the edit views are still bound below.
        placeItem = (PlaceItem) getIntent().getSerializableExtra("article");

        if (placeItem != null) {
            showItemDetail();
        }
        bindViews();
    }
    /**
     * Fills the detail views from placeItem; also called again after a refetch. Each row is shown
     * or hidden by its own field, e.g. numWarn 5 with unit box reads 5box, while numWarn 0 hides
     * the warn row and its divider.
     */
    private void showItemDetail() {
        placeCode=placeItem.getPlaceCode();
        articleDetailTxt.setText(placeItem.getName());
        if (!TextUtils.isEmpty(placeItem.getItemImage())) {
            // Both caches are skipped so a picture replaced at the same address is downloaded
            // again rather than shown from cache.
            Glide.with(this).load(placeItem.getItemImage()).apply(RequestOptions.skipMemoryCacheOf(true).apply(
                    RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
            ).placeholder(R.drawable.iv_article_default_grid_top_corner_item)
                    .error(R.drawable.iv_article_default_grid_top_corner_item)
                    .transform(cornerTransform)).into(articleDetailImg);
            // The preview helper exists only when there is an image; the image click checks the
            // same condition before using it.
            imagePreviewHelper = new ImagePreviewHelper(this,placeItem.getItemImage());
        }else
            articleDetailImg.setImageResource(R.drawable.iv_article_default_grid_top_corner_item);
        if (!TextUtils.isEmpty(placeItem.getSpecification()))
            articleDetailSpec.setText(String.format("规格：%s",placeItem.getSpecification()));
        if (!TextUtils.isEmpty(placeItem.getTypeName()))
            articleDetailType.setText(String.format("分类：%s",placeItem.getTypeName()));
        if (!TextUtils.isEmpty(placeItem.getLocationName()))
            articleDetailLocation.setText(String.format("位置：%s",placeItem.getLocationName()));
        articleDetailTime.setText(placeItem.getAddTime());
        // A count of 0 or less hides the count row.
        if (placeItem.getNum()>0){
            tvArticleNumDetail.setText(String.valueOf(placeItem.getNum()));
            articleDetailNumLl.setVisibility(View.VISIBLE);
        }else {
            articleDetailNumLl.setVisibility(View.GONE);
        }
        if (placeItem.getNumWarn()>0){
            if (placeItem.getUnit()!=null){
                tvArticleDetailWarnNum.setText(String.format("%s%s",placeItem.getNumWarn(),placeItem.getUnit()));
            }else {
                tvArticleDetailWarnNum.setText(String.valueOf(placeItem.getNumWarn()));

            }
        }else {
            articleDetailNumView.setVisibility(View.GONE);
            articleDetailNumLl2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(placeItem.getOverdueDate())){

            articleDetailOverDateLl1.setVisibility(View.VISIBLE);
            tvArticleDetailOverDate.setText(placeItem.getOverdueDate());
        }else {
            articleDetailOverDateLl1.setVisibility(View.GONE);
        }
        // The warn-date row needs status 1 and a non-empty date; status 1 with an empty date
        // leaves the row as the layout set it.
        if (placeItem.getOverdueWarnStatus()==1){
            if (!TextUtils.isEmpty(placeItem.getOverdueWarnDate())){

                tvArticleDetailRemainDate.setText(placeItem.getOverdueWarnDate());
                articleDetailOverDateView.setVisibility(View.VISIBLE);
                articleDetailOverDateLl2.setVisibility(View.VISIBLE);
            }
        }else {
            articleDetailOverDateView.setVisibility(View.GONE);
            articleDetailOverDateLl2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(placeItem.getRemark())){
            tvArticleDetailRemark.setText(placeItem.getRemark());
            llRemark.setVisibility(View.VISIBLE);
        }else {
            llRemark.setVisibility(View.GONE);
        }
        // Uses a null check, unlike the empty checks above, so an empty overdue date still shows
        // the label. A negative getOverDaysNum() colours it orange.
        if (placeItem.getOverdueDate()!=null) {
            articleDetailOverdue.setVisibility(View.VISIBLE);
            articleDetailOverdue.setText(placeItem.getWarnStr());
            if (placeItem.getOverDaysNum()<0){
                articleDetailOverdue.setTextColor(getResources().getColor(R.color.orange_3A));
            }else {
                articleDetailOverdue.setTextColor(getResources().getColor(R.color.textcolor));
            }
        }else {
            articleDetailOverdue.setVisibility(View.GONE);
        }

    }
    /**
     * Dispatches taps on the bound detail controls; the process and delete controls both ask for
     * confirmation and then call deleteItem.
     */
    @OnClick({R.id.supplies_detail_back, R.id.supplies_detail_process, R.id.tv_supplies_detail_edit, R.id.supplies_detail_img, R.id.tv_supplies_detail_num_add, R.id.tv_supplies_detail_num_minus,R.id.supplies_detail_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.supplies_detail_back:
                // A result is set only when something changed here or AppState.typeListChanged is
                // set; otherwise the caller gets the default cancelled result.
                if (hasUpdate||AppState.typeListChanged){
                    Intent intent=new Intent();
                    intent.putExtra("hasUpdate",hasUpdate);
                    setResult(RESULT_OK,intent);
                }
                finish();
                break;
            case R.id.supplies_detail_img:
                // imagePreviewHelper is created in showItemDetail under the same non-empty
                // condition.
                if (!TextUtils.isEmpty(placeItem.getItemImage())){
                    imagePreviewHelper.show();
                }
                break;
            case R.id.supplies_detail_process:
                new ConfirmDialog4(this, "提示", "是否删除该物品", false) {
                    @Override
                    public void onConfirm() {
                        deleteItem();
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        cancel();
                    }
                }.show();
                break;
            case R.id.supplies_detail_delete:
                new ConfirmDialog4(this, "提示", "是否删除该物品", false) {
                    @Override
                    public void onConfirm() {
                        deleteItem();
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        cancel();
                    }
                }.show();
                break;
            // Prefills the form from placeItem before showing the panel, and hides the detail post
            // button while editing.
            case R.id.tv_supplies_detail_edit:{
                fillEditForm();
                editPanel.setVisibility(View.VISIBLE);
                editPanel. startAnimation(slideInAnimation);
                articleDetailPost.setVisibility(View.GONE);}
                break;
            case R.id.tv_supplies_detail_num_add:
                incrementNum();
                break;
            case R.id.tv_supplies_detail_num_minus:
                decrementNum();
                break;
        }
    }
    /**
     * Reads the current count from the displayed text; at 0 nothing is sent. Example: shown 3
     * gives pendingNum 2 and a request with newNum 2; the text becomes 2 only in ItemApiCallback.
     */
    private void decrementNum() {
        int num = Integer.valueOf(tvArticleNumDetail.getText().toString());
        if (num<=0){
            return;
        }
        num--;
        pendingNum=num;
        updateItemNum(num);
    }
    /**
     * Sends the new count for the item; requestType 4 tells ItemApiCallback to apply pendingNum on
     * success. The parameter shadows the field but holds the same value.
     */
    private void updateItemNum(int pendingNum) {
        requestType=4;
        String url= String.format(NetField.ENTERPRISE,"placeItem/updateItemNum");
        Map<String, String> params = new HashMap<>();
        params.put("itemId",String.valueOf(placeItem.getId()));
        params.put("newNum",String.valueOf(pendingNum));
        // No loading dialog is shown here, so taps made before the reply all start from the
        // unchanged displayed count: two quick taps on add from 3 both send 4.
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).build().execute(new ItemApiCallback());
    }

    /**
     * No upper bound is checked before sending.
     */
    private void incrementNum() {
        int num = Integer.valueOf(tvArticleNumDetail.getText().toString());
        num++;
        pendingNum=num;
        updateItemNum( num);
    }


    /**
     * Looks up the edit-panel views and wires their listeners; this must run before fillEditForm,
     * which writes into these fields.
     */
    private void bindViews() {
        editPicView = this.findViewById(R.id.iv_supplies_edit_pic);
        editNameEt = this.findViewById(R.id.ed_supplies_edit);
        editTypeTv = this.findViewById(R.id.tv_edit_type);
        editLocationTv = this.findViewById(R.id.tv_edit_loc);
        overdueDateTv = this.findViewById(R.id.tv_supplies_remind);
        editNumTv = this.findViewById(R.id.tv_supplies_edit_num);
        overdueWarnSwitch = this.findViewById(R.id.sw_edit_over_warn);
        unitEt = this.findViewById(R.id.ed_edit_unit);
        specEt = this.findViewById(R.id.tv_edit_g);
        remarkEt = this.findViewById(R.id.ed_edit_remark);
        editNumAddTv = this.findViewById(R.id.tv_supplies_edit_num_add);
        editNumMinusTv = this.findViewById(R.id.tv_supplies_edit_num_minus);
        editCloseIv = this.findViewById(R.id.iv_supplies_edit_del);
        editPostBtn = this.findViewById(R.id.btn_edit_post);
        remainDateLl = this.findViewById(R.id.ll_supplies_remain_date);
        remainDateTv = this.findViewById(R.id.tv_supplies_remain_date);
        dateLine=findViewById(R.id.date_line);
        loadingDialog = new LoadingDialog(this,"加载中");
        setNameFilters(editNameEt);
        setRemarkFilters(remarkEt);
        // Request code 1 opens the type picker with the place and the current type id; its result
        // sets typeId in onActivityResult.
        editTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OfficeSuppliesDetailAC.this, SuppliesTypeAC.class);
                intent.putExtra("placeCode", placeCode);
                if (typeId!=null){
                    intent.putExtra("type_id", typeId);
                }
                startActivityForResult(intent, 1);
            }
        });
        // Request code 2 opens the location picker, handled the same way for locationId.
        editLocationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OfficeSuppliesDetailAC.this, SuppliesLocAc.class);
                intent.putExtra("placeCode", placeCode);
                if (locationId!=null){
                    intent.putExtra("location_id", locationId);
                }
                startActivityForResult(intent, 2);
            }
        });
        editNumAddTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                incrementEditNum();
            }
        });
        editNumMinusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decrementEditNum();
            }
        });
        overdueDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built per tap, with year limit 5; the chosen day is stored as
                // yyyy-MM-dd in overdueDate and shown.
                dateDialog = new DatePickDialog(OfficeSuppliesDetailAC.this);
                dateDialog.setYearLimt(5);
                dateDialog.setTitle("选择时间");
                dateDialog.setType(DateType.TYPE_YMD);
                dateDialog.setOnChangeLisener(null);
                dateDialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        overdueDate = format.format(date);
                        overdueDateTv.setText(overdueDate);
                    }

                });
                dateDialog.show();
            }

        });
        // Turning the switch off also clears the chosen warn date so validateForm and submitItem
        // no longer see it; turning it on keeps any earlier date.
        overdueWarnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    remainDateLl.setVisibility(View.VISIBLE);
                    dateLine.setVisibility(View.VISIBLE);
                    overdueWarnStatus = "1";
                } else {
                    remainDateLl.setVisibility(View.GONE);
                    dateLine.setVisibility(View.GONE);
                    overdueWarnStatus = "0";
                    overdueWarnDate = null;
                    remainDateTv.setText("请选择");
                }
            }
        });
        remainDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same dialog setup as for the overdue date, storing into overdueWarnDate.
                dateDialog = new DatePickDialog(OfficeSuppliesDetailAC.this);
                dateDialog.setYearLimt(5);
                dateDialog.setTitle("选择时间");
                dateDialog.setType(DateType.TYPE_YMD);
                dateDialog.setOnChangeLisener(null);
                dateDialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        overdueWarnDate = format.format(date);
                        remainDateTv.setText(overdueWarnDate);
                    }

                });
                dateDialog.show();
            }

        });
        editPostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Checks stop at the first failure: blank name, name over 64 characters, remark
               // over 500; the remaining rules are in validateForm.
               if (InputFilterUtils.isBlank(editNameEt.getText().toString())){
                   Toast.makeText(OfficeSuppliesDetailAC.this, "物品名称不能为空格字符", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (editNameEt.getText().length()>64){
                    Toast.makeText(OfficeSuppliesDetailAC.this, "物品名称不能超过64个字", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (remarkEt.getText().length()>500){
                    Toast.makeText(OfficeSuppliesDetailAC.this, "备注内容不能超过500字", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitItem();
            }
        });
        // Tapping the picture asks for permissions, then opens the capture screen with request
        // code 101.
        editPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCameraPermission();
            }
        });
        // Closing drops any picked picture so a later submit does not upload it; the other form
        // fields keep their values until fillEditForm runs again.
        editCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editPanel.setVisibility(View.GONE);
                articleDetailPost.setVisibility(View.VISIBLE);
                imageFile=null;
            }
        });

    }

    /**
     * Copies placeItem into the edit form; typeId and locationId come from the item, so an
     * unchanged submit sends them back as they were.
     */
    private void fillEditForm() {
        typeId=placeItem.getTypeId();
        locationId=placeItem.getLocation_id();
        editNameEt.setText(placeItem.getName());
        editNameEt.setSelection(placeItem.getName().length());
        editNameEt.requestFocus();
        if (!TextUtils.isEmpty(placeItem.getItemImage())) {
            Glide.with(this).load(placeItem.getItemImage()).apply(RequestOptions.skipMemoryCacheOf(true).apply(
                    RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
            ).placeholder(R.drawable.iv_article_default_grid_item)
                    .error(R.drawable.iv_article_default_grid_item)).into(editPicView);

        }else
            editPicView.setImageResource(R.drawable.iv_article_pic_add);
        if(!TextUtils.isEmpty(placeItem.getTypeName()))
            editTypeTv.setText(placeItem.getTypeName());
        if (!TextUtils.isEmpty(placeItem.getUnit()))
            unitEt.setText(placeItem.getUnit());
        if (!TextUtils.isEmpty(placeItem.getSpecification()))
            specEt.setText(placeItem.getSpecification());
        if(!TextUtils.isEmpty(placeItem.getLocationName()))
            editLocationTv.setText(placeItem.getLocationName());
        editNumTv.setText(String.valueOf(placeItem.getNum()));
        // numWarnStatus is set only here and sent unchanged; the form has no control for it.
        if (placeItem.getNumWarnStatus()==0){
            numWarnStatus="0";
        }else {
            numWarnStatus="1";
        }
        if(!TextUtils.isEmpty(placeItem.getOverdueDate())) {
            overdueDateTv.setText(placeItem.getOverdueDate());
            overdueDate=placeItem.getOverdueDate();
        }
        // setChecked fires the switch listener only when the state changes, so the status and row
        // visibility are also set directly here to be right either way.
        if (placeItem.getOverdueWarnStatus()==0){
            overdueWarnStatus="0";
            remainDateLl.setVisibility(View.GONE);
            dateLine.setVisibility(View.GONE);
            overdueWarnSwitch.setChecked(false);
        }else {
            overdueWarnStatus="1";
            remainDateLl.setVisibility(View.VISIBLE);
            dateLine.setVisibility(View.VISIBLE);
            overdueWarnSwitch.setChecked(true);
            if (!TextUtils.isEmpty(placeItem.getOverdueWarnDate())) {
                remainDateTv.setText(placeItem.getOverdueWarnDate());
                overdueWarnDate=placeItem.getOverdueWarnDate();
            }
        }
        if (!TextUtils.isEmpty(placeItem.getRemark()))
            remarkEt.setText(placeItem.getRemark());
    }
    /**
     * Changes only the panel's count text, which submitItem reads. An empty field or 0 stops it,
     * so the count does not go below 0.
     */
    private void decrementEditNum() {
        String s = editNumTv.getText().toString();
        if (TextUtils.isEmpty(s)){
            return;
        }
        int num = Integer.valueOf(s);
        if (num<=0){
            return;
        }
        num--;
        editNumTv.setText(String.valueOf(num));
    }

    /**
     * Ignores an empty field; no upper bound is checked.
     */
    private void incrementEditNum() {
        if (TextUtils.isEmpty(editNumTv.getText().toString())){
            return;
        }
        int num = Integer.valueOf(editNumTv.getText().toString());
        num++;
        editNumTv.setText(String.valueOf(num));
    }
    /**
     * Routes picker and capture results; codes 1 and 2 come from bindViews, 101 from
     * requestCameraPermission.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    typeId = data.getStringExtra("id");
                    editTypeTv.setText(data.getStringExtra("content"));
                }

                break;
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    locationId = data.getStringExtra("id");
                    editLocationTv.setText(data.getStringExtra("content"));
                }

                break;
            case 101:
                // The capture screen's type 1 carries an imagePath and a flag that starts
                // recognition, type 2 an imagePath only, type 3 a barCode.
                if (resultCode == RESULT_OK) {
                    String type = data.getStringExtra("type");
                    if (type.equals("1")) {
                        boolean flag = data.getBooleanExtra("flag", false);
                        // The picture is stored first so recognizeImage can later read imageFile.
                        handleScanResult(data);
                        if (flag) { //向AI发送识图请求
                            requestAccessToken();
                        }
                    } else if (type.equals("2")) {
                        handleImagePath(data.getStringExtra("imagePath"));
                    } else if (type.equals("3")) {
                        lookupBarcode(data.getStringExtra("barCode"));

                    }
                }
                break;
        }
    }
    /**
     * requestType 1 makes ItemApiCallback finish the screen with delId and hasUpdate on success.
     * The request id 100 is not read by the callback.
     */
    private void deleteItem() {
        requestType=1;
        String url= String.format(NetField.ENTERPRISE,"placeItem/delItemById");
        Map<String, String> params = new HashMap<>();
        params.put("id",String.valueOf(placeItem.getId()));
        params.put("userId",userId);
        params.put("placeCode",placeCode);
        OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).id(100).build().execute(new ItemApiCallback());
        Log.v("发送:",url+"--"+params.toString());
    }
    /**
     * GET for the saved item; requestType 2 makes ItemApiCallback parse the item into placeItem
     * and redraw the details.
     */
    private void fetchItemInfo(String itemId) {
        requestType=2;
        String url= String.format(NetField.ENTERPRISE,"placeItem/getItemInfoById");
        Map<String, String> params = new HashMap<>();
        params.put("id",itemId);
        params.put("userId",userId);
        OkHttpUtils.get().params(params).addHeader("loginToken", token).url(url).build().execute(new ItemApiCallback());
    }
    /**
     * Only back is consumed; other keys get the default handling. Back applies the same result
     * rules as the back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasUpdate||AppState.typeListChanged){
                Intent intent=new Intent();
                intent.putExtra("hasUpdate",hasUpdate);
                setResult(RESULT_OK,intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Asks for camera and storage access; PermissionX shows the explain and settings dialogs. The
     * capture screen opens with code 101 only when every permission is granted; otherwise the
     * denied list is toasted.
     */
    private  void requestCameraPermission(){
        PermissionX.init(this).permissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                        scope.showRequestReasonDialog(deniedList, "用于添加设备、修改头像、商城服务、物品管理时上传图片或视频等功能。拒绝或取消授权不影响其他服务", "我已明白");
                    }
                })
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(ForwardScope forwardScope, List<String> deniedList) {
                        forwardScope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启权限", "我已明白");
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted){
                            startActivityForResult(new Intent(OfficeSuppliesDetailAC.this, ScanAndTakePicAC.class), 101);
                        }else {
                            Toast.makeText(OfficeSuppliesDetailAC.this, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Shows the keywords in a centred 300 dp popup and dims the window to half opacity until it
     * closes. Tapping an entry puts its keyword into the name field and closes the popup.
     */
    private void showRecognizeResults(List<ImageCognitonBeam> data) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_result, null);
        PopupWindow popupWindow = new PopupWindow(view, DensityUtil.dp2px(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(editPicView, Gravity.CENTER, 0, 0);
        // 获取窗口属性，控制屏幕透明度
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.5f;//控制  透明度
        getWindow().setAttributes(layoutParams);
        //添加popwindow的dismiss监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                layoutParams.alpha = 1f; // 1f为完全不透明
                getWindow().setAttributes(layoutParams);
            }
        });
        RecyclerView resultList = view.findViewById(R.id.pop_result_list);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        ItemResultAdapter adapter = new ItemResultAdapter(data, this);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                editNameEt.setText(data.get(position).getKeyword());
                popupWindow.dismiss();
            }
        });
        resultList.setAdapter(adapter);
    }
    /**
     * Second step of recognition: reads imageFile, Base64-encodes its bytes and posts them with
     * the access token in the URL; requestType 2 makes RecognitionCallback parse the result list.
     * On a read failure the dialog opened by requestAccessToken is closed.
     */
    private void recognizeImage(String token) {
        requestType=2;
        try {
            imageFile.getAbsolutePath();
            Log.v("size",""+imageFile.length());
            Log.v("size2",""+imageFile.length());
            String base64 = ImageEncoder.encode(FileUtils.readBytes(imageFile.getAbsolutePath()));
            OkHttpUtils.post().addParams("image",base64).addParams("baike_num","0").url(recognizeUrl+token).build().execute(new RecognitionCallback());

        } catch (IOException e) {
            e.printStackTrace();
            loadingDialog.cancel();
            Toast.makeText(OfficeSuppliesDetailAC.this, "操作失败", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Loads the image through BitmapLoader and writes it back to the same path, then reads the
     * size from the rewritten file, so the size and the later upload both refer to that file.
     */
    private void handleScanResult(Intent data) {
        String imagePath = data.getStringExtra("imagePath");
        imageFile = new File(imagePath);
        Bitmap loadImg = BitmapLoader.loadBitmap(imageFile.getAbsolutePath());
        BitmapUtil.saveBitmap(imageFile.getAbsolutePath(), loadImg);
        int[] size = BitmapUtil.getImageSize(imagePath);
        imageWidth=size[0];
        imageHeight=size[1];
        editPicView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
    }
    /**
     * Same as handleScanResult, but the size is taken from the decoded bitmap.
     */
    private  void handleImagePath(String imagePath){
        Bitmap loadBitmap = BitmapLoader.loadBitmap(imagePath);
        BitmapUtil.saveBitmap(imagePath,loadBitmap);
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        imageWidth=bitmap.getWidth();
        imageHeight=bitmap.getHeight();
        editPicView.setImageBitmap(bitmap);
        imageFile=new File(imagePath);
    }
    /**
     * First step of recognition: posts client credentials for an access token. The loading dialog
     * stays up through the classification request and is closed in RecognitionCallback.
     */
    private void requestAccessToken() {
        requestType=1;
        loadingDialog.setMessage("加载中");
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("grant_type","client_credentials");
        params.put("client_id",apiKey);
        params.put("client_secret",secretKey);
        OkHttpUtils.post().params(params).url(tokenUrl).build().execute(new RecognitionCallback());
    }
    /**
     * GET to the barcode service; requestType 3 makes RecognitionCallback fill the name, spec and
     * picture. needImg is sent as the string true.
     */
    private void lookupBarcode(String code){
        requestType=3;
        loadingDialog.setMessage("加载中");
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("barcode",code);
        params.put("app_id",barcodeAppId);
        params.put("app_secret",barcodeAppSecret);
        params.put("needImg",String.valueOf(true));
        OkHttpUtils.get().params(params).url("https://www.mxnzp.com/api/barcode/goods/details").build().execute(new RecognitionCallback());
    }
    /**
     * Applies the two InputFilterUtils filters to the name field; setFilters replaces any filters
     * set in the layout, including a max length.
     */
    public void setNameFilters(EditText view){
        InputFilter[] filters
                = new  InputFilter[2];
        filters[0] = InputFilterUtils.baseFilter(this);
        filters[1]= InputFilterUtils.createFilter(this);
        view.setFilters(filters);
    }
    public void setRemarkFilters(EditText view){
        InputFilter[] filters
                = new  InputFilter[1];
        filters[0] = InputFilterUtils.baseFilter(this);
        view.setFilters(filters);
    }
    /**
     * Reads the form, validates it, then posts updateItemInfo, as multipart with the picture when
     * one exists. numWarn comes from placeItem, not from the form.
     */
    private void submitItem() {
        requestType=3;
        numValue=editNumTv.getText().toString();
        numWarn=String.valueOf(placeItem.getNumWarn());
        unit=unitEt.getText().toString();
        specification=specEt.getText().toString();
        remark=remarkEt.getText().toString();
        // Validation runs before any dialog or request, so a failed check leaves nothing to close.
        if (!validateForm()){
            return;
        }
        loadingDialog.setMessage("加载中");
        loadingDialog.show();
        String url= String.format(NetField.ENTERPRISE,"placeItem/updateItemInfo");
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(placeItem.getId()));
        params.put("placeCode",placeCode);
        params.put("name",editNameEt.getText().toString());
        params.put("adder",userId);
        params.put("width",imageWidth+"");
        params.put("height",imageHeight+"");
        if (typeId!=null)
            params.put("typeId",typeId);
        if (unit!=null) {
            params.put("unit", unit);
        }
        if(specification!=null){
            params.put("specification", specification);
        }
        if (locationId!=null)
            params.put("locationId",locationId);
        params.put("num",numValue);
        params.put("numWarnStatus",numWarnStatus);
        params.put("numWarn",numWarn);
        if (overdueDate!=null)
            params.put("overdueDate",overdueDate);
        params.put("overdueWarnStatus",overdueWarnStatus);
        if (overdueWarnDate!=null)
            params.put("overdueWarnDate",overdueWarnDate);
        if (remark!=null)
            params.put("remark",remark);
        // The file part is named file; without a picture the same fields are sent without it.
        if (imageFile!=null && imageFile.exists()){
            OkHttpUtils.post().params(params).addHeader("loginToken", token).addFile("file",imageFile.getName(),imageFile).url(url).build().execute(new ItemApiCallback());
        }else {
            OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).build().execute(new ItemApiCallback());
        }
        Log.v("发送:",url+"--"+params.toString());
    }
    /**
     * Returns false after a toast for the first broken rule. The count must not be 0. With the
     * warning on, date rules run only when a date differs from the loaded item, so saving with
     * unchanged past dates still passes. With it off, only a changed overdue date before today is
     * rejected.
     */
    private boolean validateForm() {
        if (Long.parseLong(numValue)==0){
            ToastUtils.show(this,"数量为1到1亿");
            return false;

        }
        if (overdueWarnStatus.equals("1")){
            // True when the original overdue date exists and differs, the original warn date
            // exists and differs, a warn date was added where none existed, or an overdue date was
            // added where none existed; && binds tighter than ||, giving these four groups.
            if (placeItem!=null && (placeItem.getOverdueDate()!=null && !placeItem.getOverdueDate().equals(overdueDate) || (placeItem.getOverdueWarnDate()!=null && !placeItem.getOverdueWarnDate().equals(overdueWarnDate)) || overdueWarnDate!=null && placeItem.getOverdueWarnDate()==null || (placeItem.getOverdueDate()==null && overdueDate!=null))){
                if(TextUtils.isEmpty(overdueWarnDate)){
                    ToastUtils.show(this,"请选择过期提醒日期");
                    return false;
                }
               else  if (!TextUtils.isEmpty(overdueDate)&&!DateUtils.isBefore(overdueWarnDate,overdueDate)){
                    ToastUtils.show(this,"提醒日期要小于过期日期");
                    return false;
                }
                else if (DateUtils.isBefore(overdueWarnDate,DateUtils.getCurrentDate()) && !overdueWarnDate.equals(DateUtils.getCurrentDate())){
                    ToastUtils.show(this,"提醒日期不能早于当前日期");
                    return false;
                }
            }
        }else {
            // Checks only a changed overdue date on an item that already had one.
            if (!TextUtils.isEmpty(overdueDate)&& placeItem!=null&& placeItem.getOverdueDate()!=null && !overdueDate.equals(placeItem.getOverdueDate()) && (DateUtils.isBefore(overdueDate,DateUtils.getCurrentDate()))){
                ToastUtils.show(this,"过期日期不能早于当前日期");
                return false;
            }
        }
        return true;
    }
    @Override
    protected void releaseResources() {

    }
    /**
     * Handles the three third-party calls; the branch is chosen by requestType when the response
     * arrives.
     */
    private class RecognitionCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            loadingDialog.cancel();
            Toast.makeText(OfficeSuppliesDetailAC.this, "操作失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("上传成功，数据：",response.toString());
                try {
                    JSONObject object = new JSONObject(response);
                    // Token step: an error field stops the chain; otherwise the token is passed on
                    // and requestType becomes 2 for the next response.
                    if (requestType==1) {
                        if (object.has("error")) {
                            loadingDialog.cancel();
                            Toast.makeText(OfficeSuppliesDetailAC.this, "请求错误", Toast.LENGTH_SHORT).show();
                        } else {
                            String token = object.getString("access_token");
                            recognizeImage(token);
                        }

                    }else if (requestType==2){
                        // Each entry must have keyword, root and score; a missing field throws,
                        // and the catch below only logs it, so no popup appears.
                        loadingDialog.cancel();
                        recognizedItems.clear();
                        JSONArray array=object.getJSONArray("result");
                        for (int i = 0; i <array.length() ; i++) {
                            ImageCognitonBeam beam = new ImageCognitonBeam();
                            JSONObject item=array.getJSONObject(i);
                            beam.setKeyword(item.getString("keyword"));
                            beam.setRoot(item.getString("root"));
                            beam.setScore(item.getDouble("score"));
                            recognizedItems.add(beam);

                        }
                        showRecognizeResults(recognizedItems);
                    }
                    // A separate if rather than else-if, but in the branches above requestType is
                    // never 3, so only one branch runs.
                    if (requestType==3){
                        BarCodeInfo barCodeInfo = JsonUtils.fromJson(response.toString(), BarCodeInfo.class);
                        // Code 1 is success, code 0 shows the service's message, and any other
                        // code shows a generic scan error.
                        if (barCodeInfo.getCode()==1){
                            BarCodeBean data = barCodeInfo.getData();
                            if (data.getImg()!=null){
                                // The dialog stays open until the picture is saved or fails to
                                // load; the name and spec below are filled at once without
                                // waiting.
                                Glide.with(OfficeSuppliesDetailAC.this).asBitmap().load(data.getImg()).listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        loadingDialog.cancel();
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                        return false;
                                    }
                                }).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady( Bitmap resource,  Transition<? super Bitmap> transition) {
                                        // Saves the downloaded picture under the external storage
                                        // directory with a millisecond timestamp as its name, then
                                        // uses it as the chosen picture, like a captured one.
                                        File dirFile = new File(Environment.getExternalStorageDirectory(), "yuqidata/user_img_test");
                                        if (!dirFile.exists()) {
                                            dirFile.mkdirs();
                                        }
                                        File destFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
                                        BitmapUtil.saveBitmap(resource,destFile);
                                        int[] size = BitmapUtil.getImageSize(destFile.getAbsolutePath());
                                        imageWidth=size[0];
                                        imageHeight=size[1];
                                        imageFile=new File(destFile.getAbsolutePath());
                                        editPicView.setImageBitmap(BitmapFactory.decodeFile(destFile.getAbsolutePath()));
                                        loadingDialog.cancel();
                                    }
                                });
                            } else {
                                loadingDialog.cancel();
                            }
                            editNameEt.setText(data.getGoodsName());
                            specEt.setText(data.getStandard());
                        }else if (barCodeInfo.getCode()==0){
                            loadingDialog.cancel();
                            ToastUtils.show(OfficeSuppliesDetailAC.this,barCodeInfo.getMsg());
                        }else {
                            loadingDialog.cancel();
                            ToastUtils.show(OfficeSuppliesDetailAC.this,"扫码错误");
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure closes the dialog if it is still shown and is only logged.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                    e.printStackTrace();

                }

        }

    }
    /**
     * Handles the enterprise server calls: parses a BaseReponse, branches on retCode, then on
     * requestType.
     */
    private class ItemApiCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("获取失败",call.toString()+"++++"+e.toString());
            // Dismissed first so every outcome closes the submit dialog.
            if (loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            Toast.makeText(OfficeSuppliesDetailAC.this, "网络异常", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功",response);
            if (loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            BaseReponse baseReponse = JsonUtils.fromJson(response, BaseReponse.class);
            // 200 is success; 500103 carries an offlineTime passed to OfflineNotifier; any other
            // code shows the server's message.
            if (baseReponse.getRetCode()==200){
                if (requestType==1){
                    Intent intent = new Intent();
                    // delId lets the caller remove the item from its list.
                    intent.putExtra("delId",placeItem.getId());
                    intent.putExtra("hasUpdate",true);
                    ToastUtils.show(OfficeSuppliesDetailAC.this,"删除成功",0);
                    setResult(RESULT_OK,intent);
                    finish();
                }else if (requestType==2){
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        String s=dataJson.toString();
                        JSONObject object=new JSONObject(s);
                        // The item sits two levels deep, under data and then data again; the outer
                        // object is re-parsed from its string form before the inner one is read.
                        placeItem=JsonUtils.fromJson(object.getJSONObject("data").toString(), PlaceItem.class);
                        showItemDetail();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if (requestType==3){
                    Toast.makeText(OfficeSuppliesDetailAC.this, "修改成功", Toast.LENGTH_SHORT).show();
                    // The local picture file is deleted once the server has accepted it.
                    if (imageFile!=null&&imageFile.exists()){
                        imageFile.delete();
                    }
                    editPanel.setVisibility(View.GONE);
                    articleDetailPost.setVisibility(View.VISIBLE);
                    // The refetch sets requestType 2, so its response redraws the details with the
                    // saved values.
                    fetchItemInfo(String.valueOf(placeItem.getId()));
                    hasUpdate=true;
                }else if (requestType==4){
                    hasUpdate=true;
                    // Only here does the displayed count change, using the value stored before the
                    // request was sent.
                    tvArticleNumDetail.setText(String.valueOf(pendingNum));
                    placeItem.setNum(pendingNum);
                }
            }else if (baseReponse.getRetCode()==500103){
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    String offlineTime=dataJson.getString("offlineTime");
                    OfflineNotifier.notifyOffline(OfficeSuppliesDetailAC.this,offlineTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(OfficeSuppliesDetailAC.this, baseReponse.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }
}
