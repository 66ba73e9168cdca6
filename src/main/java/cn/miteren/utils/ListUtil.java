package cn.miteren.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a flat, depth-first list of catalog nodes into a tree, by each node's parent id, and
 * gives its display order.
 */
public class ListUtil {

    /** Every node in tree order; a node with children is marked expanded. */
    public static List<CatalogNode> sortNodes(List<CatalogNode> nodes) {
        List<CatalogNode> sorted = new ArrayList<>();
        for (CatalogNode root : link(nodes)) {
            addTree(root, sorted, true);
        }
        return sorted;
    }

    /** The roots, and under each expanded node its shown children. */
    public static List<CatalogNode> getVisibleNodes(List<CatalogNode> nodes) {
        List<CatalogNode> visible = new ArrayList<>();
        for (CatalogNode root : link(nodes)) {
            addTree(root, visible, false);
        }
        return visible;
    }

    private static void addTree(CatalogNode node, List<CatalogNode> out, boolean all) {
        out.add(node);
        if (all) {
            node.setExpand(!node.getChildren().isEmpty());
        }
        if (node.isExpand()) {
            for (Object child : node.getChildren()) {
                addTree((CatalogNode) child, out, all);
            }
        }
    }

    /**
     * Links each node to the nearest node before it whose id is its parent id, and returns the
     * nodes that have no parent. Old class hours go to the parent's old children, the others to
     * its recent and shown children; a parent with no recent children shows its old ones.
     */
    private static List<CatalogNode> link(List<CatalogNode> nodes) {
        List<CatalogNode> roots = new ArrayList<>();
        for (int i = 0; i < nodes.size(); i++) {
            CatalogNode node = nodes.get(i);
            CatalogNode parent = null;
            for (int j = i - 1; j >= 0 && parent == null; j--) {
                if (node.getParentId() != null && node.getParentId().equals(nodes.get(j).getId())) {
                    parent = nodes.get(j);
                }
            }
            if (parent == null) {
                roots.add(node);
            } else {
                node.setParent(parent);
                if (node.isOld()) {
                    parent.getOldChildren().add(node);
                } else {
                    parent.getRecentChildren().add(node);
                    parent.getChildren().add(node);
                }
            }
        }
        for (CatalogNode node : nodes) {
            if (node.getChildren().isEmpty()) {
                node.getChildren().addAll(node.getOldChildren());
            }
        }
        return roots;
    }
}
