/*
 * Draws a monthly temperature chart with six horizontal guide lines scaled between the set min and
 * max. For each TemperatureRange it draws a min bar and a max bar and a three-letter month label
 * under them. Callers set min, max and the list, and every onDraw recomputes the scale from them
 * through initialize, which sizes the chart to two fifths of the display height. One solid line
 * and a computed zero baseline anchor all bars. The context must be a BaseActivity for the display
 * lookup.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;

import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.models.TemperatureRange;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

public class GraphBackgroundView extends View {

    /**
     * Eight spacings divide the canvas height, and lines are drawn only at spacings 2 to 7. Month
     * labels sit at spacing 1.
     */
    private int MAX_HORIZONTAL_LINE = 8;
    private int min = 0;
    private int max = 100;
    private int verticalSpacing = 0;
    private int MIN_SCALING = 0;
    private int Y_AXIS_SCALING_FACTOR = 0;
    private int CANVAS_HEIGHT;
    private Paint mPaint;
    private Paint dashPaint;
    private int deviceHeight;
    /**
     * Pixels per degree, set in initialize.
     */
    private int DEGREE_UNIT = 1;
    /**
     * Y position of zero degrees, set in onDraw; every bar starts here.
     */
    private int BAR_START_Y = 0;
    private Paint maxBarPaint;
    private Paint minBarPaint;
    private Paint monthPaint;
    private ArrayList<TemperatureRange> tempList;
    private Context mContext;
    private int tempBarWidth = 10;
    private int minTempMarginX;
    private int monthTextSize;
    private int textAdjustmentFactor;
    private int canvasMinWidth;

    public GraphBackgroundView(Context context) {
        this(context, null);
    }

    public GraphBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        textAdjustmentFactor = (int) mContext.getResources().getDimension(R.dimen.text_adjustment);
        tempBarWidth = (int) mContext.getResources().getDimension(R.dimen.tempbar_width);
        minTempMarginX = (int) mContext.getResources().getDimension(R.dimen.min_tempbar_marginx);
        monthTextSize = (int) mContext.getResources().getDimension(R.dimen.month_text_size);
        // Width for twelve entries. The twelfth min bar starts at 12 * minTempMarginX, and its max
        // bar ends 7/3 bar widths further on, inside the 4 widths added.
        canvasMinWidth = minTempMarginX * 12 + tempBarWidth * 4;
    }

    public void setMax(int maxTemp) {
        max = maxTemp;
    }

    public void setMin(int minTemp) {
        min = minTemp;
    }

    public void setTempList(ArrayList<TemperatureRange> tempRangeList) {
        tempList = tempRangeList;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void initialize() {
        Display display = ((BaseActivity) mContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        deviceHeight = size.y;
        // Rounding is stable on multiples of 5, so calling initialize on every draw never drifts
        // max or min.
        max = normalizeValues(max);
        min = normalizeValues(min);
        MIN_SCALING = min;
        // The five intervals lie between the six lines, so max 35 and min -5 give 8 degrees per
        // line. Both values are multiples of 5, so the step is exact. max must differ from min
        // after rounding, because their difference is a divisor below.
        Y_AXIS_SCALING_FACTOR = (max - min) / (MAX_HORIZONTAL_LINE - 3);  //3 is for top space and bottom space, so that graph gets some space to grow
        // A 1920 px display gives a 768 px canvas and a spacing of 96 px.
        CANVAS_HEIGHT = (deviceHeight * 2) / 5;
        verticalSpacing = (CANVAS_HEIGHT / MAX_HORIZONTAL_LINE);
        // With the numbers above, 5 * 96 / 40 = 12 px per degree; integer division drops any
        // fraction.
        DEGREE_UNIT = (5 * verticalSpacing) / (max - min);  // pixels per degree; the range is split into 5 intervals
        intializePaintObjects();
    }

    // rounds away from zero to a multiple of 5
    private int normalizeValues(int value) {
        if (value % 5 != 0) {
            if (value < 0) {
                value = value - 5;
            } else {
                value = value + 5;
            }
            // Java division truncates toward zero, so stepping 5 outward first and then truncating
            // rounds outward: 12 becomes 17 and then 15, and -3 becomes -8 and then -5.
            value = (value / 5) * 5;
        }
        return value;
    }

    private void intializePaintObjects() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mContext.getResources().getColor(R.color.graph_color));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        maxBarPaint = new Paint();
        maxBarPaint.setColor(mContext.getResources().getColor(R.color.max_tempbar_color));
        maxBarPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        maxBarPaint.setAntiAlias(true);
        minBarPaint = new Paint();
        minBarPaint.setColor(mContext.getResources().getColor(R.color.min_tempbar_color));
        minBarPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        minBarPaint.setAntiAlias(true);
        monthPaint = new Paint();
        monthPaint.setColor(mContext.getResources().getColor(R.color.min_tempbar_color));
        monthPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        monthPaint.setAntiAlias(true);
        monthPaint.setTextAlign(Paint.Align.CENTER);
        monthPaint.setTextSize(monthTextSize);
        dashPaint = new Paint();
        dashPaint.setARGB(255, 56, 87, 90);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(2);
        // 5 px dashes with 10 px gaps.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{5, 10, 5, 10}, 0));
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Scale and paints are rebuilt on every draw, so values from setMax, setMin and
        // setTempList take effect on the next draw.
        initialize();
        boolean xAxisDrawn = false;
        // Six lines, i = 2 to 7, rise from two spacings above the bottom. The first whose value is
        // not negative becomes the solid axis, and BAR_START_Y is set where zero lies, counted down
        // from that line's value, since bars are measured from zero. If none is, BAR_START_Y keeps
        // its earlier value.
        for (int i = 2; i < MAX_HORIZONTAL_LINE; i++) {
            int currentScale = ((i - 2) * Y_AXIS_SCALING_FACTOR) + MIN_SCALING;
            if (currentScale >= 0 && !xAxisDrawn) {
                BAR_START_Y = CANVAS_HEIGHT - (i * verticalSpacing) + currentScale * DEGREE_UNIT;
                canvas.drawLine(0, CANVAS_HEIGHT - (i * verticalSpacing), canvasMinWidth, CANVAS_HEIGHT - (i * verticalSpacing), mPaint);
                xAxisDrawn = true;
            } else {
                Path path = new Path();
                path.moveTo(0, CANVAS_HEIGHT - (i * verticalSpacing));
                path.lineTo(canvasMinWidth, CANVAS_HEIGHT - (i * verticalSpacing));
                canvas.drawPath(path, dashPaint);
            }
        }
        if (tempList != null) {
            int i = 0;
            for (TemperatureRange item : tempList) {
                // i starts at 1, so the first entry sits one margin in from the left edge.
                i++;
                String month = item.getName();
                // Each name needs at least three characters.
                month = month.substring(0, 3);
                month = month.toUpperCase();
                int maxY = DEGREE_UNIT * item.getMaxTemp();
                int minY = DEGREE_UNIT * item.getMinTemp();
                int fromMinTempX = (minTempMarginX * i);
                // The max bar sits to the right of the min bar, one third of a bar width past its
                // right edge.
                int fromMaxTempX = (tempBarWidth * 4 / 3) + fromMinTempX;
                int monthX = fromMinTempX + tempBarWidth + textAdjustmentFactor;
                // drawRect needs top above bottom. Bars for positive values therefore rise from
                // zero, and those for negative values hang below it.
                if (maxY > 0) {
                    canvas.drawRect(fromMaxTempX, BAR_START_Y - maxY, fromMaxTempX + tempBarWidth, BAR_START_Y, maxBarPaint);
                } else {
                    canvas.drawRect(fromMaxTempX, BAR_START_Y, fromMaxTempX + tempBarWidth, BAR_START_Y - maxY, maxBarPaint);
                }
                if (minY > 0) {
                    canvas.drawRect(fromMinTempX, BAR_START_Y - minY, fromMinTempX + tempBarWidth, BAR_START_Y, minBarPaint);
                } else {
                    canvas.drawRect(fromMinTempX, BAR_START_Y, fromMinTempX + tempBarWidth, BAR_START_Y - minY, minBarPaint);
                }
                // All month labels share one baseline, one spacing above the canvas bottom.
                canvas.drawText(month, monthX, CANVAS_HEIGHT - verticalSpacing, monthPaint);

            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is fixed to canvasMinWidth whatever the parent offers; height follows the parent's
        // spec.
        setMeasuredDimension(View.MeasureSpec.getSize(canvasMinWidth), View.MeasureSpec.getSize(heightMeasureSpec));
    }
}
