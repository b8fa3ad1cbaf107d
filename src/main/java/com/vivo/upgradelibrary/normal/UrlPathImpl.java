/*
 * Builds and caches the self-upgrade endpoint URL. Domestic builds use a fixed address. Overseas
 * builds pick a domain by country code and then pass it through DomainHelper, whose result the URL
 * uses. The first non-empty result is kept in urlPath, so later calls skip all of this, and a
 * value assigned to urlPath from outside is returned unchanged.
 */
package com.vivo.upgradelibrary.normal;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.domain.DomainHelper;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.bridge.UrlPathBridge;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class UrlPathImpl implements UrlPathBridge
{
	public String urlPath;
	
	@Override
	public final String getUrlPath(Context ctx) {
		
	    if (TextUtils.isEmpty(urlPath)) {
			
			if (!ExtendUtils.sOverseas) {
				
				urlPath = "https://appupgrade.vivo.com.cn/appSelfUpgrade";
			} else {
				
				String countryCode = ExtendUtils.countryCode;
				
				Logger.debug("NormalUrlPathImpl", "current country code: " + countryCode);
				
				// Default for every country other than IN and RU, including a null country code,
				// since equals is called on the literals.
				String domain = "asia-exappupgrade.vivoglobal.com";
				
				if ("IN".equals(countryCode)) {
					
					domain = "exappupgrade.vivoglobal.com";
				} else if("RU".equals(countryCode)) {
					
					domain = "ru-exappupgrade.vivoglobal.com";
				}
				
				Logger.debug("NormalUrlPathImpl", "before domain helper, self upgrade domain: " + domain);
				
				DomainHelper domainHelper = new DomainHelper(ctx);
				
				// The country-based domain goes in as the second argument; whatever DomainHelper
				// returns for this key replaces it.
				domain = domainHelper.getDomain("appupgrade_checkupgrade_key", domain, "com.vivo.upgradelibrary");
				
				Logger.debug("NormalUrlPathImpl", "after domain helper, self upgrade domain: " + domain);
				
				urlPath = "https://" + domain + "/appSelfUpgrade";
			}
		}
	    
		return urlPath;
	}
}
