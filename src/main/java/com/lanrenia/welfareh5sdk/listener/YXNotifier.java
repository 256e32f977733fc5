/*
 * Process-wide holder for the callbacks the game registers. SDK code such as GameHelper and
 * WebDialog reads them from this singleton at the moment an event happens, so a callback must be
 * set before the event it should receive. Each slot holds one listener: setting again replaces the
 * earlier one, and a getter returns null until its setter has been called.
 */
package com.lanrenia.welfareh5sdk.listener;

/**
 * 收集游戏设置的各个回调
 */
public class YXNotifier {
    /**
     * volatile is needed for the double-checked locking in getInstance, so a fully built instance
     * is visible to every thread.
     */
    private static volatile YXNotifier notifier;

    private LoginNotifier loginNotifier;
    private PayNotifier payNotifier;
    private LogoutNotifier logoutNotifier;
    private ExitNotifier exitNotifier;
    private PolicyListener policyListener;

    public static YXNotifier getInstance() {
        if (notifier == null) {
            synchronized (YXNotifier.class) {
                if (notifier == null) {
                    notifier = new YXNotifier();
                }
            }
        }
        return notifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public void setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public void setPayNotifier(PayNotifier payNotifier) {
        this.payNotifier = payNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public void setLogoutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public void setExitNotifier(ExitNotifier exitNotifier) {
        this.exitNotifier = exitNotifier;
    }

    public PolicyListener getPolicyListener() {
        return policyListener;
    }

    public void setPolicyListener(PolicyListener policyListener) {
        this.policyListener = policyListener;
    }
}
