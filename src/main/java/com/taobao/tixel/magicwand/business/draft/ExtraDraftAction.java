/*
 * Writes extra.json for a draft from JSON text built up by the extra builders. Priority 1 places
 * this action after the core action. If nothing was added, doAction writes nothing and reports
 * success.
 */
package com.taobao.tixel.magicwand.business.draft;

import com.taobao.tixel.util.io.FileUtil;

import java.util.Map;

public class ExtraDraftAction extends DraftAction {
    private StringBuffer mSbExtraJson = new StringBuffer();

    public ExtraDraftAction(String draftId) {
        super(draftId);
    }

    /**
     * Appends raw text. Calling extra more than once joins the pieces into the file exactly as
     * given.
     */
    public ExtraDraftAction extra(String extraJson) {
        mSbExtraJson.append(extraJson);
        return this;
    }


    /**
     * Builds a JSON object by hand. Keys are wrapped in quotes as given, and values are inserted
     * unquoted, so they must already be JSON literals. For example, a=1 and b="x" (with the quotes
     * in the value) give {"a":1,"b":"x"}. Entries follow the map's iteration order.
     */
    public ExtraDraftAction extra(Map<String, String> map) {
        boolean hasData = false;
        mSbExtraJson.append("{");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (hasData) {
                mSbExtraJson.append(",");
            }
            hasData = true;
            mSbExtraJson.append("\"" + entry.getKey() + "\":" + entry.getValue());
        }
        mSbExtraJson.append("}");
        return this;
    }


    @Override
    public boolean doAction() {
        boolean result = true;
        if (mSbExtraJson.length() > 0) {
            result = FileUtil.saveToFile(getAbsolutePath(), mSbExtraJson.toString());
        }
        return result;
    }

    @Override
    protected String configFileName() {
        return "extra.json";
    }

    @Override
    public int priority() {
        return 1;
    }

}
