/*
 * Fills a request parameter map with device identifiers, choosing which keys to add from the
 * overseas flag, the India check, the Android version check and the device type. Identifiers come
 * from the identifier bridge, which may be null. A missing value usually becomes an empty string
 * so the key is still sent, but when the bridge itself is null some keys are left out entirely.
 * Overseas builds send guid, gaid, id_limited and a hashed IMEI; domestic builds send vaid, an
 * unhashed IMEI for non-tablets and sn for tablets.
 */
package com.vivo.upgradelibrary.normal;

import android.content.Context;

import com.vivo.upgradelibrary.common.interfaces.IIdentifierInter;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleHandler;
import com.vivo.upgradelibrary.common.utils.AndroidVersion;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.HashUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;

import java.util.Map;

public class DeviceIdentifierImpl implements ModuleHandler {
    @Override
    public final void appendIdentifiers(Context context, Map<String, String> params) {
        // Read once here for the guid, gaid and vaid keys; the IMEI and sn branches below fetch
        // the bridge again themselves.
        IIdentifierInter identifierInter = ModuleBridgeManager.ModuleBridgeHolder.instance.getIdentifier();
        if (ExtendUtils.sOverseas) {
            if (identifierInter != null){
                if (identifierInter.getGuid() != null){
                    params.put("guid", identifierInter.getGuid());
                }else{
                    params.put("guid", "");
                    Logger.debug("NormalDeviceIdentifierImpl", "identifier or GUID is null!");
                }
                if (identifierInter.getGaid() != null){
                    params.put("gaid", identifierInter.getGaid());
                }else{
                    params.put("gaid", "");
                    Logger.debug("NormalDeviceIdentifierImpl", "identifier or GAID is null!");
                }
                // Sent even when guid or gaid came back empty, as the string form of whatever
                // getGaidLimited returns.
                params.put("id_limited", String.valueOf(identifierInter.getGaidLimited()));
            }
        }else{
            if (AndroidVersion.isVaidSupported()){
                if (identifierInter != null){
                    if (identifierInter.getVaid() != null){
                        params.put("vaid", identifierInter.getVaid());
                    }else{
                        params.put("vaid", "");
                        Logger.debug("NormalDeviceIdentifierImpl", "VAID is null!");
                    }
                }else {
                    Logger.debug("NormalDeviceIdentifierImpl","your identifier is null!");
                }
            }
        }
        // In India no imei key is added at all, unlike the empty value used in the other cases.
        if(!ExtendUtils.isIndia()){
            String imei = "";
            if (ExtendUtils.sOverseas){
                imei = SystemUtils.getImei(context);
                // The overseas IMEI is hashed before the validity check, so isValidValue judges
                // the hash rather than the raw value.
                imei = HashUtils.hash(imei);
                if(SystemUtils.isValidValue(imei)){
                    params.put("imei", imei);
                }else{
                    params.put("imei", "");
                }
            }else{
                if("tablet".equals(SystemUtils.getDeviceType())){
                    // Tablets always send an empty imei; their identifier goes out under sn
                    // further down.
                    params.put("imei", "");
                }else{
                    IIdentifierInter imeiInter = ModuleBridgeManager.ModuleBridgeHolder.instance.getIdentifier();
                    if(imeiInter != null){
                        imei = imeiInter.getImei();
                    }
                    if(SystemUtils.isValidValue(imei)){
                        params.put("imei", imei);
                    }else{
                        params.put("imei", "");
                    }
                }
            }
        }

        if (!ExtendUtils.sOverseas && "tablet".equals(SystemUtils.getDeviceType()) ) {
            IIdentifierInter snInter = ModuleBridgeManager.ModuleBridgeHolder.instance.getIdentifier();
            if(snInter != null) {
                String sn = snInter.getSn();
                // Unlike the other keys, sn is put exactly as returned, with no null or validity
                // check.
                params.put("sn",sn);
            }
        }
    }
}
