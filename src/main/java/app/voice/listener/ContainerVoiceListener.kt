/*
 * Voice click listener that only holds a MiniGameKeyboardContainer and declares no members.
 */
package app.voice.listener

import com.vivo.ai.ime.voice.view.MiniGameKeyboardContainer
import com.vivo.ai.ime.voice.view.MiniGameVoiceView

class ContainerVoiceListener(val container: MiniGameKeyboardContainer) : MiniGameVoiceView.VoiceClickListener
