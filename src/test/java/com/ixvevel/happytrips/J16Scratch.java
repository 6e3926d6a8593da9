package com.ixvevel.happytrips;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.fragments.HomeBaseFragment;
import com.ixvevel.happytrips.fragments.SearchFragment;
import com.ixvevel.wayanad_guide.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J16Scratch extends FeedTestBase {
    @Test
    public void shot() throws Exception {
        FragmentContainerActivity a = Robolectric.buildActivity(FragmentContainerActivity.class).setup().get();
        waitFor(() -> a.getCurrentFragment() instanceof HomeBaseFragment);
        com.ixvevel.happytrips.utils.ConstantFunction.OpenSearchFragment(a, "wayanad", true);
        waitFor(() -> a.getCurrentFragment() instanceof SearchFragment && a.findViewById(R.id.sliding_tabs).getVisibility() == View.VISIBLE);
        for (int i = 0; i < 30; i++) { shadowOfLooper(); Thread.sleep(50); }
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/b-j16/search.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    private static void shadowOfLooper() { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); }
}
