/*
 * Shows the stored items of one device, chosen by the "deviceCode" intent extra, either as a
 * linear list (recyclerView with ArticleNormalAdapter) or as a three-column staggered grid
 * (recyclerView2 with ArticleAdapter). Three tabs show all items, the items of one chosen type, or
 * the items with a number or overdue warning set. Three GET requests fetch the item list, fetch
 * the type list or delete items, and every response goes to ArticleListCallback, which dispatches
 * on the request id and feeds the adapters. Tab and type-chip choices build filteredArticles from
 * articleList, and the filtering flag tells the click handlers which of the two lists a position
 * indexes. A long press enters multi-select mode, where selectedIds collects ids for a batch
 * delete. Child screens report back through onActivityResult, which triggers a refetch.
 */
package com.example.dell.xiaoyu.ui.Activity.article;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.Article;
import com.example.dell.xiaoyu.bean.ArticleListBean;
import com.example.dell.xiaoyu.bean.ArticleTypeListBean;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.UserAgreementAC;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;
import com.example.dell.xiaoyu.ui.adapter.ArticleAdapter;
import com.example.dell.xiaoyu.ui.adapter.ArticleNormalAdapter;
import com.example.dell.xiaoyu.ui.adapter.ArticleTypeAdapter2;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.popup.library.PopupMenuWindow;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The position-only handlers without a suffix drive normalAdapter, and those ending in 3 or 2
 * drive articleAdapter, so each layout mode keeps its own check state. onItemClick(View, int)
 * handles taps on the type chips, because this activity is registered as the type adapter's click
 * listener.
 */
public class ArticleListAC extends BaseActivity implements ItemClickListener, ArticleAdapter.ArticleItemActionListener, ArticleAdapter.ArticleItemClickListener, ArticleNormalAdapter.NormalItemActionListener, ArticleNormalAdapter.NormalItemClickListener {
    @BindView(R.id.article_list_menu)
    ImageView iv_menu;
    @BindView(R.id.article_list_add)
    ImageView iv_add;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.article_list_delete)
    LinearLayout articleListDelete;
    @BindView(R.id.re_article_type)
    RecyclerView reArticleType;
    @BindView(R.id.tv_article_delete)
    TextView tvArticleDelete;
    @BindView(R.id.tv_article_cancel)
    TextView tvArticleCancel;
    @BindView(R.id.tv_article_all)
    TextView tvArticleAll;
    @BindView(R.id.article_list_voice)
    ImageView articleListVoice;
    @BindView(R.id.article_list_back)
    ImageButton back;
    @BindView(R.id.recyclerView2)
    RecyclerView recyclerView2;
    @BindView(R.id.article_list_search)
    ImageView articleListSearch;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.auth_null_fa)
    LinearLayout authNullFa;
    private PopupMenuWindow popupMenu;
    private PrefsHelper preferences;
    private ArticleAdapter articleAdapter;
    private ArticleTypeAdapter2 typeAdapter;
    private ArticleNormalAdapter normalAdapter;
    private String deviceCode;
    private StaggeredGridLayoutManager gridLayoutManager;
    private ArticleListBean articleList;
    private ArticleTypeListBean typeList;
    /**
     * 0 means the linear list in recyclerView is shown, and any other value means the grid in
     * recyclerView2. The value is read per user in initViews and written back in onStop.
     */
    private int listMode = 0;
    /**
     * 0 is normal browsing and 1 is multi-select mode. A long press sets it to 1, and
     * cancelSelection sets it back to 0.
     */
    private int selectMode = 0;
    /**
     * Item ids kept as strings. deleteSelected joins them with "_" into one request parameter.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Taken from the "store" extra. Together with the inherited masterType it decides whether the
     * add and voice buttons are shown.
     */
    private int storeFlag;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Kind of the request issued most recently: 1 = article list, 2 = delete, 3 = type list. Each
     * request also passes its kind as the callback id, and the callback parses a response by that
     * id.
     */
    private int requestType;
    /**
     * Holds the subset shown on tab 1 (one type) or tab 2 (warnings). While filtering is true,
     * every adapter position refers to this list, not to articleList.getData().
     */
    private ArrayList<Article> filteredArticles = new ArrayList<>();
    /**
     * Set by refreshFilteredList and cleared only when tab 0 is chosen. It switches every click,
     * select and delete handler between filteredArticles and the full list.
     */
    private boolean filtering = false;
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Index into typeList.getData(), or -1 when no type is chosen. It is kept across tab switches
     * so that returning to tab 1 restores the same filter. It resets to -1 whenever a refreshed
     * type list arrives.
     */
    private int selectedTypeIndex = -1;
    private int currentTab = 0;
    /**
     * Set when a child screen reports "hasUpdate". It is consumed by the next item-list response,
     * which then also refreshes the type list or the filter.
     */
    private boolean needsRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_list;
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * Reads the intent extras and builds the tabs and layout managers, then starts the first
     * item-list request. The adapters do not exist until that request returns a non-empty list.
     */
    @Override
    protected void initViews() {
        // The prefs key includes the inherited userId, so each user keeps a separate layout mode.
        preferences = new PrefsHelper(this, "gestures");
        listMode = preferences.getInt("listModeType" + userId, 0);
        deviceCode = getIntent().getStringExtra("deviceCode");
        storeFlag = getIntent().getIntExtra("store", 0);
        masterType = getIntent().getIntExtra("master", 0);
        // Add and voice are offered only when masterType is 1 or storeFlag is non-zero.
        // cancelSelection uses the same condition when it restores them.
        if (masterType != 1 && storeFlag == 0) {
            iv_add.setVisibility(View.GONE);
            articleListVoice.setVisibility(View.GONE);
        }
        // TabLayout selects the first tab added, so index 0 starts selected. The loop below
        // therefore gives it the highlighted look by hand, because no selection callback exists
        // yet.
        mTabLayout.addTab(mTabLayout.newTab().setText("全部"));
        mTabLayout.addTab(mTabLayout.newTab().setText("分类"));
        mTabLayout.addTab(mTabLayout.newTab().setText("提醒"));
        tabTitles.add("全部");
        tabTitles.add("分类");
        tabTitles.add("提醒");
        // The bound 3 must match the number of tabs added above. Otherwise getTabAt returns null
        // and setCustomView fails.
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            TextView title_tab = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
            ImageView iv_tab = (ImageView) tab.getCustomView().findViewById(R.id.iv_tab);
            if (i == 0) {
                title_tab.setTextSize(16);
                title_tab.setTextColor(getResources().getColor(R.color.tabtext));
                title_tab.getPaint().setFakeBoldText(true);
                iv_tab.setVisibility(View.VISIBLE);
            } else {
                title_tab.setTextSize(14);
                iv_tab.setVisibility(View.GONE);
            }
            title_tab.setText(tabTitles.get(i));
        }
        // The listener is attached after the tabs exist, so the initial selection of tab 0
        // triggers neither updateTabStyle nor a type request.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        reArticleType.setLayoutManager(linearLayoutManager);
        reArticleType.setHasFixedSize(true);

        // Padding values are converted from dp to pixels: 10 dp for the bottom gap and 7 dp for
        // each side.
        int inner = DensityUtil.dp2px(this, 10);
        int inner2 = DensityUtil.dp2px(this, 7);
        //添加装饰
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = inner2;
                outRect.right = inner2;
                outRect.bottom = inner;
            }
        };
        LinearLayoutManager listLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(listLayoutManager);
        // Three spans in a vertical stagger let cells of different heights pack into columns.
        gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView2.setLayoutManager(gridLayoutManager);
        requestArticleList();
    }

    /**
     * Restyles a tab and runs the content logic for that tab's position. It runs on both select
     * and unselect events. TabLayout reports the old tab as unselected before the new tab as
     * selected, so the new tab's branch runs last and decides the visible lists and currentTab.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        TextView title_tab = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
        ImageView iv_tab = (ImageView) tab.getCustomView().findViewById(R.id.iv_tab);
        if (selected) {
            title_tab.setTextSize(18);
            title_tab.setTextColor(getResources().getColor(R.color.tabtext));
            title_tab.getPaint().setFakeBoldText(true);
            iv_tab.setVisibility(View.VISIBLE);
        } else {
            title_tab.setTextSize(14);
            title_tab.setTextColor(getResources().getColor(R.color.grey_66));
            title_tab.getPaint().setFakeBoldText(false);
            iv_tab.setVisibility(View.GONE);
        }
        // Tab 1 on its first visit only requests the type list; the chips and reArticleType appear
        // when that response creates typeAdapter. Later visits show the chips again and re-run the
        // remembered type's filter.
        if (tab.getPosition() == 1) {
            if (typeAdapter == null) {
                requestArticleTypes();
            } else {
                reArticleType.setVisibility(View.VISIBLE);
                if (selectedTypeIndex != -1) {
                    typeAdapter.setSelectedPosition(selectedTypeIndex);
                    filteredArticles.clear();
                    // Keeps the items whose type_id equals the chosen type's id. For example, with
                    // chosen id "5", items typed "5" are kept, and items typed "2" or with a null
                    // type_id are skipped. onItemClick and reapplyFilter repeat the same loop.
                    String Item_id = typeList.getData().get(selectedTypeIndex).getId();
                    int size = articleList.getData().size();
                    for (int j = 0; j < size; j++) {
                        String type_id = articleList.getData().get(j).getType_id();
                        if (type_id != null && type_id.equals(Item_id)) {
                            filteredArticles.add(articleList.getData().get(j));
                        }
                    }
                    refreshFilteredList();
                }
            }
            currentTab = 1;
        } else {
            reArticleType.setVisibility(View.GONE);
            // Tab 0 ends filtering and gives both adapters the full list again. Both are updated
            // so that a later mode switch shows the same data.
            if (tab.getPosition() == 0) {
                filtering = false;
                if (normalAdapter != null)
                    normalAdapter.setData(articleList);
                if (articleAdapter != null)
                    articleAdapter.setData(articleList);
                if (listMode == 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView2.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    recyclerView2.setVisibility(View.VISIBLE);
                }
                authNullFa.setVisibility(View.GONE);
                currentTab = 0;
            } else if (tab.getPosition() == 2) {
                filteredArticles.clear();
                // A null articleList counts as zero items, so refreshFilteredList shows the empty
                // view instead of failing.
                int size = articleList == null ? 0 : articleList.getData().size();
                for (int j = 0; j < size; j++) {
                    // An item counts as warned when either its number warning or its overdue
                    // warning status equals 1.
                    if (articleList.getData().get(j).getNum_warn_status() == 1 || articleList.getData().get(j).getOverdue_warn_status() == 1)
                        filteredArticles.add(articleList.getData().get(j));
                }
                refreshFilteredList();
                currentTab = 2;
            }
        }
    }

    /**
     * Sets filtering to true even when the subset is empty. A non-empty subset goes to both
     * adapters and the RecyclerView of the current mode is shown. An empty one hides both lists
     * and shows authNullFa.
     */
    private void refreshFilteredList() {
        filtering = true;
        if (filteredArticles.size() > 0) {
            normalAdapter.setData(filteredArticles);
            articleAdapter.setData(filteredArticles);
            if (listMode == 0) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView2.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                recyclerView2.setVisibility(View.VISIBLE);
            }
            authNullFa.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            recyclerView2.setVisibility(View.GONE);
            authNullFa.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recomputes the subset for the current tab after articleList or typeList has been replaced.
     * Tab 0 needs nothing here. On tab 1 with no type chosen, passing -1 only clears the chip
     * highlight and leaves the lists as they are.
     */
    private void reapplyFilter() {
        if (currentTab == 1) {
            if (selectedTypeIndex == -1) {
                if (typeAdapter != null)
                    typeAdapter.setSelectedPosition(selectedTypeIndex);
            } else {
                filteredArticles.clear();
                String Item_id = typeList.getData().get(selectedTypeIndex).getId();
                int size = articleList.getData().size();
                for (int j = 0; j < size; j++) {
                    String type_id = articleList.getData().get(j).getType_id();
                    if (type_id != null && type_id.equals(Item_id)) {
                        filteredArticles.add(articleList.getData().get(j));
                    }
                }
                refreshFilteredList();
            }
        } else if (currentTab == 2) {
            filteredArticles.clear();
            int size = articleList.getData().size();
            for (int j = 0; j < size; j++) {
                if (articleList.getData().get(j).getNum_warn_status() == 1 || articleList.getData().get(j).getOverdue_warn_status() == 1)
                    filteredArticles.add(articleList.getData().get(j));
            }
            refreshFilteredList();
        }
    }

    /**
     * GET with deviceCode as a parameter and the inherited token as the "loginToken" header. Id 1
     * makes the callback parse the body as an ArticleListBean.
     */
    private void requestArticleList() {
        requestType = 1;
        String articleUrl = String.format(NetField.TESTSERVICES, "deviceStorageItems/findByDeviceCode2");
        Map<String, String> map = new HashMap<>();
        map.put("deviceCode", deviceCode);
        OkHttpUtils.get().params(map).addHeader("loginToken", BaseActivity.token).url(articleUrl).id(1).build().execute(new ArticleListCallback());
        Log.v("发送:", articleUrl + "--" + map.toString());
    }

    /**
     * Same request shape as requestArticleList. Id 3 makes the callback parse the body as an
     * ArticleTypeListBean.
     */
    private void requestArticleTypes() {
        requestType = 3;
        String articleUrl = String.format(NetField.TESTSERVICES, "deviceStorageItems/findItemTypeByDeviceCode");
        Map<String, String> map = new HashMap<>();
        map.put("deviceCode", deviceCode);
        OkHttpUtils.get().params(map).addHeader("loginToken", BaseActivity.token).url(articleUrl).id(3).build().execute(new ArticleListCallback());
        Log.v("发送:", articleUrl + "--" + map.toString());
    }

    /**
     * Handles a type-chip tap. It stores the index so that leaving and returning to tab 1, or a
     * refetch, can rebuild the same filter.
     */
    @Override
    public void onItemClick(View view, int position) {
        selectedTypeIndex = position;
        typeAdapter.setSelectedPosition(position);
        filteredArticles.clear();
        String Item_id = typeList.getData().get(position).getId();
        int size = articleList.getData().size();
        for (int j = 0; j < size; j++) {
            String type_id = articleList.getData().get(j).getType_id();
            if (type_id != null && type_id.equals(Item_id)) {
                filteredArticles.add(articleList.getData().get(j));
            }
        }
        refreshFilteredList();
    }

    @OnClick({R.id.article_list_menu, R.id.article_list_add, R.id.tv_article_delete, R.id.tv_article_cancel,
            R.id.tv_article_all, R.id.article_list_voice, R.id.article_list_back, R.id.article_list_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.article_list_menu:
                // The popup content is inflated again on every tap. Its click listener reads the
                // popupMenu field only when an entry is clicked, by which time the assignment
                // below has happened.
                View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_check_mode, null);
                bindPopupActions(contentView);
                popupMenu = new PopupMenuWindow.Builder(this).setContentView(contentView).setTouchable(true).setOutsideTouchable(true).setFocusable(true).build();
                // The x offset is the popup width minus the icon width. For example, a 300 px
                // popup and a 60 px icon give -240, with a fixed y offset of 15.
                popupMenu.showAt(iv_menu, -popupMenu.getWidth() + iv_menu.getWidth(), 15);
                break;
            case R.id.article_list_add:
                Intent intent1 = new Intent(ArticleListAC.this, ArticleAddAC.class);
                intent1.putExtra("deviceCode", deviceCode);
                // The chosen type is passed to the add screen only when tab 1 is open and a type
                // is selected.
                if (currentTab == 1 && selectedTypeIndex != -1)
                    intent1.putExtra("type", typeList.getData().get(selectedTypeIndex));
                // Every child screen uses request code 1, and onActivityResult does not check the
                // code; only the result code and the extras matter.
                startActivityForResult(intent1, 1);
                break;
            case R.id.tv_article_delete:
                // Blocking an empty selection also keeps deleteSelected from building an id string
                // out of nothing.
                if (selectedIds.size() == 0) {
                    ToastUtils.show(ArticleListAC.this, "请选择删除的内容");
                    return;
                }
                new ConfirmDialog4(ArticleListAC.this, "提示", "是否删除所选项内容", false) {
                    @Override
                    public void onConfirm() {
                        deleteSelected();
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        super.cancel();
                    }
                }.show();
                break;
            case R.id.tv_article_cancel:
                cancelSelection();
                break;
            case R.id.tv_article_all:
                // The colour marks "select all" as active. The per-item toggle handlers set it
                // back to the normal colour once the selected count differs from the shown count.
                tvArticleAll.setTextColor(getResources().getColor(R.color.green_9E));
                selectAll();
                break;
            case R.id.article_list_voice:
                // The flag is set in the shared AppState before the voice screen opens, and
                // onResume clears it again.
                AppState.fromVoice = true;
                requestRecordPermission(); // 权限申请部分
                break;
            case R.id.article_list_back:
                finish();
                break;
            case R.id.article_list_search:
                Intent intent = new Intent(this, ArticleSearchAC.class);
                // The search screen always gets the full item list, whatever tab or filter is
                // active.
                intent.putExtra("data", (Serializable) articleList.getData());
                intent.putExtra("store", storeFlag);
                intent.putExtra("master", masterType);
                startActivityForResult(intent, 1);
                break;
        }
    }

    //语音听写需要麦克风权限
    private void requestRecordPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 16);
            } else {
                Intent intent = new Intent(ArticleListAC.this, IatDemo.class);
                intent.putExtra("deviceCode", deviceCode);
                startActivityForResult(intent, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 16 is handled here. A denied or empty result opens nothing.
        if (requestCode == 16) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Intent intent = new Intent(ArticleListAC.this, IatDemo.class);
                intent.putExtra("deviceCode", deviceCode);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Acts only on RESULT_OK. With "hasUpdate" it marks needsRefresh and refetches the items.
     * Without extras it refetches the items. Otherwise it refetches only the types, and only when
     * AppState reports a changed type list while tab 1 is open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.getBooleanExtra("hasUpdate", false)) {
                    needsRefresh = true;
                    requestArticleList();
                } else if (AppState.typeListChanged && currentTab == 1) {
                    requestArticleTypes();
                }
            } else {
                requestArticleList();
            }
        }
    }

    /**
     * Wires the popup entries. The permission entry and its divider are hidden unless masterType
     * is 1. The toggle label names the mode that is not current. Each click dismisses the popup
     * before acting.
     */
    private void bindPopupActions(View contentView) {
        TextView lineMode = contentView.findViewById(R.id.line_mode);
        TextView gridMode = contentView.findViewById(R.id.grid_mode);
        TextView permission = contentView.findViewById(R.id.permission_set);
        View line = contentView.findViewById(R.id.permission_line);
        TextView setType = contentView.findViewById(R.id.type_set);

        if (masterType != 1) {
            permission.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        if (listMode == 0)
            lineMode.setText("宫格模式");
        else
            lineMode.setText("列表模式");

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupMenu != null) {
                    popupMenu.dismiss();
                }
                switch (v.getId()) {
                    case R.id.permission_set:
                        Intent permission = new Intent(ArticleListAC.this, ArticlePermissonAC.class);
                        permission.putExtra("code", deviceCode);
                        permission.putExtra("store", storeFlag);
                        startActivity(permission);
                        break;
                    case R.id.type_set:
                        Intent type = new Intent(ArticleListAC.this, ArticleTypeAC.class);
                        type.putExtra("deviceCode", deviceCode);
                        type.putExtra("fromList", true);
                        startActivityForResult(type, 1);
                        break;
                    case R.id.line_mode:
                        // The toggle only swaps which RecyclerView is visible. Both adapters
                        // already hold the same data, so nothing is reloaded, and the new mode is
                        // saved in onStop.
                        if (listMode == 0) {
                            listMode = 1;
                            recyclerView.setVisibility(View.GONE);
                            recyclerView2.setVisibility(View.VISIBLE);
                        } else {
                            listMode = 0;
                            recyclerView.setVisibility(View.VISIBLE);
                            recyclerView2.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.grid_mode:
                        Intent intent = new Intent(ArticleListAC.this, UserAgreementAC.class);
                        intent.putExtra("TAG", "1");
                        startActivity(intent);
                        break;
                }
            }
        };
        lineMode.setOnClickListener(listener);
        gridMode.setOnClickListener(listener);
        permission.setOnClickListener(listener);
        setType.setOnClickListener(listener);
    }

    /**
     * In multi-select mode a tap adds the item's id to selectedIds or removes it, and toggles the
     * list adapter's check. Otherwise it opens the detail screen for the item. For example, with
     * ["3","7"] selected, tapping item 7 leaves ["3"].
     */
    @Override
    public void onItemClick(int pos) {
        if (selectMode != 0) {   //多选状态：
            String checkId;
            if (filtering)
                checkId = "" + filteredArticles.get(pos).getId();
            else
                checkId = "" + articleList.getData().get(pos).getId();
            boolean exist = false;
            for (String sId : selectedIds) { //已选：取消，未选，添加
                if (sId.equals(checkId)) {
                    // Removing inside the for-each is followed at once by break, so the iterator
                    // is never advanced after the change.
                    selectedIds.remove(sId);
                    exist = true;
                    break;
                }
            }
            if (!exist)
                selectedIds.add(checkId);
            normalAdapter.toggleItem(pos);  //选择状态
            Log.v("collects", selectedIds.toString());
            if (filtering) {
                if (selectedIds.size() != filteredArticles.size()) {
                    tvArticleAll.setTextColor(getResources().getColor(R.color.textcolor));
                }
            } else {
                if (selectedIds.size() != articleList.getData().size()) {
                    tvArticleAll.setTextColor(getResources().getColor(R.color.textcolor));
                }
            }
        } else { //普通状态
            Intent intent = new Intent(this, ArticleDetailAC.class);
            if (filtering) {
                intent.putExtra("article", filteredArticles.get(pos));
                intent.putExtra("store", storeFlag);
                intent.putExtra("master", masterType);
            } else {
                intent.putExtra("article", articleList.getData().get(pos));
                intent.putExtra("store", storeFlag);
                intent.putExtra("master", masterType);
            }
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Ignored when already in select mode. Otherwise it starts a new selection seeded with this
     * item, shows the delete bar and the cancel text, and hides the toolbar icons until
     * cancelSelection.
     */
    @Override
    public void onItemLongClick(int pos) {
        if (selectMode == 0) {
            selectMode = 1;
            selectedIds.clear();
            articleListDelete.setVisibility(View.VISIBLE);
            normalAdapter.selectItem(pos);
            if (filtering)
                selectedIds.add("" + filteredArticles.get(pos).getId());
            else
                selectedIds.add("" + articleList.getData().get(pos).getId());
            tvArticleCancel.setVisibility(View.VISIBLE);
            iv_menu.setVisibility(View.GONE);
            iv_add.setVisibility(View.GONE);
            articleListVoice.setVisibility(View.GONE);
            articleListSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the whole selection with this one item and asks for confirmation. Confirming
     * deletes just this item through the same path as a batch delete.
     */
    @Override
    public void onCheckClick(int pos) {
        selectedIds.clear();
        if (filtering)
            selectedIds.add(String.valueOf(filteredArticles.get(pos).getId()));
        else
            selectedIds.add(String.valueOf(articleList.getData().get(pos).getId()));
        new ConfirmDialog4(ArticleListAC.this, "提示", "处理后将会移除该物品", false) {
            @Override
            public void onConfirm() {
                deleteSelected();
                dismiss();
            }

            @Override
            public void onCancel() {
                super.cancel();
            }
        }.show();
    }


    /**
     * Same flow as onItemClick(int), but it toggles the check state in the grid adapter.
     */
    @Override
    public void onItemClick3(int pos) {
        if (selectMode != 0) {   //多选状态：
            String checkId;
            if (filtering)
                checkId = "" + filteredArticles.get(pos).getId();
            else
                checkId = "" + articleList.getData().get(pos).getId();
            boolean exist = false;
            for (String sId : selectedIds) { //已选：取消，未选，添加
                if (sId.equals(checkId)) {
                    selectedIds.remove(sId);
                    exist = true;
                    break;
                }
            }
            if (!exist)
                selectedIds.add(checkId);
            articleAdapter.toggleItem(pos);  //选择状态
            Log.v("collects", selectedIds.toString());
            if (filtering) {
                if (selectedIds.size() != filteredArticles.size()) {
                    tvArticleAll.setTextColor(getResources().getColor(R.color.textcolor));
                }
            } else {
                if (selectedIds.size() != articleList.getData().size()) {
                    tvArticleAll.setTextColor(getResources().getColor(R.color.textcolor));
                }
            }
        } else { //普通状态
            Intent intent = new Intent(this, ArticleDetailAC.class);
            if (filtering) {
                intent.putExtra("article", filteredArticles.get(pos));
                intent.putExtra("store", storeFlag);
                intent.putExtra("master", masterType);
            } else {
                intent.putExtra("article", articleList.getData().get(pos));
                intent.putExtra("store", storeFlag);
                intent.putExtra("master", masterType);
            }
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Same as onItemLongClick, but it marks the item in the grid adapter.
     */
    @Override
    public void onItemLongClick3(int pos) {
        if (selectMode == 0) {
            selectMode = 1;
            selectedIds.clear();
            articleListDelete.setVisibility(View.VISIBLE);
            articleAdapter.selectItem(pos);
            if (filtering)
                selectedIds.add("" + filteredArticles.get(pos).getId());
            else
                selectedIds.add("" + articleList.getData().get(pos).getId());
            tvArticleCancel.setVisibility(View.VISIBLE);
            iv_menu.setVisibility(View.GONE);
            iv_add.setVisibility(View.GONE);
            articleListVoice.setVisibility(View.GONE);
            articleListSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Same as onCheckClick, for the grid adapter.
     */
    @Override
    public void onCheckClick2(int pos) {
        selectedIds.clear();
        if (filtering)
            selectedIds.add(String.valueOf(filteredArticles.get(pos).getId()));
        else
            selectedIds.add(String.valueOf(articleList.getData().get(pos).getId()));
        new ConfirmDialog4(ArticleListAC.this, "提示", "处理后将会移除该物品", false) {
            @Override
            public void onConfirm() {
                deleteSelected();
                dismiss();
            }

            @Override
            public void onCancel() {
                super.cancel();
            }
        }.show();
    }

    /**
     * Rebuilds selectedIds from every item currently shown, filtered or not. Only the adapter of
     * the current mode is told to mark all.
     */
    private void selectAll() {
        int size;
        if (filtering)
            size = filteredArticles.size();
        else
            size = articleList.getData().size();
        selectedIds.clear();
        if (filtering) {
            for (int i = 0; i < size; i++) {
                selectedIds.add(String.valueOf(filteredArticles.get(i).getId()));
            }
        } else {
            for (int i = 0; i < size; i++) {
                selectedIds.add(String.valueOf(articleList.getData().get(i).getId()));
            }
        }
        if (listMode == 0)
            normalAdapter.selectAll();
        else
            articleAdapter.selectAll();
        Log.v("collects", selectedIds.toString());
    }

    /**
     * Leaves multi-select mode and clears the checks in the adapter of the current mode. It
     * restores the toolbar icons under the same permission rule as initViews.
     */
    private void cancelSelection() {
        selectMode = 0;
        articleListDelete.setVisibility(View.GONE);
        if (listMode == 0)
            normalAdapter.cancelSelect();
        else
            articleAdapter.cancelSelect();
        tvArticleCancel.setVisibility(View.GONE);
        iv_menu.setVisibility(View.VISIBLE);
        if (masterType == 1 || storeFlag != 0) {
            iv_add.setVisibility(View.VISIBLE);
            articleListVoice.setVisibility(View.VISIBLE);
        }
        articleListSearch.setVisibility(View.VISIBLE);
        tvArticleAll.setTextColor(getResources().getColor(R.color.textcolor));
    }

    /**
     * Joins the ids with "_" and drops the trailing separator. For example, ["12","40"] becomes
     * "12_40_" and then "12_40". The callers make sure at least one id is present.
     */
    private void deleteSelected() {
        StringBuilder builder = new StringBuilder();
        for (String s : selectedIds) {
            builder.append(s).append("_");
        }
        String ids = builder.toString().substring(0, builder.toString().length() - 1);
        requestType = 2;
        String articleUrl = String.format(NetField.TESTSERVICES, "deviceStorageItems/deletes");
        Map<String, String> map = new HashMap<>();
        map.put("ids", ids);
        OkHttpUtils.get().params(map).addHeader("loginToken", BaseActivity.token).url(articleUrl).id(2).build().execute(new ArticleListCallback());
        Log.v("发送:", articleUrl + "--" + map.toString());
    }

    /**
     * One callback serves all three requests and picks the parser by the id passed to execute. The
     * body is first read as a BaseReponse to check retCode: 200 is success, 500103 triggers the
     * offline notice, and any other code shows the server message.
     */
    private class ArticleListCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(ArticleListAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response);
            BaseReponse result = JsonUtils.fromJson(response, BaseReponse.class);
            if (result.getRetCode() == 200) {
                if (id == 1) {
                    articleList = JsonUtils.fromJson(response, ArticleListBean.class);
                    // An empty or missing list hides both lists and shows the empty view. Existing
                    // adapters still receive the empty data, so stale rows do not reappear after a
                    // mode switch.
                    if (articleList.getData() != null && articleList.getData().size() > 0) {
                        // While a filter is active, the adapters are fed by reapplyFilter instead
                        // of the full list.
                        if (filtering)
                            reapplyFilter();
                        else {
                            if (normalAdapter != null)
                                normalAdapter.setData(articleList);
                            else {
                                // Both adapters are created on the first non-empty response, so a
                                // mode switch needs no reload. setHasStableIds must come before
                                // setAdapter, because RecyclerView rejects the change once the
                                // adapter has observers.
                                normalAdapter = new ArticleNormalAdapter(ArticleListAC.this, articleList.getData(), ArticleListAC.this, ArticleListAC.this);
                                normalAdapter.setHasStableIds(true);
                                recyclerView.setAdapter(normalAdapter);
                            }
                            if (articleAdapter != null)
                                articleAdapter.setData(articleList);
                            else {
                                articleAdapter = new ArticleAdapter(ArticleListAC.this, articleList.getData(), ArticleListAC.this, ArticleListAC.this);

                                articleAdapter.setHasStableIds(true);
                                recyclerView2.setAdapter(articleAdapter);
                            }
                        }
                        // After a child screen's update: when the type list also changed, the type
                        // request's response re-applies the filter; otherwise the filter is
                        // re-applied right away on the new articleList.
                        if (needsRefresh) {
                            needsRefresh = false;
                            if (!filtering) {
                                recyclerView.setVisibility(listMode == 0 ? View.VISIBLE : View.GONE);
                                recyclerView2.setVisibility(listMode == 0 ? View.GONE : View.VISIBLE);
                                authNullFa.setVisibility(View.GONE);
                            }
                            if (AppState.typeListChanged)
                                requestArticleTypes();
                            else
                                reapplyFilter();
                        } else {
                            if (listMode == 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                recyclerView2.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                recyclerView2.setVisibility(View.VISIBLE);
                            }
                            authNullFa.setVisibility(View.GONE);
                        }

                    } else {
                        recyclerView.setVisibility(View.GONE);
                        recyclerView2.setVisibility(View.GONE);
                        authNullFa.setVisibility(View.VISIBLE);
                        if (normalAdapter != null)
                            normalAdapter.setData(articleList);
                        if (articleAdapter != null)
                            articleAdapter.setData(articleList);
                    }
                } else if (id == 2) {
                    // A successful delete leaves multi-select mode and fetches the list again, so
                    // the removed rows disappear.
                    ToastUtils.show(ArticleListAC.this, "删除成功", Toast.LENGTH_SHORT);
                    cancelSelection();
                    requestArticleList();
                } else if (id == 3) {
                    // The first type response creates the chip adapter and shows the chips. Later
                    // responses replace the chips in the existing adapter.
                    typeList = JsonUtils.fromJson(response, ArticleTypeListBean.class);
                    if (typeList.getData() != null && typeList.getData().size() > 0) {
                        if (typeAdapter == null) {
                            typeAdapter = new ArticleTypeAdapter2();
                            typeAdapter.setArticles(typeList.getData());
                            typeAdapter.setItemClickListener(ArticleListAC.this);
                            reArticleType.setAdapter(typeAdapter);
                            reArticleType.setVisibility(View.VISIBLE);
                        } else {
                            // A refreshed type list can reorder or drop types, so the old index is
                            // cleared rather than kept. Clearing typeListChanged here is what stops
                            // onActivityResult from fetching the types again.
                            typeAdapter.replaceArticles(typeList.getData());
                            AppState.typeListChanged = false;
                            selectedTypeIndex = -1;
                            reapplyFilter();

                        }
                    }
                }
            } else if (result.getRetCode() == 500103) {
                // The offline time is read from data.offlineTime. A malformed body is only logged,
                // and then no notice is shown.
                String offlineTime = null;
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject json = object.getJSONObject("data");
                    offlineTime = json.getString("offlineTime");
                    OfflineNotifier.notifyOffline(ArticleListAC.this, offlineTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ArticleListAC.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the voice flag set before the voice screen was opened, once this screen is
        // visible again.
        if (AppState.fromVoice) {
            AppState.fromVoice = false;
        }
    }

    /**
     * Saves the layout mode under the per-user key that initViews reads, so the choice survives
     * leaving the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        preferences.put("listModeType" + userId, listMode);
    }
}
