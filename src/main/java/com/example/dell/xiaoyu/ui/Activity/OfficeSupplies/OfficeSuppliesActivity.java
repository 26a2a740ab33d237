/*
 * Shows the items of one place, loaded page by page from the server, either as a vertical list or
 * as a three-column staggered grid, and lets the user filter, multi-select and delete them. Three
 * tabs decide what the two adapters show: every loaded item, the items of one chosen type, or the
 * items with a quantity or overdue warning. The filters copy matching entries from the accumulated
 * items list into filteredItems. Item pages, type lists and deletes all pass through the single
 * ResponseCallback class, which reads requestType, so each request must set that field before its
 * callback is built. Screens opened for a result report changes back through onActivityResult,
 * which restarts paging from page 1. The chosen display mode is stored per user in onStop and read
 * back in initViews.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.BaseReponse;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.bean.PlaceItem;
import com.example.dell.xiaoyu.bean.PlaceItemListBean;
import com.example.dell.xiaoyu.bean.PlaceItemTypeListBean;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.UserAgreementAC;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;
import com.example.dell.xiaoyu.ui.adapter.PlaceItemAdapter;
import com.example.dell.xiaoyu.ui.adapter.PlaceItemGridAdapter;
import com.example.dell.xiaoyu.ui.adapter.PlaceItemTypeAdapter2;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.popup.library.PopupMenuWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to both item adapters as well as the type strip. The handlers ending in 2 drive
 * listAdapter, the matching handlers without that suffix drive gridAdapter, and onItemClick(View,
 * int) receives taps on the type strip.
 */
public class OfficeSuppliesActivity extends BaseActivity implements ItemClickListener, PlaceItemAdapter.OnItemActionListener, PlaceItemAdapter.OnItemClickListener, PlaceItemGridAdapter.GridActionListener, PlaceItemGridAdapter.GridClickListener {

    @BindView(R.id.supplies_list_back)
    ImageButton back;
    @BindView(R.id.supplies_list_menu)
    ImageView iv_menu;
    @BindView(R.id.re_article_type)
    RecyclerView reArticleType;
    @BindView(R.id.supplies_list_add)
    ImageView iv_add;
    @BindView(R.id.k_tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.recycler_view2)
    RecyclerView recyclerView2;
    @BindView(R.id.auth_null_fa)
    LinearLayout authNullFa;
    @BindView(R.id.supplies_list_voice)
    ImageView articleListVoice;
    @BindView(R.id.supplies_list_search)
    ImageView articleListSearch;
    @BindView(R.id.ivRedPoint)
    ImageView ivRedPoint;
    @BindView(R.id.articleList_delete)
    LinearLayout articleListDelete;
    @BindView(R.id.supplies_apply)
    RelativeLayout suppliesApplyLl;
    @BindView(R.id.tv_supplies_all)
    TextView tvArticleAll;
    @BindView(R.id.tv_supplies_delete)
    TextView tvArticleDelete;
    @BindView(R.id.tv_supplies_cancel)
    TextView tvArticleCancel;

    /**
     * Holds three vertical columns for grid mode; the grid scroll listener reads the last visible
     * position of each column.
     */
    private StaggeredGridLayoutManager gridLayoutManager;

    /**
     * The most recently parsed page; the adapters are created from it on the first page and
     * appended with it on later ones.
     */
    private PlaceItemListBean itemListBean;
    /**
     * Every item loaded since the last resetList, in page order. The filters read from it, and
     * adapter positions index into it whenever filtering is false.
     */
    private List<PlaceItem> items = new ArrayList<>();

    /**
     * Comes from the launching intent's "code" extra and is sent with every request and to every
     * screen opened from here.
     */
    private String placeCode;
    private PrefsHelper prefs;
    private PlaceItemAdapter listAdapter;
    private PlaceItemGridAdapter gridAdapter;
    /**
     * Also decides which RecyclerView is visible and which adapter selectAll and exitSelectMode
     * work on.
     */
    private int displayMode = 0;//0，列表模式；1，大格模式
    private PopupMenuWindow popupMenuWindow;
    private int selectMode = 0;//0，普通模式；1，选择模式
    /**
     * Holds, as strings, the ids of the items picked for deletion; deleteSelected joins them with
     * commas.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * 1 means item page, 2 means delete, 3 means type list. Every request sets this right before
     * sending, and each ResponseCallback keeps the value it had when it was created.
     */
    private int requestType;
    /**
     * Sent as the "store" extra to the detail screen.
     */
    private int storeId;

    /**
     * Holds the matches of the current type or reminder filter and is rebuilt from items on every
     * filter pass.
     */
    private ArrayList<PlaceItem> filteredItems = new ArrayList<>();

    /**
     * True while the adapters hold filteredItems instead of items, so click positions must be
     * looked up in filteredItems.
     */
    private boolean filtering = false;

    private List<String> tabTitles = new ArrayList<>();
    /**
     * Created on the first successful type list response. While it is null, choosing the type tab
     * fetches the types instead of filtering.
     */
    private PlaceItemTypeAdapter2 typeAdapter;

    private RecyclerView.ItemDecoration itemDecoration;

    /**
     * The last type list response; selectedTypeIndex indexes into its type list.
     */
    private PlaceItemTypeListBean typeListBean;

    /**
     * Index of the chosen type in typeListBean's list, or -1 when no type is chosen. It is reset
     * to -1 when a refreshed type list replaces the old one.
     */
    private int selectedTypeIndex = -1;

    /**
     * Set when a returning screen reported hasUpdate, and cleared by the next non-empty item page.
     */
    private boolean needReload;

    /**
     * Taken from the launching intent. It shows the red dot on the apply entry until the apply
     * screen returns with RESULT_OK.
     */
    private boolean hasNewApprove;

    /**
     * Starts at 0 to match the first tab, which initViews styles as selected.
     */
    private int currentTab = 0;

    /**
     * The 1-based page that loadItems asks for. The scroll listeners raise it, a failed page
     * lowers it again, and resetList puts it back to 1.
     */
    private int pageNum = 1;

    /**
     * Set when a page comes back empty after earlier pages loaded items. It stops the scroll
     * listeners from asking for more pages until resetList clears it.
     */
    private boolean loadedAll = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offcie_supplies;
    }

    @Override
    protected void initViews() {
        // The mode key includes userId, so each user keeps their own list or grid choice; 0, the
        // list, is the default.
        prefs = new PrefsHelper(this, "gestures");
        displayMode = prefs.getInt("suppliesListModeType" + this.userId, 0);
        placeCode = getIntent().getStringExtra("code");

        hasNewApprove = getIntent().getBooleanExtra("hasNewApprove", false);
        if (hasNewApprove) {
            ivRedPoint.setVisibility(View.VISIBLE);
        }

        // The tabs are added in a fixed order; updateTabStyle relies on positions 0, 1 and 2
        // meaning all, types and reminders.
        mTabLayout.addTab(mTabLayout.newTab().setText("全部"));
        mTabLayout.addTab(mTabLayout.newTab().setText("分类"));
        mTabLayout.addTab(mTabLayout.newTab().setText("提醒"));

        tabTitles.add("全部");
        tabTitles.add("分类");
        tabTitles.add("提醒");
        // Each tab gets the custom tab_item view so its text and indicator image can be restyled;
        // tab 0 starts styled as selected.
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);

            ImageView iv = (ImageView) tab.getCustomView().findViewById(R.id.iv_tab);

            if (i == 0) {
                textView.setTextSize(16);
                textView.setTextColor(getResources().getColor(R.color.tabtext));
                textView.getPaint().setFakeBoldText(true);
                iv.setVisibility(View.VISIBLE);
            } else {
                textView.setTextSize(14);
                iv.setVisibility(View.GONE);
            }

            textView.setText(tabTitles.get(i));
        }
        // Both selection and unselection go through updateTabStyle, and its position branch runs
        // in either case. As a result, currentTab and the shown list follow whichever of the two
        // calls comes last.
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


        // The type strip scrolls horizontally and stays hidden until the type tab is shown with
        // types loaded.
        LinearLayoutManager linearLayoutManager0 = new LinearLayoutManager(this);
        linearLayoutManager0.setOrientation(LinearLayoutManager.HORIZONTAL);
        reArticleType.setLayoutManager(linearLayoutManager0);
        reArticleType.setHasFixedSize(true);

        final int bottomOffset = DensityUtil.dp2px(this, 10);
        final int sideOffset = DensityUtil.dp2px(this, 7);
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = sideOffset;
                outRect.right = sideOffset;
                outRect.bottom = bottomOffset;
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        gridLayoutManager = new StaggeredGridLayoutManager(3, OrientationHelper.VERTICAL);

        recyclerView2.setLayoutManager(gridLayoutManager);

        // Requests page 1 as soon as the views exist; the adapters are only created when that page
        // arrives.
        loadItems();


        // Loads the next page when the list comes to rest with its last item visible and the last
        // scroll movement was downward.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isScrollDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = llm.getItemCount();
                    //当拉到底部并且有数据时加载更多
                    int lastVisibleItem = llm.findLastVisibleItemPosition();
                    // Example: with 20 items and item 19 visible, 19 + 1 == 20 matches. The
                    // direction flag keeps a list that stopped after moving up from asking for a
                    // page.
                    if ((lastVisibleItem + 1 == totalItemCount) && isScrollDown) {
                        Log.v("123", "加载跟多");
                        // pageNum is raised before the request is sent; ResponseCallback.onError
                        // lowers it again if the page fails.
                        if (!loadedAll) {
                            pageNum++;
                            loadItems();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the most recent dy counts, so a last movement that was upward or zero
                // clears the flag.
                if (dy > 0) isScrollDown = true;
                else isScrollDown = false;
            }
        });

        // Applies the same paging rule to the grid, where each column may end at a different
        // position.
        recyclerView2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isScrollDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                StaggeredGridLayoutManager llm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Gets one last visible position per column; the largest is compared with the
                    // last adapter index. Example: columns ending at 17, 19 and 18 give 19, which
                    // matches a grid of 20 items.
                    int[] lastPositions = llm.findLastVisibleItemPositions(new int[llm.getSpanCount()]);
                    int max = findMaxPosition(lastPositions);

                    if ((max == llm.getItemCount() - 1) && isScrollDown) {
                        Log.v("tag", "加载更多");
                        if (!loadedAll) {
                            pageNum++;
                            loadItems();
                        }

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) isScrollDown = true;
                else isScrollDown = false;
            }
        });
    }

    /**
     * Returns the largest entry, or Integer.MIN_VALUE for an empty array; the grid listener passes
     * one entry per span.
     */
    private int findMaxPosition(int[] positions) {
        int max = Integer.MIN_VALUE;
        for (int position : positions) {
            if (position > max) max = position;
        }
        return max;
    }

    /**
     * selected true styles the tab as selected, false as unselected. Tab positions are 0 for all items,
     * 1 for types and 2 for reminders; currentTab records the last one for reapplyFilter and for
     * the add and voice extras.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
        ImageView iv = (ImageView) tab.getCustomView().findViewById(R.id.iv_tab);
        if (selected) {
            textView.setTextSize(18);
            textView.setTextColor(getResources().getColor(R.color.tabtext));
            textView.getPaint().setFakeBoldText(true);
            iv.setVisibility(View.VISIBLE);
        } else {
            textView.setTextSize(14);
            textView.setTextColor(getResources().getColor(R.color.grey_66));
            textView.getPaint().setFakeBoldText(false);
            iv.setVisibility(View.GONE);
        }

        // On the first visit to the type tab, the types are only fetched, and the response makes
        // the strip visible. On later visits the strip is shown and, if a type was already chosen,
        // its filter is rebuilt from the current items.
        if (tab.getPosition() == 1) {
            if (typeAdapter == null) {
                loadTypes();
            } else {
                //列表
                reArticleType.setVisibility(View.VISIBLE);

                if (selectedTypeIndex != -1) {
                    typeAdapter.setSelectedPosition(selectedTypeIndex);//设置选中
                    filteredItems.clear();
                    // Type ids are numbers while item type ids are strings, so the id is turned
                    // into a string before comparing. Example: id 4 matches typeId "4", and items
                    // with no typeId never match.
                    String targetTypeId = String.valueOf(typeListBean.getData().getTypeList().get(selectedTypeIndex).getId());
                    int size1 = items.size();
                    for (int i = 0; i < size1; i++) {
                        String typeId = items.get(i).getTypeId();
                        if (typeId != null && typeId.equals(targetTypeId)) {
                            filteredItems.add(items.get(i));
                        }
                    }

                    showFilteredItems();

                }
            }
            currentTab = 1;

        } else {
            // Every tab other than the type tab hides the strip.
            reArticleType.setVisibility(View.GONE);

            if (tab.getPosition() == 0) {
                //全部
                filtering = false;
                //恢复
                if (listAdapter != null) {
                    // Both adapters get the full list back, whichever one is visible.
                    listAdapter.setItems(items);
                }
                if (gridAdapter != null) {
                    gridAdapter.setItems(items);
                }
                if (displayMode == 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView2.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    recyclerView2.setVisibility(View.VISIBLE);
                }
                authNullFa.setVisibility(View.GONE);
                currentTab = 0;
            } else if (tab.getPosition() == 2) {
                //提醒
                filteredItems.clear();
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    if (items.get(i).getNumWarnStatus() == 1 || items.get(i).getOverdueWarnStatus() == 1) {
                        filteredItems.add(items.get(i));
                    }
                }

                showFilteredItems();

                currentTab = 2;
            }
        }
    }

    /**
     * Switches both adapters to filteredItems. It then shows the RecyclerView of the current
     * display mode, or the empty view when nothing matched; filtering is set in either case.
     */
    private void showFilteredItems() {
        // Set before the adapters change, so click handlers look positions up in filteredItems
        // from now on.
        filtering = true;
        if (listAdapter != null) {
            listAdapter.setItems(filteredItems);
        }
        if (gridAdapter != null) {
            gridAdapter.setItems(filteredItems);
        }
        if (filteredItems.size() > 0) {
            if (displayMode == 0) {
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
     * Rebuilds the active filter after items or the type list changed, using the same matching
     * rules as updateTabStyle. On the all tab nothing is rebuilt. On the type tab with no type
     * chosen, it only passes -1 to the type adapter and keeps the current list.
     */
    private void reapplyFilter() {
        if (currentTab == 1) {
            if (selectedTypeIndex == -1) {
                typeAdapter.setSelectedPosition(selectedTypeIndex);
            } else {
                filteredItems.clear();
                String targetTypeId = String.valueOf(typeListBean.getData().getTypeList().get(selectedTypeIndex).getId());
                int size1 = items.size();
                for (int i = 0; i < size1; i++) {
                    String typeId = items.get(i).getTypeId();
                    if (typeId != null && typeId.equals(targetTypeId)) {
                        filteredItems.add(items.get(i));
                    }
                }

                showFilteredItems();
            }
        } else if (currentTab == 2) {
            filteredItems.clear();
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (items.get(i).getNumWarnStatus() == 1 || items.get(i).getOverdueWarnStatus() == 1) {
                    filteredItems.add(items.get(i));
                }
            }
            //显示新的数据
            showFilteredItems();
        }
    }

    /**
     * Called by the type strip. It remembers the chosen index so later tab switches, reloads and
     * the add and voice screens reuse it, then highlights the type and filters items by it.
     */
    @Override
    public void onItemClick(View view, int position) {
        selectedTypeIndex = position;
        typeAdapter.setSelectedPosition(position);//设置选中
        filteredItems.clear();
        String targetTypeId = String.valueOf(typeListBean.getData().getTypeList().get(position).getId());
        int size = items.size();
        for (int i = 0; i < size; i++) {
            String typeId = items.get(i).getTypeId();
            if (typeId != null && typeId.equals(targetTypeId)) {
                filteredItems.add(items.get(i));
            }
        }

        //显示新的数据
        showFilteredItems();
    }

    @OnClick({R.id.supplies_list_back, R.id.supplies_list_menu, R.id.supplies_list_add, R.id.supplies_list_search, R.id.supplies_list_voice, R.id.supplies_apply, R.id.tv_supplies_all, R.id.tv_supplies_delete, R.id.tv_supplies_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.supplies_list_back:
                finish();
                break;
            case R.id.supplies_list_menu:
                // A fresh popup is inflated and wired on every open. Its items dismiss it through
                // the popupMenuWindow field, which is assigned on the next line before the popup
                // can be shown.
                final View contentView0 = LayoutInflater.from(this).inflate(R.layout.popwindow_check_mode, null);
                setupPopupMenu(contentView0);
                popupMenuWindow = new PopupMenuWindow.Builder(this).setContentView(contentView0).setTouchable(true).setOutsideTouchable(true).setFocusable(true).build();
                // The x offset is the icon width minus the popup width; for example, 48 - 300 =
                // -252 moves the popup left by how much wider it is than the icon.
                popupMenuWindow.showAt(iv_menu, -popupMenuWindow.getWidth() + iv_menu.getWidth(), 15);
                break;
            case R.id.supplies_list_add:
                Intent intent = new Intent(this, OfficeSuppliesAddAC.class);
                intent.putExtra("placeCode", placeCode);
                // On the type tab with a type chosen, the type object goes along as the "type"
                // extra.
                if (currentTab == 1 && selectedTypeIndex != -1) {
                    intent.putExtra("type", typeListBean.getData().getTypeList().get(selectedTypeIndex));
                }
                // Request code 1 is shared with search, voice, detail and type settings, so
                // onActivityResult handles all of them the same way.
                startActivityForResult(intent, 1);
                break;
            case R.id.supplies_list_search:
                Intent intentSearch = new Intent(this, SuppliesSearchAC.class);
                intentSearch.putExtra("code", placeCode);
                startActivityForResult(intentSearch, 1);
                break;
            case R.id.supplies_list_voice:
                requestRecordPermission();
                break;
            case R.id.supplies_apply:
                Intent intentMy = new Intent(this, SuppliesApplyMasterAC.class);
                intentMy.putExtra("code", placeCode);
                // Request code 2 only clears the red dot when this screen returns.
                startActivityForResult(intentMy, 2);
                break;
            case R.id.tv_supplies_all:
                // Green marks that everything is selected; the item tap handlers turn it back once
                // the selected count no longer matches.
                tvArticleAll.setTextColor(getResources().getColor(R.color.green_9E));
                selectAll();
                break;
            case R.id.tv_supplies_delete:
                // deleteSelected needs at least one id, so an empty selection stops here with a
                // prompt.
                if (selectedIds.size() == 0) {
                    ToastUtils.show(this, "请选择删除的内容");
                    return;
                }
                // The delete request is only sent on confirm; cancelling keeps selection mode and
                // its ids.
                new ConfirmDialog4(this, "提示", "是否删除所选项内容", false) {
                    @Override
                    public void onCancel() {
                        super.cancel();
                    }

                    @Override
                    public void onConfirm() {
                        deleteSelected();
                        dismiss();
                    }
                }.show();
                break;
            case R.id.tv_supplies_cancel:
                exitSelectMode();
                break;
        }
    }

    private void requestRecordPermission() {
        // android 6.0以上需要动态申请权限
        try {
            // The permission is requested only on API 23 and later, where the voice screen is
            // opened from onRequestPermissionsResult. Below that it is opened here.
            if (Build.VERSION.SDK_INT >= 23) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        0x10);
            } else {
                Intent intentVoice = new Intent(this, IatSuppliesDemo.class);
                intentVoice.putExtra("code", placeCode);
                if (currentTab == 1 && selectedTypeIndex != -1) {
                    intentVoice.putExtra("type", typeListBean.getData().getTypeList().get(selectedTypeIndex));
                }
                startActivityForResult(intentVoice, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the single RECORD_AUDIO result is checked; if it is denied or the result array is
        // empty, nothing opens.
        if (requestCode == 0x10) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Opens the voice screen with the same extras as the path below API 23, including
                // the chosen type on the type tab.
                Intent intentVoice = new Intent(this, IatSuppliesDemo.class);
                intentVoice.putExtra("code", placeCode);
                if (currentTab == 1 && selectedTypeIndex != -1) {
                    intentVoice.putExtra("type", typeListBean.getData().getTypeList().get(selectedTypeIndex));
                }
                startActivityForResult(intentVoice, 1);
            }
        }
    }

    /**
     * Only RESULT_OK is handled. With hasUpdate, needReload is set and paging restarts, so the
     * first page response can refresh the types or the filter. Without it, only a changed type
     * list seen on the type tab leads to work. A null result still reloads items, but without
     * needReload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    boolean hasUpdate = data.getBooleanExtra("hasUpdate", false);
                    if (hasUpdate) {
                        needReload = true;
                        // resetList must run before loadItems; otherwise page 1 would be appended
                        // after the items already held.
                        resetList();
                        loadItems();
                    } else {
                        if (AppState.typeListChanged) {
                            if (currentTab == 1) {
                                // On other tabs the shared changed flag stays set, because only a
                                // type response clears it.
                                loadTypes();
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                } else {
                    resetList();
                    loadItems();
                }
            } else if (requestCode == 2) {
                ivRedPoint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empties items and both adapters and rewinds paging to page 1 with loading enabled again.
     * filteredItems is left alone until the next filter pass rebuilds it.
     */
    private void resetList() {
        items.clear();
        if (listAdapter != null) {
            listAdapter.clearItems();
        }
        if (gridAdapter != null) {
            gridAdapter.clearItems();
        }
        pageNum = 1;
        loadedAll = false;
    }

    /**
     * Sets up one inflated menu: the permission item is hidden, the records and type settings
     * items are shown, and the first item is labelled with the mode it switches to. Each item
     * dismisses the popup before acting.
     */
    private void setupPopupMenu(View contentView) {
        TextView line_mode = (TextView) contentView.findViewById(R.id.line_mode);
        TextView grid_mode = (TextView) contentView.findViewById(R.id.grid_mode);
        TextView permission_set = (TextView) contentView.findViewById(R.id.permission_set);
        permission_set.setVisibility(View.GONE);
        TextView record_list = (TextView) contentView.findViewById(R.id.record_list);
        record_list.setVisibility(View.VISIBLE);
        TextView type_set = (TextView) contentView.findViewById(R.id.type_set);
        type_set.setVisibility(View.VISIBLE);
        if (displayMode == 0) {
            line_mode.setText("宫格模式");
        } else {
            line_mode.setText("列表模式");
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupMenuWindow != null) {
                    popupMenuWindow.dismiss();
                }
                switch (view.getId()) {
                    case R.id.type_set:
                        Intent intent = new Intent(OfficeSuppliesActivity.this, SuppliesTypeAC.class);
                        intent.putExtra("placeCode", placeCode);
                        intent.putExtra("fromList", true);
                        // Returns under request code 1, where a changed type list leads to a type
                        // reload on the type tab.
                        startActivityForResult(intent, 1);
                        break;
                    case R.id.line_mode:
                        // Toggling only swaps which RecyclerView is visible, since both adapters
                        // are fed the same list. The new mode is saved in onStop.
                        if (displayMode == 0) {
                            //切换宫格模式
                            displayMode = 1;
                            recyclerView.setVisibility(View.GONE);
                            recyclerView2.setVisibility(View.VISIBLE);
                        } else {
                            //切换列表模式
                            displayMode = 0;
                            recyclerView.setVisibility(View.VISIBLE);
                            recyclerView2.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.record_list: {
                        Intent recordIntent = new Intent(OfficeSuppliesActivity.this, RecordListAC.class);
                        recordIntent.putExtra("code", placeCode);
                        startActivity(recordIntent);
                    }
                    break;
                    case R.id.grid_mode: {
                        Intent helpIntent = new Intent(OfficeSuppliesActivity.this, UserAgreementAC.class);
                        helpIntent.putExtra("TAG", "1");
                        startActivity(helpIntent);
                    }
                }
            }
        };
        line_mode.setOnClickListener(clickListener);
        grid_mode.setOnClickListener(clickListener);
        permission_set.setOnClickListener(clickListener);
        record_list.setOnClickListener(clickListener);
        type_set.setOnClickListener(clickListener);
    }

    /**
     * Fetches page pageNum of the place's items with a GET that carries the login token header;
     * ResponseCallback appends the result to items. Callers choose the page: resetList sets page
     * 1, and the scroll listeners set the next one.
     */
    private void loadItems() {
        requestType = 1;
        String url = String.format(NetField.ENTERPRISE, "placeItem/findItemsByPage");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("placeCode", placeCode);
        paramMap.put("page", String.valueOf(pageNum));
        paramMap.put("userId", this.userId);
        OkHttpUtils.get().params(paramMap).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new ResponseCallback());
        Log.v("发送:", url + "--" + paramMap.toString());
    }

    /**
     * Fetches the place's item types with a POST. The first response creates the type strip; later
     * ones replace its contents and clear the chosen type.
     */
    private void loadTypes() {
        requestType = 3;
        String url = String.format(NetField.ENTERPRISE, "itemType/getTypeList");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("placeCode", placeCode);
        paramMap.put("userId", this.userId);
        OkHttpUtils.post().params(paramMap).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new ResponseCallback());
        Log.v("发送:", url + "--" + paramMap.toString());
    }

    /**
     * Handles a list tap. In selection mode it toggles the item's id in selectedIds and its check
     * in the adapter; otherwise it opens the detail screen for the item under request code 1.
     * Positions index filteredItems while filtering and items otherwise.
     */
    @Override
    public void onItemClick2(int position) {
        if (selectMode != 0) {
            String v = filtering ? filteredItems.get(position).getId() + "" : items.get(position).getId() + "";
            boolean isAlreadySelected = false;
            for (String in : selectedIds) {
                if (in.equals(v)) {
                    // The loop ends right after the remove, so the list is not iterated again
                    // after it changed.
                    selectedIds.remove(in);
                    isAlreadySelected = true;
                    break;
                }
            }
            if (!isAlreadySelected) {
                selectedIds.add(v);
            }
            listAdapter.toggleItem(position);
            Log.v("collects", selectedIds.toString());
            if (filtering) {
                // Example: with 5 items all selected, tapping one leaves 4, which no longer
                // matches, so the select-all label returns to its normal color. Tapping back up to
                // the full count does not turn it green again.
                if (selectedIds.size() != filteredItems.size()) {
                    tvArticleAll.setTextColor(getResources().getColor(R.color.textcolor));
                }
            } else {
                if (selectedIds.size() != items.size()) {
                    tvArticleAll.setTextColor(getResources().getColor(R.color.textcolor));
                }
            }
            return;
        }
        // The item, storeId and masterType go to the detail screen; a returned hasUpdate then
        // reloads the list.
        Intent intent = new Intent(this, OfficeSuppliesDetailAC.class);
        if (filtering) {
            intent.putExtra("article", filteredItems.get(position));
            intent.putExtra("store", storeId);
            intent.putExtra("master", masterType);
        } else {
            intent.putExtra("article", items.get(position));
            intent.putExtra("store", storeId);
            intent.putExtra("master", masterType);
        }
        startActivityForResult(intent, 1);

    }

    /**
     * Enters selection mode with the long-pressed item already selected. It hides the add, menu,
     * voice, search and apply entries and shows the delete bar and cancel. A long press while
     * already selecting does nothing.
     */
    @Override
    public void onItemLongClick2(int position) {
        if (selectMode == 0) {
            selectMode = 1;
            selectedIds.clear();
            articleListDelete.setVisibility(View.VISIBLE);
            listAdapter.selectItem(position);
            if (filtering) {
                selectedIds.add(filteredItems.get(position).getId() + "");//初始长按上去的图片一定是选中的
            } else {
                selectedIds.add(items.get(position).getId() + "");//初始长按上去的图片一定是选中的
            }
            tvArticleCancel.setVisibility(View.VISIBLE);
            iv_menu.setVisibility(View.GONE);
            iv_add.setVisibility(View.GONE);
            articleListVoice.setVisibility(View.GONE);
            articleListSearch.setVisibility(View.GONE);
            suppliesApplyLl.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces any selection with just this item and asks before removing it; on confirm,
     * deleteSelected sends that single id.
     */
    @Override
    public void onItemCheckClick2(int position) {
        selectedIds.clear();
        if (filtering) {
            selectedIds.add(String.valueOf(filteredItems.get(position).getId()));
        } else {
            selectedIds.add(String.valueOf(items.get(position).getId()));
        }
        new ConfirmDialog4(this, "提示", "处理后将会移除该物品", false) {
            @Override
            public void onCancel() {
                super.cancel();
            }

            @Override
            public void onConfirm() {
                deleteSelected();
                dismiss();
            }
        }.show();
    }

    /**
     * The grid version of onItemClick2: it toggles checks in gridAdapter and otherwise opens the
     * same detail screen.
     */
    @Override
    public void onItemClick(int position) {
        if (selectMode != 0) {
            String v = filtering ? filteredItems.get(position).getId() + "" : items.get(position).getId() + "";
            boolean isAlreadySelected = false;
            for (String in : selectedIds) {
                if (in.equals(v)) {
                    // The loop ends right after the remove, so the list is not iterated again
                    // after it changed.
                    selectedIds.remove(in);
                    isAlreadySelected = true;
                    break;
                }
            }
            if (!isAlreadySelected) {
                selectedIds.add(v);
            }
            gridAdapter.toggleItem(position);
            Log.v("collects", selectedIds.toString());
            if (filtering) {
                if (selectedIds.size() != filteredItems.size()) {
                    tvArticleAll.setTextColor(getResources().getColor(R.color.textcolor));
                }
            } else {
                if (selectedIds.size() != items.size()) {
                    tvArticleAll.setTextColor(getResources().getColor(R.color.textcolor));
                }
            }
            return;
        }
        Intent intent = new Intent(this, OfficeSuppliesDetailAC.class);
        if (filtering) {
            intent.putExtra("article", filteredItems.get(position));
            intent.putExtra("store", storeId);
            intent.putExtra("master", masterType);
        } else {
            intent.putExtra("article", items.get(position));
            intent.putExtra("store", storeId);
            intent.putExtra("master", masterType);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * The grid version of onItemLongClick2, marking the first selection in gridAdapter.
     */
    @Override
    public void onItemLongClick(int position) {
        if (selectMode == 0) {
            selectMode = 1;
            selectedIds.clear();
            articleListDelete.setVisibility(View.VISIBLE);
            gridAdapter.selectItem(position);
            if (filtering) {
                selectedIds.add(filteredItems.get(position).getId() + "");//初始长按上去的图片一定是选中的
            } else {
                selectedIds.add(items.get(position).getId() + "");//初始长按上去的图片一定是选中的
            }
            tvArticleCancel.setVisibility(View.VISIBLE);
            iv_menu.setVisibility(View.GONE);
            iv_add.setVisibility(View.GONE);
            articleListVoice.setVisibility(View.GONE);
            articleListSearch.setVisibility(View.GONE);
            suppliesApplyLl.setVisibility(View.GONE);
        }

    }

    /**
     * The grid version of onItemCheckClick2: it replaces the selection with this one item and
     * confirms before deleting.
     */
    @Override
    public void onItemCheckClick(int position) {
        selectedIds.clear();
        if (filtering) {
            selectedIds.add(String.valueOf(filteredItems.get(position).getId()));
        } else {
            selectedIds.add(String.valueOf(items.get(position).getId()));
        }
        new ConfirmDialog4(this, "提示", "处理后将会移除该物品", false) {
            @Override
            public void onCancel() {
                super.cancel();
            }

            @Override
            public void onConfirm() {
                deleteSelected();
                dismiss();
            }
        }.show();
    }

    /**
     * Selects every item currently shown, taking ids from filteredItems while filtering and from
     * items otherwise. It marks them in the adapter of the current display mode.
     */
    private void selectAll() {
        int size = filtering ? filteredItems.size() : items.size();
        selectedIds.clear();
        if (filtering) {
            for (int i = 0; i < size; i++) {
                selectedIds.add(String.valueOf(filteredItems.get(i).getId()));
            }
        } else {
            for (int i = 0; i < size; i++) {
                selectedIds.add(String.valueOf(items.get(i).getId()));
            }
        }
        if (displayMode == 0) {
            listAdapter.selectAll();
        } else {
            gridAdapter.selectAll();
        }
        Log.v("collects", selectedIds.toString());
    }

    /**
     * Leaves selection mode and restores the toolbar entries that the long press hid. selectedIds
     * is kept here; the next long press clears it.
     */
    private void exitSelectMode() {
        selectMode = 0;
        articleListDelete.setVisibility(View.GONE);
        if (displayMode == 0) {
            listAdapter.exitSelection();
        } else {
            gridAdapter.exitSelection();
        }
        tvArticleCancel.setVisibility(View.GONE);
        iv_menu.setVisibility(View.VISIBLE);
        iv_add.setVisibility(View.VISIBLE);
        articleListVoice.setVisibility(View.VISIBLE);
        articleListSearch.setVisibility(View.VISIBLE);
        suppliesApplyLl.setVisibility(View.VISIBLE);
        tvArticleAll.setTextColor(getResources().getColor(R.color.textcolor));
    }

    /**
     * Joins selectedIds into one comma-separated ids parameter and posts it with the user and
     * place. On success the callback leaves selection mode and reloads from page 1.
     */
    private void deleteSelected() {
        StringBuilder idsBuilder = new StringBuilder();
        for (String in : selectedIds) {
            idsBuilder.append(in);
            idsBuilder.append(",");
        }
        // Cuts the trailing comma; for example, "12" and "15" build "12,15," and send "12,15". At
        // least one id is needed, which the delete button check and the single-item handlers
        // ensure.
        String ids = idsBuilder.toString().substring(0, idsBuilder.toString().length() - 1);
        requestType = 2;
        String url = String.format(NetField.ENTERPRISE, "placeItem/delByIds");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("ids", ids);
        paramMap.put("userId", this.userId);
        paramMap.put("placeCode", placeCode);
        OkHttpUtils.post().params(paramMap).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new ResponseCallback());
        Log.v("发送:", url + "--" + paramMap.toString());


    }


    /**
     * One callback class serves item pages, deletes and type lists. It branches on requestType as
     * copied when the callback is created, not on the id argument.
     */
    private class ResponseCallback extends StringCallback {

        private final int sentType = requestType;

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Only a failed item page gives its page number back. Example: if page 3 fails,
            // pageNum returns to 2 and the next scroll to the bottom asks for page 3 again.
            if (sentType == 1 && pageNum > 1) {
                pageNum--;
            }
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(OfficeSuppliesActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response);
            // The envelope is parsed first for its code: 200 goes on by request type, 500103
            // reports the session as offline, and any other code shows the server's message.
            BaseReponse br = JsonUtils.fromJson(response, BaseReponse.class);
            if (br.getRetCode() == 200) {
                if (sentType == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only the data object is parsed into PlaceItemListBean; the list inside
                        // it holds the page's items.
                        String data = jsonObject.getJSONObject("data").toString();
                        itemListBean = JsonUtils.fromJson(data, PlaceItemListBean.class);
                        if (itemListBean.getData() != null && itemListBean.getData().size() > 0) {
                            items.addAll(itemListBean.getData());
                            if (filtering) {
                                // While filtering, the new page is not appended to the adapters;
                                // instead the filter is rebuilt from all items and handed to them.
                                reapplyFilter();//refresh filter result
                            } else {
                                if (listAdapter != null) {
                                    listAdapter.appendData(itemListBean);
                                } else {
                                    // The first page creates both adapters from its item list;
                                    // later pages are appended to each one.
                                    listAdapter = new PlaceItemAdapter(OfficeSuppliesActivity.this, itemListBean.getData(), OfficeSuppliesActivity.this, OfficeSuppliesActivity.this);
                                    listAdapter.setHasStableIds(true);
                                    recyclerView.setAdapter(listAdapter);

                                }
                                if (gridAdapter != null) {
                                    gridAdapter.appendData(itemListBean);
                                } else {
                                    gridAdapter = new PlaceItemGridAdapter(OfficeSuppliesActivity.this, itemListBean.getData(), OfficeSuppliesActivity.this, OfficeSuppliesActivity.this);
                                    gridAdapter.setHasStableIds(true);
                                    recyclerView2.setAdapter(gridAdapter);
                                }
                            }

                            // needReload is set only by a returning screen that reported
                            // hasUpdate. When that first page arrives, either the types are
                            // fetched again or the current filter is rebuilt.
                            // The list is shown unless a reload rebuilt a filter.
                            boolean reloaded = needReload;
                            if (needReload) {
                                needReload = false;
                                if (AppState.typeListChanged) {
                                    //重新获取类型
                                    loadTypes();
                                } else {
                                    reapplyFilter();
                                }
                            }
                            if (!reloaded || !filtering) {
                                if (displayMode == 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    recyclerView2.setVisibility(View.GONE);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    recyclerView2.setVisibility(View.VISIBLE);
                                }
                                authNullFa.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty page after earlier ones means the end was reached. An empty
                            // first page shows the empty view and passes the empty bean to any
                            // existing adapters.
                            if (items.size() > 0) {
                                loadedAll = true;
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                recyclerView2.setVisibility(View.GONE);
                                authNullFa.setVisibility(View.VISIBLE);
                                if (listAdapter != null) {
                                    listAdapter.setData(itemListBean);
                                }
                                if (gridAdapter != null) {
                                    gridAdapter.setData(itemListBean);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else if (sentType == 2) {
                    // After a delete the list restarts from page 1, so removed items disappear.
                    // resetList comes before loadItems for the same reason as in onActivityResult.
                    resetList();
                    ToastUtils.show(OfficeSuppliesActivity.this, "删除成功", Toast.LENGTH_SHORT);
                    exitSelectMode();
                    loadItems();
                } else if (sentType == 3) {
                    //类型列表
                    typeListBean = JsonUtils.fromJson(response, PlaceItemTypeListBean.class);
                    // A missing or empty type list leaves the strip and the chosen type unchanged.
                    if (typeListBean.getData() != null && typeListBean.getData().getTypeList().size() > 0) {
                        if (typeAdapter == null) {
                            //列表
                            typeAdapter = new PlaceItemTypeAdapter2();
                            typeAdapter.setItemTypes(typeListBean.getData().getTypeList());
                            typeAdapter.setClickListener(OfficeSuppliesActivity.this);
                            reArticleType.setAdapter(typeAdapter);
                            // Clearing the shared flag stops onActivityResult and the next reload
                            // from fetching the types again.
                            AppState.typeListChanged = false;
                            if (currentTab == 1) {
                                reArticleType.setVisibility(View.VISIBLE);
                            }
                        } else {
                            //刷新，在请求物品列表后刷新数据
                            typeAdapter.replaceItemTypes(typeListBean.getData().getTypeList());
                            AppState.typeListChanged = false;
                            // An index into the old list may point at a different type, or past
                            // the end of the new one, so it is cleared before the filter is
                            // rebuilt.
                            selectedTypeIndex = -1;
                            reapplyFilter();
                        }
                    }
                }
            } else if (br.getRetCode() == 500103) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The offline time from the response's data object is handed to
                    // OfflineNotifier.
                    String offlineTime = jsonObject.getJSONObject("data").getString("offlineTime");
                    OfflineNotifier.notifyOffline(OfficeSuppliesActivity.this, offlineTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(OfficeSuppliesActivity.this, br.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved under the key that initViews reads, so the mode chosen in the popup menu is kept
        // the next time this screen opens.
        prefs.put("suppliesListModeType" + userId, displayMode);
    }

    @Override
    protected void releaseResources() {

    }

}
