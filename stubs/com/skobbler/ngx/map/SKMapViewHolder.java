// Stand-in for the offline map SDK's map holder: a plain FrameLayout (from the layout) holding an
// SKMapSurfaceView. Once a listener is set, each onResume tells it onSurfaceCreated on the main
// thread, as the real surface is made again on every resume; onPause drops a pending one.
package com.skobbler.ngx.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SKMapViewHolder extends FrameLayout {

    private final SKMapSurfaceView mapSurfaceView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SKMapSurfaceListener listener;
    private final Runnable surfaceCreated = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onSurfaceCreated(SKMapViewHolder.this);
            }
        }
    };

    public SKMapViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapSurfaceView = new SKMapSurfaceView(context);
        addView(mapSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMapSurfaceListener(SKMapSurfaceListener listener) {
        this.listener = listener;
        mapSurfaceView.listener = listener;
    }

    public SKMapSurfaceView getMapSurfaceView() {
        return mapSurfaceView;
    }

    public void onResume() {
        handler.removeCallbacks(surfaceCreated);
        handler.post(surfaceCreated);
    }

    public void onPause() {
        handler.removeCallbacks(surfaceCreated);
    }
}
