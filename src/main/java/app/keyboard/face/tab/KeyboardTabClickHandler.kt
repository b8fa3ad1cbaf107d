/*
 * Handles a tap on a top keyboard tab. It first hides a visible dot and marks the meme badge
 * shown. Then, if the adapter has a listener, it branches on position: the selected tab sends a
 * delete key; tab 2 requests permissions with a SelectFaceListener for that position; any other
 * tab saves its setting value and refreshes the panel. Skin views and keyboard type are refreshed
 * on every tap, with or without a listener.
 */
package app.keyboard.face.tab

import android.view.View
import app.badge.input.BadgeManager
import app.emoji.face.listener.ContainerRefListener
import app.emoji.face.listener.SelectFaceListener
import app.ime.permission.PermissionManager
import app.ime.setting.KeyboardSettingLocator
import app.ime.settings.KeyboardModeSettingImpl
import app.ime.skin.SkinModuleLocator
import app.skin.bootstrap.SkinModuleImpl
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer
import com.vivo.ai.ime.vcodeless.PluginAgent

class KeyboardTabClickHandler(
    private val adapter: KeyboardTabAdapter,
    private val holder: KeyboardTabAdapter.KeyboardTabViewHolder,
    private val position: Int
) : View.OnClickListener {
    /**
     * Any tap clears a visible dot as the meme entry badge, since only tab 2 ever shows one.
     */
    override fun onClick(v: View) {
        PluginAgent.onClick(v)
        if (holder.redDotView.getVisibility() == View.VISIBLE) {
            holder.redDotView.setVisibility(View.GONE)
            BadgeManager.markMemeShown()
        }

        // Without a listener all switching is skipped, but the skin refresh below still runs.
        val listener = adapter.getTabClickListener()
        if (listener != null) {
            val faceContainer = (listener as ContainerRefListener).container
            // Selection is read from the container's tabAdapter, not from the adapter passed to
            // this handler.
            val selectedIndex = faceContainer.tabAdapter.getSelectedIndex()
            // Tapping the selected tab again goes back (sendDeleteKey) instead of switching.
            if (position == selectedIndex) {
                faceContainer.sendDeleteKey()
            } else if (position == 2) {
                // Tab 2 goes through the PermissionManager before switching
                PermissionManager.Holder.INSTANCE.requestPermissions(
                    faceContainer.getContext(),
                    SelectFaceListener(listener as ContainerRefListener, position), intArrayOf(0, 5)
                )
            } else {
                // The position serves both as the tab index stored and, through getTabValue, as
                // the key for the value saved with it.
                val tabValue = (KeyboardSettingLocator.getService() as KeyboardModeSettingImpl).getTabValue(position)
                faceContainer.saveTabIndex(position, tabValue)
                faceContainer.refreshPanel()
            }
        }
        (SkinModuleLocator.getHolder().get() as SkinModuleImpl).refreshSkinViews()
        (SkinModuleLocator.getHolder().get() as SkinModuleImpl).refreshKeyboardType()
    }
}
