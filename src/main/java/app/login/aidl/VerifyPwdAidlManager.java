/*
 * Supplies the single password-verification manager, which is added to AidlManager when created,
 * and decides AIDL support from the token version.
 */
package app.login.aidl;

import account.client.AidlManager;
import app.exception.AppContext;
import meltaza.util.AccountLog;

public class VerifyPwdAidlManager extends app.account.aidl2.VerifyPwdAidlManager {
    public VerifyPwdAidlManager() {
        AidlManager.getInstance().addListener(this);
    }

    public static app.account.aidl2.VerifyPwdAidlManager getInstance(){
        if(instance == null) {
            synchronized (VerifyPwdAidlManager.class) {
                if(instance == null) {
                    instance = new VerifyPwdAidlManager();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isAidlSupported() {
        // Support needs a token version of at least 5000, so 5000 gives true and 4999 gives false.
        boolean canUseAidl = AppContext.getTokenVersion() >= 5000;
        AccountLog.debug("VerifyPwdAidlManager", "supportaidl " + canUseAidl);
        return canUseAidl;
    }
}
