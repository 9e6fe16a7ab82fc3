package com.taobao.taopai.business.bizrouter.linkList;

/**
 * A doubly linked list whose links can be walked from outside: each link knows the one before
 * and after it.
 */
public class TPLinkedList<T> {
    private Link<T> first;
    private Link<T> last;

    public void add(T data) {
        Link<T> link = new Link<>(data);
        if (last == null) {
            first = link;
        } else {
            last.next = link;
            link.previous = last;
        }
        last = link;
    }

    public Link<T> getFirst() {
        return first;
    }

    public Link<T> getLast() {
        return last;
    }

    public static class Link<T> {
        public final T data;
        Link<T> next;
        Link<T> previous;

        Link(T data) {
            this.data = data;
        }

        public Link<T> next() {
            return next;
        }

        public Link<T> previous() {
            return previous;
        }
    }
}
