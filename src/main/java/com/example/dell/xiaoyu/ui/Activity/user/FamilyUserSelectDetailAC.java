/*
 * Shows the members passed in under the "selecteds" extra, lets the user remove them one at a time
 * after a confirmation dialog, and returns what is left. initViews reads the extra and builds the
 * RecyclerView with a FamilyUserSelectedAdapter that calls back into onMemberRemove. The dialog's
 * onConfirm updates three things together: the member list, the adapter and the removed-id log.
 * Both the on-screen back button and the hardware back key put the same two extras into a
 * RESULT_OK intent and finish.
 */
package com.example.dell.xiaoyu.ui.Activity.user;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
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
import com.example.dell.xiaoyu.bean.Member;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.FamilyUserSelectedAdapter;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.other.GridItemDecoration;

import java.io.Serializable;
import java.util.List;

/**
 * 已选联系人列表界面
 */

public class FamilyUserSelectDetailAC extends BaseActivity implements FamilyUserSelectedAdapter.OnMemberRemoveListener{

    @BindView(R.id.user_department_select_detail_back)
    ImageButton back;
    @BindView(R.id.user_department_select_detail_title)
    TextView title;
    @BindView(R.id.user_department_select_detail_recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.user_department_select_detail_bg)
    LinearLayout ll;


    private FamilyUserSelectedAdapter adapter;

    /**
     * Entries are taken out of this list in onConfirm, and the list is returned under "selecteds"
     * when the screen closes.
     */
    private List<Member> selectedMembers;//通讯录选择的人

    /**
     * Holds each removed user id followed by a comma, so removing ids 7 then 9 gives "7,9,". It is
     * returned under the "indexs" extra with the trailing comma included.
     */
    private StringBuilder removedUserIds = new StringBuilder();

    @Override
    protected int getLayoutId() {
        return R.layout.department_user_select_detail_ac;
    }

    @Override
    protected void initViews() {

        // Unchecked cast of the serialized extra; the title line below assumes the extra is
        // present.
        selectedMembers = (List<Member>) getIntent().getSerializableExtra("selecteds");

        title.setText(String.format("已选%s人", selectedMembers.size()));//已选成员总数目

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Row changes do not change the RecyclerView's own size, so layout can skip re-measuring
        // it.
        recyclerView.setHasFixedSize(true);

        GridItemDecoration decoration = new GridItemDecoration(this,1);
        decoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.divider));
        recyclerView.addItemDecoration(decoration);


        // The activity is passed as the OnMemberRemoveListener, so a remove action in a row comes
        // back to onMemberRemove with that row's position and user id.
        adapter = new FamilyUserSelectedAdapter(this,selectedMembers,this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void releaseResources() {

    }


    @OnClick({R.id.user_department_select_detail_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.user_department_select_detail_back:
                //返回已选的人员
                Intent intent = new Intent();
                // The cast holds because the list came from getSerializableExtra.
                intent.putExtra("selecteds", (Serializable) selectedMembers);
                intent.putExtra("indexs",removedUserIds.toString());
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns the same result as the back button. The event is still passed to super
        // afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent();
            intent.putExtra("selecteds", (Serializable) selectedMembers);
            intent.putExtra("indexs",removedUserIds.toString());
            setResult(RESULT_OK,intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMemberRemove(final int pos,final String userId) {

        ConfirmDialog4 confirmDialog4 = new ConfirmDialog4(this,"提示","确定移除当前人员",false) {

            @Override
            public void onConfirm() {

                // Matches on user id rather than on pos and stops at the first match, so if an id
                // appears twice, only one entry is removed.
                for(int i = 0;i<selectedMembers.size();i++){
                    Member m = selectedMembers.get(i);
                    if(m.getUser_id().equals(userId)){
                        selectedMembers.remove(i);//移除已选
                        break;
                    }
                }
                // The adapter row is removed by position, separately from the id-based removal
                // from the list above.
                adapter.removeItemAt(pos);//更新已选列表
                removedUserIds.append(userId).append(",");//记录已移除的用户id
                title.setText(String.format("已选%s人", selectedMembers.size()));
                // After the last member is removed, the background container is hidden.
                if(selectedMembers.size() == 0){
                    ll.setVisibility(View.GONE);//无人了，清空已经的背景
                }

                dismiss();
            }

            @Override
            public void onCancel() {
                super.cancel();
                dismiss();
            }
        };
        confirmDialog4.show();
    }
}
