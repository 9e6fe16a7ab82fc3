/*
 * Turns plain objects into TreeNode trees by reading annotated fields through reflection, and
 * flattens a tree into the rows shown when nodes up to a given depth are expanded. buildTree
 * recurses through each object's child list, giving each depth a level one above its parent's;
 * flattenVisible walks the result depth first and marks the nodes it opens as expanded.
 */
package com.taobao.qui.dataInput.functionlist.tree;

import android.util.Log;

import com.taobao.qui.dataInput.functionlist.tree.annotation.Children;
import com.taobao.qui.dataInput.functionlist.tree.annotation.IconUrl;
import com.taobao.qui.dataInput.functionlist.tree.annotation.Id;
import com.taobao.qui.dataInput.functionlist.tree.annotation.Leaf;
import com.taobao.qui.dataInput.functionlist.tree.annotation.Name;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TreeUtils {

    public static <T> List<TreeNode<T>> buildTree(List<T> data,
                                                  int idPoint) {

        List<TreeNode<T>> root = new ArrayList<TreeNode<T>>();

        if (null == data || data.size() == 0) {
            return root;
        }

        // idPoint is the parent's level, so -1 yields roots at level 0 and a level 2 parent gets
        // level 3 children.
        int currentLevel = idPoint + 1;

        for (T d : data) {
            TreeNode<T> tree = null;
            String id = "";
            String name = null;
            String iconUrl = null;
            boolean isLeaf = false;
            List<T> children = new ArrayList<T>();
            List<TreeNode<T>> treeChildren = null;
            try {
                // 获取所有属性
                Field[] fields = d.getClass().getDeclaredFields();
                for (Field field : fields) {

                    Id fId = field.getAnnotation(Id.class);
                    if (fId != null) {
                        field.setAccessible(true);
                        id = (String) field.get(d);
                    }

                    Name fName = field.getAnnotation(Name.class);
                    if (fName != null) {
                        field.setAccessible(true);
                        name = (String) field.get(d);
                    }

                    IconUrl fIconUrl = field.getAnnotation(IconUrl.class);
                    if (fIconUrl != null) {
                        field.setAccessible(true);
                        iconUrl = (String) field.get(d);
                    }

                    // 获取是否是叶子
                    Leaf fLeaf = field.getAnnotation(Leaf.class);
                    if (fLeaf != null) {
                        field.setAccessible(true);
                        isLeaf = field.getBoolean(d);
                    }

                    // 获取字节点
                    Children fChildren = field.getAnnotation(Children.class);
                    if (fChildren != null) {
                        field.setAccessible(true);
                        if (field.get(d) != null) {
                            // Elements are treated as the same type T and become this node's
                            // children.
                            children.addAll((List<T>) field.get(d));
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as an id field that is not a String, is logged, and the node
                // is still built from the values read so far.
                Log.e("", "", e);
            }

            treeChildren = buildTree(children, currentLevel);
            tree = new TreeNode<T>(id, name, iconUrl, d, treeChildren, currentLevel, isLeaf);

            root.add(tree);
        }

        return root;
    }
    
    /**
     * 利用深度优先遍历树，生成展开到maxDepth层的显示列表
     */
    public static <T> List<TreeNode<T>> flattenVisible(List<TreeNode<T>> roots, int maxDepth) {
        if (roots == null) {//没有根节点
            return null;
        }
        
        // Starts with the roots in order; children are spliced in after their parent, and
        // insertedCount shifts the later indexes.
        List<TreeNode<T>> resultNodes = new ArrayList<TreeNode<T>>(roots);
        // 已插入到resultNodes中的子节点数量
        int insertedCount = 0;
        
        for (int i = 0; i < roots.size(); i++) {
            TreeNode<T> node = roots.get(i);
            
            if ((!node.isLeaf()) && (node.getLevel() <= maxDepth)) {//需要展开的内部节点
                List<TreeNode<T>> flattenChild = flattenVisible(node.getChildren(), maxDepth);//递归
                // A null child list ends the scan and returns the rows collected so far.
                if (flattenChild == null) {//没有可展开的子节点
                    return resultNodes;
                }
                
                node.setExpanded(true);//展开树
                if (i == roots.size() - 1) {//最后一个元素
                    resultNodes.addAll(flattenChild);
                } else {
                    // With maxDepth 0 and level 0 roots A and B, where A has a1 and a2, these go
                    // to index 0 + 1 + 0 = 1, giving A, a1, a2, B and insertedCount 2; level 1
                    // nodes are listed but not opened.
                    resultNodes.addAll(i + 1 + insertedCount, flattenChild);
                }
                insertedCount += flattenChild.size();
            }
        }
        
        return resultNodes;
    }
}
