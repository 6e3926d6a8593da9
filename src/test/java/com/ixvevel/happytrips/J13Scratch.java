package com.ixvevel.happytrips;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.wayanad_guide.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

public class J13Scratch extends FeedTestBase {

    static FragmentContainerActivity home() throws Exception {
        final FragmentContainerActivity a = Robolectric.buildActivity(FragmentContainerActivity.class).setup().get();
        waitFor(() -> { LinearLayout r = (LinearLayout) a.findViewById(R.id.home_data); return r != null && r.getChildCount() > 1; });
        return a;
    }

    static void tapRow(FragmentContainerActivity a, String label) {
        LinearLayout rows = (LinearLayout) a.findViewById(R.id.home_data);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView t = (TextView) rows.getChildAt(i).findViewById(R.id.list_text);
            if (t != null && t.getText().toString().trim().equals(label)) { rows.getChildAt(i).performClick(); return; }
        }
        throw new AssertionError("no row " + label);
    }

    static void dump(View v, String ind) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        String txt = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + (v.getVisibility()==View.VISIBLE?"":" hidden") + txt);
        if (v instanceof ListView) {
            ListView l = (ListView) v;
            if (l.getAdapter() != null) for (int i = 0; i < l.getAdapter().getCount(); i++) { System.out.println(ind + " row " + i); dump(l.getAdapter().getView(i, null, l), ind + "   "); }
            return;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void details() throws Exception {
        final FragmentContainerActivity a = home();
        for (String u : System.getProperty("urls", "gs62001,is64001,as63001,ps61001").split(",")) {
            System.out.println("=== " + u);
            try {
            com.ixvevel.happytrips.utils.ConstantFunction.parseSharedURL(a, u);
            for (int i = 0; i < 30; i++) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(100); }
            System.out.println("FRAG " + a.getCurrentFragment());
            dump(a.getCurrentFragment().getView(), "");
            } catch (Throwable t) { t.printStackTrace(System.out); }
        }
    }

    @Test
    public void explore() throws Exception {
        final FragmentContainerActivity a = home();
        tapRow(a, System.getProperty("row", "Itineraries"));
        for (int i = 0; i < 30; i++) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(100); }
        System.out.println("FRAG " + a.getCurrentFragment());
        dump(a.findViewById(R.id.womb), "");
    }
}
