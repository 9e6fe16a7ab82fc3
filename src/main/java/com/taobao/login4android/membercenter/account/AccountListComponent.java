package com.taobao.login4android.membercenter.account;

/** Where the account pages tell the app that the signed-in account changed (added, switched or gone). */
public class AccountListComponent {
    private static OnAccountChangedListener onAccountChangedListener;

    public interface OnAccountChangedListener {
        void OnAccountChanged();
    }

    public static void setOnAccountChangedListener(OnAccountChangedListener listener) {
        onAccountChangedListener = listener;
    }

    public static OnAccountChangedListener getOnAccountChangedListener() {
        return onAccountChangedListener;
    }
}
