/*
 * Keeps one object of the given class in memory and mirrors it as JSON in a file. The constructor
 * builds a Gson instance and a default object from the no-argument constructor. read() replaces
 * the in-memory copy with the parsed file when the file exists, write() serializes to the file and
 * updates memory only on success, and clear() deletes the file but leaves the in-memory copy. When
 * the file is null, Gson is never built and read and write do nothing beyond returning the stored
 * value.
 */
package com.vivo.vcodecommon.cache;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.io.FileUtil;

import java.io.File;

import vivo.util.VLog;

public class CacheImpl<T> implements ICache<T> {

    public static final String TAG = RuleUtil.genTag(CacheImpl.class);

    public final Class<T> mClass;
    public final String mTag;
    public T mSerializedData;

    public final File mSaveFile;
    public Gson mGson;

    public CacheImpl(Class<T> cls, File saveFile) {

        mClass = cls;
        mTag = RuleUtil.genTag(mClass);
        mSaveFile = saveFile;
        // Returning here leaves mGson and mSerializedData null; read and write both check
        // mSaveFile first, so they never reach the null Gson.
        if (mSaveFile == null) {
            VLog.e(TAG, "CacheImpl invalid params");
            return;
        }
        mGson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .disableHtmlEscaping()
                .disableInnerClassSerialization()
                .create();
        try {
            // Needs an accessible no-argument constructor; if it fails, read returns null until a
            // parse or write succeeds.
            mSerializedData = cls.newInstance();
        } catch (Exception e) {
            VLog.e(mTag, "Error:", e);
        }
    }

    @Override
    public void clear() {

        if (mSaveFile != null && mSaveFile.exists()) {
            try {
                boolean result = mSaveFile.delete();
                if (!result) {
                    VLog.e(mTag, "delete error:" + mSaveFile.getAbsolutePath());
                }
            } catch (Exception e) {
                VLog.e(mTag, "delete error:" + mSaveFile.getAbsolutePath(), e);
            }
        }
    }

    @Override
    public T read() {

        if (mSaveFile != null && mSaveFile.exists()) {
            String content = FileUtil.readFile(mSaveFile);
            if (content != null) {
                try {
                    mSerializedData = mGson.fromJson(content, mClass);
                } catch (Throwable e) {
                    // Deleting unparseable content keeps the next read from failing the same way;
                    // the previous in-memory value is returned instead.
                    clear();
                    VLog.e(mTag, StringUtil.concat("parse ", mSaveFile.getAbsolutePath(),
                            " content error:", content));
                }
            } else {
                VLog.e(mTag, "read content is null: " + mSaveFile.getAbsolutePath());
            }
        }
        return mSerializedData;
    }

    @Override
    public void write(T t) {

        if (mSaveFile != null && t != null) {
            String content = mGson.toJson(t);
            boolean isWritten = FileUtil.writeFile(mSaveFile, content);
            if (!isWritten) {
                VLog.e(mTag, "write error: " + mSaveFile.getAbsolutePath());
            } else {
                // Memory changes only after the file write reports success, so a failed write
                // keeps the old value.
                mSerializedData = t;
            }
        }
    }
}
