package com.taobao.taopai.business.image.external;

import java.io.Serializable;

/**
 * An image of the result: where the edited file is, where it came from, and its place in the
 * selection.
 */
public class Image implements Serializable, Comparable<Image> {

    /** media store id as text */
    public String id;

    private String path;

    private String originalPath;

    private int sequence;

    /** Where the image was uploaded; null before the upload. */
    private String cdnURL;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getCdnURL() {
        return cdnURL;
    }

    public void setCdnURL(String cdnURL) {
        this.cdnURL = cdnURL;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /** Images sort by their place in the selection. */
    @Override
    public int compareTo(Image other) {
        return Integer.compare(sequence, other.sequence);
    }

    /**
     * The id as a number, 0 when it is not one.
     */
    public long getLongId() {
        try {
            return id == null ? 0 : Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
