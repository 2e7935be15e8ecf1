// Stand-in for MSAL's com.microsoft.identity.client.PublicClientApplication (MSAL can't be had
// from a registry). It reads the client configuration file like MSAL does, but signs in without a
// sign-in service: the account is the login hint, else the configuration's "login_hint", and the
// access token is an unsigned JWT (base64url header and payload, empty signature) whose payload
// carries "preferred_username". Callbacks arrive on the main thread, as MSAL's do.
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.microsoft.identity.client.exception.MsalException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class PublicClientApplication implements ISingleAccountPublicClientApplication {

    public final JSONObject configuration;
    public String account;

    public PublicClientApplication(JSONObject configuration) {
        this.configuration = configuration;
    }

    public static void createSingleAccountPublicClientApplication(Context context, final File configFile,
            final ISingleAccountApplicationCreatedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    String text = new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8);
                    JSONObject configuration = new JSONObject(text);
                    if (TextUtils.isEmpty(configuration.optString("client_id"))) {
                        throw new JSONException("client_id missing");
                    }
                    listener.onCreated(new PublicClientApplication(configuration));
                } catch (IOException | JSONException e) {
                    listener.onError(new MsalException("Invalid configuration " + configFile, e));
                }
            }
        });
    }

    @Override
    public void signIn(Activity activity, String loginHint, final String[] scopes, final AuthenticationCallback callback) {
        final String name = !TextUtils.isEmpty(loginHint) ? loginHint : configuration.optString("login_hint");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With no login hint and no "login_hint" in the configuration, this stub answers
                // onCancel at once and never uses the activity. MSAL instead shows an interactive
                // sign-in page to the user.
                if (TextUtils.isEmpty(name)) {
                    callback.onCancel();
                    return;
                }
                try {
                    account = name;
                    final String token = createToken(name, scopes);
                    callback.onSuccess(new IAuthenticationResult() {
                        @Override
                        public String getAccessToken() {
                            return token;
                        }

                        @Override
                        public IAccount getAccount() {
                            return new IAccount() {
                                @Override
                                public String getUsername() {
                                    return name;
                                }
                            };
                        }
                    });
                } catch (JSONException e) {
                    callback.onError(new MsalException("Token not built", e));
                }
            }
        });
    }

    public String createToken(String name, String[] scopes) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
        JSONObject payload = new JSONObject()
                .put("preferred_username", name)
                .put("aud", configuration.optString("client_id"))
                .put("scp", scopes == null ? "" : TextUtils.join(" ", scopes))
                .put("iat", now)
                .put("exp", now + 3600);
        return encode(header) + "." + encode(payload) + ".";
    }

    public static String encode(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    @Override
    public void signOut(final SignOutCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                account = null;
                callback.onSignOut();
            }
        });
    }
}
