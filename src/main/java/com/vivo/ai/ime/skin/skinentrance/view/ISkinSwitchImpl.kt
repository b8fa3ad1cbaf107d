/*
 * Singleton SkinSwitchLocator service that creates one SkinSwitchPresent when it is constructed.
 */
package com.vivo.ai.ime.skin.skinentrance.view

import app.ime.skin.SkinSwitchLocator

import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(value = [SkinSwitchLocator::class], singleTon = true)
class ISkinSwitchImpl : SkinSwitchLocator {
    var skinSwitchPresent = SkinSwitchPresent();
}
