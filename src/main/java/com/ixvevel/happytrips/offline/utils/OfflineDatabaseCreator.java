/*
 * Builds the offline database for the city as a Runnable. downloadContent fetches up to four feed
 * URLs from the city data: guides, articles, places and the guide mapping. It collects the detail
 * lists into mContentList and writes the mapping straight through GuideMappingHelper.
 * insertContentToDB then stores the collected details with HTDetailHelper, sets the guide and
 * places download status, and asks the interface to start image downloads.
 * OfflineDownloadManager.shouldStop is checked between fetches and before the insert, so a stop
 * request ends work early.
 */
package com.ixvevel.happytrips.offline.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixvevel.happytrips.db.helper.GuideMappingHelper;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.models.AllDetailListModel;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.GuideMappingListModel;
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

public class OfflineDatabaseCreator implements Runnable {

	private final String TAG = this.getClass().getSimpleName();
	private Context context;
	private OkHttpClient okHttpClient;
	private ArrayList<GuideDetailModel> mContentList;
	private OfflineDownloadManagerInterface updateOfflineDownloadManager;

	public OfflineDatabaseCreator(Context context, OfflineDownloadManagerInterface updateOfflineDownloadManager) {
		this.context = context;
		// Both timeouts are 120 seconds, because feed replies can be large and slow.
		okHttpClient = new OkHttpClient().newBuilder().connectTimeout(120L, TimeUnit.SECONDS).readTimeout(120L, TimeUnit.SECONDS).build();
		this.updateOfflineDownloadManager = updateOfflineDownloadManager;
	}

	@Override
	public void run() {
		downloadContent();
		insertContentToDB();
	}

	private void downloadContent() {

		CityMenuModel cityData = ConstantFunction.getCityData(context);

		if (cityData != null) {

			// The guide mapping, when the city has one, is added last and parsed as the mapping;
			// the URLs before it are read as detail lists, so the add order below must be kept.
			ArrayList<String> contentList = new ArrayList<>();

			if(!TextUtils.isEmpty(cityData.getAllguides())) {
				contentList.add(cityData.getAllguides());
			}

			if(!TextUtils.isEmpty(cityData.getAllarticles())) {
				contentList.add(cityData.getAllarticles());
			}

			if(!TextUtils.isEmpty(cityData.getAllpois())) {
				contentList.add(cityData.getAllpois());
			}

			if(!TextUtils.isEmpty(cityData.getGuidemapping())){
				String url = cityData.getGuidemapping();
			    if(url.contains("&city")) {
                       // This makes "&city" into the "@city" placeholder, so the loop's
                       // substitution fills "wayanad" there as in the other URLs.
                       url = url.replace("&city","@city");
			    }
				contentList.add(url);
			}


			mContentList = new ArrayList<>();

			// The stop flag is checked before each URL; a fetch already in progress still
			// completes.
			for (int index = 0; index < contentList.size() && !OfflineDownloadManager.shouldStop; index++) {
				String url = contentList.get(index).replace("@city", "wayanad");
				url = ConstantFunction.getEncodedUrl(url);

                // After encoding, a quote that was already written as %22 becomes %2522; this
                // turns it back to %22 around the city name.
                if(url.contains("%2522wayanad%2522")){
                    url = url.replace("%2522wayanad%2522" , "%22wayanad%22");
                }

				// With Accept-Encoding set by hand, OkHttp does not unzip the body itself, which
				// is why generateString checks Content-Encoding.
				Request request = new Request.Builder()
						.header("Accept-Encoding", "gzip")
						.url(url)
						.build();

				try {
					String responseJson = generateString(request, url);
					if (!TextUtils.isEmpty(responseJson)) {
						Gson gson = new Gson();
						// Only the last URL, and only when the city has a guide mapping, is read
						// as the mapping. With all four URLs, indices 0–2 are detail lists and
						// index 3 is the mapping. If guides, articles and places are all empty,
						// the mapping is index 0 and is still read as the mapping.
						if (index < contentList.size() - 1 || TextUtils.isEmpty(cityData.getGuidemapping())) {
							// Guides, articles and places
							AllDetailListModel model = gson.fromJson(responseJson, AllDetailListModel.class);

							if (model != null && model.getGuidesList() != null && model.getGuidesList().size() > 0) {
								mContentList.addAll(model.getGuidesList());
							}

							if (model != null && model.getPoiList() != null && model.getPoiList().size() > 0) {
								mContentList.addAll(model.getPoiList());
							}

							if (model != null && model.getArticleList() != null && model.getArticleList().size() > 0) {
								mContentList.addAll(model.getArticleList());
							}
						} else {
							// The raw reply becomes the value of "items", so Gson can fill
							// GuideMappingListModel from it.
							responseJson = "{items:" + responseJson + "}";
							GuideMappingListModel model = gson.fromJson(responseJson, GuideMappingListModel.class);
							GuideMappingHelper guideMappingHelper = GuideMappingHelper.getInstance(context);
							if (model != null && model.getMappingList().size() > 0) {
								guideMappingHelper.insert(model.getMappingList());
							}
						}

					}
				} catch (Exception e) {
					// A parse or insert failure for one URL is only printed, and the loop
					// continues with the next URL.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null on a non-200 status, on any read error, or when closing the stream fails.
	 * Otherwise it returns the body with "\n" after every line. A missing body gives an empty
	 * string.
	 */
	private String generateString(Request request, String url) {
		Response response;
		InputStream stream = null;

		StringBuilder builder = new StringBuilder();
		try {
			response = okHttpClient.newCall(request).execute();

			if (response.code() != 200) {
				response.close();
				return null;
			}

			if (null != response.body()) {
				stream = response.body().byteStream();

				String contentEncoding = response.header("Content-Encoding");
				if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
					stream = new GZIPInputStream(stream);
				}

				InputStreamReader isr = new InputStreamReader(stream);
				BufferedReader reader = new BufferedReader(isr);
				String readLine;
				while (((readLine = reader.readLine()) != null)) {
					builder.append(readLine + "\n");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {

			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}

		}
		// Reached only on the success path, so progress is reported once for each URL read,
		// including one with an empty body.
		updateOfflineDownloadManager.updateGuideDownloadStatus();
		return builder.toString();

	}

	private void insertContentToDB() {

		if (mContentList != null && mContentList.size() > 0) {
			// A stop with collected content returns before the status update and image download.
			// With nothing collected, the method carries on to both.
			if (OfflineDownloadManager.shouldStop) {
				return;
			}

			HTDetailHelper htDetailHelper = HTDetailHelper.getInstance(context);
			htDetailHelper.insert(mContentList, true);
		}

		// The status is set to 2 unless it is already 1.
		if(ConstantFunction.getTypeDownloadStatus(context,
				"key_guide_places_download_status") != 1){
			ConstantFunction.setTypeDownloadStatus(context,
					"key_guide_places_download_status",
					2);
		}

		// Runs even when no content was downloaded, as long as the early stop return was not
		// taken.
		updateOfflineDownloadManager.startImageDownload();
	}
}
