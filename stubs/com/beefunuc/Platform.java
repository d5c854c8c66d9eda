/*
 * Stand-in for the channel login/pay SDK (not served by any registry): holds the notifiers that the
 * game sets, for the other stand-in classes to answer through.
 */
package com.beefunuc;

import com.beefunuc.notifier.ExitNotifier;
import com.beefunuc.notifier.InitNotifier;
import com.beefunuc.notifier.LoginNotifier;
import com.beefunuc.notifier.LogoutNotifier;
import com.beefunuc.notifier.PayNotifier;
import com.beefunuc.notifier.SwitchAccountNotifier;

public class Platform {
    private static final Platform INSTANCE = new Platform();

    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private ExitNotifier exitNotifier;
    private PayNotifier payNotifier;

    public static Platform getInstance() {
        return INSTANCE;
    }

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    public void setInitNotifier(InitNotifier initNotifier) {
        this.initNotifier = initNotifier;
    }

    LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public void setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
    }

    LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public void setLogoutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier switchAccountNotifier) {
        this.switchAccountNotifier = switchAccountNotifier;
    }

    ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public void setExitNotifier(ExitNotifier exitNotifier) {
        this.exitNotifier = exitNotifier;
    }

    PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public void setPayNotifier(PayNotifier payNotifier) {
        this.payNotifier = payNotifier;
    }
}
