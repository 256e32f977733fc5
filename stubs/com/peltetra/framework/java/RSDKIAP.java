// Stand-in for the host framework's IAP state holder: a flag telling whether a pay request is in progress.
package com.peltetra.framework.java;

public class RSDKIAP {
    private static final RSDKIAP INSTANCE = new RSDKIAP();
    private volatile boolean paying;

    public static RSDKIAP getInstance() {
        return INSTANCE;
    }

    /** Marks a pay request as in progress (set by IAPWrapper.getPayOrderId). */
    public void startPay() {
        paying = true;
    }

    public void resetPayState() {
        paying = false;
    }

    public boolean isPaying() {
        return paying;
    }
}
