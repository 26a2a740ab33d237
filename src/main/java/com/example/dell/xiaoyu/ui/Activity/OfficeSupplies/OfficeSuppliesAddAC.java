/*
 * Form for adding one item to a place: name, type, location, unit, spec, quantity, stock warning,
 * overdue date and reminder, remark and an optional picture. Type and location come from picker
 * screens (request codes 1 and 2). The picture comes from ScanAndTakePicAC (101) once camera and
 * storage permissions are granted, and each result fills a field that submitItem reads later. Save
 * runs the name and remark checks, then validateForm, then submitItem, which posts everything as
 * multipart when a picture file exists; AddCallback closes the screen on success. The two switches
 * show or hide their rows and reset the values those rows hold.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.PlaceItemType;
import com.example.dell.xiaoyu.tools.DateUtils;
import com.example.dell.xiaoyu.tools.InputFilterUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.article.ScanAndTakePicAC;
import com.example.dell.xiaoyu.ui.other.BitmapUtil;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.zxing.common.BitmapLoader;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Adds an item to an office-supply place (placeCode extra), with the fields OfficeSuppliesDetailAC
 * edits. A saved item returns RESULT_OK without data, as ArticleAddAC does: the list reloads from page 1.
 */
public class OfficeSuppliesAddAC extends BaseActivity {

    @BindView(R.id.supplies_add_back)
    ImageButton suppliesListBack;
    @BindView(R.id.ed_supplies_add)
    EditText edArticleAdd;
    @BindView(R.id.iv_supplies_add)
    ImageView ivArticleAdd;
    @BindView(R.id.iv_supplies_update)
    ImageView ivArticleUpdate;
    @BindView(R.id.supplies_add_post)
    Button btnFeedback;
    @BindView(R.id.tv_supplies_num_minus)
    TextView tvArticleNumMinus;
    @BindView(R.id.tv_supplies_num)
    TextView tvArticleNum;
    @BindView(R.id.tv_supplies_num_add)
    TextView tvArticleNumAdd;
    @BindView(R.id.sw_supplies_warn)
    Switch swArticleWarn;
    @BindView(R.id.sw_supplies_over_warn)
    Switch swArticleOverWarn;
    @BindView(R.id.tv_supplies_over_date)
    TextView tvArticleOverDate;
    @BindView(R.id.tv_supplies_remain_date)
    TextView tvArticleRemainDate;
    @BindView(R.id.ed_supplies_unit)
    EditText edArticleUnit;
    @BindView(R.id.ed_supplies_spec)
    EditText edArticleSpec;
    @BindView(R.id.ed_supplies_warn_num)
    EditText edArticleWarnNum;
    @BindView(R.id.ed_supplies_remark)
    EditText edArticleRemark;
    @BindView(R.id.titlebar)
    TextView titlebar;
    @BindView(R.id.tv_supplies_type)
    TextView tvArticleType;
    @BindView(R.id.tv_supplies_loc)
    TextView tvArticleLoc;
    @BindView(R.id.ll_supplies_warn_num)
    LinearLayout llArticleWarnNum;
    @BindView(R.id.ll_supplies_remain_date)
    LinearLayout llArticleRemainDate;
    @BindView(R.id.iv_supplies_del)
    ImageView ivPicDel;
    @BindView(R.id.supplies_add_scroll)
    ScrollView scrollView;
    @BindView(R.id.warn_line)
    View warn_line;
    @BindView(R.id.date_line)
    View date_line;

    /**
     * Read from the intent and sent with each picker screen and with the new item.
     */
    private String placeCode;
    /**
     * Ids returned by the pickers; each is sent only when set.
     */
    private String typeId;
    private String locationId;
    /**
     * Both hold yyyy-MM-dd strings set by pickDate; null means not chosen.
     */
    private String overdueDate;
    private String overdueWarnDate;
    /**
     * Sent to the server as the strings "1" (on) or "0" (off), mirroring the switches.
     */
    private String numWarnStatus = "0";
    private String overdueWarnStatus = "0";
    private File imageFile;
    /**
     * Pixel size of the chosen picture; both start at 0 and are sent whether or not a picture
     * exists.
     */
    private int imageWidth;
    private int imageHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.office_supplies_add_ac;
    }

    @Override
    protected void initViews() {
        titlebar.setText("添加物品");
        placeCode = getIntent().getStringExtra("placeCode");
        // The list's chosen type, when one was passed, is preselected.
        PlaceItemType type = (PlaceItemType) getIntent().getSerializableExtra("type");
        if (type != null) {
            typeId = type.getId();
            tvArticleType.setText(type.getType_name());
        }
        swArticleWarn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                llArticleWarnNum.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                warn_line.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                numWarnStatus = isChecked ? "1" : "0";
                // Turning the warning off empties the number, so no old value is sent.
                if (!isChecked) edArticleWarnNum.setText("");
            }
        });
        swArticleOverWarn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                llArticleRemainDate.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                date_line.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                overdueWarnStatus = isChecked ? "1" : "0";
                // Turning the reminder off drops the date, so validateForm doesn't check an old
                // reminder and submitItem doesn't send it.
                if (!isChecked) {
                    overdueWarnDate = null;
                    tvArticleRemainDate.setText("请选择");
                }
            }
        });
    }

    @Override
    protected void releaseResources() {
    }

    @OnClick({R.id.supplies_add_back, R.id.iv_supplies_add, R.id.supplies_add_post, R.id.tv_supplies_num_minus,
            R.id.tv_supplies_num, R.id.tv_supplies_num_add, R.id.ll_supplies_remain_date, R.id.iv_supplies_del,
            R.id.tv_supplies_over_date_ll, R.id.tv_supplies_type_ll, R.id.tv_supplies_loc_ll})
    public void onViewClicked(View view) {
        Intent intent;
        // Parsed on every click, not only on the quantity buttons, so the label must always hold
        // an integer. The dialog keeps it at most 100000000, which fits an int; e.g. label "7"
        // plus a tap on plus gives "8".
        int num = Integer.valueOf(tvArticleNum.getText().toString());
        switch (view.getId()) {
            case R.id.supplies_add_back:
                finish();
                break;
            case R.id.iv_supplies_add:
                requestCameraPermission();
                break;
            case R.id.iv_supplies_del:
                // Clearing imageFile is what makes submitItem send without a file part.
                imageFile = null;
                ivPicDel.setVisibility(View.GONE);
                ivArticleAdd.setImageResource(R.drawable.iv_article_pic_add);
                break;
            case R.id.supplies_add_post:
                // Order of checks: blank name, name over 64 characters, remark over 500, then
                // validateForm; the first failure shows a toast and stops.
                if (InputFilterUtils.isBlank(edArticleAdd.getText().toString())) {
                    Toast.makeText(this, "物品名称不能为空格字符", Toast.LENGTH_SHORT).show();
                } else if (edArticleAdd.getText().length() > 64) {
                    Toast.makeText(this, "物品名称不能超过64个字", Toast.LENGTH_SHORT).show();
                } else if (edArticleRemark.getText().length() > 500) {
                    Toast.makeText(this, "备注内容不能超过500字", Toast.LENGTH_SHORT).show();
                } else if (validateForm(num)) {
                    submitItem();
                }
                break;
            case R.id.tv_supplies_num:
                ConfirmDialog4 numDialog = new ConfirmDialog4(this, "请输入数量", "请输入数量", null) {
                    @Override
                    public void onConfirm(String text) {
                        // Parsing as Long lets digit strings above the int range, e.g. 3000000000,
                        // reach the limit check and be refused instead of failing to parse.
                        if (!InputFilterUtils.isNumeric(text) || Long.valueOf(text) > 100000000) {
                            ToastUtils.show(OfficeSuppliesAddAC.this, "数量为1到1亿");
                            return;
                        }
                        // The dialog closes only on valid input; "0" is accepted here, but
                        // validateForm refuses quantity 0.
                        tvArticleNum.setText(text);
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        cancel();
                    }
                };
                numDialog.setupInput();
                numDialog.show();
                break;
            case R.id.tv_supplies_num_minus:
                // Minus stops at 0.
                if (num > 0) tvArticleNum.setText(String.valueOf(num - 1));
                break;
            case R.id.tv_supplies_num_add:
                tvArticleNum.setText(String.valueOf(num + 1));
                break;
            case R.id.tv_supplies_over_date_ll:
            case R.id.ll_supplies_remain_date:
                // The tapped row's id picks the target: the overdue row passes true, the reminder
                // row false.
                pickDate(view.getId() == R.id.tv_supplies_over_date_ll);
                break;
            case R.id.tv_supplies_type_ll:
                intent = new Intent(this, SuppliesTypeAC.class);
                intent.putExtra("placeCode", placeCode);
                if (typeId != null) intent.putExtra("type_id", typeId);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_supplies_loc_ll:
                intent = new Intent(this, SuppliesLocAc.class);
                intent.putExtra("placeCode", placeCode);
                if (locationId != null) intent.putExtra("location_id", locationId);
                startActivityForResult(intent, 2);
                break;
        }
    }

    /**
     * The picked day is kept as yyyy-MM-dd, as the overdue date or as the reminder date.
     */
    private void pickDate(final boolean overdue) {
        DatePickDialog dialog = new DatePickDialog(this);
        dialog.setYearLimt(5);
        dialog.setTitle("选择时间");
        dialog.setType(DateType.TYPE_YMD);
        // No change listener is set; only the confirmed date counts.
        dialog.setOnChangeLisener(null);
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Formatted in the device's default locale and time zone.
                String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
                if (overdue) {
                    overdueDate = day;
                    tvArticleOverDate.setText(day);
                } else {
                    overdueWarnDate = day;
                    tvArticleRemainDate.setText(day);
                }
            }
        });
        dialog.show();
    }

    private boolean validateForm(int num) {
        // Quantity 0 is refused; both the minus button and the input dialog can produce it.
        if (num == 0) {
            ToastUtils.show(this, "数量为1到1亿");
            return false;
        }
        // With the stock warning on, a warning number must be filled in.
        if (numWarnStatus.equals("1") && TextUtils.isEmpty(edArticleWarnNum.getText().toString())) {
            ToastUtils.show(this, "请输入预警数量");
            return false;
        }
        if (overdueWarnStatus.equals("1")) {
            if (TextUtils.isEmpty(overdueWarnDate)) {
                ToastUtils.show(this, "请选择过期提醒日期");
                return false;
            }
            // The reminder must come before the overdue date, checked only when an overdue date
            // exists.
            if (!TextUtils.isEmpty(overdueDate) && !DateUtils.isBefore(overdueWarnDate, overdueDate)) {
                ToastUtils.show(this, "提醒日期要小于过期日期");
                return false;
            }
        }
        // Checked even when the reminder is off, comparing against DateUtils.getCurrentDate().
        if (!TextUtils.isEmpty(overdueDate) && DateUtils.isBefore(overdueDate, DateUtils.getCurrentDate())) {
            ToastUtils.show(this, "过期日期不能早于当前日期");
            return false;
        }
        return true;
    }

    private void submitItem() {
        String url = String.format(NetField.ENTERPRISE, "placeItem/addNewItem");
        Map<String, String> params = new HashMap<>();
        params.put("placeCode", placeCode);
        params.put("name", edArticleAdd.getText().toString());
        params.put("adder", userId);
        params.put("width", imageWidth + "");
        params.put("height", imageHeight + "");
        // Optional ids and dates are left out when null, while unit, spec, warning number and
        // remark are always sent, possibly empty.
        if (typeId != null) params.put("typeId", typeId);
        if (locationId != null) params.put("locationId", locationId);
        params.put("unit", edArticleUnit.getText().toString());
        params.put("specification", edArticleSpec.getText().toString());
        params.put("num", tvArticleNum.getText().toString());
        params.put("numWarnStatus", numWarnStatus);
        params.put("numWarn", edArticleWarnNum.getText().toString());
        if (overdueDate != null) params.put("overdueDate", overdueDate);
        params.put("overdueWarnStatus", overdueWarnStatus);
        if (overdueWarnDate != null) params.put("overdueWarnDate", overdueWarnDate);
        params.put("remark", edArticleRemark.getText().toString());
        // The picture goes as the multipart part "file" only while a picked image exists.
        if (imageFile != null && imageFile.exists()) {
            // The multipart part keeps the file's own name, and both branches send the same fields
            // and the loginToken header.
            OkHttpUtils.post().params(params).addHeader("loginToken", token).addFile("file", imageFile.getName(), imageFile).url(url).build().execute(new AddCallback());
        } else {
            OkHttpUtils.post().params(params).addHeader("loginToken", token).url(url).build().execute(new AddCallback());
        }
        Log.v("发送:", url + "--" + params.toString());
    }

    private void requestCameraPermission() {
        // Camera and both storage permissions are asked for together; the picture screen opens
        // only when all are granted.
        PermissionX.init(this).permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                        // The same text is shown for the denied list whether or not beforeRequest
                        // is set.
                        scope.showRequestReasonDialog(deniedList, "用于添加设备、修改头像、商城服务、物品管理时上传图片或视频等功能。拒绝或取消授权不影响其他服务", "我已明白");
                    }
                })
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                        // Reached for permissions that were denied permanently; the dialog points
                        // the user to the app settings.
                        scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启权限", "我已明白");
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            // Request code 101 is matched in onActivityResult to read imagePath.
                            startActivityForResult(new Intent(OfficeSuppliesAddAC.this, ScanAndTakePicAC.class), 101);
                        } else {
                            // The denied list is printed through its toString, e.g.
                            // [android.permission.CAMERA].
                            Toast.makeText(OfficeSuppliesAddAC.this, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves the current choices untouched.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == 1) {
            // Both pickers return the chosen id as "id" and the label as "content".
            typeId = data.getStringExtra("id");
            tvArticleType.setText(data.getStringExtra("content"));
        } else if (requestCode == 2) {
            locationId = data.getStringExtra("id");
            tvArticleLoc.setText(data.getStringExtra("content"));
        } else if (requestCode == 101 && data.getStringExtra("imagePath") != null) {
            // A photo ("1") or a picked image ("2") comes back under imagePath.
            String path = data.getStringExtra("imagePath");
            // decodeFile runs after saveBitmap has been given the same path, so the sizes sent are
            // read from the file as it is after that call.
            BitmapUtil.saveBitmap(path, BitmapLoader.loadBitmap(path));
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            ivArticleAdd.setImageBitmap(bitmap);
            ivPicDel.setVisibility(View.VISIBLE);
            // Only the path is kept; submitItem checks that the file still exists before attaching
            // it.
            imageFile = new File(path);
        }
    }

    private class AddCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            // Network failures only show a toast; the form stays filled for another try.
            e.printStackTrace();
            Toast.makeText(OfficeSuppliesAddAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("添加物品，数据：", response);
            try {
                JSONObject json = new JSONObject(response);
                int retCode = json.getInt("retCode");
                if (retCode == 200) {
                    Toast.makeText(OfficeSuppliesAddAC.this, "保存成功", Toast.LENGTH_SHORT).show();
                    // RESULT_OK with no data: the caller only learns that something was saved.
                    setResult(RESULT_OK);
                    finish();
                } else if (retCode == 500103) {
                    // Code 500103 passes data.offlineTime to OfflineNotifier, and the form stays
                    // open.
                    OfflineNotifier.notifyOffline(OfficeSuppliesAddAC.this, json.getJSONObject("data").getString("offlineTime"));
                } else {
                    // Any retCode other than 200 and 500103 shows the server's message.
                    Toast.makeText(OfficeSuppliesAddAC.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Bad or incomplete JSON is only printed.
                e.printStackTrace();
            }
        }
    }
}
