/*
 * Posts a username and password as a URL-encoded form to the login URL on a background thread and
 * reports the outcome through a Callback. doInBackground runs authenticate, which sets errorCode
 * on every failure path; onPostExecute then passes either success or that code to the callback.
 * After a success status, the body is parsed as JSON and its "authenticated" boolean decides the
 * result. Each failure maps to one of the codes 1 to 4, which LoginActivity turns into messages.
 */
package com.cyvotia.app120673.login;

import android.os.AsyncTask;

import com.cyvotia.app120673.Callback;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.text.NetworkUtil;
import com.cyvotia.app120673.text.JsonUtil;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class LoginTask extends AsyncTask<Void, Void, Boolean> {
    private final String username;
    private final String password;
    private final Callback callback;

    private final String url;

    private HttpClient httpClient = new DefaultHttpClient();

    // 1 = invalid credentials, 2 = server error, 3 = secure connection error, 4 = network error
    private int errorCode;

    @Override
    protected final Boolean doInBackground(final Void... params) {
        return authenticate();
    }

    @Override
    protected final void onPostExecute(final Boolean result) {
        // The constructor accepts a null callback, and in that case the outcome is simply dropped.
        if (callback != null) {
            // result is never null here, because every path through authenticate assigns true or
            // false, so unboxing it cannot throw.
            if (result) {
                callback.onSuccess();
            }
            else {
                callback.onFailure(errorCode);
            }
        }
    }

    public LoginTask(final String url, final String username, final String password, final Callback callback) {
        // Every argument except the callback must be non-null and not blank; otherwise
        // InvalidParameterException is thrown before any field is set.
        if (url == null || url.trim().length() == 0 || username == null || username.trim().length() == 0 ||
            password == null || password.trim().length() == 0) {
            throw new InvalidParameterException();
        }
        this.url = url;
        this.username = username;
        this.password = password;
        this.callback = callback;
    }

    private Boolean authenticate() {
        Boolean result;
        try {
            final List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
            pairs.add(new BasicNameValuePair("username", username));
            pairs.add(new BasicNameValuePair("password", password));
            final HttpPost httpPost = new HttpPost(url);
            // The request body becomes username=...&password=... with each value URL-encoded.
            httpPost.setEntity(new UrlEncodedFormEntity(pairs));
            LoggerModule.getLogger().info(String.format("started submitting login credentials through HTTP POST (URL=%s)", url));
            final HttpResponse response = httpClient.execute(httpPost);
            final int statusCode = response.getStatusLine().getStatusCode();
            // Any status that NetworkUtil does not count as success gives code 2 without reading
            // the body.
            if (NetworkUtil.isSuccessStatusCode(statusCode)) {
                LoggerModule.getLogger().info(
                        String.format("login credentials were successfully delivered (StatusCode=%s)", statusCode));
                try {
                    // The body must parse as JSON with a boolean "authenticated". A false value
                    // means the server rejected the credentials and gives code 1.
                    if (JsonUtil.parseJson(response.getEntity().getContent()).getBoolean("authenticated")) {
                        result = true;
                        LoggerModule.getLogger().info("login succeeded");
                    }
                    else {
                        result = false;
                        errorCode = 1;
                        LoggerModule.getLogger().info("login failed due to invalid credentials");
                    }
                }
                catch (IOException e) {
                    result = false;
                    errorCode = 2;
                    LoggerModule.getLogger().info(
                            "login failed because the server response content could not be represented as a stream of data");
                }
                catch (Exception e) {
                    result = false;
                    errorCode = 2;
                    LoggerModule.getLogger().info("login failed because the server response is not in the correct JSON format");
                }
            }
            else {
                result = false;
                errorCode = 2;
                LoggerModule
                        .getLogger()
                        .info(
                                 String.format(
                                               "login failed because of a non-success HTTP status code received from the server (StatusCode=%s)",
                                               statusCode));
            }
        }
        catch (ClientProtocolException e) {
            // ClientProtocolException is a subclass of IOException, so it is caught first; it
            // counts as a network error, code 4.
            result = false;
            errorCode = 4;
            LoggerModule.getLogger().info(
                    String.format("a ClientProtocolException occurred while sending login credentials: %s", e.getMessage()));
        }
        catch (IOException e) {
            result = false;
            // SSLException is also an IOException, so TLS failures are split out here as code 3,
            // and every other I/O failure becomes code 4.
            if (e instanceof SSLException) {
                errorCode = 3;
                LoggerModule.getLogger().info(String.format("an SSLException occurred while sending login credentials: %s", e.getMessage()));
            }
            else {
                errorCode = 4;
                LoggerModule.getLogger().info(String.format("an IOException occurred while sending login credentials: %s", e.getMessage()));
            }
        }

        return result;
    }

    /**
     * Has an effect only if called before execute, since doInBackground reads the field on the
     * background thread.
     */
    public final void setHttpClient(final HttpClient httpClient) {
        this.httpClient = httpClient;
    }
}
