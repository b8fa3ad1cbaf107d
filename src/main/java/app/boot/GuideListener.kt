package app.boot

import com.vivo.ai.ime.LaunchGuideActivity

/**
 * Overrides nothing, so it relies on the interface's default methods.
 */
class GuideListener(private val activity: LaunchGuideActivity) : LaunchGuideActivity.GuideController.SettingsChangeListener
