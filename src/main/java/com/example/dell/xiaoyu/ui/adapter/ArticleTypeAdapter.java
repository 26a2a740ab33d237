/*
 * Shows ArticleType categories as a list in which the category whose id equals selectedId is
 * highlighted green. Two optional overlays can be added: a selection mode with check icons and a
 * status mode that reveals the update text, both only for types with a non-empty device code. Mode
 * switches call notifyItemRangeChanged with payload "1" (selection) or "2" (status). The payload
 * form of onBindViewHolder then routes to bindPartial, which repaints only that part, while a bind
 * with no payload goes through bindItem and redraws everything. enterSelection must run before
 * toggleSelection, since only enterSelection fills selectedMap with an entry for each position.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.ArticleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 物品管理分类
 */
public class ArticleTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private LayoutInflater inflater;
    /**
     * A private copy filled once in the constructor. Nothing here replaces it, so later changes to
     * the source list are not shown.
     */
    private List<ArticleType> types = new ArrayList<>();
    private OnArticleTypeClickListener listener;
    /**
     * Compared by equals with each type's getId. Null means no row is highlighted.
     */
    private String selectedId; // 被选中的类型id
    /**
     * Maps each position to whether its check icon is ticked. enterSelection fills positions 0 to
     * size-1 and toggleSelection flips them.
     */
    private HashMap<Integer, Boolean> selectedMap = new HashMap<>();
    private boolean selectionMode = false; // 默认为不是选择模式
    private boolean statusMode = false; // 默认为不显示状态
    public ArticleTypeAdapter(Context context, List<ArticleType> typeList, OnArticleTypeClickListener listener, String selectedId) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.types.addAll(typeList);
        this.listener = listener;
        this.selectedId = selectedId;
    }
    /**
     * Starts selection with only position i ticked. For example, with 4 types and i = 2 the map
     * becomes {0:false, 1:false, 2:true, 3:false}, and an i outside the range leaves every entry
     * false.
     */
    public void enterSelection(int i) {
        this.selectionMode = true;
        selectedMap.clear();
        for (int j = 0; j < types.size(); j++) {
            if (i == j) {
                selectedMap.put(j, true);
            }else {
                selectedMap.put(j, false);
            }
        }
        // Payload "1" limits the rebind to the selection-related views instead of a full bind.
        notifyItemRangeChanged(0, types.size() ,"1");
    }
    /**
     * selectedMap is left as is, so its ticks are only hidden, not reset. The next enterSelection
     * rebuilds it.
     */
    public void exitSelection() {
        this.selectionMode = false;
        notifyItemRangeChanged(0, types.size() ,"1");
    }
    /**
     * Payload "2" makes bindPartial change only the update text's visibility.
     */
    public void showStatus() {
        this.statusMode = true;
        notifyItemRangeChanged(0, types.size() ,"2");
    }
    public void hideStatus() {
        this.statusMode = false;
        notifyItemRangeChanged(0, types.size() ,"2");
    }
    /**
     * Flips one tick and repaints only that row. The position needs an entry created by
     * enterSelection.
     */
    public void toggleSelection(int position) {
        if (!selectedMap.get(position)) {
            selectedMap.put(position, true);
        }else {
            selectedMap.put(position, false);
        }
        notifyItemChanged(position, "1");
    }
    @Override
    public int getItemCount() {
        return types.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArticleTypeViewHolder vh = (ArticleTypeViewHolder) holder;
        bindItem(vh, position);
    }

    /**
     * RecyclerView calls this form for every bind, so the two-argument override is reached only if
     * this one is bypassed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        ArticleTypeViewHolder vh = (ArticleTypeViewHolder) holder;
        bindPartial(vh, position, payloads);
    }
    public void bindPartial(final ArticleTypeViewHolder vh, final int position, List payloads) {
        // RecyclerView passes an empty list when no payload applies, for example after a full
        // notify, so the whole row is bound.
        if (payloads.isEmpty()) {
            bindItem(vh, position);
        }else {
            // Only the first payload is read. Anything other than "1" is treated as the status
            // refresh.
            if (payloads.get(0).toString().equals("1")) {
                if (selectionMode) {
                    // While selecting, the row matching selectedId is redrawn with the plain
                    // background and text colours, dropping its green highlight. Other rows keep
                    // their current style.
                    if (selectedId != null && selectedId.equals(types.get(position).getId())) {
                        vh.containerLayout.setBackgroundResource(R.drawable.corners_bg);
                        vh.nameText.setTextColor(context.getResources().getColor(R.color.textcolor));
                        vh.updateText.setTextColor(context.getResources().getColor(R.color.textcolor));
                    }
                    // Check icons appear only for types with a device code; the rest are hidden so
                    // they cannot be ticked visually.
                    if (!TextUtils.isEmpty(types.get(position).getDeviceCode())) {
                        vh.checkIcon.setVisibility(View.VISIBLE);
                        if (selectedMap!=null) {
                            if (selectedMap.get(position)) {
                                vh.checkIcon.setBackgroundResource(R.drawable.reg_checked);
                            }else {
                                vh.checkIcon.setBackgroundResource(R.drawable.reg_unchecked);
                            }
                        }
                    }else {
                        vh.checkIcon.setVisibility(View.GONE);
                    }
                }else {
                    // Outside selection mode, the highlight for selectedId is restored and every
                    // other row gets the plain style. This undoes the change made when selection
                    // started.
                    if (selectedId != null && selectedId.equals(types.get(position).getId())) {
                        vh.containerLayout.setBackgroundResource(R.drawable.corner_bg_green);
                        vh.nameText.setTextColor(context.getResources().getColor(R.color.white));
                        vh.updateText.setTextColor(context.getResources().getColor(R.color.white));
                    }else {
                        vh.containerLayout.setBackgroundResource(R.drawable.corners_bg);
                        vh.nameText.setTextColor(context.getResources().getColor(R.color.textcolor));
                        vh.updateText.setTextColor(context.getResources().getColor(R.color.textcolor));
                    }
                    vh.checkIcon.setVisibility(View.GONE);
                }
            }else {
                // Update text appears only in status mode and only for types with a device code.
                if (statusMode) {
                    if (!TextUtils.isEmpty(types.get(position).getDeviceCode())) {
                        vh.updateText.setVisibility(View.VISIBLE);
                    }else {
                        vh.updateText.setVisibility(View.GONE);
                    }
                }else {
                    vh.updateText.setVisibility(View.GONE);
                }
            }
        }
    }
    public void bindItem(final ArticleTypeViewHolder vh, final int position) {
        vh.nameText.setText(types.get(position).getContent());
        // Listeners are set on each full bind and capture that bind's position. Payload binds
        // leave them unchanged.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(position);
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;
            }
        });
        // Applies the same rules as the payload paths, so a full bind leaves the row matching the
        // current modes.
        if (selectionMode) {
            if (!TextUtils.isEmpty(types.get(position).getDeviceCode())) {
                vh.checkIcon.setVisibility(View.VISIBLE);
                if (selectedMap!=null) {
                    if (selectedMap.get(position)) {
                        vh.checkIcon.setBackgroundResource(R.drawable.reg_checked);
                    }else {
                        vh.checkIcon.setBackgroundResource(R.drawable.reg_unchecked);
                    }
                }
            }else {
                vh.checkIcon.setVisibility(View.GONE);
            }
        }else {
            vh.checkIcon.setVisibility(View.GONE);
        }
        if (statusMode) {
            if (!TextUtils.isEmpty(types.get(position).getDeviceCode())) {
                vh.updateText.setVisibility(View.VISIBLE);
            }else {
                vh.updateText.setVisibility(View.GONE);
            }
        }else {
            vh.updateText.setVisibility(View.GONE);
        }
        // Unlike the payload "1" path in selection mode, a full bind always shows the green
        // highlight for selectedId.
        if (selectedId != null && selectedId.equals(types.get(position).getId())) {
            vh.containerLayout.setBackgroundResource(R.drawable.corner_bg_green);
            vh.nameText.setTextColor(context.getResources().getColor(R.color.white));
            vh.updateText.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            vh.containerLayout.setBackgroundResource(R.drawable.corners_bg);
            vh.nameText.setTextColor(context.getResources().getColor(R.color.textcolor));
            vh.updateText.setTextColor(context.getResources().getColor(R.color.textcolor));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return inflateViewHolder(group,i);
    }
    public ArticleTypeViewHolder inflateViewHolder(ViewGroup group, int i) {
        View view = inflater.inflate(R.layout.item_article_type, group, false);
        return new ArticleTypeViewHolder(view);
    }
    /**
     * Holds the row views that bindItem and bindPartial update. containerLayout carries the
     * highlight background.
     */
    class ArticleTypeViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, updateText;
        ImageView checkIcon;
        LinearLayout containerLayout;
        public ArticleTypeViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_article_type_name);
            updateText = itemView.findViewById(R.id.item_article_type_update);
            checkIcon = itemView.findViewById(R.id.img_item_article_type_gou);
            containerLayout = itemView.findViewById(R.id.item_article_ll);
        }
    }
    /**
     * Positions index the list passed to the constructor.
     */
    public interface OnArticleTypeClickListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }
}
