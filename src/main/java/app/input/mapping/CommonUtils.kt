package app.input.mapping

import android.content.Context
import app.ime.base.KeyboardApp
import app.util3.ImeLog
import com.vivo.vinput.common_base.R
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import sysprop.SystemPropertyReader
import java.io.Closeable
import java.io.InputStream

/**
 * Small helpers shared by the input code: lazy holders, array lookups, character classes, stream
 * reading, the voice views' message for a state or error code, and the RxJava plug-in hooks.
 */
object CommonUtils {

    private var context: Context? = null

    @JvmStatic
    fun init(context: Context, tag: String) {
        this.context = context.applicationContext
        ImeLog.info(tag, "CommonUtils init")
    }

    /**
     * The text a voice view shows for a code: the views' own states (86100xx: recording, result
     * pending, finished, refused during a call) and the speech engine's error codes.
     */
    @JvmStatic
    fun mapErrorCode(code: Int): Int = when (code) {
        8610006 -> R.string.voice_content_recording
        8610007 -> R.string.voice_recognizing
        8610008 -> R.string.voice_finished
        8610009, 12105 -> R.string.ime_toast_voice_unused
        in 15001..15199, 30205, 30214, 60008 -> R.string.network_error
        30034, 30200, 30206, 30209, 30213 -> R.string.voice_no_speech
        11002, in 12101..12104 -> R.string.voice_record_error
        else -> R.string.voice_error
    }

    @JvmStatic
    fun errorMessage(code: Int): String = (context ?: KeyboardApp.requireInstance()).getString(mapErrorCode(code))

    @JvmStatic
    fun <T> lazy(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    @JvmStatic
    fun <T> appContext(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    @JvmStatic
    fun <T> lazyValue(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    @JvmStatic
    fun <T> toList(array: Array<T>): List<T> = array.toList()

    @JvmStatic
    fun stringArrayToList(array: Array<String>): List<String> = array.toList()

    @JvmStatic
    fun <T> contains(array: Array<out T>, item: T): Boolean = array.contains(item)

    @JvmStatic
    fun <T> contains(sequence: Sequence<T>, item: T): Boolean = sequence.contains(item)

    @JvmStatic
    fun <T> indexOf(array: Array<out T>, item: T): Int = array.indexOf(item)

    @JvmStatic
    fun containsSymbol(symbols: Array<String>, text: String?): Boolean = symbols.contains(text)

    @JvmStatic
    fun isWordChar(c: Char): Boolean = Character.isLetterOrDigit(c)

    @JvmStatic
    fun isPunctuation(c: Char): Boolean = when (Character.getType(c).toByte()) {
        Character.CONNECTOR_PUNCTUATION, Character.DASH_PUNCTUATION, Character.START_PUNCTUATION,
        Character.END_PUNCTUATION, Character.INITIAL_QUOTE_PUNCTUATION,
        Character.FINAL_QUOTE_PUNCTUATION, Character.OTHER_PUNCTUATION -> true
        else -> false
    }

    /** String equality, the form `a.equals(b, ignoreCase)` takes with its defaults mask. */
    @JvmStatic
    fun springEffectMethod(a: String?, b: String?, ignoreCase: Boolean, mask: Int): Boolean =
        a.equals(b, ignoreCase && mask and 2 == 0)

    /** A system property, or the default when it is unset or unreadable. */
    @JvmStatic
    fun springEffectMethod(key: String, defaultValue: String): String = getSystemProperty(key, defaultValue)

    @JvmStatic
    fun getSystemProperty(key: String, defaultValue: String): String =
        SystemPropertyReader.getProperty(key, defaultValue) ?: defaultValue

    @JvmStatic
    fun readStream(input: InputStream): String = input.bufferedReader(Charsets.UTF_8).use { it.readText() }

    @JvmStatic
    fun closeQuietly(tag: String, closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            ImeLog.warn(tag, "close failed: $e")
        }
    }

    @JvmStatic
    fun setErrorHandler(handler: Consumer<in Throwable>?) = RxJavaPlugins.setErrorHandler(handler)

    @JvmStatic
    fun <T> onAssembly(source: Single<T>): Single<T> = RxJavaPlugins.onAssembly(source)

    @JvmStatic
    fun <T> onAssembly(source: Observable<T>): Observable<T> = RxJavaPlugins.onAssembly(source)

    @JvmStatic
    fun <T> onAssembly(source: Maybe<T>): Maybe<T> = RxJavaPlugins.onAssembly(source)

    @JvmStatic
    fun onAssembly(source: Completable): Completable = RxJavaPlugins.onAssembly(source)
}
