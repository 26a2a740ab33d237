/*
 * Shows users to pick from, each with a name, an avatar and a check image; some users can be shown
 * as unselectable. computeCheckedStates builds two static position maps from the user list, one
 * for users already checked and one for disabled users, both matched on lick_id.
 * setCheckedFromIds, checkAll and uncheckAll rewrite the checked map and then notify; the two bulk
 * methods pass a payload so only the check images redraw. Taps on enabled rows reach the
 * ItemClickListener with the bound position.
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
import com.example.dell.xiaoyu.ui.click.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectUserAdapter extends RecyclerView.Adapter{

    private LayoutInflater inflater;
    private ArrayList<HashMap<String, Object>> users;
    private ArrayList<HashMap<String, Object>> checkedUsers;
    private ArrayList<HashMap<String, Object>> disabledUsers;
    private int selectionMode;
    private Context context;
    private ItemClickListener listener;
    private boolean initialized = false;
    /**
     * Static, like disabledStates, so both maps are shared by all instances and replaced whenever
     * computeCheckedStates runs. Keys are positions in users.
     */
    public static HashMap<Integer,Boolean> checkedStates;
    public static HashMap<Integer,Boolean> disabledStates;

    /**
     * The checked and disabled lists are raw ArrayLists whose elements are read as maps holding
     * lick_id. Both state maps are filled here, before any bind can run.
     */
    public SelectUserAdapter(Context context, ArrayList<HashMap<String, Object>> allUsers,
                                  ArrayList checkedUsers, ArrayList disabledUsers, int selectionMode) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.users = allUsers;
        this.checkedUsers = checkedUsers;
        this.disabledUsers = disabledUsers;
        this.selectionMode = selectionMode;
        computeCheckedStates();
    }

    /**
     * For each user, scans the other list for a map whose lick_id equals the user's, and the first
     * match ends the scan. For example, users with lick_id a, b and c, a checked list holding b
     * and a disabled list holding c give checked {0=false, 1=true, 2=false} and disabled {0=false,
     * 1=false, 2=true}.
     */
    public void computeCheckedStates() {
        checkedStates = new HashMap<Integer, Boolean>();

        for (int i = 0; i < users.size(); i++) {
            Boolean userCheck = false;
            for (int j = 0; j < checkedUsers.size(); j++) {
                if (users.get(i).get("lick_id").equals(checkedUsers.get(j).get("lick_id"))) {
                    userCheck = true;
                    break;
                } else {
                    userCheck = false;
                }
            }
            if (userCheck) {
                checkedStates.put(i, true);
            } else {
                checkedStates.put(i, false);
            }
        }

        disabledStates = new HashMap<Integer, Boolean>();
        for (int i = 0; i < users.size(); i++) {
            Boolean userDisabled = false;
            for (int j = 0; j < disabledUsers.size(); j++) {
                if (users.get(i).get("lick_id").equals(disabledUsers.get(j).get("lick_id"))) {
                    userDisabled = true;
                    break;
                } else {
                    userDisabled = false;
                }
            }
            if (userDisabled) {
                disabledStates.put(i, true);
            } else {
                disabledStates.put(i, false);
            }
        }

    }

    /**
     * ids holds lick_id values joined by underscores, so 12_7 splits into 12 and 7. A user is
     * checked only when its lick_id equals one of these Strings, so lick_id values that are not
     * Strings never match. Every entry is rewritten, disabled users included, and all rows redraw.
     */
    public void setCheckedFromIds(String ids) {
        String ID[] = ids.split("_");

        for (int i = 0; i < users.size(); i++) {
            Boolean userCheck = false;
            for (int j = 0; j < ID.length; j++) {
                if (users.get(i).get("lick_id").equals(ID[j])) {
                    userCheck = true;
                    break;
                } else {
                    userCheck = false;
                }
            }
            if (userCheck) {
                checkedStates.put(i, true);
            } else {
                checkedStates.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Disabled rows keep their current state. The payload "1" makes RecyclerView call the payload
     * bind, which updates only the check image instead of reloading names and avatars.
     */
    public void checkAll() {
        for (int i = 0; i < users.size(); i++) {
            // 不选择不可用的条目
            if (!disabledStates.get(i)) {
                checkedStates.put(i, true);
            };
        }
        notifyItemRangeChanged(0, users.size(), "1");
    }

    /**
     * Mirrors checkAll: it clears every enabled row, leaves disabled rows unchanged and redraws
     * only the check images.
     */
    public void uncheckAll() {
        for (int i = 0; i < users.size(); i++) {
            if(!disabledStates.get(i)){
                checkedStates.put(i, false);
            }
        }
        notifyItemRangeChanged(0, users.size(), "1");
    }

    public void markInitialized() {
        initialized = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(inflater.inflate(R.layout.select_user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Empty payloads mean a full bind. Any payload, such as the one sent by checkAll and
        // uncheckAll, only swaps the check background.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Partial update: only refresh the check mark
            UserViewHolder h = (UserViewHolder) holder;
            if (checkedStates.get(position)) {
                h.checkView.setBackgroundResource(R.drawable.iv_checked);
            } else {
                h.checkView.setBackgroundResource(R.drawable.iv_unchecked);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final UserViewHolder holder = (UserViewHolder) holder1;
        holder.nameView.setText((String)users.get(position).get("tv_name"));
        // Both Glide caches are skipped, so the avatar is fetched again on every full bind.
        Glide.with(this.context).load(users.get(position).get("user_img")).apply(RequestOptions.skipMemoryCacheOf(true)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))).into(holder.avatarView);

        if (checkedStates.get(position)) {
            holder.checkView.setBackgroundResource(R.drawable.iv_checked);
        } else {
            holder.checkView.setBackgroundResource(R.drawable.iv_unchecked);
        }

        // Disabled rows get grey text and no click handler. Enabled rows get black text, which
        // also resets a recycled view that was grey.
        if (disabledStates.get(position)) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.btn_gray_unpress));
            // A recycled view may still carry the listener of an enabled row
            holder.itemView.setOnClickListener(null);
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
            // The position is captured at bind time and passed unchanged to the listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, position);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView avatarView;
        private ImageView checkView;

        public UserViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            avatarView = itemView.findViewById(R.id.img_head);
            checkView = itemView.findViewById(R.id.img_gou);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
