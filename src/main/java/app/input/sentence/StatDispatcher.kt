/*
 * Turns input-method activity into SentenceNode events and hands each one to
 * ActionDispatcher.instance through postEvent. The send helpers cover session start and commit,
 * composition state, a chosen word with the engine's origin code and align info, and the leading
 * candidates. onModuleEvent decodes module callbacks by branching on the action code, then the
 * category, then the runtime type of the data object. It reads positional params by index, and its
 * casts throw when the expected types are absent. Engine data comes from PinyinController's
 * current action, which must be a VivoCoreEngine whenever it is non-null.
 */
package app.input.sentence

import app.core.loader.VivoCoreEngine
import app.composing.ComposingCloudView
import app.handwrite.fullhw.HwKeyEventResponser
import app.handwriting.preview.GestureType
import app.ime.core.api.PinyinController
import app.ime.core.api.ResultListener
import app.ime.holder.CompositionState
import app.keyboard.layout.SoftKey
import app.ime.service.GeneralManagerModule
import app.input.mapping.ShootLogger
import ime.sentence.base.SentenceNode
import ime.sentence.node.candidate.CandidateNode
import ime.sentence.node.candidate.CountNode
import ime.sentence.node.candidate.EmptyNode
import ime.sentence.node.candidate.KeyNode
import ime.sentence.node.candidate.PathNode
import ime.sentence.node.candidate.PlaceholderNode
import ime.sentence.node.candidate.SegmentNode
import ime.sentence.node.candidate.WordInfoNode
import ime.sentence.node.state.CommitNode
import ime.sentence.node.state.ContextNode
import ime.sentence.stats.TouchPoint
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.vivo.ai.ime.ui.panel.common.FloatingEditText
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView

/**
 * module data collector structure
 */

object StatDispatcher {

    /**
     * Every other method here builds a node and calls this; nothing is filtered or queued at this
     * level.
     */
    @JvmStatic
    fun postEvent(event: SentenceNode) {
        ActionDispatcher.instance.dispatch(event)
    }

    @JvmStatic
    fun sendStartEvent() {
        // Posts a fresh ContextNode on each call; the "start" category of onModuleEvent routes
        // here.
        postEvent(ContextNode())
    }

    @JvmStatic
    fun sendEndEvent() {
        // Posts a fresh CommitNode on each call; the "end" category of onModuleEvent routes here.
        postEvent(CommitNode())
    }

    @JvmStatic
    fun sendParams(state: CompositionState) {
        // Passes the state object to the node as it is; onModuleEvent builds one of these itself
        // for face-keyboard input.
        postEvent(SegmentNode(state))
    }

    @JvmStatic
    fun sendWordSelect(words:String,type:Int){
        // With no engine, nothing is posted. A non-null action must be a VivoCoreEngine, or the cast
        // throws.
        val action:ResultListener?=PinyinController.getInstance().action
        if (action!=null){
            val engine = action as  VivoCoreEngine
            val codeString = engine.getOriginCode()
            val composingInfo = engine.getComposingInfo()
            val alignInfo = composingInfo?.let {
                it.alignInfo
            }
            // The node carries the selected words, the engine's origin code, the align info (null
            // when there is no composing info) and the caller's type.
            postEvent(CandidateNode(words,codeString,alignInfo,type))
        }
    }

    /**
     *send words list
     */
    @JvmStatic
    fun sendWordList(words: ArrayList<WordInfo>?) {
        words?.let {
            // Copies only the first five candidates: a list of 8 gives an array of 5, and a list
            // of 3 gives an array of 3. An empty list still posts an empty array, while a null
            // list posts nothing.
            val length = Math.min(it.size, 5)
            val recommends = arrayOfNulls<WordInfo>(length)
            for (i in 0 until length) {
                recommends[i] = words[i]
            }
            postEvent(WordInfoNode(recommends,true))
        }
    }

    /**
     * post shoot event
     */
    @JvmStatic
    fun onModuleEvent(module: String, action: String, category: String?, data: Any?, params: Array<Any?>?) {
        // Handles only action "10089"; any other action, or an unmatched category, posts nothing.
        when (action){
            "10089" -> when (category){
                "selectedpy" ->
                    if(data is VivoCoreEngine){
                        // params must hold an Int cursor at index 0 and a String at index 1; a
                        // null params array or other types make the casts throw.
                        val cursor = params?.get(0) as Int
                        val text = params!![1] as String
                        postEvent(PlaceholderNode(cursor,text))
                    }
                "append"->{
                    // Logs every append callback before the type checks, whatever the data object
                    // is.
                    ShootLogger.shoot("moduleId $module  $action  $category  $data  $params")
                    if (data is SoftKeyboardView) {
                        // params[1] must be a SoftKey. The node takes its key code, row and column
                        // (narrowed to Short) and variant, and the engine's align info goes into
                        // extraInfo.
                        val info = params?.get(1)
                        (info as SoftKey).let {
                            val keyNode=KeyNode(it.keyCode,it.rowIndex.toShort(),it.columnIndex.toShort(),it.variant,0)
                            val action:ResultListener?=PinyinController.getInstance().action
                            var alignInfo: String? = null
                            if (action!=null){
                                val composingInfo = (action as VivoCoreEngine).getComposingInfo()
                                alignInfo = composingInfo?.let {
                                    (it.alignInfo)
                                }
                            }
                            keyNode.extraInfo=alignInfo
                            postEvent(keyNode)
                        }
                    }
                    // The align info stays null when no engine is active. Here the align info goes
                    // into selection, not extraInfo.
                    if(data is FloatingEditText){
                        val info = params?.get(0)
                        KeyNode(3,(info as Int)).let {
                            val composingInfo = (PinyinController.getInstance().action as VivoCoreEngine?)?.getComposingInfo()
                            it.selection=composingInfo?.alignInfo
                            postEvent(it)
                        }
                    }
                    if(data is FaceKeyboardContainer){
                        val info = params?.get(0)
                        // Reports face-keyboard input as a finished composition: the text from
                        // params[0] with composing set to false, wrapped in a SegmentNode as
                        // sendParams does.
                        CompositionState().let {
                            it.composingText = info as String
                            it.composing = false
                            postEvent(SegmentNode(it))
                        }
                    }
                    if(data is GeneralManagerModule){
                        // params[0] is a flat IntArray of triples (x, y, time), so
                        // [10,20,100,15,25,130] gives two points. If the length is not a multiple
                        // of 3, the last partial triple reads past the end and throws. dx and dy
                        // are narrowed to Short.
                        val touchPoints = params?.get(0) as IntArray
                        val text = params!![1] as String
                        val touchPointList= ArrayList<TouchPoint>()
                        for (i in touchPoints.indices step 3) {
                            TouchPoint().apply {
                                dx=touchPoints[i].toShort()
                                dy=touchPoints[i+1].toShort()
                                time=touchPoints[i+2]
                            }.also{
                                touchPointList.add(it)
                            }
                        }
                        postEvent(PathNode(touchPointList,text))
                    }
                    if(data is HwKeyEventResponser){
                        // params[0] must be a SoftKey and params[1] a GestureType. The node is
                        // built from the key as in the SoftKeyboardView case, but without align
                        // info.
                        val key = params?.get(0) as SoftKey
                        val info = params?.get(1) as GestureType
                        KeyNode(key.keyCode,key.rowIndex.toShort(),key.columnIndex.toShort(),key.variant,0).also {
                            when(info.ordinal){
                            }
                            postEvent(it)
                        }
                    }
                    if(data is ComposingCloudView){
                        CountNode().let{
                            // A WordInfo at params[0] posts a count of 1 labelled with its word. A
                            // String posts a separate node with count 0 labelled with that string.
                            // Any other value, or no params, posts nothing.
                            if(params?.get(0) is WordInfo){
                                val info = params!![0] as WordInfo
                                it.count=1
                                it.label=info.getWord()
                                postEvent(it)
                            }
                            if(params?.get(0) is String){
                                CountNode().apply {
                                    count=0
                                    label=params!![0] as String
                                }.also { postEvent(it) }
                            }

                        }
                    }
                }
                "start"->{
                    sendStartEvent()
                }
                "end"->{
                    sendEndEvent()
                }
                "send"->{
                    // The "send" category posts an EmptyNode that carries no data.
                    EmptyNode().also {
                        postEvent(it)
                    }
                }
            }

        }
    }
}
