/*
 * Stand-in for the account app (package com.bbk.account), the sign-in service the keyboard's account
 * SDK binds with the action com.bbk.account.aidl.ConnectService; sign-in is not rebuilt. Like the
 * sign-in facade stand-in (stubs/java/account/client/VivoMeltaZa) it answers from the system
 * AccountManager: signed in while an account of type com.bbk.account is there, whose name is the
 * open id, whose password is what its verify screen checks and whose user data "username" is the
 * user name.
 * - binder: its ConnectService (descriptor com.bbk.account.aidl.ConnectServiceAIDL). Transaction 1,
 *   registerCallback(type, package, IAccountCallBack), keeps the package's callback; transaction 2,
 *   connect(Intent), with aidlService=accountinforemote answers the signed-in account on callback
 *   code 1 (user name, open id, the account's token, 0: not an old token). The token is the
 *   account's auth token, issued on first use. Signed out, it answers nothing.
 * - verify(intent, password): its verify screen, started with intent, given a typed password:
 *   callback code 2 (stat 200 when it is the account's password, else 1 "wrong password"; the
 *   intent's fromcontext).
 * - Account changes in AccountManager reach every callback (code 3: stat 200, "login" or "logout").
 * - Its server on 127.0.0.1 (url() is what to set as ime.usrsys.url) checks a posted form's token
 *   against the open id's account: login/validateAccountToken (openid, vivotoken) answers
 *   {"stat":200,"openid","opentoken"}, login/user/getOpenToken (openid, token; overseas) answers
 *   {"stat":200,"data":{"partnerOpenid","openToken"}}, each open token fresh; a token that is not
 *   the account's gets {"stat":441}, the token-invalid answer.
 */
package accountapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountApp {
    public static final String TYPE = "com.bbk.account";
    private static final String CONNECT = "com.bbk.account.aidl.ConnectServiceAIDL";
    private static final String CALLBACK = "com.bbk.account.aidl.IAccountCallBack";

    private final AccountManager accounts;
    private final Map<String, IBinder> callbacks = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final OnAccountsUpdateListener changes = all -> {
        String state = account() != null ? "login" : "logout";
        for (IBinder callback : callbacks.values()) {
            call(callback, 3, data -> {
                data.writeInt(200);
                data.writeString(state);
                data.writeString(TYPE);
            });
        }
    };

    public final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1 && code != 2) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(CONNECT);
            if (code == 1) {
                data.readString();
                String pkg = data.readString();
                callbacks.put(pkg, data.readStrongBinder());
            } else {
                Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                Account account = account();
                IBinder callback = intent == null ? null : callbacks.get(intent.getStringExtra("pkgName"));
                if (account != null && callback != null && "accountinforemote".equals(intent.getStringExtra("aidlService"))) {
                    call(callback, 1, out -> {
                        out.writeString(accounts.getUserData(account, "username"));
                        out.writeString(account.name);
                        out.writeString(token(account));
                        out.writeInt(0);
                    });
                }
            }
            reply.writeNoException();
            return true;
        }
    };

    public AccountApp(Context context) throws IOException {
        accounts = AccountManager.get(context);
        accounts.addOnAccountsUpdatedListener(changes, null, false);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login/validateAccountToken", this::validate);
        server.createContext("/login/user/getOpenToken", this::validate);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        accounts.removeOnAccountsUpdatedListener(changes);
        server.stop(0);
    }

    /** The verify screen that intent started, given a typed password. */
    public void verify(Intent intent, String password) {
        Account account = account();
        boolean right = account != null && password.equals(accounts.getPassword(account));
        for (IBinder callback : callbacks.values()) {
            call(callback, 2, data -> {
                data.writeInt(right ? 200 : 1);
                data.writeString(right ? "ok" : "wrong password");
                data.writeString(intent.getStringExtra("fromcontext"));
            });
        }
    }

    private Account account() {
        Account[] all = accounts.getAccountsByType(TYPE);
        return all.length > 0 ? all[0] : null;
    }

    private synchronized String token(Account account) {
        String token = accounts.peekAuthToken(account, TYPE);
        if (token == null) {
            token = UUID.randomUUID().toString();
            accounts.setAuthToken(account, TYPE, token);
        }
        return token;
    }

    private interface Args {
        void write(Parcel data);
    }

    private static void call(IBinder callback, int code, Args args) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACK);
            args.write(data);
            callback.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private void validate(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject answer = new JSONObject();
        try {
            Account account = account();
            String token = account == null ? null : accounts.peekAuthToken(account, TYPE);
            boolean overseas = exchange.getRequestURI().getPath().endsWith("getOpenToken");
            if (token != null && account.name.equals(form.get("openid")) && token.equals(form.get(overseas ? "token" : "vivotoken"))) {
                String openToken = UUID.randomUUID().toString();
                answer.put("stat", 200);
                if (overseas) {
                    answer.put("data", new JSONObject().put("partnerOpenid", account.name).put("openToken", openToken));
                } else {
                    answer.put("openid", account.name).put("opentoken", openToken);
                }
            } else {
                answer.put("stat", 441).put("msg", "token invalid");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
