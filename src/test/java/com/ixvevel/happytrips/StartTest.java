/*
 * Launches the home activity from an empty store under Robolectric's native graphics mode and
 * waits for the city menu rows. It then reads which row labels show, prints them, and draws the
 * whole window into a PNG. The check on ConstantFunction.getCityData after the rows appear shows
 * that the first launch also stored the menu feed. Native graphics mode is what lets the final
 * draw put real pixels into the bitmap.
 */
package com.ixvevel.happytrips;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.wayanad_guide.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The first launch fetches and stores the city menu feed, then home shows its rows. Also the
 *  README's start command: it prints what home shows and writes target/home.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends FeedTestBase {

    @Test
    public void firstLaunchFetchesCityMenuAndShowsHome() throws Exception {
        final FragmentContainerActivity activity =
                Robolectric.buildActivity(FragmentContainerActivity.class).setup().get();
        // At least two rows must be present before the labels are read.
        waitFor(() -> {
            LinearLayout rows = (LinearLayout) activity.findViewById(R.id.home_data);
            return rows != null && rows.getChildCount() > 1;
        });
        assertNotNull(ConstantFunction.getCityData(activity));

        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.home_data);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = (TextView) rows.getChildAt(i).findViewById(R.id.list_text);
            // Only visible list_text views count, so a row with a hidden label (as "Get to know"
            // must be) is left out, and a row without that view is skipped.
            if (text != null && text.getVisibility() == View.VISIBLE) {
                labels.add(text.getText().toString().trim());
            }
        }
        System.out.println("Home: " + activity.getSupportActionBar().getTitle());
        for (String label : labels) {
            System.out.println("  row: " + label);
        }
        assertTrue(labels.contains("Places to visit"));
        assertTrue(!labels.contains("Get to know"));
        assertEquals("Wayanad", activity.getString(R.string.app_name));

        // The decor view is measured and laid out at exactly 480 by 800 by hand, because draw
        // paints nothing useful before a layout pass; the bitmap has the same size.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file goes to the build.dir system property, or to target when it is unset; PNG is
        // lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("build.dir", "target"), "home.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
