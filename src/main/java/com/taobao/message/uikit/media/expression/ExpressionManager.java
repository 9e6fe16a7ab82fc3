/*
 * Provides one lazily created shared manager that holds the expression SparseArray, built as an
 * ExpressionArray with argument 100 on first request. The constructor creates that array and also
 * stores it under group "im".
 */
package com.taobao.message.uikit.media.expression;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class ExpressionManager {

    public static volatile ExpressionManager instance;

    private SparseArray<Expression> expressionArray = null;
    private final Map<String, SparseArray<Expression>> groupCache = new HashMap<>();

    private Handler mUIHandler;

    public ExpressionManager() {
        mUIHandler = new Handler(Looper.getMainLooper());

        groupCache.put("im", getExpressionArray());
    }

    public SparseArray<Expression> getExpressionArray() {
        if (expressionArray == null) {
            expressionArray = new ExpressionArray(this, 100);
        }

        return expressionArray;
    }

    public static ExpressionManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating a manager; volatile makes the finished object visible to other threads.
        if (instance == null) {
            synchronized (ExpressionManager.class) {
                if (instance == null) {
                    instance = new ExpressionManager();
                }
            }
        }
        return instance;
    }

}
