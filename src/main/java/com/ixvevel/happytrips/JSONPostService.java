/*
 * Uploads the user's pending offline changes to a city-specific server endpoint, on the
 * IntentService worker thread. onHandleIntent acts only on the sync action: it reads the pending
 * PoiSyncModel list from HTDetailHelper, restores the logged-in User from shared preferences, and
 * packs both into a UserOfflineActivityModel kept in a field. postJSONString serializes that model
 * with Gson and posts it as a form field to the URL taken from the city data. Only when the server
 * answers "true" does it show a notification, record the sync time and call cleardB.
 * postJSONString and cleardB read the fields set by onHandleIntent, so they must run after it.
 */
package com.ixvevel.happytrips;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.library.util.DeviceResourceManager;
import com.library.util.Serializer;
import com.sso.library.models.User;
import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.PoiSyncModel;
import com.ixvevel.happytrips.models.UserOfflineActivityModel;
import com.ixvevel.happytrips.utils.ConstantFunction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;
import com.google.gson.Gson;

public class JSONPostService extends IntentService {
    private final String TAG = getClass().getSimpleName();
    private static final String ACTION_SYNC_USER_CHANGES = "com.ixvevel.happytrips.action.sync.userchanges";
    /**
     * Kept as a field so that cleardB passes HTDetailHelper the same list that was posted.
     */
    private ArrayList<PoiSyncModel> syncModelArrayList;
    private static final String CURRENT_USER = "current_user";
    private User mCurrentUser = null;
    private String userID;
    private UserOfflineActivityModel userOfflineActivityModel;
    private OkHttpClient client;

    public JSONPostService() {
        super("JSONPostService");
        OkHttpClient.Builder clientBuilder = (new OkHttpClient()).newBuilder();
        // Passes each request on unchanged, so requests go out exactly as built.
        Interceptor loggingInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                return chain.proceed(request);
            }
        };
        clientBuilder.interceptors().add(loggingInterceptor);
        // Reads and writes each time out after 60 seconds; the connect timeout keeps the library
        // default.
        this.client = clientBuilder.readTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS).build();
        // Stays empty until a stored user is found in onHandleIntent.
        userID = "";
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action is ignored.
        if (intent != null) {
            final String action = intent.getAction() ;
            if (ACTION_SYNC_USER_CHANGES.equals(action)) {

                syncModelArrayList = HTDetailHelper.getInstance(this).getUserSyncList();
                // A null or empty list means there is nothing to sync, so neither the user lookup
                // nor the request happens.
                if(syncModelArrayList != null && syncModelArrayList.size() > 0) {
                    DeviceResourceManager dev = new DeviceResourceManager(getApplicationContext());
                    String strCurrentUser = dev.getDataFromSharedPref(CURRENT_USER);
                    User currentUser = (com.sso.library.models.User) Serializer.deserialize(strCurrentUser);
                    // With no stored user nothing is posted, and the pending list stays in the
                    // database for a later sync.
                    if(currentUser!=null) {
                        userID = currentUser.getUserId();
                        userOfflineActivityModel = new UserOfflineActivityModel();
                        userOfflineActivityModel.setSyncModelArrayList(syncModelArrayList);
                        userOfflineActivityModel.setUserId(userID);
                        userOfflineActivityModel.setFromaddress(currentUser.getEmailId());
                        userOfflineActivityModel.setFromName(currentUser.getFirstName());
                        userOfflineActivityModel.setLocation(currentUser.getCity());
                        postJSONString();
                    }
                    else
                    {
                        Toast.makeText(this, "Please login to sync your offline changes to server",Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    }

    /**
     * This method posts the json string to the server,
     * json string is created from the list of poi models which are having changes,
     * json data contains user details also.
     */

    public void postJSONString() {
        // One JSON document carries the user details and the full change list together.
        String jsonData = (new Gson()).toJson(userOfflineActivityModel);
        CityMenuModel cityMenuModel = ConstantFunction.getCityData(getApplicationContext());
        String postUrl = "";
        // With no city data, or an empty jsonpost value, postUrl stays empty and nothing is sent.
        if(cityMenuModel!=null && !TextUtils.isEmpty(cityMenuModel.getJsonpost())) {
            postUrl = cityMenuModel.getJsonpost();
        }

        if (!TextUtils.isEmpty(postUrl)) {
            String response = null;
            try {
                InputStream is = null;
                FormBody.Builder form = new FormBody.Builder();
                // The JSON goes as the single form field "feeds", which FormBody URL-encodes.
                form.add("feeds", jsonData);

                Request request = (new Request.Builder()).url(postUrl).method("POST", form.build()).build();
                // A blocking call; it is allowed here because onHandleIntent runs off the main
                // thread.
                Response httpResponse = client.newCall(request).execute();
                int statusCode = httpResponse.code();
                // Only 200 or 201 with a body counts; any other status keeps the list for the next
                // sync.
                if ((statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_CREATED) && httpResponse.body() != null) {
                    is = httpResponse.body().byteStream();
                    response = this.generateString(is);
                    // generateString ends every line with "\n", so trim is needed: a body of
                    // "TRUE" arrives as "TRUE\n" and still matches.
                    if (response != null && response.trim().equalsIgnoreCase("true")) {
                        this.showSyncNotification();
                        // NetworkChangeReceiver reads this time to wait at least a whole day
                        // before the next sync.
                        ConstantFunction.setLastSyncTime(this.getApplicationContext(), System.currentTimeMillis());
                        this.cleardB();
                    }
                }

            } catch (UnknownHostException unknownHostException) {
                Log.e("FeedManager", "Unable to communicate to server.Is your network available?Sometimes android devices shows false netowrk status");
            } catch (IOException ioException) {
                if (ioException.getStackTrace() != null) {
                    ioException.printStackTrace();
                }

                Log.e("FeedManager", "Unable to process request." + "Please check above logcat");
            }

        }
    }

    /**
     * clear database after synchronizing user changes
     */
    public void cleardB() {
        HTDetailHelper.getInstance(this).clearUserSyncList(syncModelArrayList);

    }

    //Function to read InputStream from the connection and converts it to String
    public String generateString(InputStream inputStream) {
        String line;
        String result = null;
        InputStreamReader streamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(streamReader);
        StringBuilder stringBuilder = new StringBuilder();

        try {
            while ((line = bufferedReader.readLine()) != null) {
                // A newline is added after every line, including the last.
                stringBuilder.append(line + "\n");
            }
            inputStream.close();
            result = stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when a read fails, which postJSONString treats as not synced.
        return result;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showSyncNotification() {
        try {
            Intent myIntent = new Intent(this, FragmentContainerActivity.class);
            // Brings an existing FragmentContainerActivity to the top instead of stacking a new
            // one.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0; immutable, as Android 12 and later require.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, myIntent, PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(this)
                    .setSmallIcon(com.ixvevel.wayanad_guide.R.drawable.app_icon)
                    .setContentTitle("Wayanad City Guide")
                    .setContentText("Offline comments and user data synced with GuideCo Server.")
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);


            // On Lollipop and later the small icon is replaced and the notification is tinted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setColor(Color.parseColor("#35ae83"));
                mBuilder.setSmallIcon(com.ixvevel.wayanad_guide.R.drawable.notification_lollipop);
            }

            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            // The light blinks 500 ms on and 500 ms off.
            mBuilder.setLights(Color.BLUE, 500, 500);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText("Offline comments and user data synced with GuideCo Server.");
            mBuilder.setStyle(bigTextStyle);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // A fixed id of 8 makes each later sync replace this notification rather than add
            // another.
            notificationManager.notify(8, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
