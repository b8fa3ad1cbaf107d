/*
 * Requests Android runtime permissions and routes each result back to the caller's callback.
 * requestPermissions keeps only the permissions not yet granted, gives the request a fresh code,
 * stores the callback under that code and launches the request from the given activity or through
 * PermissionsActivity. onRequestPermissionsResult removes that callback and calls it with whether
 * every permission was granted. The methods that touch the code counter and pending map are
 * synchronized on the shared instance.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;

import androidx.core.content.ContextCompat;

import app.calendar.lunar.ImeUtils;

import com.vivo.ai.ime.permission.PermissionsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionManager {

    public interface Callback{
        public abstract void onResult(String[] permissions, boolean allGranted);
    }

    // No-op callback for callers that only need the request to be made.
    public static class CallbackAdapter implements Callback {
        @Override
        public void onResult(String[] permissions, boolean allGranted) {
        }
    }

    /**
     * Created lazily by getInstance; the first context passed is kept and later ones are ignored.
     */
    public static PermissionManager instance;
    public final Context context;
    /**
     * Starts at 0, so the first request gets code 1.
     */
    public int requestCode;
    /**
     * Callbacks awaiting a result, keyed by request code; each is removed when its result arrives.
     */
    public final Map<Integer, Callback> pendingCallbacks = new ArrayMap<>();

    public PermissionManager(Context context) {
        this.context = context;
    }

    public static synchronized PermissionManager getInstance(Context context2) {
        if (instance == null) {
            instance = new PermissionManager(context2);
        }
        return instance;
    }

    public final synchronized int nextRequestCode() {
        requestCode++;
        return requestCode;
    }

    /**
     * If every permission is already granted, returns without storing or calling the callback, so
     * callers get no result in that case.
     */
    public synchronized void requestPermissions(final Callback callback, Activity host, String[] permissions) {
        List<String> permissionList;
        Context context2 = this.context;
        permissionList = new ArrayList<>();
        for (String permission : permissions) {
            // 0 is PackageManager.PERMISSION_GRANTED, so only permissions not yet granted are
            // kept.
            if (ContextCompat.checkSelfPermission(context2, permission) != 0) {
                permissionList.add(permission);
            }
        }

        if (permissionList.isEmpty()) {
          return;
        }


        final int nextCode = nextRequestCode();
        final String[] arrPerms = (String[]) permissionList.toArray(new String[permissionList.size()]);
        // Registered before the request is launched, so the callback is in place when
        // onRequestPermissionsResult looks it up.
        pendingCallbacks.put(nextCode, callback);

        if (host != null) {
            ImeUtils.handlePermissionRequest(host, nextCode, arrPerms, true);
        } else {
            PermissionsActivity.start(context, nextCode, arrPerms);
        }

    }

    /**
     * A code with no pending callback still computes allGranted but calls nothing.
     */
    public synchronized void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean allGranted = true;
        Callback callback = this.pendingCallbacks.get(Integer.valueOf(requestCode));
        this.pendingCallbacks.remove(Integer.valueOf(requestCode));

        // Null or empty grantResults count as not granted; otherwise the scan stops at the first
        // non-zero result, so [0, -1, 0] gives false.
        if (grantResults != null && grantResults.length != 0) {
            int length = grantResults.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if (grantResults[i] != 0) {
                    allGranted = false;
                    break;
                } else {
                    i++;
                }
            }
        } else {
            allGranted = false;
        }

        if (callback != null) {
            callback.onResult(permissions, allGranted);
        }
    }
}
