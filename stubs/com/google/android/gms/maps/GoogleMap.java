// Stand-in for Google Maps' GoogleMap (the real one needs Google Play services on a device),
// as its callers use it. It holds the markers, the camera (target and zoom) and the settings,
// draws the markers on a plain View it puts into the container given to the constructor
// (MapFragment makes it), and hands a tapped marker to the OnMarkerClickListener; when there is
// none, or it answers false, the camera centres on the marker. Members: clear, addMarker (the
// marker's remove() takes it off), moveCamera, animateCamera (applied at once),
// setOnMarkerClickListener, isMyLocationEnabled, setMyLocationEnabled, getUiSettings.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Pin> pins = new ArrayList<>();
    private OnMarkerClickListener markerTapListener;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private boolean myLocationEnabled;
    private int nextMarkerId;

    /** The map draws into a plain View added to container, filling it. */
    public GoogleMap(ViewGroup container) {
        view = new MapView(container.getContext(), this);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Removes every marker. */
    public void clear() {
        pins.clear();
        view.invalidate();
    }

    /** Adds a marker; its remove() takes it off again. */
    public Marker addMarker(MarkerOptions options) {
        final Pin[] pin = {null};
        Marker marker = new Marker("m" + nextMarkerId++, options.getSnippet(), new Runnable() {
            @Override
            public void run() {
                pins.remove(pin[0]);
                view.invalidate();
            }
        });
        Drawable icon = null;
        if (options.getIcon() != null && options.getIcon().bitmap != null) {
            icon = new BitmapDrawable(view.getResources(), options.getIcon().bitmap);
        } else if (options.getIcon() != null && options.getIcon().resourceId != 0) {
            icon = view.getResources().getDrawable(options.getIcon().resourceId);
        }
        pin[0] = new Pin(marker, options.getPosition(), options.getTitle(), icon);
        pins.add(pin[0]);
        view.invalidate();
        return marker;
    }

    /** Moves the camera. */
    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            double south = update.bounds.southwest.latitude;
            double north = update.bounds.northeast.latitude;
            double west = update.bounds.southwest.longitude;
            double east = update.bounds.northeast.longitude;
            double lonSpan = west <= east ? east - west : east + 360 - west;
            double centreLon = west + lonSpan / 2;
            target = new LatLng((south + north) / 2, centreLon > 180 ? centreLon - 360 : centreLon);
            int width = (view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels) - 2 * update.padding;
            int height = (view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels) - 2 * update.padding;
            double spanX = lonSpan / 360 * view.worldSize(0);
            double spanY = Math.abs(view.y(north, 0) - view.y(south, 0));
            double fit = Math.min(Math.max(width, 1) / Math.max(spanX, 1e-9), Math.max(height, 1) / Math.max(spanY, 1e-9));
            zoom = (float) Math.max(2, Math.min(21, Math.log(fit) / Math.log(2)));
        } else {
            if (update.target != null) {
                target = update.target;
            }
            if (!Float.isNaN(update.zoom)) {
                zoom = update.zoom;
            }
        }
        view.invalidate();
    }

    /** Animates the camera; the stand-in applies the change at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Sets the marker-tap listener (null removes it). */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerTapListener = listener;
    }

    /** Whether the my-location layer is on. */
    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Turns the my-location layer on or off; it needs a location permission (SecurityException
     * otherwise). On, it shows the device position and centres the camera there, as the
     * my-location button does.
     */
    public void setMyLocationEnabled(boolean enabled) {
        Context context = view.getContext();
        if (enabled && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
        Location location = enabled ? FusedLocationProviderApi.lastKnownLocation(view.getContext()) : null;
        if (location != null) {
            target = new LatLng(location.getLatitude(), location.getLongitude());
        }
        view.invalidate();
    }

    private void onTap(float x, float y) {
        for (int i = pins.size() - 1; i >= 0; i--) {
            Pin pin = pins.get(i);
            if (pin.position != null && view.bounds(pin).contains((int) x, (int) y)) {
                boolean consumed = markerTapListener != null && markerTapListener.onMarkerClick(pin.marker);
                if (!consumed) {
                    target = pin.position;
                    view.invalidate();
                }
                return;
            }
        }
    }

    private static class Pin {
        final Marker marker;
        final LatLng position;
        final String title;
        final Drawable icon;

        Pin(Marker marker, LatLng position, String title, Drawable icon) {
            this.marker = marker;
            this.position = position;
            this.title = title;
            this.icon = icon;
        }
    }

    /** The plain View the map draws on: Web Mercator around the camera target. */
    private static class MapView extends View {

        private final GoogleMap map;
        private final float density;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect rect = new Rect();

        MapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            density = getResources().getDisplayMetrics().density;
            setBackgroundColor(Color.rgb(232, 228, 216));
        }

        double worldSize(float zoom) {
            return 256 * density * Math.pow(2, zoom);
        }

        double x(double longitude, float zoom) {
            return (longitude + 180) / 360 * worldSize(zoom);
        }

        double y(double latitude, float zoom) {
            double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
            return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
        }

        float screenX(LatLng position) {
            return (float) (getWidth() / 2.0 + x(position.longitude, map.zoom) - x(map.target.longitude, map.zoom));
        }

        float screenY(LatLng position) {
            return (float) (getHeight() / 2.0 + y(position.latitude, map.zoom) - y(map.target.latitude, map.zoom));
        }

        /** Where a pin is drawn: its icon (or a 24dp pin) standing on its position. */
        Rect bounds(Pin pin) {
            int width = pin.icon != null && pin.icon.getIntrinsicWidth() > 0 ? pin.icon.getIntrinsicWidth() : (int) (24 * density);
            int height = pin.icon != null && pin.icon.getIntrinsicHeight() > 0 ? pin.icon.getIntrinsicHeight() : (int) (24 * density);
            int px = (int) screenX(pin.position);
            int py = (int) screenY(pin.position);
            return new Rect(px - width / 2, py - height, px + width / 2, py);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setTextSize(12 * density);
            for (Pin pin : map.pins) {
                if (pin.position == null) {
                    continue;
                }
                rect.set(bounds(pin));
                if (pin.icon != null) {
                    pin.icon.setBounds(rect);
                    pin.icon.draw(canvas);
                } else {
                    paint.setColor(Color.rgb(219, 68, 55));
                    canvas.drawCircle(rect.centerX(), rect.top + rect.width() / 2f, rect.width() / 2f, paint);
                }
                if (pin.title != null) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(pin.title, rect.right, rect.centerY(), paint);
                }
            }
            Location location = map.myLocationEnabled ? FusedLocationProviderApi.lastKnownLocation(getContext()) : null;
            if (location != null) {
                LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
                paint.setColor(Color.rgb(66, 133, 244));
                canvas.drawCircle(screenX(position), screenY(position), 7 * density, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                map.onTap(event.getX(), event.getY());
                performClick();
            }
            return true;
        }
    }
}
