/*
 * Static helpers for an Android city-guide app: launching other apps through intents (browser,
 * dialer, share sheets, email, app store), building facility lists from POI metadata, flags kept
 * in SharedPreferences, network checks, image binding, bitmap sampling, unit conversion, weather
 * icons and dialogs. Most launchers build an Intent and hand it to the given Context, and many
 * cast that Context to BaseActivity, so callers must pass an activity of that type. The state
 * shared across calls is the cached ConnectivityManager in mCM and several private preference
 * files: one flag stores the download status, which bindImage reads to switch image loading to
 * cache-only. The portrait width reads as 0 until setPortraitWidth has run once, and later calls
 * never change it. Share helpers turn each installed plain-text share target into its own explicit
 * intent, so every app can receive its own text.
 */
package com.ixvevel.happytrips.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.library.controls.CrossFadeImageView;
import com.library.util.DeviceResourceManager;
import com.sso.library.manager.SSOManager;
import com.sso.library.models.SSOResponse;
import com.ixvevel.happytrips.HappyTripsApplication;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.activity.BlankActivity;
import com.ixvevel.happytrips.constants.Constants;
import com.ixvevel.happytrips.constants.FacilityObject;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.PoiMetaData;
import com.ixvevel.happytrips.models.PoiMetaDataNew;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static except getImageDominantColor, which needs a Utils instance because it
 * passes that instance to the task it starts.
 */
public class Utils {

    /**
     * Cached lazily by whichever of hasInternetAccess or getNetworkType runs first, using that
     * caller's context, and never cleared, so every later call reuses the same manager.
     */
    private static ConnectivityManager mCM;

    /**
     * Passes this instance, the bitmap and the callback to a new DownloadFilesTask and starts it
     * with execute(). Nothing is returned here, so whatever the task produces can only come back
     * through the callback object.
     */
    public void getImageDominantColor(Bitmap swatchBitmap, GetColorCode getColorCode) {
        new DownloadFilesTask(this, swatchBitmap, getColorCode).execute();
    }

    /**
     * Tinting happens only below Lollipop, by multiplying the indeterminate drawable with
     * green_dark. On Lollipop and newer the bar keeps its theme colours.
     */
    public static void customizeProgressBar(ProgressBar progressBar) {
        int version = android.os.Build.VERSION.SDK_INT;

        if (version < android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Uses the application context rather than the bar's own, so the colour resolves
            // against application resources.
            Context context = HappyTripsApplication.getContext();
            progressBar
                    .getIndeterminateDrawable()
                    .setColorFilter(
                            context.getResources().getColor(
                                    R.color.green_dark),
                            android.graphics.PorterDuff.Mode.MULTIPLY);
        }
    }

    public static void openWebUrl(Context context, String linkUrl) {
        // Validate and open website
        if (!TextUtils.isEmpty(linkUrl)) {
            try {
                if (linkUrl.indexOf("http://") == -1
                        && linkUrl.indexOf("https://") == -1) {
                    linkUrl = "http://" + linkUrl;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Any failure here, including a context that is not a BaseActivity, is caught and
                // printed, so the call then does nothing visible.
                intent.setData(Uri.parse(linkUrl));
                ((BaseActivity) context).startActivity(Intent.createChooser(
                        intent, "Open via..."));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void makeCall(Context context, String phoneNumber) {
        // Phone Call Invoke
        if (!TextUtils.isEmpty(phoneNumber)) {
            try {
                // ACTION_CALL dials at once rather than showing the dialer. Without the CALL_PHONE
                // permission the platform throws a SecurityException, which the catch below
                // prints.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneNumber));
                ((BaseActivity) context).startActivity(callIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void shareurl(Context context, String linkDesc,
            String chooserText, String titleLink) {
        // The subject goes in EXTRA_SUBJECT and the body in EXTRA_TEXT, so mail apps show both
        // while chat apps usually show only the body.
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, titleLink);
        i.putExtra(android.content.Intent.EXTRA_TEXT, linkDesc);
        try {
            // An empty chooserText sends the intent straight to the system, which may then use a
            // default app; a non-empty one forces a chooser with that title.
            if (!TextUtils.isEmpty(chooserText)) {
                ((BaseActivity) context).startActivity(Intent.createChooser(i,
                        chooserText));
            } else {
                ((BaseActivity) context).startActivity(i);
            }
        } catch (android.content.ActivityNotFoundException ex) {
            // Only ActivityNotFoundException is turned into a toast; a context that is not a
            // BaseActivity still throws ClassCastException to the caller.
            Toast.makeText(context, "There are no sharing clients installed.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareApp(Context context) {
        // The app name from app_name_setting fills the subject, the <app> placeholder in the body
        // and the chooser title.
        String appname = context.getResources().getString(R.string.app_name_setting);
        String flatSubject = "Download "+appname+" ...";
        String flatText = "Hi,\nI have come across this cool city guide app - <app>. I am sure you will find it useful. You can download all the app data including maps on your device and save on data costs during the trip.\nHere is a link to the app:\nAndroid: https://play.google.com/store/apps/details?id=com.example.cityguide\nHappy Travelling!\nCheers.".replace("<app>",appname);
        String flatTXTtwitter = "Check out Wayanad City Guide app I have been using. Get it from https://play.google.com/store/apps/details?id=com.example.cityguide".replace("<app>",appname);

        // This generic intent is what the chooser itself carries; the per-app intents built below
        // go in front of it.
        Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
        targetedShareIntent.setType("text/plain");
        targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, flatSubject);
        targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, flatText);

        // Create Intent
        PackageManager pm = context.getPackageManager();
        // Used only to ask the PackageManager which activities accept plain-text ACTION_SEND; it
        // is never started.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        // Get all the available apps for sharing
        Intent openInChooser = Intent.createChooser(targetedShareIntent, appname);

        // Flag 0 asks for every matching activity, with no filtering to default handlers.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Repackage each sharing target in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;

            Intent intent = new Intent();
            // Naming the exact component makes each entry open that one activity instead of
            // resolving again.
            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, flatSubject);
            // A package name containing "twitter" gets the short one-line text; every other target
            // gets the long message.
            if (packageName.contains("twitter")) {
                intent.putExtra(Intent.EXTRA_TEXT, flatTXTtwitter);
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, flatText);
            }
            // LabeledIntent carries the target's own label and icon, so the chooser shows it as
            // that app.
            intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
        }

        // toArray with a presized array copies the list into a LabeledIntent[], the type
        // EXTRA_INITIAL_INTENTS needs.
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        // No exception is caught here, unlike shareurl.
        context.startActivity(openInChooser);
    }

    public static void sharePoiWithUtmTags(Context context,
            GuideDetailModel poiListItem) {
        String linkDesc = "";
        String titleLink = "";
        // When cards exist only the first card is used; an empty card list counts as none.
        // A non-empty share URL always overrides the web URL chosen here.
        if (poiListItem.getCards() == null || poiListItem.getCards().size() == 0) {
            linkDesc = poiListItem.getTitle();
            titleLink = poiListItem.getWebUrl();
        } else {
            linkDesc = poiListItem.getCards().get(0).getTitle();
            titleLink = poiListItem.getCards().get(0).getWebUrl();

        }

        if (!TextUtils.isEmpty(poiListItem.getShareURL())) {
            titleLink = poiListItem.getShareURL();
        }
        // Argument order matters: the chosen link goes in as shareURL's url and the title as its
        // title.
        shareURL(context, titleLink, linkDesc);
    }

    public static void shareURL(Context context, String url, String title) {

        // The app name is used only as the chooser title.
        String appname = context.getResources().getString(R.string.app_name_setting);

        // An empty or null URL makes the method do nothing, with no toast, unlike sharePoi.
        if (!TextUtils.isEmpty(url)) {
            // For title "Fort" the generic subject is "Check this out-Fort-".
            String flatSubject = "Check this out-" + title + "-";

            Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
            targetedShareIntent.setType("text/plain");
            targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, flatSubject);
            targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Check this out - " + title + " - " + url);

            // Create Intent
            PackageManager pm = context.getPackageManager();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            // Get all the available apps for sharing
            Intent openInChooser = Intent.createChooser(targetedShareIntent, appname);

            List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
            List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
            for (int i = 0; i < resInfo.size(); i++) {
                // Repackage each sharing target in a LabeledIntent with
                // app-specific tracking tags
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (packageName.contains("twitter")) {
                    intent.putExtra(Intent.EXTRA_TEXT, "Check this out - " + title + " - " + url + "?utm_source=Wayanad_CGA&utm_medium=twitter&utm_campaign=referral");
                } else if (packageName.contains("com.google.android.apps.plus")) {
                    intent.putExtra(Intent.EXTRA_TEXT, "Check this out - " + title + " - " + url + "?utm_source=Wayanad_CGA&utm_medium=G+&utm_campaign=referral");
                } else if (packageName.contains("whatsapp")) {
                    intent.putExtra(Intent.EXTRA_TEXT, "Check this out - " + title + " - " + url + "?utm_source=Wayanad_CGA&utm_medium=whatsapp&utm_campaign=referral");
                } else if (packageName.contains("facebook")) {
                    intent.putExtra(Intent.EXTRA_TEXT, "Check this out - " + title + " - " + url + "?utm_source=Wayanad_CGA&utm_medium=facebook&utm_campaign=referral");
                } else if (packageName.contains("linkedin")) {
                    intent.putExtra(Intent.EXTRA_TEXT, "Check this out - " + title + " - " + url + "?utm_source=Wayanad_CGA&utm_medium=linkedin&utm_campaign=referral");
                } else if (packageName.contains("com.google.android.gm")) {
                    // Only the three mail branches set a subject on their per-app intent, and it
                    // is a fixed text; the other targets get a fresh Intent with no subject at
                    // all.
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Check this out from Wanderly.");
                    intent.putExtra(Intent.EXTRA_TEXT, "Check this out - " + title + " - " + url + "?utm_source=Wayanad_CGA&utm_medium=gmail&utm_campaign=referral");
                } else if (packageName.contains("com.google.android.apps.inbox")) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Check this out from Wanderly.");
                    intent.putExtra(Intent.EXTRA_TEXT, "Check this out - " + title + " - " + url + "?utm_source=Wayanad_CGA&utm_medium=inbox&utm_campaign=referral");
                } else if (packageName.contains("outlook")) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Check this out from Wanderly.");
                    intent.putExtra(Intent.EXTRA_TEXT, "Check this out - " + title + " - " + url + "?utm_source=Wayanad_CGA&utm_medium=outlook&utm_campaign=referral");
                } else if (packageName.contains("skype")) {
                    intent.putExtra(Intent.EXTRA_TEXT, "Check this out - " + title + " - " + url + "?utm_source=Wayanad_CGA&utm_medium=skype&utm_campaign=referral");
                } else {
                    // Any package matching none of the substrings is tagged with medium "other".
                    intent.putExtra(Intent.EXTRA_TEXT, "Check this out - " + title + " - " + url + "?utm_source=Wayanad_CGA&utm_medium=other&utm_campaign=referral");
                }
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
            LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
            // As in shareApp, the tagged per-app intents are listed first in the chooser, ahead of
            // its own targets.
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            context.startActivity(openInChooser);
        }

    }

    public static void sharePoi(Context context, GuideDetailModel poiListItem) {
        String linkDesc = "";
        String titleLink = "";
        // Link and title are chosen exactly as in sharePoiWithUtmTags: first card if there are any
        // cards, then the share URL overrides the link when it is non-empty.
        if (poiListItem.getCards() == null || poiListItem.getCards().size() == 0) {
            linkDesc = poiListItem.getTitle();
            titleLink = poiListItem.getWebUrl();
        } else {
            linkDesc = poiListItem.getCards().get(0).getTitle();
            titleLink = poiListItem.getCards().get(0).getWebUrl();

        }
        if (!TextUtils.isEmpty(poiListItem.getShareURL())) {
            titleLink = poiListItem.getShareURL();
        }

        if (!TextUtils.isEmpty(titleLink)
                && "ps".equals(poiListItem.getType())) {
            if (titleLink.contains("www.wanderly.example/")) {
                titleLink = titleLink.replace("www.wanderly.example/",
                        context.getString(R.string.type_share_url));
            }
        } else if (!TextUtils.isEmpty(titleLink)
                && "as".equals(poiListItem.getType())) {
            if (titleLink.contains("www.wanderly.example/")) {
                titleLink = titleLink.replace("www.wanderly.example/",
                        context.getString(R.string.type_share_url));
            }
        }

        // Unlike shareURL, this sends one plain chooser with no per-app tags, and an empty link
        // produces a toast instead of silence.
        if (!TextUtils.isEmpty(titleLink)) {
            String flatSubject = "Check this out-" + linkDesc + "-";
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, flatSubject);
            i.putExtra(android.content.Intent.EXTRA_TEXT, "Check this out - "
                    + linkDesc + " - " + titleLink);
            try {
                context.startActivity(Intent.createChooser(i,
                        "Check this out..."));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(context, "There are no sharing clients installed.",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Share option not available.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void rateOurApp(Context context) {
        context.startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.cityguide")));
    }

    public static void sendFeedback(Context context) {
        // The recipients come from Constants.FEEDBACK_LIST in the imported constants package. A
        // null or empty list falls through to the placeholder toast.
        String[] emailList = Constants.FEEDBACK_LIST;
        if (emailList != null && emailList.length > 0) {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // The type string is "plain/text", as written, rather than "text/plain", so the apps
            // offered are those whose filters accept that exact type.
            emailIntent.setType("plain/text");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailList);
            // The subject is "Android:" followed by the app name and " feedback"; the body is a
            // single space.
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Android:"
                    + context.getResources().getString(R.string.app_name_setting) + " feedback");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, " ");
            try {
                context.startActivity(Intent.createChooser(emailIntent,
                        "Send feedback..."));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(context,
                        "There are no email clients installed.",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Add Functionality", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public static void enquiryPois(Context context, String[] emailList) {
        if (emailList != null && emailList.length > 0) {
            String enquiry_list[] = new String[emailList.length];
            for (int i = 0; i < emailList.length; i++) {
                enquiry_list[i] = emailList[i].trim();
            }
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // The same "plain/text" type and single-space body as sendFeedback, but with no
            // subject.
            emailIntent.setType("plain/text");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    enquiry_list);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, " ");
            try {
                context.startActivity(Intent.createChooser(emailIntent,
                        "Enquiry..."));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(context,
                        "There are no email clients installed.",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // A null or empty address list shows the placeholder toast instead of opening a mail
            // app.
            Toast.makeText(context, "Add Functionality", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public static void onAppIconClick(Context context, String appPackageId) {

        // A null, empty or whitespace-only id shows the "does not exist" toast.
        if (appPackageId != null && appPackageId.trim().length() > 0) {
            // The existence check uses the id as given, while the store link below uses the
            // trimmed id.
            boolean isAppInstalled = checkAppExist(context, appPackageId);
            if (isAppInstalled) {
                // An installed app is opened through its launcher intent from the PackageManager.
                Intent intent = context.getPackageManager()
                        .getLaunchIntentForPackage(appPackageId);
                context.startActivity(intent);
            } else {
                // go to google play for install the app
                if (!TextUtils.isEmpty(appPackageId)) {
                    // When the app is missing, the store page for the package id is opened through
                    // openAppInPlayStore.
                    openAppInPlayStore(context,
                            "https://play.google.com/store/apps/details?id="
                                    + appPackageId.trim());
                }
            }
        } else {
            Toast.makeText(context, "App does not Exist", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    public static boolean checkAppExist(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            // Only whether the call succeeds matters: getPackageInfo throws NameNotFoundException
            // for a package that is not installed, and the returned info is discarded.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static void openAppInPlayStore(Context context, String uri) {
        Intent intent = null;
        try {
            // The first attempt starts the intent through the BaseActivity cast; if no activity
            // can handle it, the same intent is built again and started through the plain context.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            ((BaseActivity) context).startActivity(intent);
        } catch (ActivityNotFoundException exp) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            context.startActivity(intent);
        }
    }

    public static ArrayList<FacilityObject> getFacilityList(Context context, PoiMetaData poiMetaData) {
        // Icons and names are paired by index, so facility_list_icon and facility_list_name must
        // list the same facilities in the same order.
        TypedArray icon_array = context.getResources().obtainTypedArray(R.array.facility_list_icon);
        String[] facility_name = context.getResources().getStringArray(R.array.facility_list_name);
        ArrayList<FacilityObject> facilityList = new ArrayList<>();

        for (int i = 0; i < facility_name.length; i++) {
            // Empty names are skipped. The list keeps the resource order, and each entry holds the
            // name with its icon drawable.
            if (icon_array != null && !TextUtils.isEmpty(facility_name[i])) {
                if (checkIfFacilityExis(poiMetaData, facility_name[i])) {
                    facilityList.add(new FacilityObject(facility_name[i], icon_array.getDrawable(i)));
                }
            }
        }
        // A TypedArray must be recycled after use; icon_array cannot be used again after this
        // call.
        icon_array.recycle();
        return facilityList;
    }

    /**
     * Same pairing as getFacilityList, but it reads the PoiMetaDataNew fields through
     * checkIfFacilityExisNew.
     */
    public static ArrayList<FacilityObject> getFacilityListNew(Context context, PoiMetaDataNew poiMetaData) {
        TypedArray icon_array = context.getResources().obtainTypedArray(R.array.facility_list_icon);
        String[] facility_name = context.getResources().getStringArray(R.array.facility_list_name);
        ArrayList<FacilityObject> facilityList = new ArrayList<>();

        for (int i = 0; i < facility_name.length; i++) {
            if (icon_array != null && !TextUtils.isEmpty(facility_name[i])) {
                if (checkIfFacilityExisNew(poiMetaData, facility_name[i])) {
                    facilityList.add(new FacilityObject(facility_name[i], icon_array.getDrawable(i)));
                }
            }
        }
        icon_array.recycle();
        return facilityList;
    }

    private static boolean checkIfFacilityExisNew(PoiMetaDataNew poiMetaData, String facilityName) {
        // Names are matched exactly and case-sensitively against the resource strings, with
        // spellings such as "Laundary" as written here. A name with no case here returns false.
        // This version alone also checks "Shopping".
        switch (facilityName) {
            case "Gym":
                // Each field counts as present only when it holds exactly "1", as tested by
                // isValueOne.
                if (isValueOne(poiMetaData.getGym())) {
                    return true;
                }
                break;
            case "Room Service":
                if (isValueOne(poiMetaData.getRoomService())) {
                    return true;
                }
                break;
            case "Swimming Pool":
                if (isValueOne(poiMetaData.getSwimmingPool())) {
                    return true;
                }
                break;
            case "Sauna":
                if (isValueOne(poiMetaData.getSauna())) {
                    return true;
                }
                break;
            case "Spa":
                if (isValueOne(poiMetaData.getSpa())) {
                    return true;
                }
                break;
            case "Parking":
                if (isValueOne(poiMetaData.getParking())) {
                    return true;
                }
                break;
            case "Air Conditioned":
                if (isValueOne(poiMetaData.getAirconditioned())) {
                    return true;
                }
                break;
            case "Wifi":
                if (isValueOne(poiMetaData.getWifi())) {
                    return true;
                }
                break;
            case "Laundary":
                if (isValueOne(poiMetaData.getLaundry())) {
                    return true;
                }
                break;
            case "Sports":
                if (isValueOne(poiMetaData.getSports())) {
                    return true;
                }
                break;
            case "Sightseeing Tours":
                if (isValueOne(poiMetaData.getSightseeingTours())) {
                    return true;
                }
                break;
            case "Restaurant":
                if (isValueOne(poiMetaData.getHasRestaurant())) {
                    return true;
                }
                break;
            case "Bar":
                return false;
            case "Terrace":
                if (isValueOne(poiMetaData.getTerrace())) {
                    return true;
                }
                break;
            case "Live Music":
                if (isValueOne(poiMetaData.getLivemusic())) {
                    return true;
                }
                break;
            case "Smoking Section":
                if (isValueOne(poiMetaData.getSmokingsection())) {
                    return true;
                }
                break;
            case "Cover Charge":
                if (isValueOne(poiMetaData.getCovercharge())) {
                    return false;
                }
                break;
            case "Karaoke":
                if (isValueOne(poiMetaData.getKaraoke())) {
                    return true;
                }
                break;
            case "Big Screen TV":
                if (isValueOne(poiMetaData.getTvbigscreen())) {
                    return true;
                }
                break;
            case "Dance Floor":
                if (isValueOne(poiMetaData.getDancefloor())) {
                    return true;
                }
                break;
            case "DJ":
                if (isValueOne(poiMetaData.getDj())) {
                    return true;
                }
                break;
            case "Shopping":
                if (isValueOne(poiMetaData.getShopping())) {
                    return true;
                }
                break;
        }
        return false;
    }

    private static boolean checkIfFacilityExis(PoiMetaData poiMetaData, String facilityName) {
        // Same matching as checkIfFacilityExisNew, for the older PoiMetaData. It has no "Shopping"
        // case, so that facility is never listed from this model.
        switch (facilityName) {
            case "Wifi":
                if (isValueOne(poiMetaData.getWifi())) {
                    return true;
                }
                break;
            case "Gym":
                if (isValueOne(poiMetaData.getGym())) {
                    return true;
                }
                break;
            case "Bar":
                return false;
            case "Room Service":
                if (isValueOne(poiMetaData.getRoomService())) {
                    return true;
                }
                break;
            case "Swimming Pool":
                if (isValueOne(poiMetaData.getSwimmingPool())) {
                    return true;
                }
                break;
            case "Sauna":
                if (isValueOne(poiMetaData.getSauna())) {
                    return true;
                }
                break;
            case "Spa":
                if (isValueOne(poiMetaData.getSpa())) {
                    return true;
                }
                break;
            case "Parking":
                if (isValueOne(poiMetaData.getParking())) {
                    return true;
                }
                break;
            case "Air Conditioned":
                if (isValueOne(poiMetaData.getAirconditioned())) {
                    return true;
                }
                break;
            case "Laundary":
                if (isValueOne(poiMetaData.getLaundry())) {
                    return true;
                }
                break;
            case "Sports":
                if (isValueOne(poiMetaData.getSports())) {
                    return true;
                }
                break;
            case "Sightseeing Tours":
                if (isValueOne(poiMetaData.getSightseeingTours())) {
                    return true;
                }
                break;
            case "Restaurant":
                if (isValueOne(poiMetaData.getHasRestaurant())) {
                    return true;
                }
                break;
            case "Terrace":
                if (isValueOne(poiMetaData.getTerrace())) {
                    return true;
                }
                break;
            case "Live Music":
                if (isValueOne(poiMetaData.getLivemusic())) {
                    return true;
                }
                break;
            case "Smoking Section":
                if (isValueOne(poiMetaData.getSmokingsection())) {
                    return true;
                }
                break;
            case "Cover Charge":
                if (isValueOne(poiMetaData.getCovercharge())) {
                    return false;
                }
                break;
            case "Karaoke":
                if (isValueOne(poiMetaData.getKaraoke())) {
                    return true;
                }
                break;
            case "Big Screen TV":
                if (isValueOne(poiMetaData.getTvbigscreen())) {
                    return true;
                }
                break;
            case "Dance Floor":
                if (isValueOne(poiMetaData.getDancefloor())) {
                    return true;
                }
                break;
            case "DJ":
                if (isValueOne(poiMetaData.getDj())) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * True only for the string "1"; null, "", "0", "true" and " 1" all give false.
     */
    public static boolean isValueOne(String result) {
        if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("1")) {
            return true;
        }
        return false;
    }

    /**
     * Two steps: the window's soft-input mode is set to hidden for later focus changes, then the
     * keyboard is closed for the view that has focus now. Every exception is swallowed, so a
     * context that is not a BaseActivity just leaves the keyboard as it is.
     */
    public static void hideSoftKeyboard(Context context) {
        try {
            ((BaseActivity) context).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            View view = ((BaseActivity) context).getCurrentFocus();
            if(view != null) {
                InputMethodManager imm = (InputMethodManager) 
                		((BaseActivity)context).getSystemService(Activity.INPUT_METHOD_SERVICE);
                // The token comes from the window's current focus, which is the same view checked
                // for null just above.
                imm.hideSoftInputFromWindow(((BaseActivity) context).getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {

        }
    }

    public static void setTextWithImage(Context context, TextView textView,
            String convertedText) {
        // The string is parsed as HTML into styled text, so tags such as <b> become formatting.
        // The context is not used.
        textView.setText(Html.fromHtml(convertedText));
    }

    public static boolean getDownloadStatus(Context context) {
        // The preference file and the key inside it share the name "key_status_download".
        SharedPreferences preferences = context.getSharedPreferences(
                "key_status_download", Context.MODE_PRIVATE);
        int offlineStatus = preferences.getInt("key_status_download", 0);
        boolean status = false;
        // Only a stored value of 2 gives true; a missing key reads as 0, so a fresh install
        // reports false.
        if (offlineStatus == 2 || offlineStatus == 2) {
            status = true;
        }
        return status;
    }

    public static boolean getUserStatus(Context context) {
        // File and key are both named "OFFLINE_STATUS"; an unset value reads as false.
        SharedPreferences preferences = context.getSharedPreferences(
                "OFFLINE_STATUS", Context.MODE_PRIVATE);
        boolean status = preferences
                .getBoolean("OFFLINE_STATUS", false);

        return status;
    }

    public static void setUserStatus(Context context, boolean status) {
        SharedPreferences preferences = context.getSharedPreferences(
                "OFFLINE_STATUS", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = preferences.edit();
        mEditor.putBoolean("OFFLINE_STATUS", status);
        // commit() writes synchronously, so getUserStatus called right after sees the new value.
        mEditor.commit();
    }

    public static int getPortraitWidth(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "key_width_portrait", Context.MODE_PRIVATE);
        // Returns 0 until setPortraitWidth has stored a value.
        int width = preferences.getInt("key_width_portrait", 0);
        return width;
    }

    public static void setPortraitWidth(Context context) {
        float density = new DeviceResourceManager(context).getScreenDensity();
        // The density is raised to at least 3 and then increased by 1 before scaling by 120. For
        // example, density 2 becomes 3, then 4, giving 480; density 3.5 becomes 4.5, rounds up to
        // 5, giving 600.
        if (density < 3) {
            density = 3;
        }
        density = density + 1;
        SharedPreferences preferences = context.getSharedPreferences(
                "key_width_portrait", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = preferences.edit();
        // The width is written only while none is stored, so the first call fixes the value for
        // good; the commit still runs when nothing was put.
        if (getPortraitWidth(context) == 0) {
            mEditor.putInt("key_width_portrait", ((int) Math.ceil(density)) * 120);
        }
        mEditor.commit();

    }

    public static boolean hasInternetAccess(Context context) {
        if (mCM == null) {
            mCM = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        // True only when there is an active network and it reports itself connected; no active
        // network gives false.
        NetworkInfo activeNetwork = mCM.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }

    public static int getNetworkType(Context context) {
        if (mCM == null) {
            mCM = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        NetworkInfo activeNetwork = mCM.getActiveNetworkInfo();
        // Returns the ConnectivityManager TYPE_* value of the active network, or -1 when there is
        // none.
        if (activeNetwork != null)
            return activeNetwork.getType();

        return -1;
    }

    public static void bindImage(Context context,
            CrossFadeImageView imageLoader, String imageUrl,
            CrossFadeImageView.ImageLoadingCompeletedListener listener) {
        // Images load from cache only when getDownloadStatus is true, so offline data is used
        // without network fetches. The URL is passed on even when null.
        imageLoader.setCacheOnly(Utils.getDownloadStatus(context));

        imageLoader.bindImage(imageUrl, listener);
    }

    public static void bindImage(Context context,
            CrossFadeImageView imageLoader, String imageUrl,
            CrossFadeImageView.ImageLoadingCompeletedListener listener, ImageView.ScaleType scaleType) {
        // A null URL skips the whole call, so neither the view nor the listener is touched.
        if (imageUrl != null) {
            imageLoader.setCacheOnly(Utils.getDownloadStatus(context));
            imageLoader.bindImage(imageUrl, listener, scaleType);
        }
    }

    public static SpannableString getSpannableString(String title) {
        // Null or empty titles become an empty SpannableString rather than failing.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        SpannableString s = new SpannableString(title);
        // SPAN_INCLUSIVE_INCLUSIVE extends the sans-serif span to text later inserted at either
        // end.
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return s;
    }

    public static int getFahrenheit(double c) {
        // The cast truncates toward zero: 37 gives 98.6, stored as 98; -21 gives -5.8, stored as
        // -5.
        return (int) (1.8 * c + 32);
    }

    public static int getCelsius(double f) {
        // Only results above freezing are rounded by adding 0.5; the rest truncate toward zero.
        // For example, 100 gives 37.78 + 0.5, which is 38; 0 gives -17.78, which becomes -17; 32
        // gives 0.
        if (f > 32) {
            return (int) ((f - 32) * (5.0 / 9.0) + 0.5);
        }
        return (int) ((f - 32) * (5.0 / 9.0));

    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res,
            int resId, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image size into outWidth and outHeight without allocating
        // pixels, and returns null.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(res, resId, options);

        // The sample size is computed from that size; the second pass then decodes the real bitmap
        // scaled down by that factor.
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // The factor stays 1 unless the image is larger than requested in at least one dimension.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // The factor doubles while both half-dimensions divided by it still exceed the
            // request, so the result is a power of two that leaves both sides at least the
            // requested size. A 2000x1000 image with a 500x250 request has halves 1000 and 500:
            // factor 1 passes, factor 2 fails 500 > 500, so 2 is returned and the image decodes at
            // 1000x500.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

	public static int getWeatherIconSmall(String conditionString) {
		// Each condition must match one whole name, ignoring case. Any other string, including
		// "sunny", maps to the sunny drawable. conditionString must not be null, or the first
		// comparison throws.
		return conditionString.equalsIgnoreCase("cloudy") ? R.drawable.cloudy_small
				: conditionString.equalsIgnoreCase("cloudyheavyrain") ? R.drawable.cloudyheavyrain_small
						: conditionString
								.equalsIgnoreCase("cloudylightrain") ? R.drawable.cloudylightrain_small
								: conditionString
										.equalsIgnoreCase("cloudymoderaterain") ? R.drawable.cloudymoderaterain_small
										: conditionString
												.equalsIgnoreCase("overcast") ? R.drawable.overcast_small
												: conditionString
														.equalsIgnoreCase("overcastheavyrain") ? R.drawable.overcastheavyrain_small
														: conditionString
																.equalsIgnoreCase("overcastlightrain") ? R.drawable.overcastlightrain_small
																: conditionString
																		.equalsIgnoreCase("overcastmoderaterain") ? R.drawable.overcastmoderaterain_small
																		: conditionString
																				.equalsIgnoreCase("partlycloudy") ? R.drawable.partlycloudy_small
																				: conditionString
																						.equalsIgnoreCase("partlycloudyheavyrain") ? R.drawable.partlycloudyheavyrain_small
																						: conditionString
                        .equalsIgnoreCase("partlycloudylightrain") ? R.drawable.partlycloudylightrain_small
                        : conditionString.equalsIgnoreCase("partlycloudymoderaterain") ? R.drawable.partlycloudymoderaterain_small
                                : R.drawable.sunny;
	}

    public static String getMonth(Context context, String val) {
        int key = 0;

        try {
            // Null, blank, non-numeric and out-of-range input all end in "". "3" returns the third
            // entry of month_name; "0" or "-1" fail the key > 0 test; "13" overruns a twelve-entry
            // array and the exception is swallowed.
            if (val != null && val.trim().length() > 0) {
                key = Integer.parseInt(val);
                if (key > 0) {
                    String[] month_array = context.getResources()
                            .getStringArray(R.array.month_name);
                    return month_array[key - 1];
                }
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * True for links on the app's own share host (type_share_url), whose content the app shows
     * in its own screens rather than in a web view.
     */
    public static boolean isOfflineURL(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.contains(context.getString(R.string.type_share_url));
    }

    /**
     * Opens directions to the position in the maps app, as ConstantFunction.OpenGoogleMaps does.
     * The zoom, address and detail URL of the marker are not needed for that.
     */
    public static void openMapOption(Context context, String latitude, String longitude,
            String title, int zoom, String address, String detailUrl) {
        ConstantFunction.OpenGoogleMaps(context, latitude, longitude, title);
    }

    /**
     * The URL with "http://" put in front when it names no scheme, as openWebUrl does.
     */
    public static StringBuilder makeHTTPwebUrl(String url) {
        StringBuilder httpUrl = new StringBuilder(url.trim());
        if (httpUrl.indexOf("http://") != 0 && httpUrl.indexOf("https://") != 0) {
            httpUrl.insert(0, "http://");
        }
        return httpUrl;
    }

    /**
     * Opens the URL in a browser; with the chooser, through openWebUrl.
     */
    public static void launchBrowser(Context context, boolean withChooser, String url) {
        // With the chooser, the call goes through openWebUrl and its BaseActivity cast; without
        // it, any Context works, and only a missing browser is caught.
        if (withChooser) {
            openWebUrl(context, url);
        } else if (!TextUtils.isEmpty(url)) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(makeHTTPwebUrl(url).toString())));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes an email to the addresses; the same as enquiryPois.
     */
    public static void sendEmailTo(Context context, String[] emailList) {
        // The addresses are trimmed and a null or empty list gives the placeholder toast, as in
        // enquiryPois.
        enquiryPois(context, emailList);
    }

    /**
     * Tells the user that the server refused a request; listener runs when the dialog closes.
     * 401 means the session has expired.
     */
    public static void showError(Context context, int errCode,
            DialogInterface.OnDismissListener listener) {
        // Only 401 gets the session message; every other code, 500 included, gets the generic one.
        String message = errCode == 401
                ? "Your session has expired. Please login again."
                : "Something went wrong. Please try again.";
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create();
        // The listener is set on the dialog itself, so it runs however the dialog closes, by OK,
        // back or a tap outside; a null listener is allowed.
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    /**
     * Signs the current user out and asks for a new sign-in; listener gets the new user, or
     * onCancelled. context must be a BaseActivity.
     */
    public static void getRelogin(final Context context,
            final BaseActivity.onLoginListener listener) {
        ((BaseActivity) context).logOut(new SSOManager.OnLogutProcessed() {
            // The new sign-in prompt is shown only after the sign-out has succeeded, and the same
            // listener is handed on to checkLoginStatus.
            @Override
            public void onSuccess(SSOResponse response) {
                ((BaseActivity) context).checkLoginStatus("Please login again.", listener);
            }

            @Override
            public void onFailure(SSOResponse errorResponse) {
                listener.onCancelled();
            }
        });
    }

    /**
     * True while a thread named taskName runs: a background task names its worker thread after
     * itself while it works (as SearchSuggestionList does).
     */
    public static boolean isTaskRunnng(String taskName) {
        // getAllStackTraces returns a snapshot of the live threads, and names are compared
        // exactly, case-sensitively. taskName must not be null.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && taskName.equals(thread.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the detail screen of the model the bundle carries under Constants.MODEL_TYPE (when
     * "post_object" says one is there). isBackStack as in ConstantFunction.openDetailFragment.
     */
    public static void openDetailPage(Context context, boolean isBackStack, Bundle bundle) {
        // MODELTYPE and MODEL_TYPE come from the Constants class in this utils package, not the
        // imported constants.Constants. A null bundle, another marker or a missing model does
        // nothing.
        if (bundle != null && com.ixvevel.happytrips.utils.Constants.MODELTYPE.equals(bundle.getString("post_object"))) {
            GuideDetailModel model = (GuideDetailModel) bundle.getSerializable(
                    com.ixvevel.happytrips.utils.Constants.MODEL_TYPE);
            if (model != null) {
                ConstantFunction.openDetailFragment(context, model, isBackStack);
            }
        }
    }

    /**
     * Opens the fragment class, with the bundle as its arguments, as the screen of a BlankActivity.
     */
    public static void startFragment(Context context, String fragmentName, Bundle bundle) {
        // The fragment name serves both as the class for BlankActivity to create and as its tag;
        // the bundle may be null and is passed as is.
        Intent intent = new Intent(context, BlankActivity.class);
        intent.putExtra(BlankActivity.EXTRA_FRAGMENT, fragmentName);
        intent.putExtra(BlankActivity.EXTRA_TAG, fragmentName);
        intent.putExtra(BlankActivity.EXTRA_ARGS, bundle);
        context.startActivity(intent);
    }

    public static void showAlert(Context context, String title, String message) {
        // The dialog shows at once with a single OK button that only closes it; nothing is called
        // back.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showNetworkMessage(Context context, String message) {
        // The message is shown as a long toast; no network check is made here.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
