/*
 * Shows a place's items in a three-column grid, loaded page by page from the enterprise server,
 * and lets the user pick items to request. The "全部" tab shows every loaded item. The "分类" tab
 * fetches the type list once, shows a horizontal type strip, and filters the loaded items by the
 * chosen type. The picks live in selectedItems3, which both views share; it goes to the search and
 * apply screens under the "selected" extra and comes back through onActivityResult. ApiCallback
 * handles every response: it appends pages, builds the adapters, and reacts to the offline code
 * 500103.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.dell.xiaoyu.tools.JsonUtils;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;
import com.example.dell.xiaoyu.ui.adapter.PlaceItemTypeAdapter2;
import com.example.dell.xiaoyu.ui.adapter.SuppliesAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物品领用列表
 */

public class OfficeSuppliesListActivity extends BaseActivity implements ItemClickListener, SuppliesAdapter.SuppliesItemClickListener {

    @BindView(R.id.suppliesList_tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.suppliesList_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.re_suppliesList_type)
    RecyclerView reArticleType;

    @BindView(R.id.suppliesList_apply_num)
    TextView suppliesListApplyNum;
    @BindView(R.id.ly_null_suppliesList)
    LinearLayout authNullFa;
    @BindView(R.id.supplies_title)
    TextView suppliesTitle;

    private PlaceItemTypeListBean typeListBean;
    private PlaceItemTypeAdapter2 typeAdapter;
    private PlaceItemListBean itemListBean;

    private SuppliesAdapter suppliesAdapter;

    private String placeCode;

    /**
     * Grows with each page that arrives and is never trimmed. When filterActive is false, adapter
     * positions index straight into this list.
     */
    private List<PlaceItem> allItems = new ArrayList<>();
    private List<String> typeNames = new ArrayList<>();

    /**
     * Rebuilt from allItems each time a type is chosen or a page arrives in the type tab. When
     * filterActive is true, adapter positions index into this list instead of allItems.
     */
    private ArrayList<PlaceItem> filteredItems = new ArrayList<>();
    private boolean filterActive = false;   //是否显示按分类筛选后的物品

    private List<String> tabTitles = new ArrayList<>();
    private int selectedTypeIndex = -1;     //保存上次选中的子类，没有就是-1

    /**
     * Both requests set this one field, so it reflects the most recently sent request. Each
     * ApiCallback carries its own mode, which onResponse branches on.
     */
    private int requestMode;
    private static final int REQ_ITEM_UPDATE = 1;
    private static final int REQ_TYPE_UPDATE = 3;
    /**
     * Set to 0 on the "全部" tab and 1 on the "分类" tab. refreshFilteredItems does nothing unless it
     * is 1.
     */
    private int tabMode = 0;

    /**
     * In master mode this is the list the caller passed in. onActivityResult replaces it wholesale
     * with whatever the child screen returns.
     */
    private List<PlaceItem> selectedItems3 = new ArrayList<>();         //全局保存选中的item
    /**
     * Starts at 1 and is incremented before each further page load. onError decrements it so a
     * retry asks for the same page again.
     */
    private int pageNo = 1;
    /**
     * Set only when an empty page comes back while items already exist; after that the scroll
     * listener stops requesting pages.
     */
    private boolean lastPageReached = false;    //是否已经加载完所有物品
    private boolean masterMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_supplies_list;
    }

    @Override
    protected void initViews() {
        // With the "master" extra, the screen starts from the caller's selection and keeps its
        // existing title; otherwise it sets its own title.
        masterMode = getIntent().getBooleanExtra("master", false);
        if (masterMode) {
            selectedItems3 = (List<PlaceItem>) getIntent().getSerializableExtra("selected");
        } else {
            suppliesTitle.setText("物品领用");
        }

        // Every request sends this place code, and it is passed on to the search and apply
        // screens.
        placeCode = getIntent().getStringExtra("code");
        mTabLayout.addTab(mTabLayout.newTab().setText("全部"));
        mTabLayout.addTab(mTabLayout.newTab().setText("分类"));
        tabTitles.add("全部");
        tabTitles.add("分类");
        // Both tabs get the tab_item custom view. The first tab starts in the selected style at
        // 16sp, while updateTabStyle later uses 18sp for a selected tab.
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            TextView tvTab = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
            ImageView ivTab = (ImageView) tab.getCustomView().findViewById(R.id.iv_tab);
            if (i == 0) {
                tvTab.setTextSize(16);
                tvTab.setTextColor(getResources().getColor(R.color.tabtext));
                tvTab.getPaint().setFakeBoldText(true);  //设置粗体
                ivTab.setVisibility(View.VISIBLE);
            } else {
                tvTab.setTextSize(14);
                ivTab.setVisibility(View.GONE);
            }
            tvTab.setText(tabTitles.get(i));
        }

        // Both callbacks go through updateTabStyle, so a tab switch restyles both the old and the
        // new tab.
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
        // Three columns in a staggered grid; onScrollStateChanged reads each column's last visible
        // position separately.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Requests page 1 right away; later pages come only from the scroll listener.
        loadItems();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the direction of the most recent scroll delta, so only a downward scroll that
            // settles at the bottom loads another page.
            boolean scrolledDown = false;

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if (dy > 0) {
                    scrolledDown = true;
                } else {
                    scrolledDown = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) view.getLayoutManager();

                //当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // One slot per column. For example, with last visible positions {17, 19, 18}
                    // the maximum is 19; with 20 items 19 equals 20 - 1, so if the last scroll was
                    // downward the next page is requested.
                    int[] lastItems = new int[layoutManager.getSpanCount()];
                    layoutManager.findLastVisibleItemPositions(lastItems);
                    int lastItemPosition = findMaxPosition(lastItems);
                    if (lastItemPosition == layoutManager.getItemCount() - 1 && scrolledDown) {
                        Log.v("tag", "加载更多");
                        // Returns before pageNo is incremented, so the page counter stops at the
                        // last real page.
                        if (lastPageReached) {
                            return;
                        }
                        pageNo++;
                        loadItems();
                    }
                }

            }
        });

    }

    /**
     * Returns the largest entry, or Integer.MIN_VALUE for an empty array; here the array always
     * has three entries.
     */
    private int findMaxPosition(int[] lastItems) {
        int result = Integer.MIN_VALUE;
        for (int pos : lastItems) {
            if (pos > result) {
                result = pos;
            }
        }
        return result;
    }

    /**
     * 切换tab时更新文字样式并切换显示的列表
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean select) {
        TextView tvTab = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
        ImageView ivTab = (ImageView) tab.getCustomView().findViewById(R.id.iv_tab);
        if (select) {
            tvTab.setTextSize(18);
            tvTab.setTextColor(getResources().getColor(R.color.tabtext));
            tvTab.getPaint().setFakeBoldText(true);
            ivTab.setVisibility(View.VISIBLE);
        } else {
            tvTab.setTextSize(14);
            tvTab.setTextColor(getResources().getColor(R.color.grey_66));
            tvTab.getPaint().setFakeBoldText(false);
            ivTab.setVisibility(View.GONE);
        }
        // Position 1 is the type tab. On the first visit it requests the types. On later visits it
        // shows the strip again and re-applies the last chosen type, because leaving the tab
        // switched the grid back to all items.
        if (tab.getPosition() == 1) {
            if (typeAdapter == null) {
                loadTypes();
            } else {
                reArticleType.setVisibility(View.VISIBLE);
                if (selectedTypeIndex != -1) {
                    typeAdapter.setSelectedPosition(selectedTypeIndex);
                    filteredItems.clear();
                    // Type ids are compared as strings against each item's typeId; items whose
                    // typeId is null never match.
                    String typeId = String.valueOf(typeListBean.getData().getTypeList().get(selectedTypeIndex).getId());
                    for (int i = 0, size = allItems.size(); i < size; i++) {
                        String itemTypeId = allItems.get(i).getTypeId();
                        if (itemTypeId != null && itemTypeId.equals(typeId)) {
                            filteredItems.add(allItems.get(i));
                        }
                    }
                    applyTypeFilter();
                }

            }
            tabMode = 1;
        } else {
            // Leaving the type tab clears filterActive, so later clicks index allItems again, and
            // puts the full list and current selection back into the adapter.
            reArticleType.setVisibility(View.GONE);
            filterActive = false;
            if (suppliesAdapter != null) {
                suppliesAdapter.refreshItems(allItems, selectedItems3);
            }
            recyclerView.setVisibility(View.VISIBLE);
            authNullFa.setVisibility(View.GONE);
            tabMode = 0;
        }
    }

    /**
     * Sends a GET for page pageNo with the login token header; ApiCallback(REQ_ITEM_UPDATE)
     * appends the result to allItems.
     */
    private void loadItems() {
        // Records that the most recent request is an item page.
        requestMode = REQ_ITEM_UPDATE;
        String url = String.format(NetField.ENTERPRISE, "placeItem/findItemsByPage");
        Map<String, String> params = new HashMap<>();
        params.put("placeCode", placeCode);
        params.put("page", String.valueOf(pageNo));
        params.put("userId", userId);
        // Both requests use id 100. Responses are told apart by the callback's mode, not by this id.
        OkHttpUtils
                .get()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new ApiCallback(REQ_ITEM_UPDATE));
        Log.v("发送:", url + "--" + params.toString());
    }


    /**
     * Sends a POST for the place's item types. It is only called while typeAdapter is still null,
     * and the response builds that adapter.
     */
    private void loadTypes() {
        requestMode = REQ_TYPE_UPDATE;
        String url = String.format(NetField.ENTERPRISE, "itemType/getTypeList");
        Map<String, String> params = new HashMap<>();
        params.put("placeCode", placeCode);
        params.put("userId", userId);

        OkHttpUtils
                .post()
                .params(params)
                .addHeader("loginToken", BaseActivity.token)
                .url(url)
                .id(100)
                .build()
                .execute(new ApiCallback(REQ_TYPE_UPDATE));
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Marks the grid as filtered, then creates an empty adapter if no item page has built one yet.
     * It then shows filteredItems with the current selection; an empty result shows the
     * empty-state layout instead of the grid.
     */
    private void applyTypeFilter() {
        filterActive = true;
        if (suppliesAdapter == null) {
            suppliesAdapter = new SuppliesAdapter(this, new ArrayList<PlaceItem>(), this);
            suppliesAdapter.setHasStableIds(true);
            recyclerView.setAdapter(suppliesAdapter);
        }
        suppliesAdapter.replaceItems(filteredItems, selectedItems3);
        if (filteredItems.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            authNullFa.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            authNullFa.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新筛选后的物品
     */
    private void refreshFilteredItems() {
        // Acts only in the type tab. With no type chosen it just resets the strip's highlight;
        // otherwise it refilters allItems, so a newly loaded page reaches the filtered view.
        if (tabMode == 1) {
            if (selectedTypeIndex == -1) {
                typeAdapter.setSelectedPosition(selectedTypeIndex);
            } else {
                filteredItems.clear();
                String typeId = String.valueOf(typeListBean.getData().getTypeList().get(selectedTypeIndex).getId());
                for (int i = 0, size = allItems.size(); i < size; i++) {
                    String itemTypeId = allItems.get(i).getTypeId();
                    if (itemTypeId != null && itemTypeId.equals(typeId)) {
                        filteredItems.add(allItems.get(i));
                    }
                }
                applyTypeFilter();
            }
        }
    }

    @OnClick({R.id.suppliesList_back, R.id.suppliesList_search, R.id.suppliesList_apply})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.suppliesList_back:
                finish();
                break;
            case R.id.suppliesList_search:
                // The search screen gets the place code, the current selection and the master
                // flag; its result returns through onActivityResult with request code 1.
                Intent intent = new Intent(this, ApplySearchAC.class);
                intent.putExtra("code", placeCode);
                intent.putExtra("selected", (Serializable) selectedItems3);
                if (masterMode) {
                    intent.putExtra("master", true);
                }
                startActivityForResult(intent, 1);
                break;
            case R.id.suppliesList_apply:
                // In master mode, a tap with nothing selected does nothing; otherwise the
                // selection goes back to the caller with RESULT_OK and this screen closes.
                if (masterMode) {
                    if (selectedItems3.size() == 0) {
                        return;
                    }
                    Intent result = new Intent();
                    result.putExtra("selected", (Serializable) selectedItems3);
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    // In normal mode, the apply screen opens with the selection, and its result
                    // also returns through onActivityResult.
                    Intent applyIntent = new Intent(this, SuppliesApplyAC.class);
                    applyIntent.putExtra("code", placeCode);
                    applyIntent.putExtra("selected", (Serializable) selectedItems3);
                    startActivityForResult(applyIntent, 1);
                }

                break;
        }
    }

    /**
     * 点击物品：未选中则加到选定集合中，已选中则从集合中移除
     */
    @Override
    public void onItemClick(int layoutPosition) {
        // Which list the position indexes must match what the adapter shows, and that is decided
        // by filterActive.
        int id;
        if (filterActive) {
            id = filteredItems.get(layoutPosition).getId();
        } else {
            id = allItems.get(layoutPosition).getId();
        }

        boolean del = false;
        // Items are matched by id, not by object, so an item counts as selected even when the list
        // holds a different object with the same id. The break right after remove stops iteration
        // over a list that was just changed, which would otherwise throw
        // ConcurrentModificationException.
        for (PlaceItem item : selectedItems3) {
            if (item.getId() == id) {
                selectedItems3.remove(item);
                del = true;
                break;
            }
        }
        if (!del) {
            if (filterActive) {
                selectedItems3.add(filteredItems.get(layoutPosition));
            } else {
                selectedItems3.add(allItems.get(layoutPosition));
            }
        }
        // Flips the check mark at the same position, keeping the grid in step with selectedItems3.
        suppliesAdapter.toggleChecked(layoutPosition);
        Log.v("userSelected", selectedItems3.toString());
        // The counter shows the selection size; for example, 3 selected items give "已选3件", and an
        // empty selection hides the counter.
        if (selectedItems3.size() > 0) {
            suppliesListApplyNum.setVisibility(View.VISIBLE);
            suppliesListApplyNum.setText(String.format("已选%s件", selectedItems3.size()));
        } else {
            suppliesListApplyNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        selectedTypeIndex = pos;
        typeAdapter.setSelectedPosition(pos);
        filteredItems.clear();
        String typeId = String.valueOf(typeListBean.getData().getTypeList().get(pos).getId());
        for (int i = 0, size = allItems.size(); i < size; i++) {
            String itemTypeId = allItems.get(i).getTypeId();
            if (itemTypeId != null && itemTypeId.equals(typeId)) {
                filteredItems.add(allItems.get(i));
            }
        }
        applyTypeFilter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            boolean isMaster = data.getBooleanExtra("master", false);
            selectedItems3 = (List<PlaceItem>) data.getSerializableExtra("selected");
            if (isMaster) {
                Intent result = new Intent();
                result.putExtra("selected", (Serializable) selectedItems3);
                setResult(RESULT_OK, result);
                finish();
            } else {
                if (suppliesAdapter != null) {
                    // Re-marks the grid's check state from the returned selection.
                    suppliesAdapter.setItems(selectedItems3);
                }
                if (selectedItems3.size() > 0) {
                    suppliesListApplyNum.setVisibility(View.VISIBLE);
                    suppliesListApplyNum.setText(String.format("已选%s件", selectedItems3.size()));
                } else {
                    suppliesListApplyNum.setVisibility(View.GONE);
                }
            }
        } else {
            selectedItems3.clear();
            if (suppliesAdapter != null) {
                suppliesAdapter.clearChecked();
            }
            suppliesListApplyNum.setVisibility(View.GONE);
        }
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * Handles both request kinds. Which parse applies is decided by the mode it was created with.
     */
    private class ApiCallback extends StringCallback {

        private final int mode;

        ApiCallback(int mode) {
            this.mode = mode;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Only item page requests past page 1 roll back the counter, so the next scroll to the
            // bottom asks for the failed page again.
            if (mode == REQ_ITEM_UPDATE && pageNo > 1) {
                pageNo--;
            }
            e.printStackTrace();
            Log.v("获取失败", call.toString() + "++++" + e.toString());
            Toast.makeText(OfficeSuppliesListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("获取成功", response);
            // The response is read once as a generic envelope to get retCode, then parsed again
            // for its real content.
            BaseReponse bean = JsonUtils.fromJson(response, BaseReponse.class);
            if (bean.getRetCode() == 200) {
                if (mode == REQ_ITEM_UPDATE) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // The item list is nested: the "data" object is parsed again as a
                        // PlaceItemListBean, whose own getData() holds the page's items.
                        String responseData = json.getJSONObject("data").toString();
                        itemListBean = JsonUtils.fromJson(responseData, PlaceItemListBean.class);
                        if (itemListBean.getData() != null && itemListBean.getData().size() > 0) {
                            allItems.addAll(itemListBean.getData());
                            // While a type filter is active, the new page reaches the grid only
                            // through refiltering, not through appendItems.
                            if (filterActive) {
                                refreshFilteredItems();
                            } else {
                                if (suppliesAdapter != null) {
                                    suppliesAdapter.appendItems(itemListBean, selectedItems3);
                                } else {
                                    // The adapter is created with the first page. Later pages go
                                    // through appendItems.
                                    suppliesAdapter = new SuppliesAdapter(OfficeSuppliesListActivity.this, itemListBean.getData(), OfficeSuppliesListActivity.this);
                                    suppliesAdapter.setHasStableIds(true);
                                    recyclerView.setAdapter(suppliesAdapter);
                                }

                                // In master mode, the caller's selection is applied again after
                                // each page, so preselected items on that page show as checked.
                                if (masterMode) {
                                    suppliesAdapter.setItems(selectedItems3);
                                    if (selectedItems3.size() > 0) {
                                        suppliesListApplyNum.setVisibility(View.VISIBLE);
                                        suppliesListApplyNum.setText(String.format("已选%s件", selectedItems3.size()));
                                    } else {
                                        suppliesListApplyNum.setVisibility(View.GONE);
                                    }
                                }

                            }
                        } else {
                            // An empty page after earlier items means the end of the list; an
                            // empty first page shows the empty-state layout instead.
                            if (allItems.size() > 0) {
                                lastPageReached = true;
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                authNullFa.setVisibility(View.VISIBLE);
                                if (suppliesAdapter != null) {
                                    suppliesAdapter.clearItems();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else if (mode == REQ_TYPE_UPDATE) {
                    // Types are parsed from the whole response body. The strip adapter is built
                    // only once, so any later type response does not replace it.
                    typeListBean = JsonUtils.fromJson(response, PlaceItemTypeListBean.class);
                    if (typeListBean.getData() != null && typeListBean.getData().getTypeList().size() > 0) {
                        if (typeAdapter == null) {
                            typeAdapter = new PlaceItemTypeAdapter2();
                            typeAdapter.setItemTypes(typeListBean.getData().getTypeList());
                            typeAdapter.setClickListener(OfficeSuppliesListActivity.this);
                            reArticleType.setAdapter(typeAdapter);
                            reArticleType.setVisibility(View.VISIBLE);
                        }
                    }
                }

            } else if (bean.getRetCode() == 500103) {
                try {
                    JSONObject json = new JSONObject(response);
                    String offlineTime = json.getJSONObject("data").getString("offlineTime");
                    OfflineNotifier.notifyOffline(OfficeSuppliesListActivity.this, offlineTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Any other code shows the server's message as a toast.
                Toast.makeText(OfficeSuppliesListActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }



}
