/*
 * Shows place item types as cards and adds two overlays on top, both driven by adapter-wide flags.
 * In check mode, rows with a non-empty place code show a checked or unchecked icon taken from
 * per-position states. In tag mode, those same rows show the update label. The mode switches and
 * toggleItem change the flags or states and then request partial rebinds: payload "1" redraws the
 * check overlay and payload "2" redraws the tag overlay. bindPartialItem routes each payload so
 * only the affected views change. A full bindItem sets the name, the click callbacks, both
 * overlays and the highlight of the row whose id equals selectedId.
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
import com.example.dell.xiaoyu.bean.PlaceItemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaceItemTypeAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * The constructor copies the caller's items into this list, so later adds or removes on the
     * caller's list do not reach the adapter.
     */
    private List<PlaceItemType> itemTypes = new ArrayList<>();
    private OnItemActionListener listener;

    /**
     * Checked flag per position. The checked-icon lookups and toggleItem unbox the stored value,
     * so a position must already be present. selectItem fills every position, so it runs before
     * any of them.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    private boolean showCheck = false;
    /**
     * Id of the row drawn with the green highlight. When it is null, no row matches and every row
     * gets the plain style.
     */
    private String selectedId;
    private boolean showTag = false;

    public interface OnItemActionListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ArticleTypeViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindPartialItem((ArticleTypeViewHolder) holder, position, payloads);
    }

    public PlaceItemTypeAdapter(Context context, List<PlaceItemType> items, OnItemActionListener listener, String selectedId) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.itemTypes.addAll(items);
        this.listener = listener;
        this.selectedId = selectedId;
    }

    /**
     * Enters check mode with exactly one position checked. For example, with 4 items and position
     * 2 the map becomes {0:false, 1:false, 2:true, 3:false}. The old states are cleared first so
     * that no earlier tick survives.
     */
    public void selectItem(int position) {
        showCheck = true;
        checkedStates.clear();
        for (int i = 0; i < itemTypes.size(); i++) {
            if (position == i)
                checkedStates.put(i, true);
            else
                checkedStates.put(i, false);
        }
        // Payload "1" makes the payload overload of onBindViewHolder take the check branch of
        // bindPartialItem for every row, instead of doing a full bind.
        notifyItemRangeChanged(0, itemTypes.size(), "1");
    }

    /**
     * The checkedStates map is kept as it is. With showCheck false, the partial bind hides every
     * icon and restores the normal highlight through applySelectionStyle.
     */
    public void exitSelectMode() {
        showCheck = false;
        notifyItemRangeChanged(0, itemTypes.size(), "1");
    }

    public void showTags() {
        showTag = true;
        // Payload "2" falls into the final else of bindPartialItem, which only updates the
        // visibility of the update label.
        notifyItemRangeChanged(0, itemTypes.size(), "2");
    }

    public void hideTags() {
        showTag = false;
        notifyItemRangeChanged(0, itemTypes.size(), "2");
    }

    /**
     * Flips one position's flag, for example true to false, and rebinds only that row with payload
     * "1". It does not change the other positions, so more than one row can end up checked.
     */
    public void toggleItem(int position) {
        if (!checkedStates.get(position))
            checkedStates.put(position, true);
        else
            checkedStates.put(position, false);
        notifyItemChanged(position, "1");
    }

    @Override
    public int getItemCount() {
        return itemTypes.size();
    }

    /**
     * An empty payload list means a full rebind. When the first payload is "1", only the check
     * icon and colours are redrawn. Any other first payload, such as "2", redraws only the tag
     * label. Only the first payload is inspected.
     */
    public void bindPartialItem(ArticleTypeViewHolder holder, final int position, List payloads) {
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else if (payloads.get(0).toString().equals("1")) {
            if (showCheck) {
                // While in check mode, the selectedId row is drawn with the plain corners_bg and
                // text colour instead of green. Other rows keep whatever background they were last
                // given.
                if (selectedId != null && selectedId.equals(itemTypes.get(position).getId())) {
                    holder.container.setBackgroundResource(R.drawable.corners_bg);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.textcolor));
                    holder.updateView.setTextColor(context.getResources().getColor(R.color.textcolor));
                }
                if (!TextUtils.isEmpty(itemTypes.get(position).getPlace_code())) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    if (checkedStates != null) {
                        if (checkedStates.get(position))
                            holder.checkIcon.setBackgroundResource(R.drawable.reg_checked);
                        else
                            holder.checkIcon.setBackgroundResource(R.drawable.reg_unchecked);
                    }
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                }
            } else {
                // Leaving check mode restores green for the selectedId row and the plain style for
                // all others.
                applySelectionStyle(holder, position);
                holder.checkIcon.setVisibility(View.GONE);
            }

        } else {
            if (showTag) {
                if (!TextUtils.isEmpty(itemTypes.get(position).getPlace_code())) {
                    holder.updateView.setVisibility(View.VISIBLE);
                } else {
                    holder.updateView.setVisibility(View.GONE);
                }
            } else {
                holder.updateView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Full bind. The click and long-click callbacks report the position this row was bound with,
     * not a position read at click time.
     */
    public void bindItem(ArticleTypeViewHolder holder, final int position) {
        holder.nameView.setText(itemTypes.get(position).getType_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(position);
                }
                return true;
            }
        });
        if (showCheck) {
            if (!TextUtils.isEmpty(itemTypes.get(position).getPlace_code())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                if (checkedStates != null) {
                    if (checkedStates.get(position))
                        holder.checkIcon.setBackgroundResource(R.drawable.reg_checked);
                    else
                        holder.checkIcon.setBackgroundResource(R.drawable.reg_unchecked);
                }
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
        if (showTag) {

            if (!TextUtils.isEmpty(itemTypes.get(position).getPlace_code())) {
                holder.updateView.setVisibility(View.VISIBLE);
            } else {
                holder.updateView.setVisibility(View.GONE);
            }
        } else {
            holder.updateView.setVisibility(View.GONE);
        }

        // This runs last, so the background and both text colours are set after the overlay
        // visibility has been decided.
        applySelectionStyle(holder, position);
    }

    /**
     * If the row's id equals selectedId, the row gets corner_bg_green with white name and update
     * text. Otherwise it gets corners_bg with textcolor.
     */
    private void applySelectionStyle(ArticleTypeViewHolder holder, int position) {
        if (selectedId != null && selectedId.equals(itemTypes.get(position).getId())) {
            holder.container.setBackgroundResource(R.drawable.corner_bg_green);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
            holder.updateView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.container.setBackgroundResource(R.drawable.corners_bg);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.textcolor));
            holder.updateView.setTextColor(context.getResources().getColor(R.color.textcolor));
        }
    }

    public ArticleTypeViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_article_type, parent, false);
        ArticleTypeViewHolder result = new ArticleTypeViewHolder(convertView);
        return result;
    }

    /**
     * Holds the views of item_article_type. container is the view whose background shows the
     * highlight.
     */
    class ArticleTypeViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView updateView;
        ImageView checkIcon;
        LinearLayout container;

        public ArticleTypeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_article_type_name);
            updateView = (TextView) itemView.findViewById(R.id.item_article_type_update);
            checkIcon = (ImageView) itemView.findViewById(R.id.img_item_article_type_gou);
            container = (LinearLayout) itemView.findViewById(R.id.item_article_ll);
        }
    }

}
