/*
 * Checks the weather screens reached from the drawer: the widget temperature, the current-weather
 * page with its seven-day strip, the Celsius/Fahrenheit toggle stored under key_temp_unit, and the
 * annual climate graph. texts reads a screen as one string by walking the view tree depth first
 * and joining each visible TextView's text with a bar, so assertions compare strings such as
 * "|29°|C|MAX 29°|". openWeather taps the drawer row and finds the wanted child fragment of the
 * pager screen. strip lays the activity out first so the RecyclerView has bound its rows. Recorder
 * takes the place of a Canvas to capture what the graph views draw, so bar positions can be
 * compared with the axis labels' positions.
 */
package com.ixvevel.happytrips;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.fragments.ClimateFragment;
import com.ixvevel.happytrips.fragments.CurrentWeatherFragment;
import com.ixvevel.happytrips.models.WeatherForecastModel;
import com.ixvevel.happytrips.recyclerAdapters.WeatherMulticastRecyclerAdapter;
import com.ixvevel.happytrips.viewHolders.WeatherMulticastHolder;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.wayanad_guide.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Weather with the 7-day strip and the unit toggle, and the annual climate; the feed's today is
 *  18-27 degrees with 29 now, so the day's range is widened to 29. */
public class WeatherTest extends FeedTestBase {

    @Test
    public void drawerWidgetOpensTodayAndSevenDayStripAndTogglesToFahrenheit() throws Exception {
        FragmentContainerActivity activity = launch();
        // With no unit stored, the widget shows today's current 29 in Celsius.
        assertEquals("29°C", widgetTemp(activity));
        View weather = openWeather(activity, CurrentWeatherFragment.class);
        assertTrue(texts(weather), texts(weather).startsWith("Wayanad|"));
        assertTrue(texts(weather), texts(weather).contains("|29°|C|MAX 29°|MIN 18°|"));
        // The pattern fixes the first two days as weekday of three letters, maximum and minimum;
        // today's maximum is 29, not the feed's 27, and the remaining days may hold anything.
        assertTrue(strip(activity, weather).matches("\\w{3}\\|29°\\|18°\\|\\w{3}\\|25°\\|18°\\|.*"));
        assertEquals(View.GONE, weather.findViewById(R.id.progress).getVisibility());

        weather.findViewById(R.id.unit).performClick();
        // Conversion example: 29 °C × 9/5 + 32 = 84.2, shown as 84; 18 °C gives 64.4, shown as 64;
        // 25 °C gives 77.
        assertTrue(texts(weather), texts(weather).contains("|84°|F|MAX 84°|MIN 64°|"));
        assertTrue(strip(activity, weather).matches("\\w{3}\\|84°\\|64°\\|\\w{3}\\|77°\\|64°\\|.*"));
    }

    @Test
    public void unitIsKeptInThePreferenceForTheWidgetAndTheNextVisit() throws Exception {
        // The unit is stored before launch, so the widget and the page must both read it when they
        // are first shown, before any toggle.
        ConstantFunction.setTypeDownloadStatus(RuntimeEnvironment.getApplication(), "key_temp_unit",
                CurrentWeatherFragment.TEMPERATURE_DEGREE_Fahrenheit);
        FragmentContainerActivity activity = launch();
        assertEquals("84°F", widgetTemp(activity));
        View weather = openWeather(activity, CurrentWeatherFragment.class);
        assertTrue(texts(weather), texts(weather).contains("|84°|F|MAX 84°|MIN 64°|"));
        assertTrue(strip(activity, weather).matches("\\w{3}\\|84°\\|64°\\|\\w{3}\\|77°\\|64°\\|.*"));

        weather.findViewById(R.id.unit).performClick();
        // The toggle writes the new unit back to the preference, which the widget shows once the
        // drawer is opened again below.
        assertEquals(CurrentWeatherFragment.TEMPERATURE_DEGREE_CELSIUS,
                ConstantFunction.getTypeDownloadStatus(activity, "key_temp_unit"));
        assertTrue(texts(weather), texts(weather).contains("|29°|C|MAX 29°|MIN 18°|"));
        assertTrue(strip(activity, weather).matches("\\w{3}\\|29°\\|18°\\|\\w{3}\\|25°\\|18°\\|.*"));
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer is opened without animation first; its widget must then follow the stored
        // preference back to Celsius.
        assertEquals("29°C", widgetTemp(activity));
    }

    @Test
    public void annualTabShowsClimateGraphAndOverviewPages() throws Exception {
        FragmentContainerActivity activity = launch();
        final View climate = openWeather(activity, ClimateFragment.class);
        // Tapping the annual tab must move the outer pager to page 1; this is checked after the
        // climate page's progress view is gone.
        activity.findViewById(R.id.annual_container).performClick();
        waitFor(() -> climate.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());

        ViewPager pages = (ViewPager) climate.findViewById(R.id.climate_pager);
        // Four overview pages, and one dot per page in viewPagerCountDots.
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(4, ((LinearLayout) climate.findViewById(R.id.viewPagerCountDots)).getChildCount());
        layout(activity, 800);
        // The pager's text begins with the first page's Best label and its months.
        assertTrue(texts(pages), texts(pages).startsWith("Best|October to May"));

        // Bounds: 0 (the graph always holds it) to the highest daily maximum, 31.8, rounded up to 35.
        Recorder labels = new Recorder();
        climate.findViewById(R.id.graph_indicator).draw(labels);
        // Five equal steps of 7 split 0..35 into six labels; textYs[k] is the y of the k-th label,
        // so index 5 is the 35 line and index 4 the 28 line.
        assertEquals(Arrays.asList("0", "7", "14", "21", "28", "35"), labels.texts);
        Recorder graph = new Recorder();
        climate.findViewById(R.id.graph).draw(graph);
        assertEquals(Arrays.asList("JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT",
                "NOV", "DEC"), graph.texts);
        // 24 bars are two per month for 12 months; with each month's pair drawn in turn, index 4
        // is March's first bar.
        assertEquals(24, graph.tops.size());
        // Every bar stands between the 0 axis and the 35 line; March's maximum (31, drawn fifth) passes 28.
        float axis = graph.lineYs.get(0), top35 = labels.textYs.get(5), line28 = labels.textYs.get(4);
        for (float top : graph.tops) {
            // A top may reach up to adjust above the 35 label's y, which is the slack allowed
            // between a label's drawn y and its line; every top must still lie above the axis.
            assertTrue(top + " in " + top35 + ".." + axis, top >= top35 - labels.adjust && top < axis);
        }
        // Lying more than the slack above the 28 label's y means March's 31 bar is drawn past the
        // 28 line.
        assertTrue(graph.tops.get(4) + " above " + line28, graph.tops.get(4) < line28 - labels.adjust);
    }

    /** A strip day the list reuses after a day with empty fields shows its own weekday and range. */
    @Test
    public void stripDayReusedAfterADayWithEmptyFieldsShowsThem() {
        // The adapter is built directly, outside any screen, so that one holder can be bound
        // twice: first with empty strings, then with real values.
        android.content.Context c = RuntimeEnvironment.getApplication();
        RecyclerView strip = new RecyclerView(c);
        strip.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(c));
        WeatherMulticastRecyclerAdapter adapter = new WeatherMulticastRecyclerAdapter(100);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        adapter.setmDataSet(new ArrayList<>(Arrays.asList(
                gson.fromJson("{temp_max:'',temp_min:'',weekday:''}", WeatherForecastModel.class),
                gson.fromJson("{temp_max:'31',temp_min:'20',weekday:'Monday'}", WeatherForecastModel.class))));
        // One holder is reused for both positions, as a RecyclerView recycles it; binding position
        // 1 must show again any view the empty day left blank or hidden, since texts skips
        // invisible TextViews.
        WeatherMulticastHolder day = adapter.createViewHolder(strip, 0);
        adapter.bindViewHolder(day, 0);
        adapter.bindViewHolder(day, 1);
        // Monday is cut to Mon and each value gets a degree sign; the bar after each part comes
        // from texts.
        assertEquals("Mon|31°|20°|", texts(day.itemView));
    }

    /** Records what a graph view draws. */
    static class Recorder extends Canvas {
        /**
         * Each override records its call and draws nothing, so the lists hold only what the graph
         * views asked to draw, in call order.
         */
        final List<String> texts = new ArrayList<>();
        final List<Float> textYs = new ArrayList<>();
        final List<Float> tops = new ArrayList<>();
        final List<Float> lineYs = new ArrayList<>();
        /**
         * Read from resources, so the bounds checks use the same text_adjustment dimension as the
         * app's resources.
         */
        final float adjust = RuntimeEnvironment.getApplication().getResources().getDimension(R.dimen.text_adjustment);

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Only the string and its y are kept; x and paint are ignored.
            texts.add(text);
            textYs.add(y);
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            // Only a rectangle's top is kept, which on screen is the bar's height.
            tops.add(top);
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            // Only startY is kept, which is enough for the height of a horizontal line.
            lineYs.add(startY);
        }
    }

    /**
     * Waits for both the home rows and the drawer widget's temperature text, because the weather
     * tests start from that widget; a non-empty text shows the weather answer has been written.
     */
    private static FragmentContainerActivity launch() throws Exception {
        final FragmentContainerActivity activity =
                Robolectric.buildActivity(FragmentContainerActivity.class).setup().get();
        waitFor(() -> {
            LinearLayout rows = (LinearLayout) activity.findViewById(R.id.home_data);
            TextView temp = (TextView) activity.findViewById(R.id.temp);
            return rows != null && rows.getChildCount() > 1 && temp != null && temp.length() > 0;
        });
        return activity;
    }

    private static String widgetTemp(FragmentContainerActivity activity) {
        // temp is looked up inside weather_container, so the widget's own view is read and not
        // another view with the same id.
        return ((TextView) activity.findViewById(R.id.weather_container).findViewById(R.id.temp)).getText().toString();
    }

    /** Taps the drawer's weather row and waits for the page's answer; returns that page's view. */
    private static View openWeather(final FragmentContainerActivity activity, Class<?> page) throws Exception {
        activity.findViewById(R.id.weather_container).performClick();
        waitFor(() -> activity.findViewById(R.id.viewpager) != null);
        // A one-element array lets the lambda record the fragment it finds, since a lambda can
        // only capture effectively final locals.
        final Fragment[] found = {null};
        waitFor(() -> {
            // Scans the child fragments of the current pager fragment; the last match is kept, and
            // its view must exist before the wait ends.
            for (Fragment f : activity.getCurrentFragment().getChildFragmentManager().getFragments()) {
                if (page.isInstance(f)) {
                    found[0] = f;
                }
            }
            return found[0] != null && found[0].getView() != null;
        });
        // Only the current-weather page has the strip, so only there does it also wait for the
        // RecyclerView's adapter.
        if (page == CurrentWeatherFragment.class) {
            waitFor(() -> ((RecyclerView) found[0].getView().findViewById(R.id.weather_recylcer)).getAdapter() != null);
        }
        return found[0].getView();
    }

    /** The days of the strip as shown: weekday|max|min| for each. */
    private static String strip(FragmentContainerActivity activity, View weather) {
        // A RecyclerView binds its rows during layout, so laying out first makes every shown day
        // appear in texts; the adapter itself must count seven days.
        layout(activity, 800);
        RecyclerView strip = (RecyclerView) weather.findViewById(R.id.weather_recylcer);
        assertEquals(7, strip.getAdapter().getItemCount());
        return texts(strip);
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Depth first: a visible TextView adds its text and a bar, and a group adds its children's
        // results in order. Any other view, or a hidden TextView, adds nothing. Visibility is
        // checked only on TextViews, so the children of hidden groups are still walked.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
