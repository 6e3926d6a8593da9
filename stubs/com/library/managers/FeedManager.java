// Replacement for the outside feed library: runs a feed request as an HTTP GET through Volley, parses the body with Gson into the model class given (the raw string when none is given), keeps answers in a memory cache as the builder flags say, and hands the outcome on the main thread to whichever listener type the caller passed; failures go to the same listener.
package com.library.managers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedRequest;
import com.library.helpers.FeedResponse;
import com.library.helpers.FeedResponseListener;
import com.library.interfaces.FeedListener;
import com.library.interfaces.IFeedApiRequestListener;
import com.library.interfaces.IFeedListener;
import com.library.interfaces.IFeedResponse;
import com.library.models.FeedApiResponseModel;
import com.library.models.IModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FeedManager {

    private static final String TAG = "FeedManager";

    /** How long a cached answer may stand in for the network. */
    static final long CACHE_EXPIRY_MS = 30 * 60 * 1000L;

    /** Gets every outcome as a FeedResponse (cast it to helpers.FeedResponse or network.feed.FeedResponse). */
    public interface OnDataProcessed {
        void onDataProcessed(com.library.basemodels.Response response);
    }

    public interface FeedListener {
        void onFeedSuccess(FeedResponse response);

        void onFeedFailure(FeedResponse response);
    }

    /** Gets the parsed model (or raw string); type is the request's task id. */
    public interface FeedAddListener {
        void feedSuccessResponse(Object responseObject, int type);

        void feedFailResponse(int type, Object propertyObject);
    }

    private static FeedManager instance;

    private final Map<String, CacheEntry> cache = new ConcurrentHashMap<String, CacheEntry>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private RequestQueue requestQueue;

    public static synchronized FeedManager getInstance() {
        if (instance == null) {
            instance = new FeedManager();
        }
        return instance;
    }

    /** True when no cached answer for this request exists or it is older than the expiry. */
    public boolean isCachedExpired(FeedParams.GetReqFeedParam params) {
        CacheEntry entry = cache.get(params.getUrl());
        return entry == null || System.currentTimeMillis() - entry.time > CACHE_EXPIRY_MS;
    }

    public void executeRequest(final FeedParams params) {
        final FeedRequest feedRequest = new FeedRequest(params);
        if (params.getListener() instanceof FeedRequest.FeedRequestListener) {
            ((FeedRequest.FeedRequestListener<?>) params.getListener()).onFeedRequestStart(feedRequest);
        }
        if (!params.isToBeRefreshed() && !isCachedExpired((FeedParams.GetReqFeedParam) params)) {
            final CacheEntry entry = cache.get(params.getUrl());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(feedRequest, success(params, entry.body, entry.statusCode, entry.headers, true));
                }
            });
            return;
        }
        final int[] statusCode = {-1};
        final Map<?, ?>[] headers = {null};
        StringRequest request = new StringRequest(Request.Method.GET, params.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        @SuppressWarnings("unchecked")
                        Map<String, String> h = (Map<String, String>) headers[0];
                        if (params.isToBeCached()) {
                            cache.put(params.getUrl(), new CacheEntry(body, statusCode[0], h));
                        }
                        deliver(feedRequest, success(params, body, statusCode[0], h, false));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        int code = error.networkResponse != null ? error.networkResponse.statusCode : -1;
                        Map<String, String> h = error.networkResponse != null ? error.networkResponse.headers : null;
                        String body = null;
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            body = new String(error.networkResponse.data);
                        }
                        deliver(feedRequest, new FeedResponse<Object>(false, body, null, code, error,
                                errorMessage(error), false, h));
                    }
                }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                statusCode[0] = response.statusCode;
                headers[0] = response.headers;
                try {
                    String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
                    return Response.success(new String(response.data, charset),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.success(new String(response.data),
                            HttpHeaderParser.parseCacheHeaders(response));
                }
            }
        };
        request.setShouldCache(false);
        request.setTag(params.getActivityTaskId());
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        queue().add(request);
    }

    private synchronized RequestQueue queue() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new UrlConnectionNetwork());
            requestQueue.start();
        }
        return requestQueue;
    }

    /** Parses the body; a body that does not parse into the model class counts as a failure. */
    private FeedResponse<Object> success(FeedParams params, String body, int statusCode,
            Map<String, String> headers, boolean fromCache) {
        Class<?> modelClass = params.getModelClass();
        if (modelClass == null) {
            modelClass = declaredModelClass(params.getListener());
        }
        Object model = body;
        if (modelClass != null && modelClass != String.class) {
            try {
                model = gson.fromJson(body, modelClass);
            } catch (RuntimeException e) {
                Log.e(TAG, "Could not parse " + params.getUrl() + " into " + modelClass.getName(), e);
                VolleyError error = new VolleyError("Could not parse the feed: " + e.getMessage());
                return new FeedResponse<Object>(false, body, null, statusCode, error,
                        error.getMessage(), fromCache, headers);
            }
        }
        return new FeedResponse<Object>(true, body, model, statusCode, null, null, fromCache, headers);
    }

    /**
     * Without a model class, a listener declaring its model type (e.g. Response.Listener&lt;ClimateModel&gt;)
     * gets that type parsed; null when it declares none (or String).
     */
    private static Class<?> declaredModelClass(Object listener) {
        if (listener == null) {
            return null;
        }
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType) {
                    Type raw = ((ParameterizedType) t).getRawType();
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if ((raw == Response.Listener.class || raw == IFeedListener.class
                            || raw == com.library.interfaces.FeedListener.class
                            || raw == DefaultFeedListener.class || raw == FeedRequest.FeedRequestListener.class)
                            && arg instanceof Class && arg != Object.class) {
                        return (Class<?>) arg;
                    }
                }
            }
        }
        return null;
    }

    private static String errorMessage(VolleyError error) {
        if (error.getMessage() != null) {
            return error.getMessage();
        }
        if (error.networkResponse != null) {
            return "Server answered " + error.networkResponse.statusCode;
        }
        return "Unable to communicate to server";
    }

    /** Hands the outcome to the listener the caller passed, by its type. Runs on the main thread. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(FeedRequest feedRequest, FeedResponse<Object> response) {
        FeedParams params = feedRequest.getFeedParams();
        Object listener = params.getListener();
        int taskId = params.getActivityTaskId();
        boolean ok = response.hasSucceeded();
        Object model = response.getBusinessObj();
        VolleyError error = response.getError();
        if (listener instanceof OnDataProcessed) {
            ((OnDataProcessed) listener).onDataProcessed(response);
        } else if (listener instanceof FeedListener) {
            if (ok) {
                ((FeedListener) listener).onFeedSuccess(response);
            } else {
                ((FeedListener) listener).onFeedFailure(response);
            }
        } else if (listener instanceof FeedAddListener) {
            if (ok) {
                ((FeedAddListener) listener).feedSuccessResponse(model, taskId);
            } else {
                ((FeedAddListener) listener).feedFailResponse(taskId, response);
            }
        } else if (listener instanceof Response.Listener) {
            // As in Volley: the listener gets successes; a failure goes to its ErrorListener when it is one.
            if (ok) {
                ((Response.Listener) listener).onResponse(model);
            } else if (listener instanceof Response.ErrorListener) {
                ((Response.ErrorListener) listener).onErrorResponse(error);
            } else {
                Log.e(TAG, "Request failed: " + params.getUrl() + " " + response.getErrorMessage());
            }
        } else if (listener instanceof IFeedListener) {
            if (ok) {
                ((IFeedListener) listener).onSuccess(model);
            } else {
                ((IFeedListener) listener).onError(error);
            }
        } else if (listener instanceof com.library.interfaces.FeedListener) {
            if (ok) {
                ((com.library.interfaces.FeedListener) listener).onComplete(model, params.getUrl(), response.isFromCache());
            } else {
                ((com.library.interfaces.FeedListener) listener).onError(error);
            }
        } else if (listener instanceof IFeedResponse) {
            if (ok) {
                ((IFeedResponse) listener).onSuccess(model);
            } else {
                ((IFeedResponse) listener).onFailure(response);
            }
        } else if (listener instanceof FeedResponseListener) {
            if (ok) {
                ((FeedResponseListener) listener).onSuccess(model instanceof IModel ? (IModel) model : null, feedRequest);
            } else {
                ((FeedResponseListener) listener).onFailure(response.getErrorMessage());
            }
        } else if (listener instanceof com.library.interfaces.FeedResponseListener) {
            // It has no failure method: successes only.
            if (ok) {
                ((com.library.interfaces.FeedResponseListener) listener).onResponse(model);
            } else {
                Log.e(TAG, "Request failed: " + params.getUrl() + " " + response.getErrorMessage());
            }
        } else if (listener instanceof IFeedApiRequestListener) {
            FeedApiResponseModel apiModel = new FeedApiResponseModel(ok ? new FeedApiResponseModel.Body(model) : null);
            ((IFeedApiRequestListener) listener).onRequestComplete(apiModel, taskId, null);
        } else if (listener instanceof AppCueListener) {
            if (ok) {
                ((AppCueListener) listener).onAppCueResponse(taskId, model, params.getUrl());
            } else {
                ((AppCueListener) listener).onAppCueErrorListener(taskId, error, params.getUrl());
            }
        } else if (listener instanceof FeedRequest.FeedRequestListener) {
            // It has no failure method: a failure arrives as a response with hasSucceeded() false.
            ((FeedRequest.FeedRequestListener) listener).onFeedRequestSuccess(response);
        } else if (listener instanceof DefaultFeedListener) {
            if (ok) {
                ((DefaultFeedListener) listener).onFeedSuccess(model, taskId);
            } else {
                ((DefaultFeedListener) listener).onFeedFailure(response.getStatusCode(), taskId);
            }
        } else if (listener != null) {
            Log.e(TAG, "No delivery for listener type " + listener.getClass().getName());
        }
    }

    /**
     * Volley's own HurlStack/BasicNetwork refer to org.apache.http, which android-all 35 lacks, so they
     * cannot load on the JVM; this does their part (a GET over HttpURLConnection) for Volley's RequestQueue.
     */
    private static final class UrlConnectionNetwork implements Network {
        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            long start = System.currentTimeMillis();
            HttpURLConnection connection = null;
            try {
                // Volley's HurlStack sends the request's own headers, its method and its body, but
                // this only opens a plain connection, so every request goes out as a GET with no
                // added headers or body.
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection.setConnectTimeout(request.getTimeoutMs());
                connection.setReadTimeout(request.getTimeoutMs());
                int code = connection.getResponseCode();
                List<Header> headers = new ArrayList<Header>();
                for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet()) {
                    if (h.getKey() != null) {
                        for (String value : h.getValue()) {
                            headers.add(new Header(h.getKey(), value));
                        }
                    }
                }
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                }
                NetworkResponse response = new NetworkResponse(code, body.toByteArray(), false,
                        System.currentTimeMillis() - start, headers);
                // Volley's BasicNetwork throws AuthFailureError for 401 and 403 and ServerError
                // for the other codes outside 200 to 499, while here every code from 300 to 499
                // becomes ClientError and only codes from 500 up become ServerError.
                if (code >= 500) {
                    throw new ServerError(response);
                } else if (code >= 300) {
                    throw new ClientError(response);
                }
                return response;
            } catch (SocketTimeoutException e) {
                throw new TimeoutError();
            } catch (IOException e) {
                throw new NoConnectionError(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    private static final class CacheEntry {
        final String body;
        final int statusCode;
        final Map<String, String> headers;
        final long time = System.currentTimeMillis();

        CacheEntry(String body, int statusCode, Map<String, String> headers) {
            this.body = body;
            this.statusCode = statusCode;
            this.headers = headers;
        }
    }
}
