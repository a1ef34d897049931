package com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a tree of nodes given as a flat list, each naming its parent by id. A
 * node whose parent is not in the list is a root. Only the nodes under expanded parents are shown
 * (mNodes), each indented by its level; subclasses draw a row in getConvertView.
 */
public abstract class TreeListViewAdapter extends BaseAdapter {

    protected Context mContext;
    /**
     * The visible nodes, in the order shown.
     */
    protected List<Node> mNodes = new ArrayList<Node>();
    private List<Node> mAllNodes = new ArrayList<Node>();
    private int defaultExpandLevel;
    private int iconExpand;
    private int iconNoExpand;

    public TreeListViewAdapter(ListView mTree, Context context, List<Node> datas, int defaultExpandLevel,
                               int iconExpand, int iconNoExpand) {
        mContext = context;
        this.defaultExpandLevel = defaultExpandLevel;
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
        setData(datas);
    }

    /**
     * Links the nodes into a tree and shows it; the list may be the one the adapter was built with.
     */
    public void setData(List<Node> datas) {
        for (Node node : datas) {
            node.setParent(null);
            node.getChildren().clear();
        }
        for (Node node : datas) {
            for (Node parent : datas) {
                if (parent != node && String.valueOf(parent.getId()).equals(String.valueOf(node.getpId()))) {
                    node.setParent(parent);
                    parent.getChildren().add(node);
                    break;
                }
            }
        }
        mAllNodes = new ArrayList<Node>();
        for (Node node : datas) {
            if (node.getParent() == null) {
                addWithChildren(node, 0);
            }
        }
        refresh();
    }

    private void addWithChildren(Node node, int level) {
        node.setLevel(level);
        if (level < defaultExpandLevel) {
            node.setExpand(true);
        }
        mAllNodes.add(node);
        for (Node child : node.getChildren()) {
            addWithChildren(child, level + 1);
        }
    }

    /**
     * Opens or closes the node shown at this position; a leaf stays as it is.
     */
    public void expandOrCollapse(int position) {
        Node node = mNodes.get(position);
        if (!node.isLeaf()) {
            node.setExpand(!node.isExpand());
            refresh();
        }
    }

    private void refresh() {
        mNodes = new ArrayList<Node>();
        for (Node node : mAllNodes) {
            if (node.isLeaf()) {
                node.setIcon(-1);
            } else {
                node.setIcon(node.isExpand() ? iconExpand : iconNoExpand);
            }
            if (node.isVisible()) {
                mNodes.add(node);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        View view = getConvertView(node, position, convertView, parent);
        float density = mContext.getResources().getDisplayMetrics().density;
        view.setPadding((int) (node.getLevel() * 20 * density), view.getPaddingTop(), view.getPaddingRight(),
                view.getPaddingBottom());
        return view;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
