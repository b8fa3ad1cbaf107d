/*
 * Supplies one lazily created AidlAccountManager, stored in the inherited instance field. Creating
 * it also adds it as a listener to the shared AidlManager.
 */
package app.login.aidl;

import account.client.AidlManager;
import app.account.aidl2.AccountChangeAidlManager;

public class AidlAccountManager extends AccountChangeAidlManager {
    public AidlAccountManager(){
        AidlManager.getInstance().addListener(this);
    }

    public static AccountChangeAidlManager getInstance() {
        if(instance == null) {
            synchronized(AidlAccountManager.class) {
                if(instance == null) {
                    instance = new AidlAccountManager();
                }
            }
        }
        return instance;
    }
}
