/*
 * Provides the passphrase for the encrypted databases and opens them through SQLCipher. init loads
 * the native library once and calls initKey, which either decrypts a stored key or creates a new
 * one. A 256-bit AES key lives in the Android keystore, and the same raw key bytes,
 * AES/GCM-encrypted with that key, are stored in Prefs together with the IV. The cached passphrase
 * is the Base64 text of those raw bytes. openReadable and openWritable return null until init has
 * run and a key is available. When the keystore entry and Prefs disagree, the three database files
 * and the module directory files are deleted.
 */
package com.vivo.vcodeimpl.db.sqlcipher;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.common.ModuleFileManager;
import com.vivo.vcodeimpl.prefs.Prefs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import vivo.util.VLog;

public class SqlCipherUtils {
    public static final String tag = RuleUtil.genTag(SqlCipherUtils.class);
    /**
     * Base64 passphrase with newlines removed; null until initKey reaches its end without an
     * exception.
     */
    public static String cachedKey = null;

    /**
     * Set by the first init call and never cleared; the open methods check it before using any
     * key.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);


    /**
     * getAndSet makes loading and key setup run only for the first caller, even across repeated
     * calls.
     */
    public synchronized static void init(Context context) {
        if (!initialized.getAndSet(true)) {
            loadLibs(context);
            initKey(context);
            LogUtil.d(tag, "SqlCipherUtils init");
        }
    }

    /**
     * Tries initKey again on each call while the key is still null, for example after a keystore
     * error.
     */
    public static String getKey(Context context) {
        if (cachedKey == null) {
            initKey(context);
        }
        return cachedKey;
    }


    /**
     * Returns true if the library loaded now or was already loaded by another class loader, and
     * false for any other link error.
     */
    public static boolean loadLibs(Context context) {
        LogUtil.i(tag, "load sqlCipher so ");
        boolean result = false;
        try {
            SQLiteDatabase.loadLibs(context);
            result = true;
        } catch (UnsatisfiedLinkError e) {
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("already opened by ClassLoader")) {
                LogUtil.i(tag, "load sqlCipher so already loaded", e);
                result = true;
            } else {
                VLog.e(tag, "load sqlCipher so error", e);
            }
        }
        return result;
    }

    public synchronized static void initKey(Context context) {
        // Locale.ROOT keeps the alias the same whatever the device locale is.
        String natsKey = "sqlCipher-" + context.getPackageName().toUpperCase(Locale.ROOT);
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Cipher outCipher;
            int sdk = Build.VERSION.SDK_INT;
            SecretKey secretKey = (SecretKey) keyStore.getKey(natsKey, null);
            if (secretKey == null) {
                // A key stored under the device locale's upper case keeps that alias.
                secretKey = (SecretKey) keyStore.getKey("sqlCipher-" + context.getPackageName().toUpperCase(), null);
            }
            outCipher = Cipher.getInstance("AES/GCM/NoPadding");

            // Base64 ciphertext of the raw key bytes, written by the branch that creates a key.
            String cipherEdKeyString = Prefs.SqlCipherPrefs.getSqlCipherKey();
            String keyIVString = Prefs.SqlCipherPrefs.getSqlCipherIv();

            // Keystore entry and stored key material out of sync: wipe everything and create a new key
            boolean reset = (secretKey != null) ^
                    (!TextUtils.isEmpty(cipherEdKeyString) && !TextUtils.isEmpty(keyIVString));
            // Worked cases: keystore key present with both prefs set gives true^true=false, so the
            // stored key is decrypted. Key present with empty prefs gives true^false=true, so
            // everything is wiped. Neither present gives false, so a key is created without
            // deleting anything.
            if (reset) {
                deleteDatabases(context);
                deleteKeyFiles();
                secretKey = null;
            }

            if (secretKey != null) {
                // Reuses the stored IV with a 128-bit tag; GCM decryption needs the exact IV used
                // when encrypting.
                GCMParameterSpec spec = new GCMParameterSpec(128, Base64.decode(keyIVString, Base64.DEFAULT));
                outCipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
            } else {
                LogUtil.d(tag, "create key");
                KeyGenerator kg = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES);
                kg.init(256);
                // The key is generated in software first so that getEncoded can return its raw
                // bytes before it is imported into the keystore.
                secretKey = kg.generateKey();
                KeyProtection keyProtection = new KeyProtection.Builder(
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build();
                keyStore.setEntry(natsKey,
                        new KeyStore.SecretKeyEntry(secretKey), keyProtection);

                // No IV is passed, so the provider picks one; it is read back from the parameters
                // below.
                outCipher.init(Cipher.ENCRYPT_MODE, secretKey);
                AlgorithmParameters params = getCipherParameters(outCipher, "AES/GCM/NoPadding");
                // Returning here leaves nothing stored in Prefs and cachedKey unchanged.
                if (params == null) {
                    return;
                }
                keyIVString = Base64.encodeToString(
                        params.getParameterSpec(GCMParameterSpec.class).getIV(), Base64.DEFAULT);
                cipherEdKeyString = Base64.encodeToString(
                        outCipher.doFinal(secretKey.getEncoded()), Base64.DEFAULT);
                Prefs.SqlCipherPrefs.setSqlCipherKey(cipherEdKeyString);
                Prefs.SqlCipherPrefs.setSqlCipherIv(keyIVString);
                // Switches the same cipher to decrypt mode with the same IV, so the shared decrypt
                // step below works on the ciphertext just written.
                outCipher.init(Cipher.DECRYPT_MODE, secretKey, outCipher.getParameters());
            }

            // Both branches end here. Decrypting gives the 32 raw key bytes, and Base64.DEFAULT
            // turns them into 44 characters followed by a newline, which the lines below strip.
            byte[] keyBytes = Base64.encode(outCipher.doFinal(Base64.decode(cipherEdKeyString, Base64.DEFAULT)), Base64.DEFAULT);
            cachedKey = new String(keyBytes, StandardCharsets.UTF_8);
            cachedKey = cachedKey.replaceAll("\n", "");         // 防止回调key出现换行
            cachedKey = cachedKey.trim();
        } catch (Exception e) {
            VLog.e(tag, "initKey error ", e);
        }
    }

    /**
     * Wipes the same state that a key mismatch wipes, but leaves the keystore entry and the Prefs
     * values in place.
     */
    public static void reset(Context ctx) {
        deleteDatabases(ctx);
        deleteKeyFiles();
    }


    /**
     * Only these three fixed database names are removed; File.delete reports failure by returning
     * false, not by throwing.
     */
    public static void deleteDatabases(Context ctx) {
        LogUtil.i(tag, "sqlCipher key not match delete db");
        File file = ctx.getDatabasePath("VCodeSingleEvent.db");
        File traceDbFile = ctx.getDatabasePath("VCodeTraceEvent.db");
        File fileTransferDbFile = ctx.getDatabasePath("VCodeFileEvent.db");
        try {
            file.delete();
            traceDbFile.delete();
            fileTransferDbFile.delete();
        } catch (Exception e) {
            LogUtil.i(tag, "delete db error" + e);
        }
    }

    /**
     * Returns null when init has not run, when no key is available, or when opening fails; callers
     * must handle null.
     */
    public static SQLiteDatabase openReadable(Context context, SQLiteOpenHelper openHelper) {
        if (!initialized.get()) {
            return null;
        }
        SQLiteDatabase database = null;
        String key = getKey(context);
        if (key == null) {
            return null;
        }
        try {
            database = openHelper.getReadableDatabase(key);
        } catch (IllegalStateException e) {
            VLog.e(tag, "getReadableDatabase error  ", e);
        } catch (Exception e) {
            VLog.e(tag, "getReadableDatabase Unexpected error  ", e);
        }
        return database;
    }

    /**
     * Same rules as openReadable, but asks the helper for a writable database.
     */
    public static SQLiteDatabase openWritable(Context context, SQLiteOpenHelper openHelper) {
        if (!initialized.get()) {
            return null;
        }
        SQLiteDatabase database = null;
        String key = getKey(context);
        if (key == null) {
            return null;
        }
        try {
            database = openHelper.getWritableDatabase(key);
        } catch (IllegalStateException e) {
            VLog.e(tag, "getWritableDatabase error  ", e);
        } catch (Exception e) {
            VLog.e(tag, "getWritableDatabase Unexpected error  ", e);
        }
        return database;
    }

    /**
     * Deletes only the direct entries of the module directory; File.delete does not remove a
     * non-empty subdirectory.
     */
    public static void deleteKeyFiles() {
        String dir = ModuleFileManager.getModuleDir();
        File file = new File(dir);
        if (!file.exists()) {
            return;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            f.delete();
        }
    }

    /**
     * On API 23 and below, if the cipher reports parameters whose algorithm is not GCM, new GCM
     * parameters are built from the cipher's IV with a 128-bit tag.
     */
    public static AlgorithmParameters getCipherParameters(Cipher cipher, String transformation)
            throws NoSuchAlgorithmException, InvalidParameterSpecException {
        if (cipher == null) {
            return null;
        }
        AlgorithmParameters params = cipher.getParameters();
        boolean algorithmError = "AES/GCM/NoPadding".equalsIgnoreCase(transformation) &&
                !"GCM".equalsIgnoreCase(params.getAlgorithm());
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && algorithmError) {
            params = AlgorithmParameters.getInstance("GCM");
            GCMParameterSpec gcmParams = new GCMParameterSpec(128, cipher.getIV());
            params.init(gcmParams);
        }
        return params;
    }
}
