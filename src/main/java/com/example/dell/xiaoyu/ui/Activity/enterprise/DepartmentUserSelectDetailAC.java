/*
 * Shows the users passed in through the "selecteds" extra and lets each one be removed after a
 * confirmation dialog. The adapter calls back into onUserRemove with a user id. On confirmation
 * the matching entry is removed from the shared list and the adapter and title are refreshed. The
 * id is also added to a comma-joined record. Leaving through the back button or the back key
 * returns both the edited list and that record with RESULT_OK.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.DepartmentUsertCode;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.UserSelectedAdapter;
import com.example.dell.xiaoyu.ui.other.GridItemDecoration;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;

import java.io.Serializable;
import java.util.List;

public class DepartmentUserSelectDetailAC extends BaseActivity implements UserSelectedAdapter.OnUserRemoveListener {

    /**
     * One list instance is shared with the adapter and is also the list that is returned, so
     * removals here show up in both.
     */
    private List<DepartmentUsertCode> selectedUsers;
    private UserSelectedAdapter adapter;
    @BindView(R.id.user_department_select_detail_back)
    ImageButton back;
    @BindView(R.id.user_department_select_detail_title)
    TextView title;
    @BindView(R.id.user_department_select_detail_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.user_department_select_detail_bg)
    LinearLayout ll;

    /**
     * Each removed id is followed by a comma, so removing "a" and then "b" gives "a,b,", trailing
     * comma included.
     */
    private StringBuilder removedUserIds = new StringBuilder();

    @Override
    protected int getLayoutId() {
        return R.layout.department_user_select_detail_ac;
    }

    @Override
    protected void initViews() {
        // Unchecked cast. If the extra is missing, the list is null and the size() call on the
        // next line throws.
        this.selectedUsers = (List<DepartmentUsertCode>) getIntent().getSerializableExtra("selecteds");
        // For example, three users give the title "已选3人".
        title.setText(String.format("已选%s人", selectedUsers.size()));

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        GridItemDecoration gridItemDecoration = new GridItemDecoration(this, DividerItemDecoration.VERTICAL);
        gridItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(gridItemDecoration);

        // The activity itself is passed as the removal listener, so the adapter's remove action
        // reaches onUserRemove.
        adapter = new UserSelectedAdapter(this, selectedUsers, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void releaseResources() {

    }

    @OnClick(R.id.user_department_select_detail_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.user_department_select_detail_back:
                Intent intent = new Intent();
                // The list came from getSerializableExtra, so it can be put back as a Serializable
                // extra.
                intent.putExtra("selecteds", (Serializable) selectedUsers);
                intent.putExtra("indexs", removedUserIds.toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * position is not used. The entry is found by userId instead.
     */
    @Override
    public void onUserRemove(final int position, final String userId) {

        new ConfirmDialog4(this, "提示", "确定移除当前人员吗？", false) {
            @Override
            public void onConfirm() {
                // Only the first entry with a matching id is removed. If none matches, the list is
                // left as it was, but the id is still appended below.
                for(int i=0;i<selectedUsers.size();i++){
                    if(selectedUsers.get(i).getUser_id().equals(userId)){
                        selectedUsers.remove(i);
                        break;
                    }
                }
                // The adapter gets the same list back so that it redraws after the removal.
                adapter.setUsers(selectedUsers);
                removedUserIds.append(userId).append(",");
                title.setText(String.format("已选%s人", selectedUsers.size()));

                // When the last user is removed, the whole background container is hidden instead
                // of leaving an empty list.
                if (selectedUsers.size() == 0) {
                    ll.setVisibility(View.GONE);
                }
                dismiss();
            }

            @Override
            public void onCancel() {
                super.cancel();
                dismiss();
            }
        }.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before finish() so the caller receives the edited list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("selecteds", (Serializable) selectedUsers);
            intent.putExtra("indexs", removedUserIds.toString());
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
