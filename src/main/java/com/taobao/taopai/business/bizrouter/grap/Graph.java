/*
 * Stores a directed graph of named vertices and answers navigation queries over it; each vertex
 * holds a linked list of outgoing edges, and each edge carries a branch label. Vertices sit in
 * vertexsMap in insertion order. topoSort copies them into vertexList, and every index-based query
 * (position lookup, breadth-first search, "next in order", the entrance and last vertex) sees only
 * that copy. So vertices and edges must all be inserted before topoSort runs. Lookups by branch
 * and by predecessor read the map directly and work at any time.
 */
package com.taobao.taopai.business.bizrouter.grap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 图结构
 *
 */
public class Graph<E> {

    /**
     * Name-to-vertex lookup; being a LinkedHashMap, it iterates in insertion order, which topoSort
     * and getPrevious both follow.
     */
    Map<String, Vertex> vertexsMap = new LinkedHashMap<>();
    /**
     * Ordered copy of the vertices filled by topoSort; positions here are the indices that getIdx
     * returns and that the visited array in BFSTraverse is keyed by.
     */
    List<Vertex> vertexList = new LinkedList<>();

    /**
     * Breadth-first search from sourceName that stops as soon as an edge names targetName. It
     * returns every vertex visited up to then in visiting order, not only the route. Example: with
     * A→B and B→C, BFSTraverse("A","C") visits A, then B, then sees C on B's edge and returns [A,
     * B, C]. An unknown source or an unreachable target gives an empty list.
     */
    public List<Vertex> BFSTraverse(String sourceName, String targetName) {
        boolean[] vistited = new boolean[vertexList.size()];
        boolean hasPath = false;
        List<Vertex> dstVerList = new ArrayList<>();
        LinkedList<Integer> queue = new LinkedList<>();
        for (int i = 0; i < vertexList.size(); i++) {
            vistited[i] = false;
        }
        int srcIdx = getIdx(sourceName);
        if (srcIdx == -1) {
            return dstVerList;
        }
        int nodeIdx = 0;
        if (!vistited[srcIdx]) {
            vistited[srcIdx] = true;
            dstVerList.add(vertexList.get(srcIdx));
            queue.addLast(srcIdx);
            while (queue.size() != 0) {
                int beginIdx = queue.removeFirst();
                Vertex beginNode = vertexList.get(beginIdx);
                nodeIdx = 0;
                // The target test runs even when the neighbour was already visited, so an edge
                // leading back to an earlier vertex, including the source, still counts as
                // reaching it.
                for (Edge tmpBeginNode = beginNode.next; tmpBeginNode != null; tmpBeginNode = tmpBeginNode.next) {
                    nodeIdx = getIdx(tmpBeginNode.name);
                    // An edge whose target has no vertex in vertexList ends the scan of this
                    // vertex's remaining edges.
                    if (nodeIdx == -1) {
                        break;
                    }
                    if (!vistited[nodeIdx]) {
                        vistited[nodeIdx] = true;
                        dstVerList.add(vertexList.get(nodeIdx));
                        queue.addLast(nodeIdx);
                    }
                    if (targetName.equals(tmpBeginNode.name)) {
                        queue.clear();
                        hasPath = true;
                        break;
                    }
                }

            }
            // Without a match the visited vertices are discarded, so a non-empty result means the
            // target was reached.
            if (!hasPath) {
                dstVerList.clear();
            }
        }
        return dstVerList;
    }

    /**
     * Linear scan of vertexList by name; returns the position of the first match or -1, and finds
     * nothing before topoSort has run.
     */
    public int getIdx(String name) {
        boolean find = false;
        int idx = 0;
        for (idx = 0; idx < vertexList.size(); idx++) {
            Vertex beginNode = vertexList.get(idx);
            if (name.equals(beginNode.name)) {
                find = true;
                break;
            }
        }

        if (!find) {
            return -1;
        }
        return idx;
    }

    public Vertex getLastLink() {
        if (vertexList.size() > 0) {
            return vertexList.get(vertexList.size() - 1);
        }
        return null;
    }

    /**
     * Returns the vertex after pageName in vertexList order, or null when pageName is last. An
     * unknown name leaves i equal to the size, so it also yields null.
     */
    public Vertex getNext(String pageName) {
        int i = 0;
        for (i = 0; i < vertexList.size(); i++) {
            Vertex next = vertexList.get(i);
            if (pageName.equals(next.name)) {
                break;
            }
        }
        i += 1;
        if (i >= vertexList.size()) {
            return null;
        } else {
            return vertexList.get(i);
        }
    }

    /**
     * Follows the first outgoing edge of vertex index whose branch equals action; an empty action
     * takes the first edge. Example: for edges X→Y("a") and X→Z("b"), action "b" gives Z and ""
     * gives Y. Returns null when no edge matches or the target has no vertex in the map.
     */
    public Vertex getNext(String index, String action) {
        Vertex next = vertexsMap.get(index);
        for (Edge temp = next.next; temp != null; temp = temp.next) {
            if (action.equals("") || temp.branch.equals(action)) {
                Vertex vertex = vertexsMap.get(temp.name);
                return vertex;
            }
        }
        return null;
    }

    /**
     * Collects each vertex with an edge to name, in map order; a vertex with two such edges is
     * added twice.
     */
    public List<Vertex> getPrevious(String name) {
        List<Vertex> previous = new ArrayList<>();
        Iterator iterator = vertexsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Vertex beginNode = (Vertex) entry.getValue();
            for (Edge temp = beginNode.next; temp != null; temp = temp.next) {
                if (temp.name.equals(name)) {
                    previous.add(beginNode);
                }
            }
        }
        return previous;
    }

    /**
     * Creates the source vertex on demand with null data but never the target; the target's
     * inDegree grows only if it already exists. The new edge is appended at the tail, so edges
     * keep insertion order, which getNext relies on when the action is empty.
     */
    public void insertEdge(String begin, String end, String branch) {
        Vertex beginNode = vertexsMap.get(begin);
        if (beginNode == null) {
            beginNode = new Vertex(begin, null);
            vertexsMap.put(begin, beginNode);
        }
        Vertex node = vertexsMap.get(end);
        if (node != null) {
            node.inDegree++;
        }
        Edge temp = new Edge(end, branch, null);
        if (beginNode.next == null) {
            beginNode.next = temp;
        } else {
            Edge temp1 = beginNode.next;
            while (temp1.next != null) {
                temp1 = temp1.next;
            }
            temp1.next = temp;
        }
    }

    /**
     * Map put replaces any vertex of the same name, and the replacement starts with no edges, so
     * vertices must be inserted before their edges.
     */
    public void insertVertex(String v, E data) {
        Vertex<E> vt = new Vertex(v, data, null);
        vertexsMap.put(v, vt);
    }

    /**
     * Returns the vertex at index 1 of vertexList, or null with fewer than two; the controller and
     * Workflow treat it as the workflow entrance.
     */
    public Vertex peekLink() {
        if (vertexList.size() > 1) {
            return vertexList.get(1);
        }
        return null;
    }

    public void print() {
        Iterator iterator = vertexsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Vertex start = (Vertex) entry.getValue();
            for (Edge temp = start.next; temp != null; temp = temp.next) {
            }
        }
    }

    /**
     * Appends the map's vertices to vertexList in map insertion order; no reordering by inDegree
     * happens here.
     */
    public void topoSort() {
        Iterator iterator = vertexsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Vertex zeroVer = (Vertex) entry.getValue();
            vertexList.add(zeroVer);
        }

        print();
    }

    /**
     * Vertex with a name, a payload and the head of its outgoing edge list; inDegree counts only
     * edges inserted after the vertex existed.
     */
    public static final class Vertex<ET> {

        public String name;
        public ET data;
        public Edge next;
        public int inDegree = 0;

        public Vertex(String name, Edge next) {
            this.name = name;
            this.next = next;
        }

        Vertex(String name, ET data, Edge next) {
            this.name = name;
            this.data = data;
            this.next = next;
        }
    }

    /**
     * Outgoing edge: name is the target vertex, branch is the label compared by getNext, and next
     * is the following edge of the same source.
     */
    private static final class Edge {

        private String name;
        private String branch;
        private Edge next;


        Edge(String name, String branch, Edge next) {
            this.name = name;
            this.branch = branch;
            this.next = next;
        }
    }
}
