/*
 * Click listener for the phrase adapter that only carries a MiniGameKeyboardContainer, which
 * PhraseClickListener reads back by casting.
 */
package app.voice.listener

import app.voice.minigame.phrases.PhraseAdapter
import com.vivo.ai.ime.voice.view.MiniGameKeyboardContainer

class ContainerItemClickListener(val container: MiniGameKeyboardContainer) : PhraseAdapter.OnItemClickListener
