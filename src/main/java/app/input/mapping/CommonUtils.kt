package app.input.mapping

import app.util3.ImeLog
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
 * reading and the RxJava plug-in hooks.
 */
object CommonUtils {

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
    fun springEffectMethod(key: String, defaultValue: String): String =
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
