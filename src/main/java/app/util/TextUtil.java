/*
 * Stateless static helpers that build strings from parts, send them to several loggers, and do a
 * few small numeric or resource tasks. Most methods either concatenate with + or append to a
 * StringBuilder the caller passes in. Those that take a builder change it in place, and some also
 * return its full content through toString. Many later methods only forward to an earlier one
 * under another name, so changing the earlier one changes all of its aliases.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.webkit.CookieManager;

import androidx.recyclerview.widget.RecyclerView;

import app.common.log.Logger;
import app.exception.AppContext;
import app.exception.LogWriter;
import app.input.mapping.CommonUtils;
import app.util3.ImeLog;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoReader;

import com.vivo.ai.ime.emoji.symbol.dataParse.SymbolModel;
import com.vivo.upgradelibrary.common.log.UpgradeLog;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import vivo.util.VLog;

public class TextUtil
{
    /**
     * Shifts val by min, scales, then offsets; for val 5, min 2, scale 3, offset 1 the result is
     * (5 - 2) * 3 + 1 = 10.
     */
    public static float mapRange(float val, float min, float scale, float offset) {
        return (val - min) * scale + offset;
    }

    /**
     * Same mapping in int arithmetic, so a product past Integer.MAX_VALUE wraps around without an
     * error.
     */
    public static int mapRangeInt(int val, int min, int scale, int offset) {
        return (val - min) * scale + offset;
    }

    /**
     * Adds the byte length of the message's retained unknown-field data to initial; a message with
     * none adds 0.
     */
    public static int countUnknownFields(Message proto, int initial) {
        return initial + proto.unknownFields().size();
    }

    /**
     * i counts back from the end starting at 1: in a list of size 4, i = 1 reads index 3, while i
     * = 0 or i above the size throws IndexOutOfBoundsException.
     */
    public static Object getReversed(ArrayList list, int i) {
        return list.get(list.size() - i);
    }

    /**
     * Returns everything in the builder, including text appended before this call, not just the
     * new part.
     */
    public static String appendViewState(RecyclerView recycler, StringBuilder builder) {
        // RecyclerView's own label (exceptionLabel) is package-private: the same parts, read publicly.
        builder.append(' ').append(recycler).append(", adapter:").append(recycler.getAdapter())
                .append(", layout:").append(recycler.getLayoutManager()).append(", context:").append(recycler.getContext());
        return builder.toString();
    }

    /**
     * Writes the simple name twice around s1, then s2; for a class Foo with s1 "(" and s2 ")" the
     * result ends in Foo(Foo).
     */
    public static String appendClassNames(Class cls, StringBuilder builder, String s1, String s2) {
        builder.append(cls.getSimpleName());
        builder.append(s1);
        builder.append(cls.getSimpleName());
        builder.append(s2);
        return builder.toString();
    }

    /**
     * String concatenation in these helpers turns a null argument into the text null instead of
     * throwing.
     */
    public static String concatInt(String a, int b) {
        return a + b;
    }

    public static String concatLong(String a, long b) {
        return a + b;
    }

    public static String concatObject(String a, Object b) {
        return a + b;
    }

    public static String concatObjectWith(String a, Object b, String s) {
        return a + b + s;
    }

    public static String concat(String a, String s) {
        return a + s;
    }

    public static String concat(String a, String b, String s) {
        return a + b + s;
    }

    /**
     * Logs s + s2 under tag, then returns s4 + s5 + s6, which is independent of what was logged.
     */
    public static String logAndJoin(String s, String s2, String tag, String s4, String s5, String s6) {
        ImeLog.debug(tag, s + s2);
        return s4 + s5 + s6;
    }

    /**
     * The builder keeps what was appended, so calling again on the same builder returns the
     * accumulated text.
     */
    public static String appendIntAndString(StringBuilder builder, int val, String round) {
        builder.append(val);
        builder.append(round);
        return builder.toString();
    }

    public static String appendObjectChar(StringBuilder builder, Object val, char round) {
        builder.append(val);
        builder.append(round);
        return builder.toString();
    }

    public static String appendObjectString(StringBuilder builder, Object val, String round) {
        builder.append(val);
        builder.append(round);
        return builder.toString();
    }

    public static String appendTwo(StringBuilder builder, String val, String round) {
        builder.append(val);
        builder.append(round);
        return builder.toString();
    }

    public static String appendParserPosition(XmlPullParser xmlPullParser, StringBuilder builder, String round) {
        builder.append(xmlPullParser.getPositionDescription());
        builder.append(round);
        return builder.toString();
    }

    public static StringBuilder newBuilderChar(char round) {
        return new StringBuilder().append(round);
    }

    /**
     * capacity only presizes the buffer; longer content still grows it.
     */
    public static StringBuilder newBuilderCapacity(int capacity, String round) {
        return new StringBuilder(capacity).append(round);
    }

    /**
     * Writes the whole builder, with the description of val appended, at the given priority, then
     * returns a new builder seeded with round; the passed builder is not cleared.
     */
    public static StringBuilder sendLogChunk(int val, StringBuilder builder, LogWriter writer, int priority, String round) {
        builder.append(AppContext.describe(val));
        writer.write(priority, builder.toString());
        return new StringBuilder().append(round);
    }

    public static StringBuilder newBuilder(String round) {
        return new StringBuilder().append(round);
    }

    public static StringBuilder buildStringInt(String s, int val, String round) {
        return new StringBuilder().append(s).append(val).append(round);
    }

    public static StringBuilder buildStringIntInt(String s, int s11, String s2, int s3, String round) {
        return new StringBuilder().append(s).append(s11).append(s2).append(s3).append(round);
    }

    public static StringBuilder buildStringLong(String s, long val, String round) {
        return new StringBuilder().append(s).append(val).append(round);
    }

    public static void sendLogChunkVoid(int val, StringBuilder builder, LogWriter writer, int priority) {
        builder.append(AppContext.describe(val));
        writer.write(priority, builder.toString());
    }

    /**
     * Throws via Kotlin's Intrinsics if the array is null, with tag as the expression text, then
     * adds the whole array as one list element of out, not element by element.
     */
    public static void addStringArray(Resources resources, int id, String tag, ArrayList out) {
        String[] arr = resources.getStringArray(id);
        Intrinsics.checkExpressionValueIsNotNull(arr, tag);
        out.add(CommonUtils.toList(arr));
    }

    /**
     * Converts the array into symbol models using flag and adds that result as a single element of
     * out.
     */
    public static void addSymbolArray(Resources resources, int id, String tag, boolean flag, ArrayList out) {
        String[] arr = resources.getStringArray(id);
        Intrinsics.checkExpressionValueIsNotNull(arr, tag);
        out.add(SymbolModel.Companion.createModels(CommonUtils.toList(arr), flag));
    }

    /**
     * Decodes the next value from the reader with the raw adapter of wrapper, then stores it on
     * the builder as an unknown field under fieldNumber with the encoding wrapRef.
     */
    public static void writeProtoResult(FieldEncoding wrapper, ProtoReader value, Message.Builder builderRef, int fieldNumber, FieldEncoding wrapRef) throws IOException {
        builderRef.addUnknownField(fieldNumber, wrapRef, wrapper.rawProtoAdapter().decode(value));
    }

    /**
     * A null exception message is appended as the text null.
     */
    public static void logException(Exception ex, StringBuilder builder, String tag) {
        builder.append(ex.getMessage());
        ImeLog.error(tag, builder.toString());
    }

    /**
     * Only checks that o, o2 and o3 are non-null, naming them by format, s2 and s3 in the thrown
     * exception; nothing is logged.
     */
    public static void debugThree(Object o, String format, Object o2, String s2, Object o3, String s3) {
        Intrinsics.checkParameterIsNotNull(o, format);
        Intrinsics.checkParameterIsNotNull(o2, s2);
        Intrinsics.checkParameterIsNotNull(o3, s3);
    }

    /**
     * Logs s3 at info level only after both null checks pass.
     */
    public static void debugTwoLog(Object o, String format, Object o2, String s2, String tag, String s3) {
        Intrinsics.checkParameterIsNotNull(o, format);
        Intrinsics.checkParameterIsNotNull(o2, s2);
        Log.i(tag, s3);
    }

    /**
     * String.valueOf makes a null o print as null instead of throwing.
     */
    public static void debugValue(Object o, String format, String tag) {
        UpgradeLog.debug(tag, format.concat(String.valueOf(o)));
    }

    public static void errorValue(Object o, String format, String tag, Throwable t) {
        UpgradeLog.error(tag, format.concat(String.valueOf(o)), t);
    }

    /**
     * The three parts are joined without separators before being set for url.
     */
    public static void setCookieValue(String s, String s2, String s3, CookieManager mgr, String url) {
        mgr.setCookie(url, s + s2 + s3);
    }

    public static void logBool(String format, boolean val, String tag) {
        ImeLog.debug(tag, format + val);
    }

    /**
     * With val 3, s1 "x", val2 4 and round ")" the builder gains 3x4).
     */
    public static void appendIntPair(StringBuilder builder, int val, String s1, int val2, String round) {
        builder.append(val);
        builder.append(s1);
        builder.append(val2);
        builder.append(round);
    }

    public static void appendWithChar(StringBuilder builder, String s1, char round, String s2) {
        builder.append(s1);
        builder.append(round);
        builder.append(s2);
    }

    public static void appendThree(StringBuilder builder, String s1, String s2, String s3) {
        builder.append(s1);
        builder.append(s2);
        builder.append(s3);
    }

    /**
     * Logs the builder's full content, so earlier appended text is logged together with val.
     */
    public static void appendBoolAndLog(StringBuilder builder, boolean val, String tag) {
        builder.append(val);
        ImeLog.debug(tag, builder.toString());
    }

    /**
     * Multiplies before the integer division, which truncates toward zero: 7 * 3 / 2 + 1 = 21 / 2
     * + 1 = 11; div 0 throws ArithmeticException, and a large product can wrap.
     */
    public static int scaleDivide(int val, int base, int div, int off) {
        return val * base / div + off;
    }

    public static StringBuilder buildObjectString(String s, Object val, String round) {
        return new StringBuilder().append(s).append(val).append(round);
    }

    public static StringBuilder buildTwo(String s1, String s2) {
        return new StringBuilder().append(s1).append(s2);
    }

    public static StringBuilder buildThree(String s1, String s2, String s3) {
        return new StringBuilder().append(s1).append(s2).append(s3);
    }

    public static void logIntConcat(String format, int val, String tag) {
        ImeLog.debug(tag, format + val);
    }

    /**
     * Same as logAppendInt but for a boolean at info level.
     */
    public static void logAppendBool(StringBuilder builder, boolean val, String tag) {
        builder.append(val);
        ImeLog.info(tag, builder.toString());
    }

    public static void logAppendInt(StringBuilder builder, int val, String tag) {
        builder.append(val);
        ImeLog.debug(tag, builder.toString());
    }

    public static void logVerbose(String format, Object val, String tag) {
        Log.v(tag, format + val);
    }

    /**
     * Uses Logger rather than ImeLog, unlike the neighbouring debug helpers.
     */
    public static void logDebugPair(String format, String s2, String tag) {
        Logger.debug(tag, format + s2);
    }

    public static void logDebug(String format, Object val, String tag) {
        ImeLog.debug(tag, format + val);
    }

    public static void logDebugStrings(String s, String s2, String tag) {
        ImeLog.debug(tag, s + s2);
    }

    public static void logError(String format, Object val, String tag) {
        ImeLog.error(tag, format + val);
    }

    public static void logVlogError(String format, Object val, String tag) {
        VLog.e(tag, format + val);
    }

    /**
     * builderOf and builder are aliases of newBuilder.
     */
    public static StringBuilder builderOf(String round) {
        return newBuilder(round);
    }

    public static StringBuilder builder(String round) {
        return newBuilder(round);
    }

    /**
     * Returns the builder's whole content after appending s1 and s2; appendAndBuild below forwards
     * here.
     */
    public static String join(StringBuilder builder, String s1, String s2) {
        return builder.append(s1).append(s2).toString();
    }

    public static String appendAndBuild(StringBuilder builder, String s1, String s2) {
        return join(builder, s1, s2);
    }

    /**
     * This and the following overloads forward unchanged to appendWithChar, appendBoolAndLog or
     * logAppendInt, adding no behaviour of their own.
     */
    public static void append(StringBuilder builder, String s1, char c, String s2) {
        appendWithChar(builder, s1, c, s2);
    }

    public static void append(StringBuilder builder, boolean val, String tag) {
        appendBoolAndLog(builder, val, tag);
    }

    public static void appendAndLog(StringBuilder builder, boolean val, String tag) {
        appendBoolAndLog(builder, val, tag);
    }

    public static void appendAndLog(StringBuilder builder, int val, String tag) {
        logAppendInt(builder, val, tag);
    }

    public static void appendBoolThenLog(StringBuilder builder, boolean val, String tag) {
        appendBoolAndLog(builder, val, tag);
    }

    /**
     * logInt through logAppend forward to logIntConcat or logDebugStrings, so all of them log at
     * debug level via ImeLog.
     */
    public static void logInt(String format, int val, String tag) {
        logIntConcat(format, val, tag);
    }

    public static void logIntValue(String format, int val, String tag) {
        logIntConcat(format, val, tag);
    }

    public static void logMessage(String s, String s2, String tag) {
        logDebugStrings(s, s2, tag);
    }

    public static void logString(String s, String s2, String tag) {
        logDebugStrings(s, s2, tag);
    }

    public static void logConcat(String s, String s2, String tag) {
        logDebugStrings(s, s2, tag);
    }

    public static void logAppend(String s, String s2, String tag) {
        logDebugStrings(s, s2, tag);
    }
}
