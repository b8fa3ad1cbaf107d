/*
 * Holds the phrases activity as an item click listener, overriding nothing.
 */
package app.ime.voicesetting

import com.vivo.ai.ime.setting.activity.MyPhrasesActivity
import ime.setting.phrase.adapter.PhrasesRecyclerAdapter

class MyPhrasesItemClickListener(val activity: MyPhrasesActivity?) : PhrasesRecyclerAdapter.OnItemClickListener {



}
