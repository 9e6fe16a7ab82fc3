/*
 * Holds one monitoring configuration: an enable switch, version, sample rate and name, a list of
 * matching rules and sending statistics.
 */
package android.taobao.windvane.monitor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MonitorConfig {

    public boolean enabled = true;
    public String version = "0";
    public List<Rule> rules = new ArrayList<Rule>();
    public Stats stats = new Stats();
    public double sampleRate = 0;
    public String name = "";

    /**
     * An inner class, not static, so each Stats needs an enclosing MonitorConfig; counters start
     * at zero and flushed starts false.
     */
    public class Stats {
        public long interval = 0;
        public long threshold = 0;
        public int  count;
        public boolean flushed = false;
        public long lastSent       = 0;
    }


    public class Rule {
        public String url        = "";
        public Pattern urlPattern = null;
        public String msg        = "";
        public Pattern msgPattern = null;
        public String code       = "";
    }

    /**
     * Only the three strings are set; urlPattern and msgPattern stay null on the returned rule.
     */
    public Rule createRule(String url, String msg, String errCode) {
        Rule rule = new Rule();
        rule.url = url;
        rule.msg = msg;
        rule.code = errCode;

        return rule;
    }
}
