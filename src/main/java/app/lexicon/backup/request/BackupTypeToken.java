/*
 * Captures the generic type HashMap<String,Object> so Gson can deserialize into it.
 */
package app.lexicon.backup.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class BackupTypeToken extends TypeToken<HashMap<String,Object>> {

    public BackupTypeToken(BadCaseUploadRequest request) {
    }
}
