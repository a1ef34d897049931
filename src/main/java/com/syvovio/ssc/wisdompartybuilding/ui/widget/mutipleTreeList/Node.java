package com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One organisation of a tree list: its id, its parent's id and its name. The adapter links the
 * nodes, sets their level and arrow icon, and keeps them expanded or collapsed. Pickers hand a
 * chosen node back to their caller, so it is Serializable.
 */
public class Node implements Serializable {

    private Object id;
    private Object pId;
    private String name;

    private int level;
    private boolean isExpand = false;
    /**
     * -1 when the node has no children and so no arrow.
     */
    private int icon = -1;
    private Node parent;
    private List<Node> children = new ArrayList<Node>();

    /**
     * bean: no caller passes one (null), and none is kept.
     */
    public Node(Object id, Object pId, String name, Object bean) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public Object getId() {
        return id;
    }

    public Object getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * Shown only when every node above it is expanded.
     */
    public boolean isVisible() {
        return parent == null || (parent.isExpand() && parent.isVisible());
    }
}
