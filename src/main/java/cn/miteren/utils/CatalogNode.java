package cn.miteren.utils;

import java.util.List;

/**
 * A node of a catalog tree that also stands in a flat display list. Level 0, 1 and 2 are the
 * three depths of the tree; a course's class hours are kept as recent and old children, and
 * getChildren is the list that is shown.
 */
public interface CatalogNode<T> {
    String getId();

    String getParentId();

    int getLevel();

    T getData();

    void setData(T data);

    List<CatalogNode> getChildren();

    void setChildren(List<CatalogNode> children);

    List<CatalogNode> getOldChildren();

    List<CatalogNode> getRecentChildren();

    boolean isExpand();

    void setExpand(boolean expand);

    /** True when the node has no rows to insert or remove. */
    boolean isLeaf();

    /** Whether this is an old class hour. */
    boolean isOld();

    /** Whether the parent is the last of its group (for a course: the last course of its package). */
    boolean isParentLast();

    /** Whether this is the last of its group. */
    boolean isLast();

    void setLast(boolean last);

    boolean isShowOld();

    void setShowOld(boolean showOld);

    CatalogNode getParent();

    void setParent(CatalogNode parent);
}
