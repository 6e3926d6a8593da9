package com.ixvevel.happytrips.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.managers.DefaultFeedListener;
import com.library.managers.FeedManager;
import com.library.managers.FeedManager.OnDataProcessed;
import com.library.network.feed.FeedResponse;
import com.library.util.DeviceResourceManager;
import com.library.util.Serializer;
import com.sso.library.models.User;
import com.ixvevel.happytrips.fragments.Callback;
import com.ixvevel.happytrips.manager.NetworkStateManager;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.CommentsDataModel;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.MyActivityListModel;
import com.ixvevel.happytrips.models.UserApiListModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

/**
 * The signed-in user's activities on the server (wishlist, been there, story upvotes, reviews),
 * through the user API URLs of the city menu feed (its "ssoapis"), and what the device knows of
 * them.
 * <p>
 * The URLs are templates: "@uuId" becomes the user id, "@msId" the item's msid, "@activityType"
 * the activity ("Wishlist", "Been There", "Upvote", "Review"), "@comment" a review's text and
 * "@activityId" the activity a review answers (empty for none); values are URL-encoded. The
 * activitywriteurl adds an activity, activitydeleteurl removes one, and userwishlist and
 * userbeenthere list the user's wishlist and been-there items as a JSON array (or an object with
 * "items") of {msid, titleOfTargetEntity}.
 * <p>
 * The last downloaded list of each type is kept on the device per user, as are the stories the
 * user upvoted ("Upvote_DB"); checkServerStatus answers from them.
 */
public class ServerHelper {

    private static final String PREF_NAME = "server_helper_lists";
    private static final String UPVOTE_DB = "Upvote_DB";
    private static final String CURRENT_USER = "current_user";

    private ServerHelper() {
    }

    /**
     * Whether msid is among the signed-in user's items of type: "Wishlist" or "Been There" as last
     * downloaded, or "Upvote_DB" for a story the user upvoted.
     */
    public static boolean checkServerStatus(Context context, String msid, String type) {
        if (TextUtils.isEmpty(msid)) {
            return false;
        }
        if (UPVOTE_DB.equalsIgnoreCase(type)) {
            return prefs(context).getStringSet(key(context, UPVOTE_DB), new HashSet<String>()).contains(msid);
        }
        MyActivityListModel list = getServerList(context, type);
        if (list != null && list.getItems() != null) {
            for (MyActivityListModel.MyActivityItem item : list.getItems()) {
                if (item != null && msid.equals(item.getMsid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The signed-in user's items of type ("Wishlist", "Been There") as last downloaded; null before. */
    public static MyActivityListModel getServerList(Context context, String type) {
        String stored = prefs(context).getString(key(context, type), null);
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        try {
            return new Gson().fromJson(stored, MyActivityListModel.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Downloads the signed-in user's items of type ("Wishlist", "Been There") and keeps them. The
     * callback gets the answer's text on success, or an error text.
     */
    public static void startDownload(final Context context, final String type, final Callback callback) {
        User user = getCurrentUser(context);
        UserApiListModel apis = getUserApis(context);
        String template = null;
        if (apis != null) {
            template = "Wishlist".equalsIgnoreCase(type) ? apis.getUserwishlist()
                    : "Been There".equalsIgnoreCase(type) ? apis.getUserbeenthere() : null;
        }
        if (user == null || TextUtils.isEmpty(template)) {
            if (callback != null) {
                callback.failure(user == null ? "Not logged in" : "No list for " + type);
            }
            return;
        }
        String url = fillUrl(template, user, "", type, "", "");
        execute(url, new OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedResponse = (FeedResponse) response;
                String body = feedResponse.getResonseString();
                if (feedResponse.hasSucceeded() && !TextUtils.isEmpty(body)) {
                    body = body.trim();
                    // A bare array is the list of items.
                    String stored = body.startsWith("[") ? "{\"items\":" + body + "}" : body;
                    prefs(context).edit().putString(key(context, type), stored).apply();
                    if (callback != null) {
                        callback.success(body);
                    }
                } else if (callback != null) {
                    callback.failure(feedResponse.getErrorMessage());
                }
            }
        });
    }

    /**
     * Adds msid to the user's wishlist, or removes it when it is there. On success the listener
     * gets onFeedSuccess; without a network only that call comes, and the screen keeps the change
     * for the offline sync. Failures give the HTTP status (-1 without an answer).
     */
    public static void postWishList(Context context, String msid, User user,
                                    DefaultFeedListener<CommentsDataModel> listener) {
        toggleActivity(context, msid, user, "Wishlist", listener);
    }

    /** As postWishList, for the been-there list. */
    public static void postBeenThere(Context context, String msid, User user,
                                     DefaultFeedListener<CommentsDataModel> listener) {
        toggleActivity(context, msid, user, "Been There", listener);
    }

    /**
     * Posts the user's upvote of a story; on success the story is kept as upvoted ("Upvote_DB").
     * The listener gets the answer either way.
     */
    public static void postStoryUpvote(final Context context, final String msid, User user,
                                       final OnDataProcessed listener) {
        UserApiListModel apis = getUserApis(context);
        if (apis == null || TextUtils.isEmpty(apis.getActivitywriteurl()) || user == null) {
            return;
        }
        final String upvoteKey = key(context, UPVOTE_DB);
        String url = fillUrl(apis.getActivitywriteurl(), user, msid, "Upvote", "", "");
        execute(url, new OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                if (response.hasSucceeded()) {
                    Set<String> upvoted = new HashSet<String>(
                            prefs(context).getStringSet(upvoteKey, new HashSet<String>()));
                    upvoted.add(msid);
                    prefs(context).edit().putStringSet(upvoteKey, upvoted).apply();
                }
                if (listener != null) {
                    listener.onDataProcessed(response);
                }
            }
        });
    }

    /**
     * Posts the user's review of the place in model. The listener gets the answer's text, or null
     * when the review could not be posted. activityId is the activity the review answers, empty
     * for none.
     */
    public static void PostCommentOnline(Context context, String activityId, String comment, User user,
                                         GuideDetailModel model, final Listener<String> listener) {
        UserApiListModel apis = getUserApis(context);
        if (apis == null || TextUtils.isEmpty(apis.getActivitywriteurl()) || user == null || model == null) {
            if (listener != null) {
                listener.onResponse(null);
            }
            return;
        }
        String url = fillUrl(apis.getActivitywriteurl(), user, model.getMsid(), "Review", comment, activityId);
        execute(url, new OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                if (listener != null) {
                    listener.onResponse(response.hasSucceeded()
                            ? ((FeedResponse) response).getResonseString() : null);
                }
            }
        });
    }

    private static void toggleActivity(final Context context, String msid, User user, final String type,
                                       final DefaultFeedListener<CommentsDataModel> listener) {
        if (!NetworkStateManager.getInstance().isNetworkAvailable()) {
            listener.onFeedSuccess(null, 0);
            return;
        }
        UserApiListModel apis = getUserApis(context);
        boolean present = checkServerStatus(context, msid, type);
        String template = apis == null ? null : present ? apis.getActivitydeleteurl() : apis.getActivitywriteurl();
        if (TextUtils.isEmpty(template) || user == null) {
            listener.onFeedFailure(-1, 0);
            return;
        }
        final int taskId = msid == null ? 0 : msid.hashCode();
        execute(fillUrl(template, user, msid, type, "", ""), new OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                final FeedResponse feedResponse = (FeedResponse) response;
                if (!feedResponse.hasSucceeded()) {
                    listener.onFeedFailure(feedResponse.getStatusCode(), taskId);
                    return;
                }
                // The list is read again, so checkServerStatus knows of the change.
                startDownload(context, type, new Callback() {
                    @Override
                    public void success(Object objData) {
                        done();
                    }

                    @Override
                    public void failure(String error) {
                        done();
                    }

                    private void done() {
                        listener.onFeedSuccess(parse(feedResponse.getResonseString()), taskId);
                    }
                });
            }
        });
    }

    private static CommentsDataModel parse(String body) {
        try {
            return new Gson().fromJson(body, CommentsDataModel.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void execute(String url, OnDataProcessed listener) {
        FeedParams params = new FeedParams.GetParamBuilder(url, listener)
                .setModelClassForJson(null).isToBeRefreshed(true).isToBeCached(false).build();
        FeedManager.getInstance().executeRequest(params);
    }

    private static String fillUrl(String template, User user, String msid, String type, String comment,
                                  String activityId) {
        return template.replace("@uuId", encode(user.getUserId()))
                .replace("@msId", encode(msid))
                .replace("@activityType", encode(type))
                .replace("@comment", encode(comment))
                .replace("@activityId", encode(activityId));
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static UserApiListModel getUserApis(Context context) {
        CityMenuModel cityMenuModel = ConstantFunction.getCityData(context);
        return cityMenuModel == null ? null : cityMenuModel.getSsoapis();
    }

    private static User getCurrentUser(Context context) {
        String stored = new DeviceResourceManager(context).getDataFromSharedPref(CURRENT_USER);
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        Object user = Serializer.deserialize(stored, User.class);
        return user instanceof User ? (User) user : null;
    }

    /** The stored lists belong to the signed-in user. */
    private static String key(Context context, String type) {
        User user = getCurrentUser(context);
        return type + "_" + (user == null ? "" : user.getUserId());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
