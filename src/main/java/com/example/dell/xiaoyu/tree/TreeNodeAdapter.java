/*
 * Turns a flat list of department nodes into a foldable tree for a ListView. The constructor links
 * nodes by parentId and sets each node's level and starting expanded flag. It then flattens the
 * roots and their expanded descendants into visibleNodes, which backs every position that the
 * adapter and the item-click listener use. Arrow taps flip a node's flag and rebuild that list;
 * the other setters only change the selection, the greyed ids or the per-department chosen counts,
 * and then redraw. The caller still has to attach this adapter to the ListView.
 */
package com.example.dell.xiaoyu.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.DepartmentUsertCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 部门树列表适配器. The flat node list is linked by parentId into a tree; nodes above
 * defaultExpandLevel start expanded (100 expands every level). A tap on the arrow folds or unfolds
 * a node and reports onExpand; a tap on the row reports onOpen. mode 1 rows show the member
 * count, mode 2 (picking a department) rows do not.
 */
public class TreeNodeAdapter extends BaseAdapter {

    private Context context;
    private int mode;
    /**
     * Pre-order list of the roots plus the children of expanded nodes; its index is the ListView
     * position.
     */
    private List<DepartmentNode> visibleNodes = new ArrayList<>();
    private List<DepartmentNode> roots = new ArrayList<>();
    private OnDepartmentExpandListener expandListener;
    private OnDepartmentOpenListener openListener;
    private boolean checkable;
    private DepartmentNode selectedNode;
    private List<String> disabledIds = new ArrayList<>();
    // 部门id -> 已选成员数
    private Map<String, Integer> selectedCounts = new HashMap<>();

    public TreeNodeAdapter(ListView listView, Context context, List<DepartmentNode> nodes, int defaultExpandLevel, int mode) {
        this.context = context;
        this.mode = mode;
        Map<String, DepartmentNode> byId = new HashMap<>();
        for (DepartmentNode node : nodes) {
            // Links are reset first so nodes reused from an earlier adapter don't collect their
            // children twice.
            node.children.clear();
            node.parent = null;
            // With duplicate ids the later node wins, and children with that parentId attach only
            // to it.
            byId.put(node.getId(), node);
        }
        for (DepartmentNode node : nodes) {
            DepartmentNode parent = byId.get(node.getParentId());
            // A node becomes a root when no node has its parentId, e.g. parentId "0" with no node
            // "0", or when it names itself as its parent.
            if (parent == null || parent == node) {
                roots.add(node);
            } else {
                node.parent = parent;
                parent.children.add(node);
            }
        }
        for (DepartmentNode root : roots) {
            setLevel(root, 0, defaultExpandLevel);
        }
        buildVisible();
        // Looks the node up in visibleNodes at tap time, so positions stay right after folding.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (openListener != null) {
                    openListener.onOpen(visibleNodes.get(position), position);
                }
            }
        });
    }

    private void setLevel(DepartmentNode node, int level, int expandLevel) {
        node.level = level;
        // With defaultExpandLevel 1, roots (level 0) start expanded and their children (level 1)
        // start folded, so two levels show.
        node.expanded = level < expandLevel;
        for (DepartmentNode child : node.children) {
            setLevel(child, level + 1, expandLevel);
        }
    }

    private void buildVisible() {
        visibleNodes.clear();
        for (DepartmentNode root : roots) {
            addVisible(root);
        }
    }

    private void addVisible(DepartmentNode node) {
        // Parents come before their children, and children keep their input order.
        visibleNodes.add(node);
        if (node.expanded) {
            for (DepartmentNode child : node.children) {
                addVisible(child);
            }
        }
    }

    public void setOnExpandListener(OnDepartmentExpandListener listener) {
        this.expandListener = listener;
    }

    public void setOnOpenListener(OnDepartmentOpenListener listener) {
        this.openListener = listener;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    /**
     * Marks the row at this list position as the chosen one (shown when checkable).
     */
    public void selectPosition(int position) {
        // Holds the node rather than the position, so the check mark follows the node when rows
        // above it fold; position must be inside the current visible list.
        selectedNode = visibleNodes.get(position);
        notifyDataSetChanged();
    }

    /**
     * Rows whose department id is in ids are greyed out.
     */
    public void setDisabledIds(List<String> ids) {
        // The list is stored as given, so later changes to the caller's list show on the next
        // redraw.
        disabledIds = ids;
        notifyDataSetChanged();
    }

    /**
     * Counts the chosen members per department (DepartmentUsertCode.getId() is the member's
     * department id); such rows show "chosen/total".
     */
    public void setData(List<DepartmentUsertCode> users) {
        selectedCounts.clear();
        for (DepartmentUsertCode user : users) {
            Integer n = selectedCounts.get(user.getId());
            // Example: users with department ids A, A, B give A=2 and B=1; counts are not added
            // into parent rows.
            selectedCounts.put(user.getId(), n == null ? 1 : n + 1);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        selectedCounts.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return visibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so a node's id changes when rows above it fold or unfold.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view state below is set on each call, not only on first
        // inflate.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tools_tree_node_item, parent, false);
        }
        final DepartmentNode node = visibleNodes.get(position);
        TextView arrow = (TextView) convertView.findViewById(R.id.tree_node_arrow);
        TextView name = (TextView) convertView.findViewById(R.id.tree_node_name);
        TextView count = (TextView) convertView.findViewById(R.id.tree_node_count);
        TextView check = (TextView) convertView.findViewById(R.id.tree_node_check);
        float density = context.getResources().getDisplayMetrics().density;
        // Indent is 20 dp per level; level 2 at density 3.0 gives 120 px.
        convertView.setPadding((int) (node.level * 20 * density), 0, convertView.getPaddingRight(), 0);
        arrow.setText(node.children.isEmpty() ? "" : (node.expanded ? "▼" : "▶"));
        arrow.setOnClickListener(node.children.isEmpty() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Folding changes only the rows after this node, so the captured position still
                // points at it when it is passed to onExpand.
                node.expanded = !node.expanded;
                buildVisible();
                notifyDataSetChanged();
                if (expandListener != null) {
                    expandListener.onExpand(node, position);
                }
            }
        });
        // Clearing the listener leaves a recycled arrow clickable, so this resets it for leaves
        // and lets taps reach the row.
        arrow.setClickable(!node.children.isEmpty());
        name.setText(node.getName());
        Integer chosen = selectedCounts.get(node.getId());
        // Mode 2 leaves the count blank, so its colour doesn't matter.
        if (mode == 2) {
            count.setText("");
        } else if (chosen != null) {
            // Example: 2 chosen of count "10" shows "2/10"; with nothing chosen the row shows
            // "10人".
            count.setText(String.format("%s/%s", chosen, node.count));
            count.setTextColor(context.getResources().getColor(R.color.green_9E));
        } else {
            count.setText(String.format("%s人", node.count));
            count.setTextColor(context.getResources().getColor(R.color.tab_tv_normal));
        }
        check.setVisibility(checkable && node == selectedNode ? View.VISIBLE : View.INVISIBLE);
        // Greyed rows are only drawn at 40% opacity.
        convertView.setAlpha(disabledIds.contains(node.getId()) ? 0.4f : 1f);
        return convertView;
    }
}
