/*
 * Lists enterprise types by name and shows a check icon on the type whose id matches selectedId.
 * On tap it reports the type's id as a string together with its name. The constructor copies the
 * list and setItems replaces it. Both setItems and setSelectedId refresh every row. A tap does not
 * move the check by itself; the mark changes only when the caller passes an id to setSelectedId.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.EnterpriseType;

import java.util.ArrayList;
import java.util.List;

public class RightAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    private List<EnterpriseType> items = new ArrayList<>();
    private OnEnterpriseTypeListener listener;

    /**
     * Null until setSelectedId is called. The comparison is String.valueOf(id).equals(selectedId),
     * so a null value matches no row.
     */
    private String selectedId;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SimpleViewHolder) holder, position);
    }

    public RightAdapter(Context context, OnEnterpriseTypeListener listener, List<EnterpriseType> data) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
        items.addAll(data);
    }

    /**
     * Clears and refills the adapter's own list, so the caller's list is not kept.
     */
    public void setItems(List<EnterpriseType> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public SimpleViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_right_list, parent, false);
        SimpleViewHolder result = new SimpleViewHolder(convertView);
        return result;
    }

    public void bindViewHolder(SimpleViewHolder holder, final int position) {
        // Binds nothing when the list is empty. getItemCount also returns 0 in that case.
        if (items.size() > 0) {
            holder.nameView.setText(items.get(position).getEnterprise_type_name());
            // The id is turned into text before comparing, so a numeric id 7 matches a selectedId
            // of "7".
            if (String.valueOf(items.get(position).getId()).equals(selectedId))
                holder.checkIcon.setVisibility(View.VISIBLE);
            else
                holder.checkIcon.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // id + "" produces the same text form used in the comparison. Passing that
                        // string back to setSelectedId therefore checks this row.
                        listener.onSelected(items.get(position).getId() + "",items.get(position).getEnterprise_type_name());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView checkIcon;

        SimpleViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.item_right_name);
            checkIcon = (ImageView) itemView.findViewById(R.id.item_right_gou);
        }
    }

    public interface OnEnterpriseTypeListener {
        void onSelected(String typeId,String type_name);
    }
}
