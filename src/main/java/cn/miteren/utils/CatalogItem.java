/*
 * Holder of a catalog node's tree state: id, parent id, level and two flags are fixed at
 * construction. Data, expansion, the last mark, the show-old flag, the parent link and the
 * children can change. ListUtil fills the parent and the three child lists. equals is not
 * overridden, so two items with the same id are still different nodes.
 */
package cn.miteren.utils;

import java.util.ArrayList;
import java.util.List;

/** The catalog node of the lists. Equality is identity. */
public class CatalogItem<T> implements CatalogNode<T> {
    private final String id;
    private final String parentId;
    private T data;
    private final int level;
    private final boolean old;
    private final boolean parentLast;
    private boolean last;
    private boolean expand;
    private boolean showOld;
    private CatalogNode parent;
    /**
     * The shown children; setChildren swaps in a new list, which isLeaf then checks, while the old
     * and recent lists are final and only filled in place.
     */
    private List<CatalogNode> children = new ArrayList<>();
    private final List<CatalogNode> oldChildren = new ArrayList<>();
    private final List<CatalogNode> recentChildren = new ArrayList<>();

    public CatalogItem(String id, String parentId, T data, int level) {
        // Short form: not old, parent not last, not last.
        this(id, parentId, data, level, false, false, false);
    }

    public CatalogItem(String id, String parentId, T data, int level, boolean parentLast) {
        this(id, parentId, data, level, false, parentLast, false);
    }

    public CatalogItem(String id, String parentId, T data, int level, boolean isOld, boolean parentLast, boolean last) {
        this.id = id;
        this.parentId = parentId;
        this.data = data;
        this.level = level;
        this.old = isOld;
        this.parentLast = parentLast;
        // Only last can change later, through setLast; old and parentLast stay as built.
        this.last = last;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public void setData(T data) {
        this.data = data;
    }

    @Override
    public List<CatalogNode> getChildren() {
        return children;
    }

    @Override
    public void setChildren(List<CatalogNode> children) {
        this.children = children;
    }

    @Override
    public List<CatalogNode> getOldChildren() {
        return oldChildren;
    }

    @Override
    public List<CatalogNode> getRecentChildren() {
        return recentChildren;
    }

    @Override
    public boolean isExpand() {
        return expand;
    }

    @Override
    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    @Override
    public boolean isLeaf() {
        // A leaf only by the shown list: a node whose hours are all old still has children, since
        // ListUtil copies the old ones into the shown list when there are no recent ones.
        return children.isEmpty();
    }

    @Override
    public boolean isOld() {
        return old;
    }

    @Override
    public boolean isParentLast() {
        return parentLast;
    }

    @Override
    public boolean isLast() {
        return last;
    }

    @Override
    public void setLast(boolean last) {
        this.last = last;
    }

    @Override
    public boolean isShowOld() {
        return showOld;
    }

    @Override
    public void setShowOld(boolean showOld) {
        this.showOld = showOld;
    }

    @Override
    public CatalogNode getParent() {
        return parent;
    }

    @Override
    public void setParent(CatalogNode parent) {
        this.parent = parent;
    }
}
