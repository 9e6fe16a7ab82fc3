package com.taobao.taopai.business.qianniu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The last row of a list that loads page by page: hidden, "loading", a failure that a tap
 * retries, or "no more".
 */
public class LoadMoreFooterView extends FrameLayout {

    public enum Status {
        GONE,
        LOADING,
        ERROR,
        THE_END
    }

    public interface OnRetryListener {
        void onRetry(LoadMoreFooterView view);
    }

    private final TextView mText;
    private Status mStatus = Status.GONE;
    private OnRetryListener mOnRetryListener;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setTextColor(Color.GRAY);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        mText.setPadding(0, pad, 0, pad);
        addView(mText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setOnClickListener(v -> {
            if (mStatus == Status.ERROR && mOnRetryListener != null) {
                mOnRetryListener.onRetry(this);
            }
        });
        setStatus(Status.GONE);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mOnRetryListener = listener;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
        switch (status) {
            case LOADING:
                mText.setText("Loading…");
                mText.setVisibility(VISIBLE);
                break;
            case ERROR:
                mText.setText("Failed to load, tap to retry");
                mText.setVisibility(VISIBLE);
                break;
            case THE_END:
                mText.setText("No more");
                mText.setVisibility(VISIBLE);
                break;
            default:
                mText.setVisibility(GONE);
                break;
        }
    }

    /** Whether a new page may be asked for: nothing is loading and the end wasn't reached. */
    public boolean canLoadMore() {
        return mStatus == Status.GONE || mStatus == Status.ERROR;
    }
}
