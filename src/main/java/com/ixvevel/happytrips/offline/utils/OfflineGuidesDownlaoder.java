/*
 * Fetches a guide's online feeds in a fixed order and stores each parsed result for offline use,
 * running as one task on the manager's single-thread guide pool. run resets the error flag, then
 * fetches the master city feed, the city menu feed, the map points, the slide show and each menu
 * item's list. The steps after the menu feed read the city data that step stores, so the order
 * matters. Every step skips itself once OfflineDownloadManager.shouldStop is set, and a failed or
 * too-short response sets key_download_error to 1 without halting later steps. generateString
 * performs each request and reports each successful fetch to the manager, which turns the count
 * into notification progress.
 */
package com.ixvevel.happytrips.offline.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixvevel.happytrips.db.helper.ImageMappingHelper;
import com.ixvevel.happytrips.models.AllMapPoisModelNew;
import com.ixvevel.happytrips.models.CityGuideItemModel;
import com.ixvevel.happytrips.models.CityGuideListModel;
import com.ixvevel.happytrips.models.CityMenuItem;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.GuidePoiData;
import com.ixvevel.happytrips.models.GuidePoiListModel;
import com.ixvevel.happytrips.utils.ConstantFunction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import com.google.gson.Gson;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OfflineGuidesDownlaoder implements Runnable {
    private final String TAG = getClass().getName();
    /**
     * Connect and read timeouts of 5 seconds make a slow feed fail and be recorded as an error,
     * rather than hold the single guide thread.
     */
    private OkHttpClient okHttpClient = new OkHttpClient().newBuilder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
    private Context context;
    /**
     * City data as stored when this task was built; only the master feed step uses it, while the
     * later steps reread the data that downloadCityMenuFeed replaces.
     */
    private CityMenuModel menuModel;
    private OfflineDownloadManagerInterface guideUpdateNotification;

    public OfflineGuidesDownlaoder(Context mContext, OfflineDownloadManagerInterface updateNotification) {
        context = mContext;
        this.guideUpdateNotification = updateNotification;
        menuModel = ConstantFunction.getCityData(context);
    }

    @Override
    public void run() {
        // 2 marks this run as error-free until a step overwrites it with 1; the error-shown switch
        // is reset to false at the same time.
        ConstantFunction.setTypeDownloadStatus(context, "key_download_error", 2);
        ConstantFunction.setSwitchStatus(context, "key_download_error_shown", false);
        downloadMasterCityFeed();
        downloadCityMenuFeed();
        downloadMapData();
        downloadSlideShowFeed();
        downloadCityMenuItems();
    }

    private void downloadMasterCityFeed() {
        if (!OfflineDownloadManager.shouldStop) {
            if (menuModel != null && !TextUtils.isEmpty(menuModel.getMasterfeed())) {
                String url = ConstantFunction.getEncodedUrl(menuModel.getMasterfeed());
                Request request = new Request.Builder().header("Accept-Encoding", "gzip").url(url).build();
                String jsonString = null;
                try {
                    jsonString = generateString(request, url);
                    // A null or empty result means the request failed; bodies of ten characters or
                    // fewer also count as failures and set the error flag.
                    if (!TextUtils.isEmpty(jsonString) && (jsonString.length() > 10 || jsonString.length() == -1)) {
                        Gson mGson = new Gson();
                        CityGuideListModel mCityModel = mGson.fromJson(jsonString, CityGuideListModel.class);
                        // The parsed feed is stored as a whole, and its items are also written
                        // into the image mapping database.
                        ConstantFunction.setMasterFeedData(context, mCityModel);
                        if (mCityModel != null) {
                            ArrayList<CityGuideItemModel> items = mCityModel.getItems();
                            ImageMappingHelper dbHelper = ImageMappingHelper.getInstance(context);
                            dbHelper.inserAllCitytData(items);
                        }
                    } else {
                        ConstantFunction.setTypeDownloadStatus(context, "key_download_error", 1);
                    }
                } catch (Exception ex) {
                    Log.d(TAG, "exception in MAsterCityFeed");
                    ConstantFunction.setTypeDownloadStatus(context, "key_download_error", 1);
                }
            }
        }
    }

    private void downloadCityMenuFeed() {
        if (!OfflineDownloadManager.shouldStop) {
            // The city name sits in double quotes in the query string, which is why the menu item
            // URLs later undo a double encoding of those quotes.
            String strMenuUrl = "http://feeds.example/guidemenufeed.cms?feedtype=sjson&city=\"<city>\"&msid=57371256&platform=android&appver=<appver>"
                    .replace("<city>", "wayanad")
                    .replace("<appver>", "11");
            String url = ConstantFunction.getEncodedUrl(strMenuUrl);
            Request request = new Request.Builder().header("Accept-Encoding", "gzip").url(url).build();
            String jsonString = null;
            try {
                jsonString = generateString(request, url);
                if (!TextUtils.isEmpty(jsonString) && (jsonString.length() > 10 || jsonString.length() == -1)) {
                    Gson mGson = new Gson();
                    CityMenuModel mCityModel = mGson.fromJson(jsonString, CityMenuModel.class);
                    // Replaces the stored city data that every later step reads.
                    ConstantFunction.setCityData(context, mCityModel);
                } else {
                    ConstantFunction.setTypeDownloadStatus(context, "key_download_error", 1);
                }
            } catch (Exception e) {
                Log.d(TAG, "exception in MenuFeed");
                ConstantFunction.setTypeDownloadStatus(context, "key_download_error", 1);
                e.printStackTrace();
            }
        }
    }

    private void downloadMapData() {
        if (!OfflineDownloadManager.shouldStop) {
            CityMenuModel menuModel = ConstantFunction.getCityData(context);
            if (menuModel != null && !TextUtils.isEmpty(menuModel.getAllmappoi())) {
                // The @msid placeholder in the stored template is replaced with the city's msid.
                String mapUrl = menuModel.getAllmappoi().replaceAll("@msid", menuModel.getCitymsid())
                        .replaceAll("", "");
                String url = ConstantFunction.getEncodedUrl(mapUrl);
                Request request = new Request.Builder().header("Accept-Encoding", "gzip").url(url).build();
                String jsonString = null;
                try {
                    jsonString = generateString(request, url);
                    if (!TextUtils.isEmpty(jsonString) && (jsonString.length() > 10 || jsonString.length() == -1)) {
                        // The response is wrapped as the value of an items field, so Gson can map
                        // it onto AllMapPoisModelNew; Gson's lenient reader accepts the unquoted
                        // key.
                        jsonString = "{items:" + jsonString + "}";
                        Gson gson = new Gson();
                        AllMapPoisModelNew allMapPoisModelNew = gson.fromJson(jsonString, AllMapPoisModelNew.class);
                        ConstantFunction.setCityMapData(context, allMapPoisModelNew);
                    } else {
                        ConstantFunction.setTypeDownloadStatus(context, "key_download_error", 1);
                    }
                } catch (Exception ex) {
                    Log.d(TAG, "exception in map data");
                    ConstantFunction.setTypeDownloadStatus(context, "key_download_error", 1);
                }
            }
        }
    }

    private void downloadSlideShowFeed() {
        if (!OfflineDownloadManager.shouldStop) {
            CityMenuModel cityData = ConstantFunction.getCityData(context);
            if (cityData != null && ConstantFunction.isValueValid(cityData.getSlideshow())) {
                String url = ConstantFunction.getEncodedUrl(cityData.getSlideshow());
                Request request = new Request.Builder().header("Accept-Encoding", "gzip").url(url).build();

                String jsonString = null;
                try {
                    jsonString = generateString(request, url);
                    if (!TextUtils.isEmpty(jsonString) && (jsonString.length() > 10 || jsonString.length() == -1)) {
                        Gson mGSon = new Gson();
                        GuidePoiListModel mPoiListModel = mGSon.fromJson(jsonString,
                                GuidePoiListModel.class);
                        if (mPoiListModel != null) {
                            ArrayList<GuidePoiData> poiDatas = mPoiListModel.getItems();
                            ImageMappingHelper dbHelper = ImageMappingHelper.getInstance(
                                    context);
                            // The slide show items go into the image mapping database before the
                            // whole model is stored.
                            dbHelper.insertSlideShowData(poiDatas, true);
                            ConstantFunction.setSlideShowData(context, mPoiListModel);
                        }
                    } else {
                        ConstantFunction.setTypeDownloadStatus(context, "key_download_error", 1);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "exception in slideshow");
                    ConstantFunction.setTypeDownloadStatus(context, "key_download_error", 1);
                }
            }
        }
    }

    private void downloadCityMenuItems() {
        if (!OfflineDownloadManager.shouldStop) {
            CityMenuModel cityData = ConstantFunction.getCityData(context);
            if (cityData != null && cityData.getMenuList() != null && cityData.getMenuList().size() > 0) {
                ArrayList<CityMenuItem> menuList = cityData.getMenuList();
                if (menuList.size() > 0) {
                    // The expected total is MIN_URL plus one per menu item: 12 items give 20, so
                    // the manager counts 5% for each finished fetch.
                    guideUpdateNotification.setMaxURLS(MIN_URL + menuList.size());
                }
                for (int i = 0; i < menuList.size(); i++) {
                    if (!OfflineDownloadManager.shouldStop) {
                        String menuName = menuList.get(i).getName();
                        String url = menuList.get(i).getGuidepoilist();
                        // Only the first item has every "city" in its URL replaced with "query";
                        // every other item gets ppg=500&pg=1 appended instead.
                        if (i == 0 && url.contains("city")) {
                            url = url.replace("city", "query");
                        }
                        if (i != 0) {
                            url = url + "&" + "ppg=500&pg=1";
                        }
                        url = ConstantFunction.getEncodedUrl(url);
                        // Undo the double encoding of the quoted city name
                        if (url.contains("%2522wayanad%2522")) {
                            url = url.replace("%2522wayanad%2522", "%22wayanad%22");
                        }

                        Request request = new Request.Builder().header("Accept-Encoding", "gzip").url(url).build();
                        String jsonString = null;
                        try {
                            jsonString = generateString(request, url);
                            if (!TextUtils.isEmpty(jsonString) && (jsonString.length() > 10 || jsonString.length() == -1)) {
                                // The raw JSON is stored under the menu item's name without
                                // parsing.
                                ConstantFunction.setCityMenuListItemData(context, menuName, jsonString);
                            } else {
                                ConstantFunction.setTypeDownloadStatus(context, "key_download_error", 1);
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "exception in Menu items:" + i);
                            ConstantFunction.setTypeDownloadStatus(context, "key_download_error", 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Number of feed URLs fetched besides the menu item lists, added to the menu size to form the
     * manager's expected total.
     */
    private int MIN_URL = 8;
    private int MAX_URL = 0;

    /**
     * Returns the body as text, with each line ending in a newline, or null when the status is not
     * 200 or the request throws. Only a body read in full reaches updateGuideDownloadStatus, so
     * progress counts successful fetches only.
     */
    private String generateString(Request request, String url) {

        String text = null;
        String downloadedText = "Downloading URL :\n" + url + "\n Start time :"
                + (System.currentTimeMillis());
        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream = null;
        BufferedReader in = null;
        try {
            Response response = okHttpClient.newCall(request).execute();
            // The response is closed before returning, so the connection is released when there is
            // no body to read.
            if (response.code() != 200) {
                response.close();
                return text;
            }
            if (response.body() != null) {
                inputStream = response.body().byteStream();
                String contentEncoding = response.header("Content-Encoding");
                // Because the request sets Accept-Encoding itself, OkHttp does not decompress the
                // body transparently, so a gzip body is unwrapped here.
                if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                    inputStream = new GZIPInputStream(inputStream);
                } else {
                    downloadedText = downloadedText + "\n Length is " + response.body().toString().length();
                }
                in = new BufferedReader(new InputStreamReader(inputStream));

                String line = null;
                while ((line = in.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "exception while downloading url" + url);
            e.printStackTrace();
            ConstantFunction.setTypeDownloadStatus(context, "key_download_error", 1);
            return text;
        }
        try {
            // A failure to close the stream is handled like a failed download: the error flag is
            // set, null is returned, and no progress is reported.
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "exception in downloading: " + url);
            ConstantFunction.setTypeDownloadStatus(context, "key_download_error", 1);
            return text;
        }
        guideUpdateNotification.updateGuideDownloadStatus();
        text = stringBuilder.toString();
        return text;
    }
}
