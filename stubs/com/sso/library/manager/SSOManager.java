// Stand-in for the sign-in library. There is no sign-in server: the
// accounts and the current user are kept on the device. Email sign-up stores the account (a taken
// email answers "Already Exists"), email sign-in succeeds only with the stored password, Facebook
// and Google sign in the device account the user picks (clients.AccountPickerLogin), sign-out
// clears the user. The signed-in User is stored through com.library.util.Serializer under
// "current_user" of DeviceResourceManager, where JSONPostService reads it. Every callback runs on
// the main thread.
package com.sso.library.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.library.util.DeviceResourceManager;
import com.library.util.Serializer;
import com.sso.library.clients.FacebookLogin;
import com.sso.library.clients.GooglePlusLogin;
import com.sso.library.interfaces.VolleyInterface;
import com.sso.library.models.SSOResponse;
import com.sso.library.models.User;
import com.sso.library.utils.RegistrationConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

public class SSOManager {

    private static final String CURRENT_USER = "current_user";
    private static final String ACCOUNTS = "com.sso.library.accounts";

    private static SSOManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String loginClickType;
    private User currentUser;

    public enum ClientType {
        FB, GOOGLE_PLUS
    }

    public interface OnSSOProcessed {
        void onSSOSuccess(User user);

        void onSSOFailure(SSOResponse ssoResponse);

        void onSSOCancel();
    }

    public interface SSOCheckCurrentUserCallBack {
        void onResponse(int status, String statusMessage, User user);
    }

    public interface ISOCallback {
        void onResponse(boolean success, Object response);
    }

    public interface OnLogutProcessed {
        void onSuccess(SSOResponse response);

        void onFailure(SSOResponse errorResponse);
    }

    public static SSOManager getInstance() {
        if (instance == null) {
            instance = new SSOManager();
        }
        return instance;
    }

    public String getLoginClickType() {
        return loginClickType;
    }

    public void setLoginClickType(String loginClickType) {
        this.loginClickType = loginClickType;
    }

    /** The user signed in, as last read or written through a call that had a Context. */
    public User getCurrentUser() {
        return currentUser;
    }

    /** Facebook or Google: the user picks a device account; context must be the Activity. */
    public void loginWith(Context context, ClientType clientType, OnSSOProcessed listener) {
        if (clientType == ClientType.FB) {
            FacebookLogin.getInstance().login((Activity) context, listener);
        } else {
            GooglePlusLogin.getInstance().login((Activity) context, listener);
        }
    }

    public void loginWithIndiaTimes(Context context, String email, String password, final OnSSOProcessed listener) {
        JSONObject account = readAccount(context, email);
        final String error;
        if (account == null) {
            error = "This email address is not registered.";
        } else if (!hash(password).equals(account.optString("password"))) {
            error = "Incorrect password.";
        } else {
            error = null;
        }
        if (error != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSSOFailure(new SSOResponse("", error));
                }
            });
            return;
        }
        signIn(context, account, listener);
    }

    /** Answers a JSON string: {"message":"success"}, or {"message":"failure","email":"Already Exists"}. */
    public void signUpWithIndiaTimes(Context context, String email, String password, String name,
                                     final VolleyInterface listener) {
        final JSONObject answer = new JSONObject();
        try {
            if (readAccount(context, email) != null) {
                answer.put("message", "failure");
                answer.put("email", "Already Exists");
            } else {
                JSONObject account = newAccount(email, name);
                account.put("password", hash(password));
                writeAccount(context, account);
                answer.put("message", "success");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccessfulResult(answer.toString());
            }
        });
    }

    /** Signs in the device account the user picked; its account is stored on first use. */
    public void signInAccount(Context context, String accountName, OnSSOProcessed listener) {
        JSONObject account = readAccount(context, accountName);
        if (account == null) {
            // Instead of a profile from the social service, the picked device account becomes an
            // account with no password, named after the part before the first '@'; the email
            // sign-in check then compares a 64-character digest with an empty string, so that
            // account can't sign in by email.
            String name = accountName.contains("@") ? accountName.substring(0, accountName.indexOf('@')) : accountName;
            account = newAccount(accountName, name);
            writeAccount(context, account);
        }
        signIn(context, account, listener);
    }

    public void checkCurrentUser(Context context, final SSOCheckCurrentUserCallBack callBack) {
        final User user = readCurrentUser(context);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The status is REGISTRATION_RESPONSE_SUCCESS even when nobody is signed in, in
                // which case user is null; as nothing goes over the network,
                // REGISTRATION_RESPONSE_CONNECTION_ERROR is never reported.
                callBack.onResponse(RegistrationConstants.REGISTRATION_RESPONSE_SUCCESS, "", user);
            }
        });
    }

    /** onSSOSuccess with the signed-in user, onSSOFailure when nobody is signed in. */
    public void checkCurrentUser(Context context, final OnSSOProcessed listener) {
        final User user = readCurrentUser(context);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (user != null) {
                    listener.onSSOSuccess(user);
                } else {
                    listener.onSSOFailure(new SSOResponse("", "No user is signed in."));
                }
            }
        });
    }

    public void logOut(Context context, final OnLogutProcessed listener) {
        currentUser = null;
        // Signing out only forgets the user on this device; the stored account stays, so the same
        // email and password or device account can sign in again.
        new DeviceResourceManager(context).addToSharedPref(CURRENT_USER, null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(new SSOResponse("Logged out successfully.", null));
                }
            }
        });
    }

    private void signIn(Context context, JSONObject account, final OnSSOProcessed listener) {
        String[] names = account.optString("name").trim().split(" ", 2);
        final User user = new User(account.optString("id"), account.optString("email"), names[0],
                names.length > 1 ? names[1].trim() : "", "", "");
        currentUser = user;
        new DeviceResourceManager(context).addToSharedPref(CURRENT_USER, Serializer.serialize(user));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSSOSuccess(user);
            }
        });
    }

    private User readCurrentUser(Context context) {
        String stored = new DeviceResourceManager(context).getDataFromSharedPref(CURRENT_USER);
        currentUser = (User) Serializer.deserialize(stored, User.class);
        return currentUser;
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.US);
    }

    private static JSONObject newAccount(String email, String name) {
        JSONObject account = new JSONObject();
        try {
            account.put("id", UUID.randomUUID().toString().replace("-", ""));
            account.put("email", email.trim());
            account.put("name", name == null ? "" : name);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return account;
    }

    private static JSONObject readAccount(Context context, String email) {
        String stored = accounts(context).getString(key(email), null);
        if (stored == null) {
            return null;
        }
        try {
            return new JSONObject(stored);
        } catch (JSONException e) {
            return null;
        }
    }

    private static void writeAccount(Context context, JSONObject account) {
        accounts(context).edit().putString(key(account.optString("email")), account.toString()).apply();
    }

    private static SharedPreferences accounts(Context context) {
        return context.getSharedPreferences(ACCOUNTS, Context.MODE_PRIVATE);
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
