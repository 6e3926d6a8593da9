/*
 * Shows one image full screen with pinch to zoom. The URL comes from the "url" intent extra and is
 * resized to the screen width by two thirds of that width, then bound center-cropped.
 */
package com.ixvevel.happytrips.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.library.controls.CrossFadeImageView;
import com.library.util.DeviceResourceManager;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

public class SlideShowImageZoomActivity extends Activity {

    private DeviceResourceManager mDeviceResourceManager;
    private int mThumbWidth;
    private int mThumbHeight;
    private String mUrl;
    private CrossFadeImageView iv_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_show_image_zoom);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the layout extends under a translucent status bar so the image can
            // fill the screen.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            setStatusBarTranslucent(true);
        }
        mUrl = getIntent().getStringExtra("url");
        mDeviceResourceManager = new DeviceResourceManager(this);
        mThumbWidth = mDeviceResourceManager.getScreenWidth();
        // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives 1080 *
        // 2 / 3 = 720.
        mThumbHeight = mDeviceResourceManager.getScreenWidth() * 2/3;
        iv_image = (CrossFadeImageView) findViewById(R.id.iv_image);
        // getResizedUrl takes the height before the width.
        String resizedUrl = ConstantFunction.getResizedUrl(mUrl, mThumbHeight, mThumbWidth, 5);
        Utils.bindImage(this, iv_image, resizedUrl, null, ImageView.ScaleType.CENTER_CROP);
        // Zoom starts from a scale of 1.0.
        iv_image.enablePinchToZoom(1.0f);
    }

    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        if (makeTranslucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
