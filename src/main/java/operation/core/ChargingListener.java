/*
 * Restarts the OperationCoreManager jobs that were put off while unplugged: on each switch to
 * charging it asks the manager to try each of four jobs again.
 */
package operation.core;

import app.devicestate.DeviceStateManager;
import app.util3.ImeLog;

public class ChargingListener extends DeviceStateManager.StateListenerAdapter {
    public final OperationCoreManager core;
    public ChargingListener(OperationCoreManager core) {
        this.core = core;
    }

    @Override
    public void onChargingChanged(boolean isCharging) {
        ImeLog.info("OperationCoreManager", "onChargingChanged isCharging = " + isCharging);
        // Unplugging does nothing, and each tryStart call acts only if its job was actually put
        // off.
        if (isCharging) {
            core.tryStartLbsLongJob();
            core.tryStartOfflineVoiceJob();
            core.tryStartUploadContactJob();
            core.tryStartUploadMemoryJob();
        }
    }
}
