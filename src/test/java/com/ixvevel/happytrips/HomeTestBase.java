package com.ixvevel.happytrips;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.wayanad_guide.R;
import com.sso.library.manager.SSOManager;
import com.sso.library.models.SSOResponse;
import com.sso.library.models.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Launches the app to its home screen and reads what a screen shows. */
public abstract class HomeTestBase extends FeedTestBase {

    protected static FragmentContainerActivity launchHome() throws Exception {
        final FragmentContainerActivity activity =
                Robolectric.buildActivity(FragmentContainerActivity.class).setup().get();
        waitFor(() -> {
            LinearLayout rows = (LinearLayout) activity.findViewById(R.id.home_data);
            return rows != null && rows.getChildCount() > 1;
        });
        return activity;
    }

    /** The view of the drawer with that id. */
    protected static View drawer(FragmentContainerActivity activity, int id) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.left_drawer).getView().findViewById(id);
    }

    /** The home row whose label is the text. */
    protected static View homeRow(FragmentContainerActivity activity, String label) {
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.home_data);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = (TextView) rows.getChildAt(i).findViewById(R.id.list_text);
            if (text != null && label.equals(text.getText().toString().trim())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** All text the view and its children show. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** What the current screen of the activity shows, laid out on a 480 x 800 window. */
    protected static String screenText(FragmentContainerActivity activity) {
        layout(activity, 800);
        return activity.getCurrentFragment() == null || activity.getCurrentFragment().getView() == null
                ? "" : texts(activity.getCurrentFragment().getView());
    }

    /** The view with that id showing exactly that text, in the view or its children. */
    protected static View find(View v, int id, String text) {
        if (v.getId() == id && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Signs in the device account with that email, as the Google and Facebook sign-ins do. */
    protected static void signInDeviceAccount(String email) {
        SSOManager.getInstance().signInAccount(RuntimeEnvironment.getApplication(), email, new SSOManager.OnSSOProcessed() {
            public void onSSOSuccess(User user) { }
            public void onSSOFailure(SSOResponse response) { }
            public void onSSOCancel() { }
        });
    }
}
