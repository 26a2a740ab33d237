/*
 * Lists Scence search results, each with a name, a creator line built from the mobile phone, a
 * logo and a join button that reports the row position to a PositionClickListener. Results build
 * up over time: addData appends a batch and clear empties the list, and each is followed by a full
 * redraw. RecyclerView's create and bind calls pass the work to createItemViewHolder and bindItem,
 * which use the single item_scence_search layout.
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
import com.example.dell.xiaoyu.bean.Scence;

import java.util.ArrayList;
import java.util.List;

public class ScenceSearchAdapter extends RecyclerView.Adapter {
    private Context context;
    private PositionClickListener listener;
    /**
     * Owned by the adapter. addData copies elements into it, so the caller's list objects are not
     * kept.
     */
    private List<Scence> scences = new ArrayList<>();

    public ScenceSearchAdapter(Context context, PositionClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Appends rather than replaces, so successive batches stack up; call clear first to show a
     * fresh result set. A null argument makes addAll throw.
     */
    public void addData(List<Scence> scences1) {
        scences.addAll(scences1);
        notifyDataSetChanged();
    }

    public void clear() {
        scences.clear();
        notifyDataSetChanged();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView joinView;
        private TextView mobileView;
        private ImageView avatarView;

        SimpleViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.item_scence_name);
            joinView = view.findViewById(R.id.item_scence_join);
            mobileView = view.findViewById(R.id.item_scence_mobile);
            avatarView = view.findViewById(R.id.item_scence_iv);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public SimpleViewHolder createItemViewHolder(ViewGroup parent, final int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_scence_search, parent, false);
        return new SimpleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder simpleViewHolder, int position) {
        bindItem((SimpleViewHolder) simpleViewHolder, position);
    }

    /**
     * Uses the company name when present and the family name otherwise. The second line is the
     * mobile phone value followed by 创建; for example, a phone value of 123 gives 123创建.
     * String.format renders a null phone as the text null.
     */
    public void bindItem(final SimpleViewHolder holder, final int position) {
        if (scences.size() > 0) {
            if (scences.get(position).getCompany_name() != null) {
                holder.nameView.setText(scences.get(position).getCompany_name());
                holder.mobileView.setText(String.format("%s创建", scences.get(position).getMobile_phone()));
            } else {
                holder.nameView.setText(scences.get(position).getFamily_name());
                holder.mobileView.setText(String.format("%s创建", scences.get(position).getMobile_phone()));
            }
            // Both caches are skipped, so each bind reloads the logo. The company drawable shows
            // while loading and also when the load fails.
            RequestOptions sharedOptions = RequestOptions.skipMemoryCacheOf(true)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .placeholder(R.drawable.item_scence_company)
                    .error(R.drawable.item_scence_company);

            Glide.with(context).load(scences.get(position).getLogo()).apply(sharedOptions).into(holder.avatarView);

            // Only the join button is clickable, not the whole row. The null check lets the
            // adapter run without a listener, and the position passed is the one captured at this
            // bind.
            holder.joinView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPositionClick(position);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return scences.size();
    }

    public interface PositionClickListener {
        void onPositionClick(int position);
    }
}
