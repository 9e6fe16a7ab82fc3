/*
 * Holds a piece of text together with the links in it. Each Link records a start and end offset, a
 * LinkType, and either a url or a label plus an extra value. The URL and mention spans read the
 * url, and the self-link span reads the label and extra value.
 */
package com.taobao.tixel.magicwand.common.view.widget.expandabletextview;

import java.util.List;

public class LinkText {

    private String text;
    private List<Link> links;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }


    public static class Link{
        private String url;
        private String label;
        private String extra;
        private int start;
        private int end;
        private LinkType type;

        /**
         * Url-based link; label and extra stay null.
         */
        public Link(int start, int end, String url, LinkType type){
            this.start = start;
            this.end = end;
            this.url = url;
            this.type = type;
        }

        /**
         * Label-based link; url stays null. Offsets are stored as given, with no check against the
         * text.
         */
        public Link(int start, int end, String label, String extra, LinkType type){
            this.start = start;
            this.end = end;
            this.label = label;
            this.extra = extra;
            this.type = type;
        }

        public String getLabel() {
            return label;
        }

        public String getExtra() {
            return extra;
        }

        public LinkType getType() {
            return type;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        public String getUrl() {
            return url;
        }
    }
}
