/*
 * Shows the signed-in user's devices, grouped by place (a family or a company) and then by
 * location within that place. It also handles QR scans, join applications and app updates. On
 * resume, requestDeviceLocation posts to findDeviceAndLocation. MainDataCallback parses the reply
 * into dataBean and calls requestHomePage. That reply fills adList, runs refreshDeviceList and
 * then showHomeNames, and starts checkAppUpdate once. Every request method first sets the shared
 * requestType field, and MainDataCallback branches on it, so the value set by the most recently
 * sent request decides how a reply is read. The selected place index and title are saved in the
 * "gestures" prefs under keys prefixed with BaseActivity.userId. Updates are downloaded on a
 * worker thread, report progress through handler, and end in installApk.
 */
package com.example.dell.xiaoyu.ui.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.ADBean;
import com.example.dell.xiaoyu.bean.MainNewJson;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.tools.VersionUtil;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.MainActivity;
import com.example.dell.xiaoyu.ui.Activity.OfficeSupplies.OfficeSuppliesActivity;
import com.example.dell.xiaoyu.ui.Activity.OfficeSupplies.OfficeSuppliesListActivity;
import com.example.dell.xiaoyu.ui.Activity.enterprise.EnterpriseDetailAC;
import com.example.dell.xiaoyu.ui.Activity.enterprise.InviteAC;
import com.example.dell.xiaoyu.ui.Activity.family.event.FamilyName;
import com.example.dell.xiaoyu.ui.Activity.personal.EnterpriseiIormationAC;
import com.example.dell.xiaoyu.ui.Activity.personal.JoinEnterpriseAC;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;
import com.example.dell.xiaoyu.ui.Activity.personal.RecommendDetailAC;
import com.example.dell.xiaoyu.ui.Activity.personal.RoomManagementAC;
import com.example.dell.xiaoyu.ui.Activity.personal.ScanDeviceResult;
import com.example.dell.xiaoyu.ui.Activity.personal.Search_AC;
import com.example.dell.xiaoyu.ui.Activity.scan.CaptureActivity;
import com.example.dell.xiaoyu.ui.Activity.scence.InviteAC2;
import com.example.dell.xiaoyu.ui.Activity.scence.ScenceAC;
import com.example.dell.xiaoyu.ui.Activity.scence.ScenceDetailAC;
import com.example.dell.xiaoyu.ui.Activity.scence.ScenceJoinReqAC;
import com.example.dell.xiaoyu.ui.adapter.MainHomeNameAdapter;
import com.example.dell.xiaoyu.ui.adapter.MainLockAdapter;
import com.example.dell.xiaoyu.ui.adapter.ReCommendAdapter;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.example.dell.xiaoyu.ui.other.DeviceAuthDialog;
import com.example.dell.xiaoyu.ui.other.DownloadProgressDialog;
import com.example.dell.xiaoyu.ui.other.ForceUpdateDialog;
import com.example.dell.xiaoyu.ui.other.MessageDialog;
import com.example.dell.xiaoyu.ui.other.VersionComparator;
import com.example.dell.xiaoyu.ui.view.CustomView4Scroll;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;
import com.example.popup.library.PopupMenuWindow;
import com.luck.picture.lib.tools.ScreenUtils;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import okhttp3.Call;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to clicks on its own views, to clicks on recommended-ad items from ReCommendAdapter, and
 * to horizontal swipes from CustomView4Scroll, which step the location tabs left or right.
 */
public class DeviceNewFragment extends Fragment implements View.OnClickListener, ReCommendAdapter.OnRecommendClickListener, CustomView4Scroll.ScrollListener {
    /**
     * onResume reloads only while this is true. After a scan that was not cancelled,
     * onActivityResult sets it to false so the next resume skips one reload, and that resume sets
     * it back to true.
     */
    private boolean shouldReload = true;
    private View rootView;
    private NiceSpinner typeSpinner;
    private List spinnerItems;
    /**
     * Static and replaced with a new list both on view creation and on every findDeviceAndLocation
     * reply, so it always holds the unfiltered devices of all places from the latest reply.
     */
    public static ArrayList allDevices;
    private ImageView addImage;

    private Context context;
    private PopupMenuWindow popupWindow;
    private View deviceMessage;
    private LinearLayout hotRecommendLayout;
    private TextView titleText;
    private ImageView arrowImage;
    private ImageView sceneImage;
    private ImageView searchImage;
    private RecyclerView recyclerView, recommendList;
    private GridLayoutManager gridManager, recommendLayoutManager;
    private RecyclerView.ItemDecoration itemDecoration;
    private MainLockAdapter lockAdapter;
    private ReCommendAdapter recommendAdapter;
    /**
     * One map per place, families first and then companies. Family maps carry family_name and
     * family_code. Company maps carry company_name and company_code plus item_count and
     * unreviewed_count. Code checks whether company_name is null to tell the two kinds apart.
     */
    private ArrayList<HashMap<String, Object>> tabItems;
    private RecyclerView homeNameList;
    private MainHomeNameAdapter homeNameAdapter;
    /**
     * Raw text of the last QR scan, kept so checkCompanyExist and the requestType 1 reply can use
     * it after the scan screen has closed.
     */
    private String scannedCode;
    private MainNewJson mainJson;
    private MainNewJson.DataBean dataBean;
    private MainNewJson.DataBean.DeviceListBean currentDevice;
    private MainNewJson.DataBean.CompanyInfoBean currentCompany;
    private MainNewJson.DataBean.FamilyInfoBean currentFamily;
    private MainNewJson.DataBean.LocationInfoBean currentLocation;

    private MainNewJson.DataBean.UserCompanyApplyInfoBean currentApplyInfo;
    private PrefsHelper prefs;
    private String headImagePath;
    private LoadingDialog loadingDialog;
    private SwipeRefreshLayout swipeRefresh;
    private TextView lockNumText;
    /**
     * Index into tabItems of the place being shown, saved under userId + "selectItem". Because
     * tabItems lists families before companies, the saved index only stays meaningful while that
     * order and the server's lists stay the same.
     */
    private int selectedIndex = 0;
    /**
     * Set by a FamilyName "delete" event. The next refreshDeviceList consumes it by moving the
     * selection back one place and saving the new title.
     */
    private boolean pendingReselect = false;
    private String itemName;
    private CustomView4Scroll scrollView;
    private LinearLayout setLayout;
    private LinearLayout rootLayout;

    /**
     * Code of the selected place, family or company. Several clicks treat a "CP" prefix as a
     * company and anything else as a family.
     */
    private String currentCode;
    /**
     * Selected location id. 0 is the "all" tab and disables location filtering; any other value
     * keeps only devices whose user_location_id matches.
     */
    private int locationId;
    private Rect clipRect = new Rect();
    private AppBarLayout appBar;
    private RelativeLayout toolbar;
    /**
     * Position in the filtered deviceList of the device last clicked. openLockInfo reads it,
     * possibly only after the grantor request has returned.
     */
    private int lockIndex = 0;
    private boolean loggedIn = false;
    private LinearLayout unLoginLayout;
    private LinearLayout applyLayout;
    private List<ADBean> adList = new ArrayList<>();
    /**
     * role_code of the selected place. 1 shows the scene icon, the settings row, and the
     * management form of the supplies tile; other values hide them.
     */
    private int roleCode = 0;
    private TextView verifyTitle, verifyNote;
    private Button verifyOkButton, verifyNoButton;
    private long applyId;
    private boolean hasNewApprove;
    private RelativeLayout articleLayout;
    private LinearLayout unLoginBottomTip;
    private int screenWidth;
    private Button loginButton;
    private LinearLayout nullLockLayout;
    private TextView nullLockText, nullTipText;
    private TextView articleNumText, articleNewText, articleTitleText;

    /**
     * Set to 1–7 by each request method just before sending. MainDataCallback uses it to choose
     * how to parse the reply, since all those requests share the same callback class and the same
     * OkHttp id.
     */
    private int requestType;
    /**
     * 4 when an application is approved and 41 otherwise. Only 4 shows the success toast in
     * ApplyResultCallback.
     */
    private int applyRequestType;
    /**
     * Location tabs for the current place. The first entry is always the "all" tab with id 0, so
     * position 0 means no location filter.
     */
    private ArrayList<HashMap<String, Object>> locationTabs = new ArrayList<>();
    /**
     * Display rows built fresh in every refreshDeviceList and handed to lockAdapter.
     */
    private static ArrayList<HashMap<String, Object>> deviceMaps;
    /**
     * Devices of the selected place and location. Its positions match the adapter positions, which
     * the item click listener and openLockInfo rely on.
     */
    ArrayList<MainNewJson.DataBean.DeviceListBean> deviceList;
    /**
     * Selected index in locationTabs, moved by tab clicks and by the swipe callbacks.
     */
    private int tabPosition = 0;
    private int themeId;

    private PopupMenuWindow tipPopup;
    private DownloadProgressDialog progressDialog;

    private String apkUrl;
    /**
     * Set when a version reply is handled, so later home-page replies no longer send
     * checkAppUpdate during this fragment's life.
     */
    private boolean updateChecked;
    private String versionName;
    /**
     * Target file for the downloaded APK. It is shared by downloadApk, installApk and the 10001
     * result branch, so all three must point at the same file.
     */
    private String apkPath;

    /**
     * Only logs the new hidden state; visibility changes trigger no reload.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //动态判断时候隐藏或者显示Fragment
        if (hidden) {//隐藏
            Log.v("hidden", "" + hidden);
        } else {//显示
            Log.v("hidden", "" + hidden);
        }
    }

    /**
     * Inflates the layout once and keeps it in rootView, then re-runs setup on the kept view each
     * time the framework asks for it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.device_new_fragment, container, false);
        }
        // The kept view can still be attached to the previous container. A view can have only one
        // parent, and the framework would throw IllegalStateException when adding it again, so it
        // is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        context = getActivity();
        // Starts as an empty string, not null, so the startsWith("CP") checks in the click
        // handlers work before the first device reply arrives.
        currentCode = "";
        locationId = 0;

        // initViews creates prefs and all view references, so it must run before the spinner setup
        // and the login check below.
        initViews();
        initUnused();

        typeSpinner.setBackgroundColor(Color.TRANSPARENT);

        spinnerItems = new ArrayList<>();
        allDevices = new ArrayList<>();

        spinnerItems.add("全部设备");

        typeSpinner.attachDataSource(spinnerItems);

        // Login state comes only from whether user_id in the "gestures" prefs is non-empty. No
        // token check happens here.
        if (prefs.getString("user_id", "").length() != 0) {
            loggedIn = true;
        } else {
            loggedIn = false;
        }

        // The logged-out screen hides the title, count and search, keeps just the "all" location
        // tab, and shows the bottom login tip.
        if (!loggedIn) {
            showNotLoggedIn();
        }

        return rootView;
    }

    /**
     * Binds views and listeners, copies cached profile values from prefs into BaseActivity
     * statics, and wires the collapse effect, pull-to-refresh and the two-column device grid. It
     * runs before loggedIn is set, so on first creation swipeRefresh starts disabled. The offset
     * listener enables it later once the bar is fully expanded and loggedIn is true.
     */
    private void initViews() {

        // Resolved from the activity's external cache directory, so this needs the fragment to be
        // attached.
        apkPath = buildApkPath();
        rootLayout = (LinearLayout) rootView.findViewById(R.id.device_main_root);
        verifyTitle = (TextView) rootView.findViewById(R.id.verify_title);
        verifyNote = (TextView) rootView.findViewById(R.id.verify_note);
        verifyOkButton = (Button) rootView.findViewById(R.id.btn_verify_ok);
        verifyOkButton.setOnClickListener(this);
        verifyNoButton = (Button) rootView.findViewById(R.id.btn_verify_no);
        verifyNoButton.setOnClickListener(this);

        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        deviceMessage = rootView.findViewById(R.id.device_message);

        scrollView = (CustomView4Scroll) rootView.findViewById(R.id.view_relative);
        scrollView.setOnScrollDirectionListener(this);
        homeNameList = (RecyclerView) rootView.findViewById(R.id.re_hometype);

        typeSpinner = (NiceSpinner) rootView.findViewById(R.id.sp_sblx);
        typeSpinner.setVisibility(View.GONE);

        addImage = (ImageView) rootView.findViewById(R.id.img_add);

        addImage.setOnClickListener(this);

        hotRecommendLayout = (LinearLayout) rootView.findViewById(R.id.ly_hot_recommend);

        titleText = (TextView) rootView.findViewById(R.id.tv_home);
        titleText.setOnClickListener(this);
        arrowImage = (ImageView) rootView.findViewById(R.id.img_main_jt);
        arrowImage.setOnClickListener(this);
        searchImage = (ImageView) rootView.findViewById(R.id.img_search);
        searchImage.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recommendList = (RecyclerView) rootView.findViewById(R.id.recyclerView2);
        lockNumText = (TextView) rootView.findViewById(R.id.tv_lock_num);

        // Every preference this class reads or writes goes to the "gestures" file through this
        // helper.
        prefs = new PrefsHelper(getActivity(), "gestures");
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(getActivity()).setMessage("加载中...").create();

        // These cached values stay on screen until the first findDeviceAndLocation reply
        // overwrites both the statics and the prefs.
        BaseActivity.nickname = prefs.getString("user_name", "");//账号名
        BaseActivity.phone = prefs.getString("user_phone", "");//手机号码
        BaseActivity.userTrueName = prefs.getString("true_name", "");
        BaseActivity.lockCount = prefs.getInt("lock_num", 0);

        // Keys are the user id concatenated with a suffix, so each account on the device keeps its
        // own last place. The defaults apply when that user has nothing saved.
        itemName = prefs.getString(BaseActivity.userId + "item_lick_name", "我的家");
        selectedIndex = prefs.getInt(BaseActivity.userId + "selectItem", 0);
        Log.v("selectItem", "" + selectedIndex);

        prefs.getString(BaseActivity.userId + "acc_msg_rec_start_at", "00:00");
        prefs.getString(BaseActivity.userId + "acc_msg_rec_end_at", "23:59");
        prefs.getString(BaseActivity.userId + "dev_msg_rec_start_at", "00:00");
        prefs.getString(BaseActivity.userId + "dev_msg_rec_end_at", "23:59");
        prefs.getString(BaseActivity.userId + "ops_msg_rec_start_at", "00:00");
        prefs.getString(BaseActivity.userId + "ops_msg_rec_end_at", "23:59");

        // Fresh lists, filled by the requestType 3 reply with company entries first and then
        // family entries.
        BaseActivity.placeNames = new ArrayList<>();
        BaseActivity.placeCodes = new ArrayList<>();

        tabItems = new ArrayList<>();

        titleText.setText(itemName);
        lockNumText.setText(BaseActivity.lockCount + "台设备");

        setLayout = (LinearLayout) rootView.findViewById(R.id.re_main_set);
        setLayout.setOnClickListener(this);
        nullLockLayout = (LinearLayout) rootView.findViewById(R.id.ly_null_lock);
        nullLockText = (TextView) rootView.findViewById(R.id.tv_null_lock);
        nullLockText.setOnClickListener(this);

        nullTipText = (TextView) rootView.findViewById(R.id.tv_null_tip);
        unLoginLayout = (LinearLayout) rootView.findViewById(R.id.ly_unlogin);
        unLoginLayout.setOnClickListener(this);
        articleLayout = (RelativeLayout) rootView.findViewById(R.id.ly_article);
        articleLayout.setOnClickListener(this);

        unLoginBottomTip = (LinearLayout) rootView.findViewById(R.id.unLogin_bottom_tip);

        loginButton = (Button) rootView.findViewById(R.id.btn_unLogin_login);
        loginButton.setOnClickListener(this);

        sceneImage = (ImageView) rootView.findViewById(R.id.img_scence);
        sceneImage.setOnClickListener(this);

        articleNumText = (TextView) rootView.findViewById(R.id.tv_article_num);
        articleNewText = (TextView) rootView.findViewById(R.id.tv_article_new);
        articleTitleText = (TextView) rootView.findViewById(R.id.tv_article_title);

        // onCreateView can run again on the same instance, so registration is guarded to avoid a
        // second EventBus registration. onDestroy removes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        appBar = (AppBarLayout) rootView.findViewById(R.id.app_bar);
        toolbar = (RelativeLayout) rootView.findViewById(R.id.c_toolbar);
        applyLayout = (LinearLayout) rootView.findViewById(R.id.c_iv);

        // verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
        // collapses. Pull-to-refresh is allowed only at 0 so the refresh gesture does not compete
        // with the collapse.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                Log.v("verticalOffset", "" + verticalOffset);
                if (verticalOffset >= 0) {
                    if (loggedIn) {
                        swipeRefresh.setEnabled(true);
                    }

                } else {
                    swipeRefresh.setEnabled(false);
                }
                if (verticalOffset == 0) {
                    lockNumText.setAlpha(1);
                    deviceMessage.setAlpha(1);
                } else {
                    // The count text fades linearly as alpha = 1 - |offset| / 100. For example,
                    // offset -30 gives 0.7 and -50 gives 0.5; past 50 px it jumps straight to 0.
                    if (Math.abs(verticalOffset) > 50) {
                        lockNumText.setAlpha(0);
                    } else {
                        lockNumText.setAlpha(1 - (Math.abs(verticalOffset)) / 100f);
                    }

                    if (deviceMessage.getVisibility() == View.VISIBLE) {
                        // The clip width is the screen width minus 28dp. The bottom is also
                        // derived from the screen width (minus 210dp), not from the view's height.
                        int clipRight = screenWidth - DensityUtil.dp2px(getActivity(), 28);
                        int clipBottom = screenWidth - DensityUtil.dp2px(getActivity(), 210);
                        // Once the bar has moved more than 35dp, the clip's top edge follows the
                        // overshoot plus 1 px, trimming the card from the top as it slides under
                        // the toolbar. At density 3, 35dp is 105 px, so offset -150 gives top =
                        // 46.
                        if (verticalOffset < -DensityUtil.dp2px(getActivity(), 35)) {
                            int clipTop = Math.abs(verticalOffset - (-DensityUtil.dp2px(getActivity(), 35))) + 1;
                            clipRect.set(0, clipTop, clipRight, clipBottom);
                            deviceMessage.setClipBounds(clipRect);
                        } else {
                            clipRect.set(0, 0, clipRight, clipBottom);
                            deviceMessage.setClipBounds(clipRect);
                        }
                    }

                }


            }
        });

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

        if (!loggedIn) {
            swipeRefresh.setEnabled(false);
        }

        // Pull-to-refresh repeats the full device-and-location load. requestDeviceLocation does
        // not put either argument into the request; only userId is sent.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //执行网络请求
                requestDeviceLocation("0", "");
            }
        });

        // 5dp unit for the device grid: each item gets 10dp above it and 5dp on each side.
        final int spacing = DensityUtil.dp2px(getActivity(), 5);

        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = spacing * 2;
                outRect.left = spacing;
                outRect.right = spacing;
            }
        };

        gridManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(gridManager);

        // Tells RecyclerView that content changes do not resize the grid itself, so adapter
        // updates skip a full relayout of the list's bounds.
        recyclerView.setHasFixedSize(true);

        lockAdapter = new MainLockAdapter();
        recyclerView.setAdapter(lockAdapter);

        // Created here but attached to recommendList only when initRecommendList first runs.
        recommendLayoutManager = new GridLayoutManager(getActivity(), 2);

    }

    /**
     * Turns the header into the logged-out state and shows only the "all" location tab, which has
     * no click listener.
     */
    private void showNotLoggedIn() {
        searchImage.setVisibility(View.GONE);
        lockNumText.setText("0台设备");

        lockNumText.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);

        initHomeNames();

        unLoginBottomTip.setVisibility(View.VISIBLE);

    }

    /**
     * Sizes the office-supplies tile as a square half of the screen width after 38dp of margins.
     * At 1080 px and density 3: (1080 - 114) / 2 = 483 px for both sides. It is shown only on the
     * "all" location tab.
     */
    private void updateArticleLayout() {

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) articleLayout.getLayoutParams();
        int space = DensityUtil.dp2px(getActivity(), 38);

        lp.width = (screenWidth - space) / 2;
        lp.height = lp.width;
        articleLayout.setLayoutParams(lp);

        if (locationId == 0) {
            articleLayout.setVisibility(View.VISIBLE);
        } else {
            articleLayout.setVisibility(View.GONE);
        }


    }


    /**
     * Shows the scan-to-add tile with the same square sizing as the supplies tile, together with
     * the recommendations block, and makes sure the ad list is set up.
     */
    private void showUnLoginLayout() {
        unLoginLayout.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) unLoginLayout.getLayoutParams();
        int space = DensityUtil.dp2px(getActivity(), 38);

        lp.width = (screenWidth - space) / 2;
        lp.height = lp.width;
        unLoginLayout.setLayoutParams(lp);

        hotRecommendLayout.setVisibility(View.VISIBLE);

        initRecommendList();


    }

    /**
     * Does its setup only while recommendAdapter is null, so the decoration and adapter are added
     * once. The adapter holds adList, which the requestType 7 reply fills only while no adapter
     * exists yet.
     */
    private void initRecommendList (){
        if (recommendAdapter == null) {
            final int spacing = DensityUtil.dp2px(getActivity(), 5);

            RecyclerView.ItemDecoration itemDecoration1 = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.left = spacing;
                    outRect.right = spacing;
                }
            };

            recommendList.addItemDecoration(itemDecoration1);
            recommendList.setLayoutManager(recommendLayoutManager);

            gridManager = new GridLayoutManager(getActivity(), 2);

            recommendList.setHasFixedSize(true);

            recommendAdapter = new ReCommendAdapter(getActivity(), adList, this);
            recommendList.setAdapter(recommendAdapter);
        }
    }

    /**
     * Handles the add menu. The first two items open the scanner with flag false and true. The
     * third opens invite screens for admins and a place-information screen for others. Each item
     * sends a logged-out user to login instead.
     */
    private void setupPopupClicks(View menuView) {
        View.OnClickListener onButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                switch (v.getId()) {

                    case R.id.menu1:
                        if (!loggedIn) {
                            goToLogin();
                        } else {
                            openCameraScan(false);
                        }
                        break;
                    case R.id.menu2:
                        if (!loggedIn) {
                            goToLogin();
                        } else {
                            openCameraScan(true);
                        }
                        break;
                    case R.id.menu3:
                        if (!loggedIn) {
                            goToLogin();
                        } else {
                            // setLayout is visible exactly when roleCode is 1 (set in
                            // refreshDeviceList). Admins get the invite screen, company or family
                            // by the "CP" prefix; everyone else gets the information screen for
                            // currentCode.
                            if (setLayout.getVisibility() == View.VISIBLE) {
                                if (currentCode.startsWith("CP")) {
                                    Intent intent = new Intent(getActivity(), InviteAC.class);
                                    intent.putExtra("enterpriseId", currentCode);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), InviteAC2.class);
                                    intent.putExtra("familyCode", currentCode);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), EnterpriseiIormationAC.class);
                                intent.putExtra("code", currentCode);
                                startActivity(intent);
                            }

                        }
                        break;
                }
            }
        };

        menuView.findViewById(R.id.menu1)
                .setOnClickListener(onButtonClickListener);

        // Only one of the two popup layouts contains menu2, hence the null check before wiring it.
        if (menuView.findViewById(R.id.menu2) != null) {
            menuView.findViewById(R.id.menu2)
                    .setOnClickListener(onButtonClickListener);
        }
        menuView.findViewById(R.id.menu3)
                .setOnClickListener(onButtonClickListener);

    }

    /**
     * Sends requestType 1 with scannedCode. On success the reply opens JoinEnterpriseAC with the
     * returned companyName and the same code.
     */
    private void checkCompanyExist() {

        requestType = 1;
        Map<String, String> params = new HashMap<>();

        params.put("companyCode", scannedCode);

        String checkCodeUrl = String.format(NetField.ENTERPRISE, "company/decideUserCompanyExist?");

        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(checkCodeUrl).id(100).build().execute(new MainDataCallback());

        Log.v("发送:", checkCodeUrl + "--" + params.toString());

    }

    /**
     * Sends requestType 2 for a scanned device code. The reply decides whether ScanDeviceResult is
     * told that a device record exists.
     */
    private void requestScanDevice(String code) {

        requestType = 2;
        Map<String, String> params = new HashMap<>();
        String url = String.format(NetField.ENTERPRISE, "device/scanDeviceCode?");
        params.put("userId", BaseActivity.userId);
        params.put("code", code);
        Log.v("发送:", url + "--" + params.toString());
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new MainDataCallback());

    }

    /**
     * Sends requestType 3. Its reply rebuilds dataBean and always continues with requestHomePage,
     * which finally redraws the list.
     */
    private void requestDeviceLocation(String companyCode, String familyCode) {

        requestType = 3;

        String resourceUri = String.format(NetField.ENTERPRISE, "userLocation/findDeviceAndLocation?");

        Map<String, String> params = new HashMap<>();

        params.put("userId", BaseActivity.userId);
        Log.v("发送:", resourceUri + "--" + params.toString());
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(resourceUri).id(100).build().execute(new MainDataCallback());
    }
    /**
     * Answers the first pending join application identified by applyId: "2" approves and "3"
     * rejects. It uses ApplyResultCallback, so requestType is left untouched and in-flight
     * MainDataCallback replies keep their meaning.
     */
    private void updateApplyStatus(String status) {

        if (status.equals("2")) {
            applyRequestType = 4;
        } else {
            applyRequestType = 41;
        }

        String resource = String.format(NetField.ENTERPRISE, "companyApply/updateUserPlaceApply");
        Map<String, String> params = new HashMap<>();

        params.put("status", status);
        params.put("id", applyId + "");
        Log.v("发送:", resource + "--" + params.toString());
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(resource).id(100).build().execute(new ApplyResultCallback());
    }

    /**
     * Sends requestType 5 for a scanned place code. The reply opens the join-request screen with
     * the place's name, code and logo.
     */
    private void requestSavePlace(String code) {

        requestType = 5;
        Map<String, String> params = new HashMap<>();
        String sm_url = String.format(NetField.ENTERPRISE, "company/scanCodeToSavePlace");

        params.put("userId", BaseActivity.userId);
        params.put("code", code);

        Log.v("发送:", sm_url + "--" + params.toString());
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(sm_url).id(100).build().execute(new MainDataCallback());

    }

    private void goToLogin() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verify_no:

                updateApplyStatus("3");

                break;
            case R.id.btn_verify_ok:

                updateApplyStatus("2");

                break;
            case R.id.img_search:

                Intent intent1 = new Intent(context, Search_AC.class);
                intent1.putExtra("Fragment", "1");
                startActivity(intent1);

                break;
            // ScenceAC receives the full place list and the current title. It returns the chosen
            // index with request code 2, which onActivityResult saves before the next resume
            // reloads.
            case R.id.tv_home:
            case R.id.img_main_jt:

                Intent intent = new Intent(context, ScenceAC.class);
                intent.putExtra("list", tabItems);
                intent.putExtra("name", titleText.getText().toString());
                intent.putExtra("scenceId", currentCode);

                startActivityForResult(intent, 2);
                break;

            case R.id.tv_null_lock:

                openCameraScan(true);

                break;
            case R.id.re_main_set:

                Intent intent2 = new Intent(getActivity(), RoomManagementAC.class);
                intent2.putExtra("companyCode", currentCode);
                startActivity(intent2);

                break;

            case R.id.img_add:

                View menuView;

                // Logged-in non-admins (settings row hidden) get the add2 layout. Admins and
                // logged-out users get the other layout.
                if (setLayout.getVisibility() == View.GONE && loggedIn) {
                    menuView = LayoutInflater.from(context).inflate(R.layout.popwindow_anim_add2, null);
                } else {
                    menuView = LayoutInflater.from(context).inflate(R.layout.popwindow_amin_add, null);
                }

                setupPopupClicks(menuView);
                popupWindow = new PopupMenuWindow.Builder(context)
                        .setContentView(menuView)
                        .setTouchable(true)
                        .setOutsideTouchable(true)
                        .setFocusable(true)
                        .build();
                // A new popup is built on every tap, and the field always points at the latest
                // one, so its menu handler dismisses that popup.
                popupWindow.showAt(addImage, 0, 0);
                break;
            case R.id.img_scence:
                // Company codes open the enterprise detail screen; any other code opens the scene
                // detail screen. Both receive the code as placeId.
                if (currentCode.startsWith("CP")) {
                    Intent intent3 = new Intent(getActivity(), EnterpriseDetailAC.class);
                    intent3.putExtra("placeId", currentCode);
                    startActivity(intent3);
                } else {
                    Intent intent4 = new Intent(getActivity(), ScenceDetailAC.class);
                    intent4.putExtra("placeId", currentCode);
                    startActivity(intent4);
                }
                break;
            case R.id.ly_unlogin:

                openCameraScan(true);

                break;
            case R.id.btn_unLogin_login:

                goToLogin();

                break;
            case R.id.ly_article:

                openOfficeSupplies();

                break;

            default:
                break;
        }
    }

    /**
     * Asks for the camera permission through PermissionX. It shows a reason dialog before or after
     * denial and a settings dialog for permanent denial. Only when everything is granted does it
     * open CaptureActivity with request code 1028, passing flag through unchanged.
     */
    private void openCameraScan(boolean flag) {
        PermissionX.init(getActivity())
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
                            Intent intent2 = new Intent(getActivity(), CaptureActivity.class);
                            intent2.putExtra("flag", flag);
                            startActivityForResult(intent2, 1028);
                        } else {
                            Toast.makeText(getActivity(), "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Sends requestType 4 as a GET on the test-services base with type "1". The reply compares
     * versions and may open an update dialog.
     */
    private void checkAppUpdate() {
        requestType = 4;
        String updateUrl = String.format(NetField.TESTSERVICES, "download/downloadAPK");
        Map<String, String> params = new HashMap<>();

        params.put("type", "1");

        OkHttpUtils.get().params(params).addHeader("loginToken", BaseActivity.token).url(updateUrl).id(100).build().execute(new MainDataCallback());
        Log.v("发送:", updateUrl + "--" + params.toString());

    }

    /**
     * Sends requestType 7. Its reply is the last step of every load: it fills the ads, draws
     * devices and location tabs, and may start the update check.
     */
    private void requestHomePage() {

        requestType = 7;

        String url = String.format(NetField.ENTERPRISE, "owsHomePage/findByStatus");

        OkHttpUtils.get().addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new MainDataCallback());
        Log.v("发送:", url);
    }

    /**
     * Builds the device-info extras from deviceList at lockIndex. The item at that index must
     * still be the device the user tapped when this runs after a grantor reply.
     */
    private void openLockInfo() {

        Intent intent = new Intent(getActivity(), LockInformationAC.class);

        Bundle bundle = new Bundle();

        bundle.putString("lock_name", deviceList.get(lockIndex).getDevice_name());
        bundle.putInt("lock_type", deviceList.get(lockIndex).getReg_type());
        bundle.putString("code", currentCode);
        bundle.putString("location_id", String.valueOf(deviceList.get(lockIndex).getUser_location_id()));
        bundle.putString("firmware_type", deviceList.get(lockIndex).getFirmware_type());
        bundle.putString("model_name", deviceList.get(lockIndex).getModel_name());

        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * Rebuilds the place list from dataBean, fixes the selected place, filters devices by place
     * and location, builds display rows and configures the adapter. dataBean must already be
     * loaded. If the user has no places, tabItems is empty and tabItems.get(0) throws
     * IndexOutOfBoundsException; inside MainDataCallback that exception is caught and the rest of
     * that reply is skipped.
     */
    private void refreshDeviceList() {
        // Only the first pending application is shown. ApplyResultCallback moves to the next one
        // after each answer.
        if (dataBean.getUserCompanyApplyInfo().size() > 0) {
            applyLayout.setVisibility(View.VISIBLE);

            MainNewJson.DataBean.UserCompanyApplyInfoBean applyInfo = dataBean.getUserCompanyApplyInfo().get(0);

            applyId = applyInfo.getId();

            verifyTitle.setText(String.format("\u201c%s\u201d申请加入\u201c%s\u201d", applyInfo.getTrue_name(), applyInfo.getCompany_name()));

            if (applyInfo.getNote().trim().length() > 0) {
                verifyNote.setText(String.format("备注信息：%s", applyInfo.getNote()));
            } else {
                verifyNote.setText("");
            }

        } else {
            applyLayout.setVisibility(View.GONE);
        }

        // Families are added before companies, and that order defines what selectedIndex means in
        // prefs and in ScenceAC.
        if (tabItems.size() > 0) {
            tabItems.clear();
        }

        if (tabItems.size() == 0) {
            for (int i = 0; i < dataBean.getFamilyInfo().size(); i++) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("family_name", dataBean.getFamilyInfo().get(i).getFamily_name());
                hashMap.put("family_code", dataBean.getFamilyInfo().get(i).getFamily_code());
                hashMap.put("role_code", dataBean.getFamilyInfo().get(i).getRole_code());
                hashMap.put("logo", dataBean.getFamilyInfo().get(i).getLogo());
                tabItems.add(hashMap);
            }

            for (int i = 0; i < dataBean.getCompanyInfo().size(); i++) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("company_name", dataBean.getCompanyInfo().get(i).getCompany_name());
                hashMap.put("company_code", dataBean.getCompanyInfo().get(i).getCompany_code());
                hashMap.put("role_code", dataBean.getCompanyInfo().get(i).getRole_code());
                hashMap.put("logo", dataBean.getCompanyInfo().get(i).getLogo());

                hashMap.put("item_count", dataBean.getCompanyInfo().get(i).getItemCount());
                hashMap.put("unreviewed_count", dataBean.getCompanyInfo().get(i).getUnreviewedCount());

                tabItems.add(hashMap);
            }
        }

        deviceMaps = new ArrayList<>();

        deviceList = new ArrayList<>();

        deviceList.addAll(dataBean.getDeviceList());

        // Consumes a delete event. If the saved index is now past the end, it moves to the last
        // place; otherwise it steps back one, never below 0. With 3 places and index 2 deleted,
        // the size becomes 2 and 2 >= 2 gives 1. With index 1 deleted, 1 < 2 steps back to 0.
        if (pendingReselect == true) {
            pendingReselect = false;
            if (selectedIndex >= tabItems.size()) {
                selectedIndex = tabItems.size() - 1;
                prefs.put(BaseActivity.userId + "selectItem", selectedIndex);
            } else {
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                prefs.put(BaseActivity.userId + "selectItem", selectedIndex);
            }

            if (tabItems.get(selectedIndex).get("company_name") == null) { //我的家

                titleText.setText(tabItems.get(selectedIndex).get("family_name").toString());
                prefs.put(BaseActivity.userId + "item_lick_name", tabItems.get(selectedIndex).get("family_name").toString());

            } else {
                titleText.setText(tabItems.get(selectedIndex).get("company_name").toString());
                prefs.put(BaseActivity.userId + "item_lick_name", tabItems.get(selectedIndex).get("company_name").toString());
            }
        }

        // General guard for a shrunken place list: an out-of-range index falls back to the first
        // place.
        if (selectedIndex >= tabItems.size()) {

            selectedIndex = 0;
            prefs.put(BaseActivity.userId + "selectItem", selectedIndex);

        }

        if (tabItems.get(selectedIndex).get("company_name") == null) { //我的家

            titleText.setText(tabItems.get(selectedIndex).get("family_name").toString());

        } else {
            titleText.setText(tabItems.get(selectedIndex).get("company_name").toString());
        }

        // role_code is stored boxed in the map and unboxed here. A missing key would throw
        // NullPointerException.
        roleCode = (int) tabItems.get(selectedIndex).get("role_code");
        if (roleCode == 1) {

            sceneImage.setVisibility(View.VISIBLE);
            setLayout.setVisibility(View.VISIBLE);

        } else {
            sceneImage.setVisibility(View.GONE);
            setLayout.setVisibility(View.GONE);
        }

        // Family branch. Devices carry their family's code in company_code, so the same field
        // filters both kinds of place. Removal runs backwards so deleting an entry never shifts
        // the entries not yet checked.
        if (tabItems.get(selectedIndex).get("family_name") != null) {
            currentCode = tabItems.get(selectedIndex).get("family_code").toString();
            prefs.put(BaseActivity.userId + "item_click_code", currentCode);

            for (int m = deviceList.size() - 1; m >= 0; m--) {
                if (!deviceList.get(m).getCompany_code().equals(currentCode)) {
                    Log.v("我的家", deviceList.size() + "--" + m);
                    deviceList.remove(m);
                }
            }

            // An empty family shows recommendations. Admins also get the scan-to-add tile through
            // showUnLoginLayout.
            if (deviceList.size() == 0) {
                if (roleCode != 1) {
                    unLoginLayout.setVisibility(View.GONE);
                    hotRecommendLayout.setVisibility(View.VISIBLE);

                    initRecommendList();

                } else {
                    showUnLoginLayout();
                }
            } else {
                unLoginLayout.setVisibility(View.GONE);
                hotRecommendLayout.setVisibility(View.GONE);
            }

            // The count is written before the location filter, so it shows all devices of the
            // place, not just those in the selected location.
            lockNumText.setText(deviceList.size() + "台设备");

            for (int n = deviceList.size() - 1; n >= 0; n--) {
                if (deviceList.get(n).getUser_location_id() != locationId && locationId != 0) {
                    deviceList.remove(n);
                }
            }

            // The office-supplies tile is never shown for families.
            articleLayout.setVisibility(View.GONE);

        } else { //公司

            currentCode = tabItems.get(selectedIndex).get("company_code").toString();
            prefs.put(BaseActivity.userId + "item_click_code", currentCode);

            for (int m = deviceList.size() - 1; m >= 0; m--) {
                if (!deviceList.get(m).getCompany_code().equals(currentCode)) {
                    deviceList.remove(m);
                }
            }

            // For a company with no devices, the supplies tile shows the item count. Admins get
            // the management title and a badge with the unreviewed count when it is above 0;
            // others get the requisition title without a badge.
            if (deviceList.size() == 0) {

                articleNumText.setText(String.format("全部%s件物品", tabItems.get(selectedIndex).get("item_count")));

                if (roleCode == 1) {
                    articleTitleText.setText("物品管理");
                    int unreviewedCount = (int) tabItems.get(selectedIndex).get("unreviewed_count");
                    Log.v("unreviewed_count", unreviewedCount + "");
                    if (unreviewedCount == 0) {
                        articleNewText.setVisibility(View.GONE);
                        hasNewApprove = false;
                    } else {
                        articleNewText.setText(String.format("%s", unreviewedCount));
                        articleNewText.setVisibility(View.VISIBLE);
                        hasNewApprove = true;
                    }

                } else {
                    articleTitleText.setText("物品领用");
                    articleNewText.setVisibility(View.GONE);
                }

                if (roleCode != 1) {
                    unLoginLayout.setVisibility(View.GONE);
                    hotRecommendLayout.setVisibility(View.VISIBLE);

                    initRecommendList();

                    updateArticleLayout();
                } else {
                    showUnLoginLayout();

                    updateArticleLayout();
                }

            } else {
                unLoginLayout.setVisibility(View.GONE);
                hotRecommendLayout.setVisibility(View.GONE);
                articleLayout.setVisibility(View.GONE);

            }

            lockNumText.setText(deviceList.size() + "台设备");

            for (int n = deviceList.size() - 1; n >= 0; n--) {
                if (deviceList.get(n).getUser_location_id() != locationId && locationId != 0) {
                    deviceList.remove(n);
                }
            }
        }

        // Converts each remaining device to a display row. with_grants -1, 0 and 1 map to three
        // role labels, and other values leave ItemText unset. open_status 1 and 2 get state
        // labels, and anything else gets the "unknown" label. wakeup_status 0 and 1 pick a
        // background image, and other values set none.
        for (int i = 0; i < deviceList.size(); i++) {
            HashMap<String, Object> hashMap = new HashMap<>();

            hashMap.put("ItemTitle", deviceList.get(i).getDevice_name());

            if (deviceList.get(i).getWith_grants() == -1) {
                hashMap.put("ItemText", "主管理员");
            } else if (deviceList.get(i).getWith_grants() == 0) {
                hashMap.put("ItemText", "成员");
            } else if (deviceList.get(i).getWith_grants() == 1) {
                hashMap.put("ItemText", "管理员");
            }

            if (deviceList.get(i).getOpen_status() == 1) {
                hashMap.put("ItemImage", "已关锁");
            } else if (deviceList.get(i).getOpen_status() == 2) {
                hashMap.put("ItemImage", "已开锁");
            } else {
                hashMap.put("ItemImage", "未知");
            }

            if (deviceList.get(i).getWakeup_status() == 0) {
                hashMap.put("re_devide_bag", R.mipmap.no_work_back);
            } else if (deviceList.get(i).getWakeup_status() == 1) {
                hashMap.put("re_devide_bag", R.mipmap.yes_work_back);
            }
            hashMap.put("device_code", deviceList.get(i).getDevice_code());

            hashMap.put("allow_connection", deviceList.get(i).getAllow_connection());

            hashMap.put("location_name", deviceList.get(i).getLocation_name());
            hashMap.put("firmware_type", deviceList.get(i).getFirmware_type());
            hashMap.put("model_name", deviceList.get(i).getModel_name());

            deviceMaps.add(hashMap);
        }

        // Adapter mode 0 shows plain device rows for families and for specific company locations.
        // Mode 1 is used only on a company's "all" tab and includes the supplies counts: admins
        // pass the unreviewed count with flag 1, others pass 0 and 0. hasNewApprove ends true only
        // when an admin has unreviewed items.
        if (tabItems.get(selectedIndex).get("family_name") != null) {

            lockAdapter.setItems(deviceMaps, 0);

        } else { //公司
            hasNewApprove = false;
            if (locationId == 0) {
                lockAdapter.setItems(deviceMaps, 1);
                if (roleCode == 1) {
                    int unreviewed_count = (int) tabItems.get(selectedIndex).get("unreviewed_count");
                    Log.v("unreviewed_count", unreviewed_count + "");

                    lockAdapter.setCounts((int) tabItems.get(selectedIndex).get("item_count"), unreviewed_count, 1);

                    if (unreviewed_count > 0) {
                        hasNewApprove = true;
                    }
                } else {

                    lockAdapter.setCounts((int) tabItems.get(selectedIndex).get("item_count"), 0, 0);
                }

            } else {
                lockAdapter.setItems(deviceMaps, 0);
            }

        }

        // A new listener is set on each refresh, but it reads the deviceList field at click time,
        // so positions refer to the latest filtered list.
        lockAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // position -1 is the office supplies entry
                if (position == -1) {
                    openOfficeSupplies();
                } else {
                    BaseActivity.currentDeviceCode = deviceList.get(position).getDevice_code();

                    lockIndex = position;

                    // Main administrators (with_grants -1) open the device screen at once. Other
                    // users first request the device's grantors, and the requestType 6 reply opens
                    // the screen on success.
                    if (deviceList.get(lockIndex).getWith_grants() == -1) {
                        openLockInfo();
                    } else {
                        requestDeviceGrantors(BaseActivity.userId, BaseActivity.currentDeviceCode);
                    }
                }

            }
        });

    }

    /**
     * Admins (roleCode 1) open the management screen and get hasNewApprove. Other users open the
     * list screen. Both receive the current place code.
     */
    private void openOfficeSupplies() {
        if (roleCode == 1) {
            Intent intent3 = new Intent(getActivity(), OfficeSuppliesActivity.class);
            intent3.putExtra("code", currentCode);
            intent3.putExtra("hasNewApprove", hasNewApprove);
            startActivity(intent3);
        } else {
            Intent intent5 = new Intent(getActivity(), OfficeSuppliesListActivity.class);
            intent5.putExtra("code", currentCode);
            startActivity(intent5);
        }
    }


    /**
     * Sends requestType 6 with the device code lowercased. On retCode 200 the reply calls
     * openLockInfo using the lockIndex set by the click.
     */
    public void requestDeviceGrantors(String userId, String deviceCode) {

        requestType = 6;

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("deviceCode", deviceCode.toLowerCase());
        String url = String.format(NetField.TESTSERVICES, "user/listDeviceEquipmentGrantor?");
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new MainDataCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Routes results by request code. 1028 and 1020 are scan results, 1 restarts the scanner, 2 is
     * the place picker, and 10001 is the unknown-sources settings screen opened by installApk.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.v("发送----1-:", "--" + requestCode);

        if (requestCode == 1028) {

            // A cancelled scan lets the next resume reload. A completed scan skips that one reload
            // because the scan reply opens another screen anyway.
            if (resultCode == Activity.RESULT_CANCELED) {//返回按钮
                shouldReload = true;
            } else {
                shouldReload = false;
            }

            if (data != null) {
                if (data.getExtras() == null) {
                    return;
                }

                scannedCode = data.getStringExtra("qrcode_result");
                Log.v("扫码结果:", scannedCode);

                // Codes starting with CP, GR or FM are treated as place codes and go through the
                // join-place request. Any other text is looked up as a device code.
                if (scannedCode.startsWith("CP") || scannedCode.startsWith("GR") || scannedCode.startsWith("FM")) {
                    requestSavePlace(scannedCode);
                } else {
                    requestScanDevice(scannedCode);
                }

            }
        } else if (requestCode == 1020) {

            if (resultCode == Activity.RESULT_CANCELED) {//返回按钮
                shouldReload = true;
            } else {
                shouldReload = false;
            }

            if (data != null) {
                if (data.getExtras() == null) {
                    return;
                }

                scannedCode = data.getStringExtra("qrcode_result");
                Log.v("扫码结果:", scannedCode);

                // In this path only an 18-character code starting with "CP" counts as a company
                // code and is checked for existence. Anything else is looked up as a device.
                if (scannedCode.length() == 18 && scannedCode.substring(0, 2).equals("CP")) { //企业码
                    checkCompanyExist();
                } else {
                    requestScanDevice(scannedCode);
                }
            }
        } else if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {

                Intent intent2 = new Intent(getActivity(), CaptureActivity.class);
                intent2.putExtra("flag", true);
                startActivityForResult(intent2, 1028);

            }
        } else if (requestCode == 2) {

            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {
                    // The location tab selection is reset to "all" to match onResume, which sets
                    // locationId to 0 and reloads, since shouldReload is not changed for this
                    // request code.
                    homeNameAdapter.setSelectedPosition(0);

                    selectedIndex = data.getExtras().getInt("index");
                    prefs.put(BaseActivity.userId + "selectItem", selectedIndex);
                }

            }

        }

        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {

                // After the user returns from the unknown-sources settings with RESULT_OK, the
                // downloaded file at apkPath is handed to the installer through the FileProvider
                // authority.
                Uri packageUri = FileProvider.getUriForFile(getActivity(), "com.example.dell.xiaoyu.fileProvider", new File(apkPath));

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(packageUri, "application/vnd.android.package-archive");
                startActivity(intent);

            } else {
                ToastUtils.show(getActivity(), "未打开'安装未知来源'开关,无法安装,请打开后重试");
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("onResume", "onResume");
        // Another screen can set AppState.skipResume to suppress exactly one reload; the flag is
        // cleared here as soon as it is seen.
        if (AppState.skipResume) {
            AppState.skipResume = false;
        } else {
            if (shouldReload) {//返回重新请求数据

                if (loggedIn) {
                    // Each reload returns to the "all" location tab before requesting, so the
                    // fresh list is never filtered by a stale location.
                    locationId = 0;
                    requestDeviceLocation("0", "");
                }

                // theme_id 0 to 4 picks one of five backgrounds. Any other value leaves the
                // current background unchanged.
                themeId = prefs.getInt("theme_id", 0);
                switch (themeId) {

                    case 0:
                        rootLayout.setBackgroundResource(R.drawable.device_page_bg);
                        break;
                    case 1:
                        rootLayout.setBackgroundResource(R.drawable.device_page_bg2);
                        break;
                    case 2:
                        rootLayout.setBackgroundResource(R.drawable.device_page_bg3);
                        break;
                    case 3:
                        rootLayout.setBackgroundResource(R.drawable.device_page_bg4);
                        break;
                    case 4:
                        rootLayout.setBackgroundResource(R.drawable.device_page_bg5);
                        break;
                    default:
                        break;
                }

            } else {
                shouldReload = true;//再次回来重新请求
            }
        }

    }

    /**
     * Rebuilds the location tabs for currentCode, so it must run after refreshDeviceList has set
     * that code, as the requestType 7 reply does. The adapter and its click listener are created
     * once; later calls only hand it the refreshed list.
     */
    private void showHomeNames() {

        locationTabs.clear();

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ItemTitle", "全部");
        hashMap.put("id", 0);

        locationTabs.add(hashMap);

        for (int i = 0; i < dataBean.getLocationInfo().size(); i++) {

            HashMap<String, Object> hashMap1 = new HashMap<>();
            if (dataBean.getLocationInfo().get(i).getCompany_code().equals(currentCode)) {
                hashMap1.put("ItemTitle", dataBean.getLocationInfo().get(i).getLocation_name());
                hashMap1.put("id", dataBean.getLocationInfo().get(i).getId());
                locationTabs.add(hashMap1);
            }
        }

        final LinearLayoutManager lmg1 = new LinearLayoutManager(getActivity());
        lmg1.setOrientation(LinearLayoutManager.HORIZONTAL);

        homeNameList.setLayoutManager(lmg1);

        homeNameList.setHasFixedSize(true);

        if (homeNameAdapter == null) {

            homeNameAdapter = new MainHomeNameAdapter();
            homeNameAdapter.setData(locationTabs, context);
            homeNameList.setAdapter(homeNameAdapter);

            homeNameAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    homeNameAdapter.setSelectedPosition(position);
                    homeNameAdapter.notifyDataSetChanged();

                    // The map's id was stored as a boxed Integer, so the cast unboxes it. The
                    // "all" tab gives 0, which turns off location filtering.
                    locationId = (int) locationTabs.get(position).get("id");

                    tabPosition = position;

                    refreshDeviceList();
                }
            });

        } else {
            homeNameAdapter.refreshItems(locationTabs);
        }

    }

    /**
     * Logged-out setup: a single "all" tab and an adapter without a click listener. A later
     * showHomeNames call reuses this adapter, so no click listener is added then either.
     */
    private void initHomeNames() {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ItemTitle", "全部");
        hashMap.put("id", 0);

        locationTabs.add(hashMap);

        final LinearLayoutManager lmg1 = new LinearLayoutManager(getActivity());
        lmg1.setOrientation(LinearLayoutManager.HORIZONTAL);

        homeNameList.setLayoutManager(lmg1);

        homeNameList.setHasFixedSize(true);

        homeNameAdapter = new MainHomeNameAdapter();
        homeNameAdapter.setData(locationTabs, context);
        homeNameList.setAdapter(homeNameAdapter);

    }


    /**
     * Steps one tab left, clamping first in case the tab list has shrunk since the last move. With
     * tabPosition 4 and 3 tabs, min(4, 3) - 1 = 2; with tabPosition 2 and 5 tabs, the result is 1.
     * At position 0 it does nothing.
     */
    @Override
    public void onScrollLeft() {
        Log.v("onScrollLeft", "" + tabPosition);
        if (tabPosition == 0) return;
        tabPosition = Math.min(tabPosition, locationTabs.size()) - 1;
        homeNameList.scrollToPosition(tabPosition);
        homeNameAdapter.setSelectedPosition(tabPosition);
        homeNameAdapter.notifyDataSetChanged();
        locationId = (int) locationTabs.get(tabPosition).get("id");

        refreshDeviceList();
    }

    /**
     * Steps one tab right, stopping at the last tab, then applies that tab's location filter.
     */
    @Override
    public void onScrollRight() {
        Log.v("onScrollRight", "" + tabPosition);
        if (tabPosition >= locationTabs.size() - 1) return;
        tabPosition++;
        homeNameList.scrollToPosition(tabPosition);
        homeNameAdapter.setSelectedPosition(tabPosition);
        homeNameAdapter.notifyDataSetChanged();
        locationId = (int) locationTabs.get(tabPosition).get("id");

        refreshDeviceList();
    }

    /**
     * Redraws from the already loaded dataBean with no network request. EventBus's default posting
     * mode runs this on the thread that posted the event, and refreshDeviceList changes views, so
     * the event must come from the main thread.
     */
    @Subscribe
    public void onEvent(FamilyName familyName) {
        Log.v("onEvent", "MessageEvent");

        tabItems.clear();

        if (familyName.getFamilyName().equals("delete")) {

            pendingReselect = true;
        }

        refreshDeviceList();
    }

    /**
     * Pairs with the guarded registration in initViews, so the bus holds no reference to a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("onPause", "onPause");
    }

    /**
     * On retCode 200, drops the first pending application from dataBean, which is the one just
     * answered, then shows the next one or hides the banner. Other return codes are ignored
     * without a message.
     */
    private class ApplyResultCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();

            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response.toString());

            try {
                JSONObject jsonObject = new JSONObject(response);

                int retCode = jsonObject.getInt("retCode");

                if (retCode == 200) { //成功

                    List<MainNewJson.DataBean.UserCompanyApplyInfoBean> mUserCompanyApplyInfo = dataBean.getUserCompanyApplyInfo();

                    mUserCompanyApplyInfo.remove(0);

                    if (mUserCompanyApplyInfo.size() > 0) {

                        MainNewJson.DataBean.UserCompanyApplyInfoBean applyInfo = mUserCompanyApplyInfo.get(0);

                        applyId = applyInfo.getId();

                        verifyTitle.setText(String.format("\u201c%s\u201d申请加入\u201c%s\u201d", applyInfo.getTrue_name(), applyInfo.getCompany_name()));

                        if (applyInfo.getNote().trim().length() > 0) {
                            verifyNote.setText(String.format("备注信息：%s", applyInfo.getNote()));
                        } else {
                            verifyNote.setText("");
                        }

                    } else {
                        applyLayout.setVisibility(View.GONE);
                    }

                    if (applyRequestType == 4) {
                        ToastUtils.show(getActivity(), "发送成功");
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Handles replies for every request type. It always closes the loading dialog and stops the
     * refresh spinner first. It reads retCode, message and the data object before branching on
     * requestType; a reply without a data object throws, and the catch ends handling with no
     * message to the user.
     */
    private class MainDataCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response);

            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }

            swipeRefresh.setRefreshing(false);

            try {
                mainJson = new MainNewJson();

                JSONObject jsonObject = new JSONObject(response);

                mainJson.setRetCode(jsonObject.getInt("retCode"));
                mainJson.setMessage(jsonObject.getString("message"));

                JSONObject jsonData = jsonObject.getJSONObject("data");

                if (mainJson.getRetCode() == 200) { //成功

                    if (requestType == 1) {

                        String companyName = jsonData.getString("companyName");
                        Intent intent = new Intent(context, JoinEnterpriseAC.class);
                        intent.putExtra("companyName", companyName);
                        intent.putExtra("coding", scannedCode);
                        intent.putExtra("type", 1);
                        startActivity(intent);

                    } else if (requestType == 2) {

                        String resStr = jsonData.getString("resStr");
                        String resDevice = jsonData.getString("resDevice");

                        // org.json's getString returns the text "null" for a JSON null. A
                        // resDevice of "null" therefore means the code matched no device record,
                        // and ScanDeviceResult is opened with the flag false. Otherwise the device
                        // fields are passed and BaseActivity.currentDeviceCode is set.
                        if (resStr != null && !resStr.isEmpty()) {

                            if (resDevice.equals("null")) {
                                Intent intent = new Intent(getActivity(), ScanDeviceResult.class);
                                intent.putExtra(AppState.EXTRA_CODE, resStr);
                                intent.putExtra(AppState.EXTRA_FLAG, false);
                                startActivity(intent);

                            } else {
                                JSONObject jsonObject1 = new JSONObject(resDevice);
                                Intent intent = new Intent(getActivity(), ScanDeviceResult.class);
                                intent.putExtra(AppState.EXTRA_CODE, resStr);
                                intent.putExtra(AppState.EXTRA_FLAG, true);
                                intent.putExtra("lock_name", jsonObject1.getString("device_name"));
                                intent.putExtra("lock_type", jsonObject1.getInt("reg_type"));
                                intent.putExtra("company_code", jsonObject1.getString("company_code"));
                                if (jsonObject1.has("user_location_id")) {
                                    intent.putExtra("location_id", jsonObject1.getLong("user_location_id"));
                                }
                                BaseActivity.currentDeviceCode = jsonObject1.getString("device_code");
                                startActivity(intent);

                            }
                        }

                    } else if (requestType == 3) {

                        // Builds a fresh dataBean from the reply's device, company, family,
                        // location, application and user sections. The local deviceList here hides
                        // the field of the same name, which only refreshDeviceList fills.
                        dataBean = new MainNewJson.DataBean();
                        //------------------device---------------------------
                        JSONArray deviceArray = jsonData.getJSONArray("deviceList");
                        ArrayList<MainNewJson.DataBean.DeviceListBean> deviceList = new ArrayList<>();

                        for (int i = 0; i < deviceArray.length(); i++) {

                            currentDevice = new MainNewJson.DataBean.DeviceListBean();

                            JSONObject everyObject = deviceArray.getJSONObject(i);

                            currentDevice.setDevice_name(everyObject.getString("device_name"));
                            currentDevice.setDevice_code(everyObject.getString("device_code"));
                            currentDevice.setNumber(everyObject.getInt("number"));
                            currentDevice.setWith_grants(everyObject.getInt("with_grants"));
                            currentDevice.setOpen_status(everyObject.getInt("open_status"));
                            currentDevice.setReg_type(everyObject.getInt("reg_type"));
                            currentDevice.setWakeup_status(everyObject.getInt("wakeup_status"));
                            if (everyObject.has("allow_connection")) {
                                currentDevice.setAllow_connection(everyObject.getInt("allow_connection"));

                            }
                            currentDevice.setCompany_code(everyObject.getString("company_code"));
                            currentDevice.setUser_location_id(everyObject.getInt("user_location_id"));
                            currentDevice.setLocation_name(everyObject.getString("location_name"));
                            currentDevice.setFirmware_type(everyObject.getString("firmware_type"));
                            currentDevice.setModel_name(everyObject.getString("model_name"));

                            deviceList.add(currentDevice);
                        }

                        dataBean.setDeviceList(deviceList);

                        // Counts devices across all places, saves the count as "lock_num" and
                        // shows it. refreshDeviceList then replaces the text with the selected
                        // place's count.
                        BaseActivity.lockCount = dataBean.getDeviceList().size();

                        prefs.put("lock_num", BaseActivity.lockCount);

                        lockNumText.setText(BaseActivity.lockCount + "台设备");

                        allDevices = new ArrayList<>();
                        allDevices.addAll(dataBean.getDeviceList());

                        //--------------------company-------------------------
                        JSONArray companyArray = jsonData.getJSONArray("companyInfo");

                        // Filled with companies first and then families, the opposite of tabItems'
                        // order. Index positions in these lists do not line up with selectedIndex.
                        BaseActivity.placeNames.clear();
                        BaseActivity.placeCodes.clear();

                        ArrayList<MainNewJson.DataBean.CompanyInfoBean> companyList = new ArrayList<>();

                        for (int i = 0; i < companyArray.length(); i++) {

                            currentCompany = new MainNewJson.DataBean.CompanyInfoBean();

                            JSONObject company = companyArray.getJSONObject(i);

                            currentCompany.setCompany_code(company.getString("company_code"));
                            currentCompany.setCompany_name(company.getString("company_name"));
                            currentCompany.setRole_code(company.getInt("role_code"));
                            currentCompany.setItemCount(company.getInt("itemCount"));
                            currentCompany.setUnreviewedCount(company.getInt("unreviewedCount"));
                            if (company.has("logo")) {
                                currentCompany.setLogo(company.getString("logo"));
                            }
                            BaseActivity.placeNames.add(currentCompany.getCompany_name());
                            BaseActivity.placeCodes.add(currentCompany.getCompany_code());
                            companyList.add(currentCompany);
                        }

                        dataBean.setCompanyInfo(companyList);

                        //---------------------family---------------------------

                        JSONArray familyArray = jsonData.getJSONArray("familyInfo");

                        ArrayList<MainNewJson.DataBean.FamilyInfoBean> familyList = new ArrayList<>();

                        for (int i = 0; i < familyArray.length(); i++) {

                            currentFamily = new MainNewJson.DataBean.FamilyInfoBean();

                            JSONObject family = familyArray.getJSONObject(i);
                            currentFamily.setFamily_code(family.getString("family_code"));
                            currentFamily.setFamily_name(family.getString("family_name"));
                            currentFamily.setFamily_owner(family.getString("family_owner"));
                            currentFamily.setRole_code(family.getInt("role_code"));

                            // optString with a null default leaves the logo null when the key is
                            // absent, and the has check below then copies the value when it
                            // exists.
                            currentFamily.setLogo(family.optString("logo", null));
                            if (family.has("logo")) {
                                currentFamily.setLogo(family.getString("logo"));
                            }

                            BaseActivity.placeNames.add(currentFamily.getFamily_name());
                            BaseActivity.placeCodes.add(currentFamily.getFamily_code());
                            familyList.add(currentFamily);
                        }

                        dataBean.setFamilyInfo(familyList);

                        //---------------------location---------------------------

                        JSONArray locationArray = jsonData.getJSONArray("locationInfo");

                        ArrayList<MainNewJson.DataBean.LocationInfoBean> locationInfoList = new ArrayList<>();

                        for (int i = 0; i < locationArray.length(); i++) {

                            currentLocation = new MainNewJson.DataBean.LocationInfoBean();

                            JSONObject location = locationArray.getJSONObject(i);
                            currentLocation.setLocation_name(location.getString("location_name"));
                            currentLocation.setCompany_code(location.getString("company_code"));
                            currentLocation.setId(location.getInt("id"));

                            locationInfoList.add(currentLocation);
                        }

                        dataBean.setLocationInfo(locationInfoList);

                        //userCompanyApplyInfo------------------------------------------------------------------------------------------
                        JSONArray userCompanyApplyArray = jsonData.getJSONArray("userCompanyApplyInfo");

                        ArrayList<MainNewJson.DataBean.UserCompanyApplyInfoBean> userCompanyApplyInfoList = new ArrayList<>();

                        for (int i = 0; i < userCompanyApplyArray.length(); i++) {

                            currentApplyInfo = new MainNewJson.DataBean.UserCompanyApplyInfoBean();

                            JSONObject applyInfoObject = userCompanyApplyArray.getJSONObject(i);

                            currentApplyInfo.setId(applyInfoObject.getLong("id"));
                            currentApplyInfo.setCompany_name(applyInfoObject.getString("company_name"));
                            currentApplyInfo.setTrue_name(applyInfoObject.getString("true_name"));
                            currentApplyInfo.setNote(applyInfoObject.getString("note"));

                            userCompanyApplyInfoList.add(currentApplyInfo);

                        }

                        dataBean.setUserCompanyApplyInfo(userCompanyApplyInfoList);

                        //----------------userInfo----------------------------

                        JSONObject userInfo = jsonData.getJSONObject("userInfo");

                        // The message switches are kept both in BaseActivity statics and in
                        // per-user prefs keys.
                        BaseActivity.accountMsgOn = userInfo.getBoolean("account_msg_status");
                        BaseActivity.deviceMsgOn = userInfo.getBoolean("device_msg_status");
                        BaseActivity.lockOperateMsgOn = userInfo.getBoolean("lock_operate_msg_status");

                        prefs.put(BaseActivity.userId + "account_msg_status", BaseActivity.accountMsgOn);
                        prefs.put(BaseActivity.userId + "device_msg_status", BaseActivity.deviceMsgOn);
                        prefs.put(BaseActivity.userId + "lock_operate_msg_status", BaseActivity.lockOperateMsgOn);

                        BaseActivity.phone = userInfo.getString("mobile_phone");

                        if (userInfo.has("user_name")) {
                            BaseActivity.nickname = userInfo.getString("user_name");
                        }

                        BaseActivity.userTrueName = userInfo.getString("true_name");

                        prefs.put("user_name", BaseActivity.nickname);
                        prefs.put("user_phone", BaseActivity.phone);
                        prefs.put("true_name", BaseActivity.userTrueName);

                        // A fixed default image path is stored when the server sends no head_img,
                        // so "user_img_path" always holds a value after a successful load.
                        if (userInfo.has("head_img")) {
                            headImagePath = userInfo.getString("head_img");
                        } else {
                            headImagePath = "http://pictest.example:8080/users/default.png";
                        }

                        prefs.put("user_img_path", headImagePath);

                        BaseActivity.issuedOut = userInfo.getInt("issued_out");

                        // Stores the server's per-category receive windows under per-user keys,
                        // overwriting the defaults read during initViews.
                        prefs.put(BaseActivity.userId + "acc_msg_rec_start_at", userInfo.getString("acc_msg_rec_start_at"));
                        prefs.put(BaseActivity.userId + "acc_msg_rec_end_at", userInfo.getString("acc_msg_rec_end_at"));
                        prefs.put(BaseActivity.userId + "dev_msg_rec_start_at", userInfo.getString("dev_msg_rec_start_at"));
                        prefs.put(BaseActivity.userId + "dev_msg_rec_end_at", userInfo.getString("dev_msg_rec_end_at"));
                        prefs.put(BaseActivity.userId + "ops_msg_rec_start_at", userInfo.getString("ops_msg_rec_start_at"));
                        prefs.put(BaseActivity.userId + "ops_msg_rec_end_at", userInfo.getString("ops_msg_rec_end_at"));

                        // The home-page request has to follow here: its reply calls
                        // refreshDeviceList, which needs the dataBean that was just built.
                        requestHomePage();

                    } else if (requestType == 4) {

                        updateChecked = true;

                        String currentVersion = VersionUtil.getVersionName(getActivity());

                        versionName = jsonData.getString("version_name");
                        String tips = jsonData.getString("tips");
                        apkUrl = jsonData.getString("version_path");
                        //0代表不强制更新 1代表强制更新
                        int forceUpdate = jsonData.getInt("force_update");

                        String noLongMessageVersion = prefs.getString("updateLater", "");

                        Log.v("version:", currentVersion + "," + versionName + "," + noLongMessageVersion);

                        // "updateLater" holds a single version name. Declining one version
                        // silences only that version, and a newer server version prompts again.
                        // The return ends this reply's handling.
                        if (noLongMessageVersion.equals(versionName)) {
                            return;
                        }

                        // Dialogs open only when the installed version is older. force_update 1
                        // opens the blocking dialog; any other value opens the dismissible popup.
                        if (VersionComparator.compare(currentVersion, versionName) < 0) {
                            if (forceUpdate == 1) {
                                showForceUpdateDialog(tips);
                            } else {
                                showUpdateDialog(tips);
                            }
                        }

                    } else if (requestType == 5) {


                        // Opens the join-request screen for the scanned place, with an empty logo
                        // path when the reply has no companyLogo.
                        String companyName = jsonData.getString("placeName");
                        String companyCode = jsonData.getString("placeCode");
                        String iconPath;
                        if (jsonData.has("companyLogo")) {
                            iconPath = jsonData.getString("companyLogo");

                        } else {
                            iconPath = "";
                        }

                        Intent intent = new Intent(getActivity(), ScenceJoinReqAC.class);
                        intent.putExtra("cpName", companyName);
                        intent.putExtra("cpCode", companyCode);
                        intent.putExtra("cpLogo", iconPath);
                        intent.putExtra("isFromHome", true);
                        startActivity(intent);

                    } else if (requestType == 6) {

                        openLockInfo();

                    } else if (requestType == 7) {

                        // Ads are parsed only while recommendAdapter has not been created. The
                        // list is cleared first so a repeated reply does not duplicate entries.
                        if (recommendAdapter == null) {

                            if (adList.size() > 0) { //一定要清空
                                adList.clear();
                            }

                            JSONArray msgArray = jsonData.getJSONArray("code");

                            for (int i = 0; i < msgArray.length(); i++) {
                                JSONObject generalListJson = msgArray.getJSONObject(i);

                                ADBean adBean = new ADBean();
                                adBean.setImageUrl(generalListJson.getString("imageUrl"));
                                adBean.setLink_url(generalListJson.getString("link_url"));
                                adBean.setProduct_name(generalListJson.getString("product_name"));
                                adBean.setDesc(generalListJson.getString("desc"));

                                adList.add(adBean);

                            }
                        }

                        // Order matters here: refreshDeviceList sets currentCode, showHomeNames
                        // filters locations by it, and the update check runs last, only until one
                        // version reply has been handled.
                        refreshDeviceList();

                        showHomeNames();

                        if (!updateChecked) {
                            checkAppUpdate();
                        }

                    }
                } else if (mainJson.getRetCode() == 500103) {

                    // For retCode 500103 the reply's offlineTime is passed to OfflineNotifier.
                    String serverTime = jsonData.getString("offlineTime");

                    OfflineNotifier.notifyOffline(getActivity(), serverTime);

                } else if (mainJson.getRetCode() == 265) {
                    JSONObject object = jsonData.getJSONObject("code");

                    String trueName = object.getString("true_name");

                    String phone = object.getString("mobile_phone");

                    // Keeps the first three digits and everything from index 7 on. For example,
                    // "12345678901" becomes "123****8901". A number shorter than 7 characters
                    // throws, and the catch below ends handling.
                    String mPhone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());

                    // The dialog shows the device name and code together with the returned name
                    // and the masked phone. Confirming only closes it.
                    new DeviceAuthDialog(context, object.getString("device_name"), object.getString("device_code"), trueName, mPhone) {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            dismiss();
                        }
                    }.show();
                } else if (mainJson.getRetCode() == 264) {
                    new MessageDialog(context, mainJson.getMessage()) {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            dismiss();
                        }
                    }.show();
                } else if (mainJson.getRetCode() == 266) {
                    Toast.makeText(getActivity(), mainJson.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (mainJson.getRetCode() == 223 && requestType == 6) {
                    Toast.makeText(getActivity(), mainJson.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), mainJson.getMessage(), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Optional update popup showing the server's tips. addImage only supplies the window token for
     * the centered popup. Its buttons either start the download or remember this version as
     * declined.
     */
    private void showUpdateDialog(String tips) {

        View menuView = LayoutInflater.from(context).inflate(R.layout.popwindow_update, null);
        ((TextView) menuView.findViewById(R.id.update_tips)).setText(tips);
        bindUpdateButtons(menuView);

        tipPopup = new PopupMenuWindow.Builder(context)
                .setContentView(menuView)
                .setTouchable(true)
                .enableBackgroundDark(false)
                .setFocusable(true)
                .build();
        tipPopup.showAtLocation(addImage, Gravity.CENTER, 0, 0);

    }

    /**
     * Blocking update dialog. Confirming starts the download, and cancelling finishes the host
     * activity, so the app cannot be used without updating.
     */
    private void showForceUpdateDialog(String tips) {
        new ForceUpdateDialog(getActivity(), tips) {
            @Override
            public void onConfirm() {
                super.onConfirm();
                startDownload();
                dismiss();
            }

            @Override
            public void cancel() {
                super.cancel();
                getActivity().finish();
            }
        }.show();
    }

    private void bindUpdateButtons(View menuView) {
        View.OnClickListener onButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is dismissed before either action runs, so the progress dialog or the
                // saved preference does not appear under it.
                if (tipPopup != null) {
                    tipPopup.dismiss();
                }

                switch (v.getId()) {

                    case R.id.update_ok_tv:

                        startDownload();

                        break;
                    case R.id.update_cancel_tv:

                        saveUpdateLater();

                        break;

                }
            }
        };

        menuView.findViewById(R.id.update_ok_tv)
                .setOnClickListener(onButtonClickListener);
        menuView.findViewById(R.id.update_cancel_tv)
                .setOnClickListener(onButtonClickListener);
    }

    /**
     * Stores the server version currently offered. The requestType 4 branch then returns early
     * whenever the server offers this same version again.
     */
    private void saveUpdateLater() {
        prefs.put("updateLater", versionName);
    }

    /**
     * 开启下载更新
     */
    private void startDownload() {

        // The progress dialog cannot be cancelled, so it stays up until handler receives either
        // 100 percent or a failure message.
        progressDialog = new DownloadProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.show();
        downloadApk();
    }

    /***
     * 生成apk路径
     */
    private String buildApkPath() {
        // Uses a fixed file name in the external cache directory, so each download replaces the
        // previous one. downloadApk derives the folder by cutting at the last "/".
        return getActivity().getExternalCacheDir() + File.separator + "app-release.apk";
    }

    /**
     * 更新下载进度，下载完毕后安装apk
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            if (msg.what == 1) {
                int progress=Integer.parseInt(msg.obj.toString());
                // Progress below 100 updates the bar. Reaching 100 closes the dialog and installs,
                // which is the only path from download to install.
                if(progress<100){
                    progressDialog.updateProgress(progress);
                }else {
                    progressDialog.dismiss();
                    ToastUtils.show(getActivity(), "下载完成");
                    installApk();
                }
            }else if (msg.what == 2){
                progressDialog.dismiss();
                ToastUtils.show(getActivity(), "下载失败");
            }
        }
    };

    /***
     * 下载apk
     */
    private void downloadApk() {

        // Runs the transfer on a new thread. It removes any old file first, and streams the body
        // to apkPath in 1024-byte chunks, posting one progress message per chunk.
        new Thread(new Runnable() {
            @Override
            public void run() {

                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                HttpURLConnection urlConnection = null;
                try {

                    String apk = apkPath.substring(0,apkPath.lastIndexOf("/"));
                    File file1 = new File(apk);

                    if(!file1.exists()) {//如果文件夹不存在
                        file1.mkdirs();//创建文件夹
                    }

                    File file = new File(apkPath);

                    if(file.exists()) {
                        file.delete();
                    }

                    URL url = null;

                    url = new URL(apkUrl);

                    int length = 0;
                    if (url.getProtocol().toUpperCase().equals("HTTPS")) {
                        HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                        urlConnection = https;
                    } else {
                        urlConnection = (HttpURLConnection) url.openConnection();
                    }
                    // Asking for an identity encoding keeps a compressed transfer from making
                    // getContentLength differ from the number of bytes read, which the percentage
                    // depends on.
                    urlConnection.setRequestProperty("Accept-Encoding", "identity");

                    is = urlConnection.getInputStream();

                    fileOutputStream = new FileOutputStream(file);
                    byte[] buf = new byte[1024];

                    // getInputStream has already opened the connection, so this call has no
                    // further effect; the content length is read from the open response.
                    urlConnection.connect();

                    // 获取文件大小
                    float count = urlConnection.getContentLength();
                    // 当前下载数量
                    int downloadCount = 0;

                    while ((length = is.read(buf)) != -1) {

                        Message msg = new Message();
                        msg.what = 1;

                        fileOutputStream.write(buf, 0, length);
                        downloadCount += length;

                        // count is a float, so the division is not truncated. After 524288 of
                        // 2097152 bytes: 0.25 * 100 = 25.
                        int progress = (int) ((downloadCount/count)*100);

                        msg.obj = progress;//发送的信息

                        handler.sendMessage(msg);
                    }

                    fileOutputStream.close();
                    is.close();

                    urlConnection.disconnect();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } finally {
                    // The streams may already have been closed in the try block; closing them
                    // again has no effect, and this path also covers failures partway through.
                    closeQuietly(is);
                    closeQuietly(fileOutputStream);
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Closes a possibly null stream and only logs a failure, so cleanup in finally never throws.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * From API 24 the installer must get a content URI through FileProvider, because passing a
     * file URI to another app throws FileUriExposedException. From API 26 the app also needs the
     * unknown-sources permission. Without it, the settings screen opens with request code 10001,
     * and onActivityResult finishes the install. Below API 24 a plain file URI is used.
     */
    private void installApk() {

        File file = new File(apkPath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //版本在7.0以上是不能直接通过uri访问的
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                //针对Android 8.0及以上
                boolean hasInstallPermission = getActivity().getPackageManager().canRequestPackageInstalls();
                if (!hasInstallPermission) {

                    Uri packageUri = Uri.parse("package:" + getActivity().getPackageName());
                    Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    startActivityForResult(permissionIntent, 10001);

                } else {
                    Uri packageUri = FileProvider.getUriForFile(getActivity(), "com.example.dell.xiaoyu.fileProvider", file);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(packageUri, "application/vnd.android.package-archive");
                    startActivity(intent);
                }
            }  else {

                Uri packageUri = FileProvider.getUriForFile(getActivity(), "com.example.dell.xiaoyu.fileProvider", file);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(packageUri, "application/vnd.android.package-archive");
                startActivity(intent);

            }

        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }

    }

    /**
     * Opens the detail screen for the tapped ad, passing its link, image, title and description.
     * The guard skips the lookup while adList is empty.
     */
    @Override
    public void onItemClick(int position) {
        if (adList.size() > 0) {

            String link = adList.get(position).getLink_url();
            String imageUrl = adList.get(position).getImageUrl();
            String title = adList.get(position).getProduct_name();
            String des = adList.get(position).getDesc();

            Intent intent = new Intent(getActivity(), RecommendDetailAC.class);
            intent.putExtra("link", link);
            intent.putExtra("imageUrl", imageUrl);
            intent.putExtra("title", title);
            intent.putExtra("des", des);
            startActivity(intent);

        }
    }

    private void initUnused() {
    }

}
