/*
 * Process-wide holder for the IAntiAddictionCallback that the alert dialog's buttons report to.
 * The instance is created lazily with double-checked locking on a volatile field, so every caller
 * shares one instance.
 */
package com.ixtalor.paysdk.addiction;

public class AntiAddictionHelper {

    private static volatile AntiAddictionHelper helper;

    private AntiAddictionHelper() {
    }

    public static AntiAddictionHelper getInstance() {
        if (helper == null) {
            synchronized (AntiAddictionHelper.class) {
                if (helper == null) {
                    helper = new AntiAddictionHelper();
                }
            }
        }
        return helper;
    }

    /**
     * Null until setCallback is called; each later call replaces the callback.
     */
    private IAntiAddictionCallback callback;

    public IAntiAddictionCallback getCallback() {
        return callback;
    }

    public void setCallback(IAntiAddictionCallback callback) {
        this.callback = callback;
    }
}
