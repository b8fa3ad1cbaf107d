/*
 * Settings-change listener with an empty body that keeps the given LaunchGuideActivity.
 */
package app.boot

import com.vivo.ai.ime.LaunchGuideActivity

class GuideListener(val activity: LaunchGuideActivity) : LaunchGuideActivity.SettingsObserver.SettingsChangeListener
