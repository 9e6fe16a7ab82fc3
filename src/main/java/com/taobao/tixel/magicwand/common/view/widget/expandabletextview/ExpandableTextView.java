/*
 * setContent stores the text, collects its links and measures the text against the view's inner
 * width with a StaticLayout. From that it derives lineCount and currentLines, and buildDisplayText
 * then composes the spanned text that is shown. applyStatus and toggle work on the lineCount left
 * by the last setContent, so they only make sense after a layout done with a known width. When the
 * width is still zero, the plain text is shown and the layout is retried from a posted runnable
 * and again on first attach. links holds offsets into contentText, so it must be re-parsed
 * whenever the text changes.
 */
package com.taobao.tixel.magicwand.common.view.widget.expandabletextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Patterns;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text view that shows at most limitLines lines and offers an expand link when the content is
 * longer; expanded, it can offer a collapse link. Web addresses and @mentions become links.
 */
public class ExpandableTextView extends AppCompatTextView {

    /** Tells the host which link was tapped. */
    public interface OnLinkClickListener {
        void onLinkClick(LinkType type, String content, String extra);
    }

    /** Called after the expand or collapse link was tapped. */
    public interface OnExpandOrContractClickListener {
        void onAction(StatusType type);
    }

    /** Keeps the expanded state outside the view, e.g. in a recycled list item. */
    public interface StatusHolder {
        StatusType getStatus();

        void setStatus(StatusType status);
    }

    private static final int MAX_RETRY = 10;
    private static final Pattern MENTION_PATTERN = Pattern.compile("@[^\\s@]+");

    /**
     * The field is static, so one count is shared by every instance; setContent only reads it, and
     * further retries stop once it reaches MAX_RETRY.
     */
    static int retryTime = 0;

    final Context mContext;
    boolean hasAttached = false;
    /**
     * When true, an expanded text that is longer than limitLines ends with the collapse link.
     */
    boolean needContract = true;
    boolean animateContract = true;
    StatusHolder statusHolder;
    OnExpandOrContractClickListener expandOrContractListener;
    OnLinkClickListener linkClickListener;

    /**
     * limitLines is the line cap while collapsed. lineCount is the number of lines in the last
     * measured layout and stays 0 until a layout has been done with a width. currentLines is the
     * number of lines shown now.
     */
    int limitLines = 3;
    int lineCount = 0;
    int currentLines = 3;
    CharSequence contentText;

    int expandTextColor = Color.WHITE;
    int contractTextColor = Color.WHITE;
    int linkTextColor = Color.parseColor("#5D8CFF");
    int mentionTextColor = Color.parseColor("#5D8CFF");
    int selfTextColor = Color.parseColor("#5D8CFF");

    private String expandString = "Expand";
    private String contractString = "Collapse";
    /**
     * Start and end offsets index into contentText. They stay valid inside the display text
     * because buildDisplayText always starts that text with contentText from offset 0.
     */
    private final List<LinkText.Link> links = new ArrayList<>();

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // LinkMovementMethod passes taps on to the clickable spans. The transparent highlight
        // keeps a tapped span from getting a tinted background.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        addOnAttachStateChangeListener(new AttachListener(this));
    }

    public String getContent() {
        // Returns null before the first setContent; after setContent(null) it returns "".
        return contentText == null ? null : contentText.toString();
    }

    /**
     * Lays the content out against the current width. Before the view has a width the layout is
     * retried on the next frame, a limited number of times in all.
     */
    public void setContent(String content) {
        contentText = content == null ? "" : content;
        parseLinks(contentText.toString());
        // The width excludes horizontal padding so that line breaks match what the TextView draws.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            setText(contentText);
            if (retryTime < MAX_RETRY) {
                post(new RetryRunnable(this));
            }
            return;
        }
        StaticLayout layout = new StaticLayout(contentText, getPaint(), width,
                Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        lineCount = layout.getLineCount();
        // Example: with limitLines 3 and a text that lays out to 5 lines, currentLines is 3 and
        // the text is cut, unless the holder says expanded, in which case it is 5. A 2-line text
        // gives currentLines 2.
        currentLines = lineCount > limitLines && !isExpandedByHolder() ? limitLines : lineCount;
        setText(buildDisplayText(contentText));
    }

    public void setLimitLines(int lines) {
        limitLines = lines;
        // Sets only the fields and does not re-lay out the text; the new cap shows on the next
        // setContent or applyStatus.
        currentLines = lines;
    }

    public void setNeedContract(boolean needContract) {
        this.needContract = needContract;
    }

    public void setExpandString(String text) {
        expandString = text;
    }

    public void setContractString(String text) {
        contractString = text;
    }

    public void setExpandTextColor(int color) {
        expandTextColor = color;
    }

    public void setContractTextColor(int color) {
        contractTextColor = color;
    }

    public void setStatusHolder(StatusHolder holder) {
        statusHolder = holder;
    }

    public void setLinkClickListener(OnLinkClickListener listener) {
        linkClickListener = listener;
    }

    public void setExpandOrContractClickListener(OnExpandOrContractClickListener listener) {
        expandOrContractListener = listener;
    }

    private boolean isExpandedByHolder() {
        // Without a holder the text always starts collapsed.
        return statusHolder != null && statusHolder.getStatus() == StatusType.STATUS_EXPAND;
    }

    /**
     * Runs setContent again with the stored text, so that a layout skipped because the width was
     * zero is redone once the view is attached.
     */
    void onFirstAttach() {
        if (contentText != null) {
            setContent(contentText.toString());
        }
    }

    void applyStatus(StatusType status) {
        // Collapsing never asks for more lines than exist: with lineCount 2 and limitLines 3
        // currentLines becomes 2, so no cut is made.
        currentLines = status == StatusType.STATUS_EXPAND ? lineCount : Math.min(limitLines, lineCount);
        setText(buildDisplayText(contentText));
    }

    /**
     * Expands when cut, collapses when expanded; both run as a short animation.
     */
    void toggle() {
        // The direction is fixed when the tap happens: fewer lines shown than measured means
        // expanding. The listener gets the view and that direction and runs across the 200 ms
        // value range.
        final boolean expanding = currentLines < lineCount;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200L);
        animator.addUpdateListener(new ExpandAnimatorListener(this, expanding));
        animator.start();
    }

    /**
     * The content cut to currentLines lines with an expand link, or the whole content with a
     * collapse link when expanded and collapsing is allowed.
     */
    CharSequence buildDisplayText(CharSequence text) {
        if (text == null) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Cutting also needs a width. Without one the whole text is shown, and the collapse link
        // still follows if the text has more lines than limitLines.
        boolean cut = lineCount > limitLines && currentLines < lineCount && width > 0;
        if (cut) {
            StaticLayout layout = new StaticLayout(text, getPaint(), width,
                    Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
            // The index of the last visible line, 0-based and clamped so that currentLines 0 still
            // uses the first line.
            int lastLine = Math.max(0, currentLines - 1);
            int end = layout.getLineEnd(lastLine);
            int start = layout.getLineStart(lastLine);
            String tail = "... " + expandString;
            float tailWidth = getPaint().measureText(tail);
            // Drop characters from the last visible line until the expand link fits.
            while (end > start && getPaint().measureText(text, start, end) + tailWidth > width) {
                end--;
            }
            // Trailing line breaks are dropped so the "..." stays on the last visible line instead
            // of moving to a new line. This loop may go back past start.
            while (end > 0 && (text.charAt(end - 1) == '\n')) {
                end--;
            }
            builder.append(text.subSequence(0, end));
            // Only links ending at or before the cut get spans; a link cut in half is left as
            // plain text.
            applyLinkSpans(builder, end);
            builder.append("... ");
            int linkStart = builder.length();
            builder.append(expandString);
            builder.setSpan(new ExpandSpan(this), linkStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.append(text);
            applyLinkSpans(builder, text.length());
            if (needContract && lineCount > limitLines) {
                builder.append(" ");
                int linkStart = builder.length();
                builder.append(contractString);
                builder.setSpan(new ContractSpan(this), linkStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    private void applyLinkSpans(SpannableStringBuilder builder, int limit) {
        for (LinkText.Link link : links) {
            // A link that ends past the limit is skipped entirely rather than clipped.
            if (link.getEnd() > limit) {
                continue;
            }
            Object span;
            // Mentions and SELF links get their own span types. Every other type, including
            // LINK_TYPE, falls through to UrlSpan.
            switch (link.getType()) {
                case MENTION_TYPE:
                    span = new MentionSpan(this, link);
                    break;
                case SELF:
                    span = new SelfLinkSpan(this, link);
                    break;
                default:
                    span = new UrlSpan(this, link);
                    break;
            }
            builder.setSpan(span, link.getStart(), link.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void parseLinks(String text) {
        // Cleared first, so links from earlier text never give offsets into the new text.
        links.clear();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Matcher url = Patterns.WEB_URL.matcher(text);
        // Web addresses are collected before mentions, so the list is not sorted by position.
        while (url.find()) {
            links.add(new LinkText.Link(url.start(), url.end(), url.group(), LinkType.LINK_TYPE));
        }
        // A mention is "@" followed by characters that are neither whitespace nor "@", so "@a@b c"
        // yields "@a" and "@b".
        Matcher mention = MENTION_PATTERN.matcher(text);
        while (mention.find()) {
            links.add(new LinkText.Link(mention.start(), mention.end(), mention.group(), LinkType.MENTION_TYPE));
        }
    }
}
