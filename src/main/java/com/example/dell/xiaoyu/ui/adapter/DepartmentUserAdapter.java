/*
 * Backs a member picker. Each DepartmentUsertCode row has a check icon, and checkedMap and
 * disabledMap, keyed by position, hold each row's checked and disabled state. setData copies the
 * users, resets both maps to false and then marks disabled rows. toggleSelect, toggleItem and
 * deselectByIds change checkedMap and refresh only the check icon by sending a "1" payload through
 * bindPayload. A tap does not toggle the row itself. It reports the row to OnUserSelectListener
 * with type 1 when unchecked or 2 when checked, and the caller decides which toggle to call.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.DepartmentUsertCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DepartmentUserAdapter extends RecyclerView.Adapter<DepartmentUserAdapter.SimpleViewHolder>{

    private Context context;
    private List<DepartmentUsertCode> users = new ArrayList<>();
    private OnUserSelectListener selectListener;
    /**
     * Public and keyed by position. Every position needs an entry because the values are unboxed
     * directly. resetSelection fills them whenever setData replaces the list.
     */
    public HashMap<Integer, Boolean> checkedMap = new HashMap<>();
    public HashMap<Integer, Boolean> disabledMap = new HashMap<>();
    /**
     * Only setData changes this, and only to true when Style is 5. Nothing sets it back to false
     * for this adapter.
     */
    private boolean multiSelect = false;

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position, List payload) {
        bindPayload(holder, position, payload);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public DepartmentUserAdapter(Context context, OnUserSelectListener listener){
        this.context = context;
        this.selectListener = listener;
    }

    /**
     * Fills every index with false so that the lookups in bind and toggle never unbox a missing
     * value. Stale indexes from a longer previous list are removed by the clears.
     */
    private void resetSelection(){
        checkedMap.clear();
        disabledMap.clear();
        for (int i = 0; i < users.size(); i ++){
            checkedMap.put(i, false);
        }
        for (int i = 0; i < users.size(); i ++){
            disabledMap.put(i, false);
        }
    }

    /**
     * Copies the entries into the adapter's own list and resets both maps. A Style of 5 turns on
     * multiSelect. Rows are disabled by matching user_id against disables. Duplicate ids just
     * disable the same row again, and ids not in the list are ignored.
     */
    public void setData(List<DepartmentUsertCode> users, List<DepartmentUsertCode> disables,
                        boolean isSelectAll, int Style){
        // Clears the adapter's own ArrayList and refills it, so the caller's list is not kept or
        // changed.
        if (this.users.size() > 0){
            this.users.clear();
        }
        this.users.addAll(users);
        resetSelection();
        if (Style == 5){
            multiSelect = true;
        }

        if (disables.size() > 0){
            int sizeDisables = disables.size();
            int sizeUsers = this.users.size();
            for (int i = 0; i < sizeDisables; i ++){
                for (int j = 0; j < sizeUsers; j ++){
                    if (disables.get(i).getUser_id().equals(this.users.get(j).getUser_id())) {
                        disabledMap.put(j, true);
                    }
                }
            }
        }
        // Disables only the first user with role_code 1 and stops searching there because of the
        // break.
        if (isSelectAll){
            for (int i = 0; i < this.users.size(); i ++){
                if (this.users.get(i).getRole_code() == 1){
                    disabledMap.put(i, true);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Each matching row is unchecked and gets an icon-only refresh. Ids absent from the list
     * change nothing, and a repeated id repeats the same update.
     */
    public void deselectByIds(String[] user_id){
        int sizePre = user_id.length;
        int sizeUser = users.size();
        for (int i = 0; i < sizePre; i ++){
            for (int j = 0; j < sizeUser; j ++){
                if (user_id[i].equals(users.get(j).getUser_id())){
                    checkedMap.put(j, false);
                    notifyItemChanged(j, "1");
                }
            }
        }
    }

    /**
     * When multiSelect is false, checking a row first clears the first checked row found, keeping
     * at most one checked. When it is true, rows are checked without clearing the others.
     * Unchecking never touches other rows.
     */
    public void toggleSelect(int position){

        // Example with multiSelect false, row 2 checked, and toggleSelect(5): row 2 is cleared and
        // refreshed, then row 5 is checked and refreshed.
        if (!checkedMap.get(position)){
            if (!multiSelect){
                for (int i = 0, size = users.size(); i < size; i ++){
                    if (checkedMap.get(i)){
                        checkedMap.put(i, false);
                        notifyItemChanged(i, "1");
                        break;
                    }
                }
            }
            checkedMap.put(position, true);
        } else {
            checkedMap.put(position, false);
        }
        // The tapped row is refreshed in both branches, always with the same "1" payload.
        notifyItemChanged(position, "1");
    }

    /**
     * Flips one row only, whatever multiSelect is.
     */
    public void toggleItem(int position){
        if (!checkedMap.get(position)){
            checkedMap.put(position, true);
        } else {
            checkedMap.put(position, false);
        }
        notifyItemChanged(position, "1");
    }

    public SimpleViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_department_user_select, parent, false);
        return new SimpleViewHolder(v);
    }

    /**
     * Any non-empty payload updates only the check icon, leaving the name, avatar and click
     * listener as they were.
     */
    public void bindPayload(final SimpleViewHolder holder, final int position, List payload) {
        if (payload.isEmpty()){
           bindHolder(holder, position);
        } else {
            if (checkedMap != null){
                if (checkedMap.get(position)) {
                    holder.checkView.setBackgroundResource(R.drawable.main_gou);
                } else {
                    holder.checkView.setBackgroundResource(R.drawable.main_empty);
                }
            }
        }
    }

    /**
     * Performs a full bind covering text, avatar, check icon and click behaviour. Everything is
     * set both ways so recycled holders hold no state from their previous row.
     */
    public void bindHolder(final SimpleViewHolder holder, final int position) {
        if (users.size() > 0){
            holder.nameView.setText(users.get(position).getTrue_name());
            holder.departmentView.setText(users.get(position).getDepartment_name());

            // Skips both caches, so the avatar reloads on every full bind.
            Glide.with(context).load(users.get(position).getUser_head_img())
                    .apply(RequestOptions.skipMemoryCacheOf(true)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .placeholder(R.drawable.ic_default_avatar))
                    .into(holder.avatarView);

            if (checkedMap != null){
                if (checkedMap.get(position)) {
                    holder.checkView.setBackgroundResource(R.drawable.main_gou);
                } else {
                    holder.checkView.setBackgroundResource(R.drawable.main_empty);

                }
            }

            // Disabled rows get an empty listener. This replaces any active listener a recycled
            // holder had, so tapping the row does nothing.
            if (disabledMap.get(position)){
                holder.nameView.setTextColor(context.getResources().getColor(R.color.btn_gray_unpress));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.textcolor));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 2 means the row is checked now and type 1 means it is not.
                        // checkedMap is read at tap time, not at bind time.
                        if (selectListener != null) {
                            if (checkedMap.get(position)) {
                                selectListener.onSelect(users.get(position), position, 2);
                            } else {
                                selectListener.onSelect(users.get(position), position, 1);
                            }
                        }
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView, checkView;
        private TextView nameView;
        private TextView departmentView;

        SimpleViewHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.img_user_select_head);
            nameView = (TextView) view.findViewById(R.id.tv_user_select_name);
            departmentView = (TextView) view.findViewById(R.id.tv_user_select_department);
            checkView = (ImageView) view.findViewById(R.id.img_user_select_gou);
        }
    }

    /**
     * Type is 1 when the tapped row was unchecked and 2 when it was checked.
     */
    public interface OnUserSelectListener{
        void onSelect(DepartmentUsertCode departmentUsertCode, int position, int type);
    }
}
