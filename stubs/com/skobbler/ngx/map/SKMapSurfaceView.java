// Stand-in for the offline map SDK's map surface (the real one is a native OpenGL renderer): a
// plain View that holds the annotations, the centre and the zoom, draws each annotation's view
// centred on its location (Web Mercator around the centre), and tells the listener of taps:
// onMapActionDown/Up, then onAnnotationSelected for a tapped annotation or onSingleTap elsewhere.
package com.skobbler.ngx.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.skobbler.ngx.SKCoordinate;

import java.util.ArrayList;
import java.util.List;

public class SKMapSurfaceView extends View {

    SKMapSurfaceListener listener;
    private final SKMapSettings mapSettings = new SKMapSettings();
    private final List<SKAnnotation> annotations = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private SKCoordinate centre = new SKCoordinate(0, 0);
    private SKCoordinate currentPosition;
    private float zoom = 2;

    public SKMapSurfaceView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.rgb(238, 234, 222));
    }

    public SKMapSettings getMapSettings() {
        return mapSettings;
    }

    /** Adds the annotation, replacing one with the same id. */
    public void addAnnotation(SKAnnotation annotation, SKAnimationSettings animation) {
        deleteAnnotation(annotation.uniqueID);
        annotations.add(annotation);
        invalidate();
    }

    public void deleteAnnotation(int uniqueID) {
        for (int i = annotations.size() - 1; i >= 0; i--) {
            if (annotations.get(i).uniqueID == uniqueID) {
                annotations.remove(i);
            }
        }
        invalidate();
    }

    public void deleteAllAnnotationsAndCustomPOIs() {
        annotations.clear();
        invalidate();
    }

    /** The code adds no overlays, so there are none to clear. */
    public void clearAllOverlays() {
        invalidate();
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        invalidate();
    }

    /** Takes position as the current position and, when center is true, centres the map on it. */
    public void setPositionAsCurrent(SKCoordinate position, float accuracy, boolean center) {
        currentPosition = position;
        if (center) {
            centre = position;
        }
        invalidate();
    }

    /** Centres the map on the box and zooms so that it fits inside the paddings (pixels). */
    public void fitBoundingBox(SKBoundingBox box, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        double north = Math.max(box.topLeft.getLatitude(), box.bottomRight.getLatitude());
        double south = Math.min(box.topLeft.getLatitude(), box.bottomRight.getLatitude());
        double west = Math.min(box.topLeft.getLongitude(), box.bottomRight.getLongitude());
        double east = Math.max(box.topLeft.getLongitude(), box.bottomRight.getLongitude());
        centre = new SKCoordinate((north + south) / 2, (west + east) / 2);
        int width = (getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels) - paddingLeft - paddingRight;
        int height = (getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels) - paddingTop - paddingBottom;
        double spanX = Math.max(x(east, 0) - x(west, 0), 1e-9);
        double spanY = Math.max(y(south, 0) - y(north, 0), 1e-9);
        double fit = Math.min(Math.max(width, 1) / spanX, Math.max(height, 1) / spanY);
        zoom = (float) Math.max(2, Math.min(19, Math.log(fit) / Math.log(2)));
        invalidate();
    }

    private double worldSize(float zoom) {
        return 256 * density * Math.pow(2, zoom);
    }

    private double x(double longitude, float zoom) {
        return (longitude + 180) / 360 * worldSize(zoom);
    }

    private double y(double latitude, float zoom) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }

    private float screenX(SKCoordinate coordinate) {
        return (float) (getWidth() / 2.0 + x(coordinate.getLongitude(), zoom) - x(centre.getLongitude(), zoom));
    }

    private float screenY(SKCoordinate coordinate) {
        return (float) (getHeight() / 2.0 + y(coordinate.getLatitude(), zoom) - y(centre.getLatitude(), zoom));
    }

    /** Where the annotation is drawn: its view (or a 16dp dot) centred on its location. */
    private Rect bounds(SKAnnotation annotation) {
        int width = (int) (16 * density);
        int height = width;
        View view = annotation.annotationView != null ? annotation.annotationView.view : null;
        if (view != null) {
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        int px = (int) screenX(annotation.location);
        int py = (int) screenY(annotation.location);
        return new Rect(px - width / 2, py - height / 2, px - width / 2 + width, py - height / 2 + height);
    }

    private boolean shown(SKAnnotation annotation) {
        return annotation.location != null && zoom >= annotation.minimumZoomLevel;
    }

    /**
     * Only the flat background, the annotations and the current-position dot are drawn; no map is
     * rendered, whereas the SDK's surface draws the map itself beneath them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (SKAnnotation annotation : annotations) {
            if (!shown(annotation)) {
                continue;
            }
            Rect rect = bounds(annotation);
            View view = annotation.annotationView != null ? annotation.annotationView.view : null;
            if (view != null) {
                canvas.save();
                canvas.translate(rect.left, rect.top);
                view.draw(canvas);
                canvas.restore();
            } else {
                paint.setColor(Color.rgb(219, 68, 55));
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2f, paint);
            }
        }
        if (mapSettings.currentPositionShown && currentPosition != null) {
            paint.setColor(Color.rgb(66, 133, 244));
            canvas.drawCircle(screenX(currentPosition), screenY(currentPosition), 7 * density, paint);
        }
    }

    /**
     * Drags and pinches neither pan nor zoom the map here, whatever the panning and zooming
     * settings say; only down, up and taps are reported, while the SDK's map moves with those
     * gestures when they are enabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        SKScreenPoint point = new SKScreenPoint(event.getX(), event.getY());
        if (listener == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            listener.onMapActionDown(point);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            listener.onMapActionUp(point);
            for (int i = annotations.size() - 1; i >= 0; i--) {
                SKAnnotation annotation = annotations.get(i);
                if (shown(annotation) && bounds(annotation).contains((int) event.getX(), (int) event.getY())) {
                    listener.onAnnotationSelected(annotation);
                    return true;
                }
            }
            listener.onSingleTap(point);
        }
        return true;
    }
}
