package com.taobao.taopai.business.ut;

/**
 * Page tracker of a music selection page, named by its caller.
 */
public class MusicPageTracker extends ActivityTracker {

    /** The page's kind, such as "new". */
    private final String type;

    public MusicPageTracker(String page, String type, String spm) {
        super(page, spm);
        this.type = type;
    }

    @Override
    protected void getPageProperties(java.util.Map<String, String> props) {
        props.put("type", type);
    }
}
