/*
 * Shows the current weather and a multi-day forecast for the city stored by ConstantFunction, with
 * a tap-to-toggle Celsius/Fahrenheit unit. initUIFirstTime reads the city's two feed URLs and
 * starts the current-forecast request. Its callback fills the headline views and only then starts
 * the multi-forecast request, whose callback fills the horizontal RecyclerView and enables the
 * unit button. Fields hold the displayed unit's min/max/current values across these callbacks, and
 * performConversion rewrites them, the forecast list and the stored preference in place. Every
 * size and margin is a percentage of the screen size captured in onCreateView.
 */
package com.ixvevel.happytrips.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.managers.FeedManager;
import com.library.network.feed.FeedResponse;
import com.library.util.DeviceResourceManager;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.manager.NetworkStateManager;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.CurrentWeatherModel;
import com.ixvevel.happytrips.models.WeatherForecastModel;
import com.ixvevel.happytrips.recyclerAdapters.WeatherMulticastRecyclerAdapter;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

/**
 * Screen layout is computed in code from screen percentages rather than left to the XML, so width
 * and height must be set before any layout method runs.
 */
public class CurrentWeatherFragment extends BaseFragment implements View.OnClickListener {
    private View mView;
    private RelativeLayout progress;
    private RecyclerView weather_recylcer;
    private TextView guide_name, date_text, temp_value, temp_degree, overview, max_temp, min_temp;
    private CityMenuModel cityMenuModel;
    private String weatherForecast;
    String multiforecast;
    private RelativeLayout container, verticalContainer;
    private TextView vMaxTemp, vMinTemp;
    private TextView vMaxDegree, vMinDegree;
    /**
     * showVerticalContainer is only ever set to true here: once a single-entry forecast switches
     * to the max/min-only layout, later loads keep that layout.
     */
    private boolean isDegreeCelsius, showVerticalContainer = false;
    private ArrayList<WeatherForecastModel> forecastList;
    /**
     * Values in the currently displayed unit; performConversion converts them in place, so each
     * toggle works from the previous result rather than from the feed values.
     */
    private int min, max, current_temp;
    private int height, width;
    private WeatherMulticastRecyclerAdapter adapter;
    private ImageView unit;
    private LinearLayout current_temp_container, range_container;
    /**
     * Feed-unit copies of the day's range, never converted, used to overwrite the first forecast
     * row before that list is converted to the chosen unit.
     */
    private int cmin, cmax;
    private ImageView weatherImage;
    /**
     * Values stored under the "key_temp_unit" preference; anything other than
     * TEMPERATURE_DEGREE_CELSIUS is treated as Fahrenheit.
     */
    public static final int TEMPERATURE_DEGREE_CELSIUS= 0;
    public static final int TEMPERATURE_DEGREE_Fahrenheit= 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout starts with the progress overlay showing; initializeRecyclerView hides it
        // only after the second feed succeeds.
        mView = inflater.inflate(R.layout.current_weather_fragment, null);
        progress =(RelativeLayout) mView.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        // Screen size is read once here and reused for every proportional margin, width and text
        // size below.
        DeviceResourceManager dm = new DeviceResourceManager(mView.getContext());
        height = dm.getScreenHeight();
        width = dm.getScreenWidth();
        return mView;
    }

    @Override
    protected void initUIFirstTime() {

        // Loads the saved city, sets its name as the title and reads the feed URLs that drive both
        // network requests.
        cityMenuModel = ConstantFunction.getCityData(mContext);
        guide_name = (TextView) mView.findViewById(R.id.guide_name);
        guide_name.setText(cityMenuModel.getCity());

        // xontrolling the margin of gide name so as not to overlap with status bar
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guide_name.getLayoutParams();
            // Before Lollipop the status bar height is subtracted from the title's top margin, so
            // the title sits at the same visual offset on older devices.
            params.topMargin = (int) mContext.getResources().getDimension(R.dimen.title_top_margin) - ConstantFunction.getStatusBarHeight(mContext);
            guide_name.setLayoutParams(params);
        }

        container = (RelativeLayout) mView.findViewById(R.id.container);

        weatherForecast = cityMenuModel.getForecast();
        multiforecast = cityMenuModel.getMultiforecast();

        // The unit preference is read once per UI setup; performConversion keeps isDegreeCelsius
        // and the preference in step afterwards.
        if(ConstantFunction.getTypeDownloadStatus(mContext,"key_temp_unit") == TEMPERATURE_DEGREE_CELSIUS) {

            isDegreeCelsius = true;

        }
        else{

            isDegreeCelsius = false;
        }

        // With an empty forecast URL no request is made, so the content container and recycler
        // stay hidden and the progress overlay remains.
        if(!TextUtils.isEmpty(weatherForecast)) {

            makeWeatherForecastRequest();
        }

        // The offline toast is only a notice; the request above has already been issued regardless
        // of connectivity.
        if(!NetworkStateManager.getInstance().isNetworkAvailable()) {

            Toast.makeText(mContext, getString(R.string.rating_offline_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Issues the current-forecast request with a blocking progress dialog that the callback
     * dismisses whatever the outcome. The request is tagged with this fragment's hash code, and
     * the multi-forecast request is chained from the success path only.
     */
    private void makeWeatherForecastRequest(){

        ((BaseActivity) mContext).showProgressDialog(false,"Please wait...");
        FeedParams.FeedParamBuilder feedParamBuilder = new FeedParams.GetParamBuilder(weatherForecast, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {

                ((BaseActivity) mContext).dismissProgressDialog();

                FeedResponse feedResponse = (FeedResponse) response;
                // A failed response or a body of the wrong model type leaves the screen unfilled
                // and the second request unsent.
                if (feedResponse.hasSucceeded() && feedResponse.getBusinessObj() instanceof CurrentWeatherModel) {

                    intializeViewComponents((CurrentWeatherModel) feedResponse.getBusinessObj());
                    // Started from here so the recycler is filled after the headline values,
                    // because initializeRecyclerView copies cmin and cmax into the first forecast
                    // row.
                    makeWeatherMulticastRequest();
                }
            }
        }).setModelClassForJson(CurrentWeatherModel.class);

        feedParamBuilder.setActivityTaskId(this.hashCode());
        feedParamBuilder.isToBeRefreshed(true);
        feedParamBuilder.isToBeCached(false);

        FeedParams feedParams = feedParamBuilder.build();

        FeedManager.getInstance().executeRequest(feedParams);

    }

    /**
     * Takes the first forecast entry as today, derives min, max, current temperature, description,
     * date and icon, converts to Fahrenheit if needed, then sizes and fills the views. An empty or
     * null list still lays out the views with default zeros and empty strings.
     */
    final void intializeViewComponents(CurrentWeatherModel response){

        String date = "";
        String day = "";
        String weatherImageType = "";
        if(response.getList() != null && response.getList().size() > 0){

            WeatherForecastModel model = response.getList().get(0);

            // A one-entry list switches to the vertical max/min layout and skips the range
            // widening below.
            if(response.getList().size() == 1){

                showVerticalContainer = true;
            }
            // A parse failure stops the remaining steps of this block, so later values such as the
            // date, icon or Fahrenheit conversion keep their defaults for this load.
            try {

                if(!TextUtils.isEmpty(model.getTemp_min()))
                {
                    min =Integer.parseInt(model.getTemp_min());
                    // min and cmin start equal; they only diverge when min is converted to
                    // Fahrenheit.
                    cmin = Integer.parseInt(model.getTemp_min());
                }

                if(!TextUtils.isEmpty(model.getTemp_max())) {

                    max =Integer.parseInt(model.getTemp_max());
                    cmax =Integer.parseInt(model.getTemp_max());
                }
                if(!TextUtils.isEmpty(model.getDescription()))
                {
                    day = model.getDescription();
                }
                if(response.getmActualWeather() != null) {

                    if (!TextUtils.isEmpty(response.getmActualWeather().getTemp())) {

                        current_temp = Integer.parseInt(response.getmActualWeather().getTemp());
                    }
                }

                // widening the min/max range so that it includes the actual temp
                if(!showVerticalContainer) {
                    // Example: min 22, max 28 and an actual reading of 30 give max 30, so the
                    // displayed range contains the current value. If no actual reading was parsed,
                    // current_temp keeps its earlier value, 0 on first load.
                    if (current_temp > max) {
                        max = current_temp;
                        cmax = current_temp;
                    }

                    if (current_temp < min) {
                        min = current_temp;
                        cmin = current_temp;
                    }

                }


                if(!TextUtils.isEmpty(model.getDate()) && !TextUtils.isEmpty(model.getWeekday())) {

                    // The date must split into exactly three dash-separated parts; the third
                    // becomes the day number and the second is turned into a month label by
                    // Utils.getMonth, giving "weekday, day month", which is also pushed to the
                    // activity.
                    String dateStringComponents[] = model.getDate().split("-");

                    if(dateStringComponents.length == 3) {

                        date = model.getWeekday()+", ";
                        date += dateStringComponents[2] + " " + Utils.getMonth(mContext, dateStringComponents[1]);

                        ((BaseActivity) mContext).setDate(date);
                    }
                }

                if(!TextUtils.isEmpty(model.getIcon())) {

                    weatherImageType = model.getIcon();
                }

                // Feed values are taken as Celsius and converted only for display; cmin and cmax
                // stay in feed units.
                if(!isDegreeCelsius){

                    min = Utils.getFahrenheit(min);
                    max = Utils.getFahrenheit(max);
                    current_temp = Utils.getFahrenheit(current_temp);
                }

            }
            catch (Exception e){

                e.printStackTrace();
            }
        }

        weatherImage = (ImageView) mView.findViewById(R.id.weather_image);
        if(!TextUtils.isEmpty(weatherImageType)) {

            // Only a non-empty icon key replaces the layout's drawable; getWeatherIcon falls back
            // to sunny for unknown keys.
            weatherImage.setImageDrawable(getResources().getDrawable(getWeatherIcon(weatherImageType)));
        }
        weatherImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // controlling weather image's top and left margin and its size
        RelativeLayout.LayoutParams wp = (RelativeLayout.LayoutParams) weatherImage.getLayoutParams();
        // Example for a 1080x1920 screen: top margin 18% of 1920 is 345 px, left margin 2% of 1080
        // is 21 px, and the image is a 540 px square.
        wp.topMargin = ((18*height)/100);
        wp.leftMargin = ((2*width)/100);
        wp.width = (width*50)/100;
        wp.height = (width*50)/100;
        weatherImage.setLayoutParams(wp);

        unit = (ImageView) mView.findViewById(R.id.unit);
        RelativeLayout.LayoutParams up = (RelativeLayout.LayoutParams) unit.getLayoutParams();

        // From Lollipop on, the unit button uses 47% of the height directly (902 px at 1920); on
        // older versions the status bar height is added.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            up.topMargin = (47*height)/100;
        }
        else{
            up.topMargin = (47*height)/100 + ConstantFunction.getStatusBarHeight(mContext);
        }

        up.leftMargin = ((2*width)/100);
        unit.setLayoutParams(up);
        // The button's drawable is picked from the current mode; performConversion repeats the
        // same choice after each toggle.
        if (isDegreeCelsius){
            unit.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.weather_f));
        }
        else{

            unit.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.weather_c));
        }

        current_temp_container = (LinearLayout)mView.findViewById(R.id.current_temp_container);
        // The horizontal layout shows the current value plus MAX/MIN lines, each container half
        // the screen wide.
        if(!showVerticalContainer) {

            // current temp container position and margin

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) current_temp_container.getLayoutParams();
            p.topMargin = (25 * height) / 100;
            p.width = (width * 50) / 100;

            current_temp_container.setLayoutParams(p);


            range_container = (LinearLayout) mView.findViewById(R.id.range_container);
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) range_container.getLayoutParams();
            rp.width = (width * 50) / 100;        // calculated width as half of the width of the display

            range_container.setLayoutParams(rp);


            temp_value = (TextView) mView.findViewById(R.id.temp_value);
            String tempString = current_temp + "\u00B0";
            // Text sizes are raw pixels from the width, so a 1080 px screen gives a 180 px
            // temperature and a 90 px unit letter.
            temp_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 6);
            temp_value.setText(tempString);
            temp_value.setIncludeFontPadding(false);
            temp_degree = (TextView) mView.findViewById(R.id.temp_degree);

            // setting the text size of C or F based on the width of the screen
            temp_degree.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 12);


            if (isDegreeCelsius) {

                temp_degree.setText("C");
            } else {

                temp_degree.setText("F");
            }

            max_temp = (TextView) mView.findViewById(R.id.max_temp);
            // max and min are already in the displayed unit here, after the widening and any
            // Fahrenheit conversion.
            tempString = "MAX " + max + "\u00B0";
            max_temp.setText(tempString);

            min_temp = (TextView) mView.findViewById(R.id.min_temp);
            tempString = "MIN " + min + "\u00B0";
            min_temp.setText(tempString);
        }
        else{

            initializeVerticalContainer();
        }


        //setting the overview container
        overview = (TextView) mView.findViewById(R.id.overview);
        RelativeLayout.LayoutParams op = (RelativeLayout.LayoutParams) overview.getLayoutParams();
        op.width = (width*50)/100;

        // In the vertical layout the overview is anchored below the max/min block, which
        // initializeVerticalContainer has just shown.
        if(showVerticalContainer) {

            op.addRule(RelativeLayout.BELOW, R.id.o_max_min_container);
        }

        overview.setLayoutParams(op);
        overview.setText(day);

        date_text = (TextView) mView.findViewById(R.id.date_text);
        date_text.setText(date);

        // The whole content container becomes visible only once a successful response has been
        // laid out.
        container.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the single-day layout: max and min in large text with unit letters, placed 20% down
     * and half the screen wide. It relies on max, min and isDegreeCelsius having already been set
     * by intializeViewComponents.
     */
    private void initializeVerticalContainer(){

        verticalContainer =(RelativeLayout) mView.findViewById(R.id.o_max_min_container);
        vMaxDegree = (TextView) mView.findViewById(R.id.o_max_degree);
        vMinDegree = (TextView) mView.findViewById(R.id.o_min_degree);
        vMaxTemp = (TextView) mView.findViewById(R.id.o_max_temp);
        vMinTemp = (TextView) mView.findViewById(R.id.o_min_temp);

        // setting text sizes based on the width of the screen
        vMaxTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, width/8);
        vMinTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, width/8);
        vMinDegree.setTextSize(TypedValue.COMPLEX_UNIT_PX, width/16);
        vMaxDegree.setTextSize(TypedValue.COMPLEX_UNIT_PX, width/16);


        RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) verticalContainer.getLayoutParams();
        vp.topMargin = (20*height)/100;
        vp.width = (width * 50) / 100;
        verticalContainer.setLayoutParams(vp);

        if(isDegreeCelsius) {

            vMaxDegree.setText("C");
            vMinDegree.setText("C");
        }
        else {
            vMaxDegree.setText("F");
            vMinDegree.setText("F");
        }
        String tempValue = max+"\u00B0";
        vMaxTemp.setText(tempValue);
        tempValue = min+"\u00B0";
        vMinTemp.setText(tempValue);
        // Hiding the current-temperature block means the current value is not shown in this
        // layout, though performConversion still converts it.
        current_temp_container.setVisibility(View.GONE);

        verticalContainer.setVisibility(View.VISIBLE);


    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }
    /**
     * Requests the multi-day forecast with the same tagging and flags as the first request, but
     * without a progress dialog; only a successful CurrentWeatherModel response reaches
     * initializeRecyclerView.
     */
    final void makeWeatherMulticastRequest(){

        FeedParams.FeedParamBuilder feedParamBuilder = new FeedParams.GetParamBuilder(multiforecast, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {

                FeedResponse feedResponse = (FeedResponse) response;
                if (feedResponse.hasSucceeded() && feedResponse.getBusinessObj() instanceof CurrentWeatherModel) {

                    initializeRecyclerView(((CurrentWeatherModel) feedResponse.getBusinessObj()).getList());
                }
            }
        }).setModelClassForJson(CurrentWeatherModel.class);

        feedParamBuilder.setActivityTaskId(this.hashCode());
        feedParamBuilder.isToBeRefreshed(true);
        feedParamBuilder.isToBeCached(false);

        FeedParams feedParams = feedParamBuilder.build();

        FeedManager.getInstance().executeRequest(feedParams);

    }

    /**
     * Binds the forecast list to a horizontal RecyclerView and enables the unit toggle; a null
     * list leaves the progress overlay showing and the toggle disabled.
     */
    final void initializeRecyclerView(ArrayList<WeatherForecastModel> list){

        if(list != null){

            // Each cell gets a seventh of the width left after both side margins, e.g. (1080 −
            // 2×30) / 7 = 145 px for a 30 px margin.
            int adapterWidth =  width - (int)(2*mContext.getResources().getDimension(R.dimen.weather_recycler_margin));
            adapter = new WeatherMulticastRecyclerAdapter(adapterWidth / 7);
            forecastList= list;

            // The first row takes the feed-unit range from the current-forecast response, so
            // today's row shows the same widened range as the headline.
            if (forecastList != null && !forecastList.isEmpty() && forecastList.get(0) != null) {
                forecastList.get(0).setTemp_max("" + cmax);
                forecastList.get(0).setTemp_min("" + cmin);
            }
            // Converting temp units according to previous values

            try {

                // An unparsable temperature aborts the conversion silently, so rows after it can
                // remain in feed units.
                if(!isDegreeCelsius){
                    convertListToFahrenheit();
                }
            }
            catch (Exception e){
            }

            adapter.setmDataSet(forecastList);
            weather_recylcer = (RecyclerView) mView.findViewById(R.id.weather_recylcer);
            LinearLayoutManager llm = new LinearLayoutManager(mContext);
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            weather_recylcer.setLayoutManager(llm);
            weather_recylcer.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // controlling margin of the weather multicast recycler view

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) weather_recylcer.getLayoutParams();
            // The recycler sits at 70% of the height; before Lollipop the status bar height is
            // subtracted.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                p.topMargin = (70*height)/100;
            }
            else{
                p.topMargin = (70*height)/100 - ConstantFunction.getStatusBarHeight(mContext);
            }
            p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            weather_recylcer.setLayoutParams(p);


            // The toggle is enabled only here, after adapter and forecastList exist, because
            // performConversion uses both.
            unit.setVisibility(View.VISIBLE);
            unit.setOnClickListener(this);

            progress.setVisibility(View.GONE);
        }

    }


    @Override
    protected void setActionBar() {
        ((BaseActivity) mContext).getmDrawerToggle().setDrawerIndicatorEnabled(false);
        ((BaseActivity) mContext).getSupportActionBar().setTitle("");
    }

    @Override
    protected void setActionBarBackground(int alpha) {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.unit){

            performConversion();
        }
    }
    /**
     * Flips between Celsius and Fahrenheit: stores the new unit, converts every held value from
     * the old unit, flips the flag, then updates the unit drawable, letters and texts of whichever
     * layout is active and refreshes the adapter.
     */
    private void performConversion(){

        if(isDegreeCelsius){

            // The preference is written before conversion, so the next load starts in the new unit
            // even if a later step throws.
            ConstantFunction.setTypeDownloadStatus(mContext,"key_temp_unit",TEMPERATURE_DEGREE_Fahrenheit);
        }
        else{

            ConstantFunction.setTypeDownloadStatus(mContext,"key_temp_unit",TEMPERATURE_DEGREE_CELSIUS);
        }

        // Conversion runs on the old flag value: Celsius mode converts to Fahrenheit and the
        // reverse.
        if (isDegreeCelsius) {

            min = Utils.getFahrenheit(min);
            max = Utils.getFahrenheit(max);
            current_temp = Utils.getFahrenheit(current_temp);
            convertListToFahrenheit();
        } else {
            min = Utils.getCelsius(min);
            max = Utils.getCelsius(max);
            current_temp = Utils.getCelsius(current_temp);
            convertListToCelsius();
        }

        // Flipping after conversion keeps the flag matching the unit now held in min, max,
        // current_temp and the list.
        isDegreeCelsius = !isDegreeCelsius;

        if(isDegreeCelsius){

            unit.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.weather_f));
        }
        else{

            unit.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.weather_c));
        }

        if(isDegreeCelsius){

            if(showVerticalContainer){

                vMinDegree.setText("C");
                vMaxDegree.setText("C");
            }else{

                temp_degree.setText("C");
            }
        }
        else{

            if(showVerticalContainer){

                vMinDegree.setText("F");
                vMaxDegree.setText("F");
            }else{

                temp_degree.setText("F");
            }
        }

        // Only the active layout's views are updated; the other layout's text views may be
        // uninitialized.
        if(!showVerticalContainer) {

            max_temp.setText("MAX " + max + "\u00B0");
            min_temp.setText("MIN " + min + "\u00B0");
            String tempString = current_temp+"\u00B0";
            temp_value.setText(tempString);
        }
        else{
            vMaxTemp.setText(max+"\u00B0");
            vMinTemp.setText(min+"\u00B0");

        }

        // The list was changed in place, so rebinding the same list and notifying redraws the
        // converted rows.
        adapter.setmDataSet(forecastList);
        adapter.notifyDataSetChanged();


    }

    /**
     * Converts each non-null row's max and min to Fahrenheit in place by parsing them as doubles
     * and storing the result as a string.
     */
    private void convertListToFahrenheit(){

        if(forecastList != null) {

            for (WeatherForecastModel model : forecastList) {

                if (model != null) {
                    // A non-numeric or null temperature string throws here and stops the loop,
                    // leaving later rows unconverted.
                    model.setTemp_max("" + Utils.getFahrenheit(Double.parseDouble(model.getTemp_max())));
                    model.setTemp_min("" + Utils.getFahrenheit(Double.parseDouble(model.getTemp_min())));
                }
            }
        }
    }

    /**
     * Converts each row's max and min back to Celsius in place, the counterpart of
     * convertListToFahrenheit.
     */
    private void convertListToCelsius(){

        if(forecastList != null) {

            for (WeatherForecastModel model : forecastList) {

                model.setTemp_max("" + Utils.getCelsius(Double.parseDouble(model.getTemp_max())));
                model.setTemp_min("" + Utils.getCelsius(Double.parseDouble(model.getTemp_min())));
            }
        }

    }

    /**
     * Maps an icon key to a drawable by case-insensitive exact match; any key not listed,
     * including partial matches, yields the sunny drawable.
     */
    private int getWeatherIcon(String key){

        int id = R.drawable.sunny;

        if(key.equalsIgnoreCase("cloudy")){

            id = R.drawable.cloudy;
        }
        else if(key.equalsIgnoreCase("cloudyheavyrain")){

            id = R.drawable.cloudyheavyrain;
        }
        else if(key.equalsIgnoreCase("cloudylightrain")){

            id = R.drawable.cloudylightrain;
        }
        else if(key.equalsIgnoreCase("cloudymoderaterain")){

            id = R.drawable.cloudymoderaterain;
        }
        else if(key.equalsIgnoreCase("overcast")){

            id = R.drawable.overcast;
        }
        else if(key.equalsIgnoreCase("overcastheavyrain")){

            id = R.drawable.overcastheavyrain;
        }
        else if(key.equalsIgnoreCase("overcastlightrain")){

            id = R.drawable.overcastlightrain;
        }
        else if(key.equalsIgnoreCase("overcastmoderaterain")){

            id = R.drawable.overcastmoderaterain;
        }
        else if(key.equalsIgnoreCase("partlycloudy")){

            id = R.drawable.partlycloudy;
        }
        else if(key.equalsIgnoreCase("partlycloudyheavyrain")){

            id = R.drawable.partlycloudyheavyrain;
        }
        else if(key.equalsIgnoreCase("partlycloudylightrain")){

            id = R.drawable.partlycloudylightrain;
        }
        else if(key.equalsIgnoreCase("partlycloudymoderaterain")){

            id = R.drawable.partlycloudymoderaterain;
        }

        return id;
    }
}
