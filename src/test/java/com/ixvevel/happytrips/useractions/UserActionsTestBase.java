package com.ixvevel.happytrips.useractions;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvevel.happytrips.HomeTestBase;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.manager.NetworkStateManager;
import com.ixvevel.happytrips.models.AllDetailListModel;
import com.ixvevel.happytrips.models.PoiSyncModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.wayanad_guide.R;
import com.sso.library.interfaces.VolleyInterface;
import com.sso.library.manager.SSOManager;
import com.sso.library.models.SSOResponse;
import com.sso.library.models.User;

import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/** The user's own actions on a place: home, sign-in, the place screen, offline. */
abstract class UserActionsTestBase extends HomeTestBase {

    /** Edakkal Caves: two stories (its own first card and story 65001) and two reviews. */
    static final String PLACE = "61001";

    /** Registers a new account and signs it in, as LoginActivity does after registering. */
    User signIn(Context context) throws Exception {
        String email = "u" + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
        SSOManager.getInstance().signUpWithIndiaTimes(context, email, "secret1", "Asha Menon",
                new VolleyInterface() {
                    @Override
                    public void onSuccessfulResult(Object answer) {
                    }
                });
        SSOManager.getInstance().loginWithIndiaTimes(context, email, "secret1", new SSOManager.OnSSOProcessed() {
            @Override
            public void onSSOSuccess(User user) {
            }

            @Override
            public void onSSOFailure(SSOResponse response) {
            }

            @Override
            public void onSSOCancel() {
            }
        });
        waitFor(() -> SSOManager.getInstance().getCurrentUser() != null);
        return SSOManager.getInstance().getCurrentUser();
    }

    /** The offline download's place step: the city's places stored, the download marked complete. */
    void downloadPlaces(Context context) throws Exception {
        String url = ConstantFunction.getCityData(context).getAllpois().replace("@city", "wayanad");
        AllDetailListModel list = new Gson().fromJson(get(url), AllDetailListModel.class);
        HTDetailHelper.getInstance(context).insert(list.getPoiList(), true);
        ConstantFunction.setDownloadStatus(context, 2);
    }

    static void setNetwork(Context context, boolean on) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (on) {
            shadowOf(cm).setDefaultNetworkActive(true);
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    android.net.NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        NetworkStateManager.checkNetworkState();
    }

    /** Opens the place as a shared link does and waits for its action row. */
    void openPlace(FragmentContainerActivity activity, String msid) throws Exception {
        ConstantFunction.parseSharedURL(activity, "http://www.cityguide.example/ps" + msid + ".cms");
        waitFor(() -> action(activity, "Share") != null);
    }

    /** The icon of the place's action ("Been There", "Wishlist", "Bookmark"...). */
    static View action(FragmentContainerActivity activity, String title) {
        View scroll = activity.findViewById(R.id.poi_info_scroll);
        if (scroll == null || ((ViewGroup) scroll).getChildCount() == 0) {
            return null;
        }
        ViewGroup row = (ViewGroup) ((ViewGroup) scroll).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView text = (TextView) row.getChildAt(i).findViewById(R.id.extra_text);
            if (title.contentEquals(text.getText())) {
                return row.getChildAt(i).findViewById(R.id.extra_icon);
            }
        }
        return null;
    }

    /** Back from the shown screen, which stops it. */
    static void back(FragmentContainerActivity activity) {
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The shown screen's own view (the top one of the womb). */
    static View screen(BaseActivity activity) {
        return activity.getCurrentFragment().getView();
    }

    /** Taps the menu item as the action bar does. */
    static void menu(BaseActivity activity, int id) {
        activity.onOptionsItemSelected(((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar))
                .getMenu().findItem(id));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The view with the id inside the grid cell or list row that shows the text. */
    static View inRowOf(View root, String text, int id) {
        View found = withText(root, text);
        while (found != null && found.findViewById(id) == null) {
            found = (View) found.getParent();
        }
        return found == null ? null : found.findViewById(id);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the screen shows. */
    static java.util.List<String> shownTexts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** What the sync of offline changes would send for the place (as JSON), or null. */
    static String pending(Context context, String msid) {
        for (PoiSyncModel model : HTDetailHelper.getInstance(context).getUserSyncList()) {
            if (msid.equals(model.getMsid())) {
                return new Gson().toJson(model);
            }
        }
        return null;
    }
}
