/*
 * Draws the scale that labels a temperature chart's guide lines. Each of six lines gets a dashed
 * or solid stub, a pair of filled circles and the line's value as text. Line heights come from the
 * same formulas as in GraphBackgroundView, so with the same min, max and display both views place
 * their lines at the same heights. Every onDraw reruns initialize, which rounds min and max to
 * multiples of 5 and derives the spacing from the display height. The context must be a
 * BaseActivity for the display lookup.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;

import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.wayanad_guide.R;

public class GraphIndicatorView extends View {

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
    private Context mContext;
    private int circleRadius;
    private int circleMarginLeft;
    private int outerCircleRadius;
    private Paint circlePaint;
    private Paint outerCirclePaint;
    private Paint textPaint;
    private int textAdjustmentFactor;
    private int circleTextSize;
    private Paint rectPaint;
    private int canvasMinWidth;

    public GraphIndicatorView(Context context) {
        this(context, null);
    }

    public GraphIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        circleRadius = (int) mContext.getResources().getDimension(R.dimen.circle_radius);
        circleMarginLeft = (int) mContext.getResources().getDimension(R.dimen.circle_margin_x);
        circleTextSize = (int) mContext.getResources().getDimension(R.dimen.circle_text_size);
        textAdjustmentFactor = (int) mContext.getResources().getDimension(R.dimen.text_adjustment);
        outerCircleRadius = (int) mContext.getResources().getDimension(R.dimen.outer_circle_radius);
        // The inner circle is centered at circleMarginLeft, so it ends one radius before the right
        // edge.
        canvasMinWidth= circleMarginLeft +circleRadius*2;
    }

    public void setMax(int maxTemp) {
        max = maxTemp;
    }

    public void setMin(int minTemp) {
        min = minTemp;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void initialize() {
        Display display = ((BaseActivity)mContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        deviceHeight = size.y;
        // Rounding repeats on every draw and is stable on multiples of 5: 33 becomes 35 once and
        // then stays 35.
        max = normalizeValues(max);
        min = normalizeValues(min);
        MIN_SCALING = min;
        // Label step: max 35 and min -5 give 8, so the labels read -5, 3, 11, 19, 27, 35 from the
        // bottom line up. The range is a multiple of 5 after rounding, so the step is exact and
        // the top label always equals max.
        Y_AXIS_SCALING_FACTOR = (max - min) / (MAX_HORIZONTAL_LINE-3);  //3 is for top space and bottom space, so that graph gets some space to grow
        // Two fifths of the display height, the same as in GraphBackgroundView.
        CANVAS_HEIGHT = (deviceHeight * 2) / 5;
        verticalSpacing = (CANVAS_HEIGHT / MAX_HORIZONTAL_LINE);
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
            value = (value / 5) * 5;
        }
        return value;
    }

    private void intializePaintObjects() {
        circlePaint = new Paint();
        circlePaint.setColor(mContext.getResources().getColor(R.color.graph_color));
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        circlePaint.setAntiAlias(true);
        outerCirclePaint = new Paint();
        outerCirclePaint.setColor(mContext.getResources().getColor(R.color.max_tempbar_color));
        outerCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        outerCirclePaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(circleTextSize);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mContext.getResources().getColor(R.color.graph_color));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(mContext.getResources().getColor(R.color.graph_indicator_background));
        rectPaint.setStyle(Paint.Style.FILL);
        dashPaint = new Paint();
        dashPaint.setARGB(255, 56, 87, 90);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(2);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{5, 10, 5, 10}, 0));
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Scale and paints are rebuilt on every draw, so new values from setMax or setMin show on
        // the next draw.
        initialize();
        boolean bottomAxisDrawn = false;
        for (int i = 2; i < MAX_HORIZONTAL_LINE; i++) {
            int currentScale = ((i - 2) * Y_AXIS_SCALING_FACTOR) + MIN_SCALING;
            // Only the lowest line whose value is not negative is drawn solid; all other lines are
            // dashed.
            if (currentScale >= 0 && !bottomAxisDrawn) {
                canvas.drawLine(0, CANVAS_HEIGHT - (i * verticalSpacing), canvasMinWidth, CANVAS_HEIGHT - (i * verticalSpacing), mPaint);
                bottomAxisDrawn = true;
            } else {
                Path path = new Path();
                path.moveTo(0,CANVAS_HEIGHT - (i * verticalSpacing));
                path.lineTo(canvasMinWidth,CANVAS_HEIGHT - (i * verticalSpacing));
                canvas.drawPath(path,dashPaint);
            }
            // The outer circle is drawn first in the bar color, and the inner circle in the graph
            // color covers its middle.
            canvas.drawCircle(circleMarginLeft ,CANVAS_HEIGHT - (i * verticalSpacing) ,outerCircleRadius , outerCirclePaint);
            canvas.drawCircle(circleMarginLeft ,CANVAS_HEIGHT - (i * verticalSpacing) ,circleRadius , circlePaint);
            // drawText takes a baseline, and the paint centers the text horizontally, so
            // textAdjustmentFactor moves the label down toward the circle's middle.
            canvas.drawText(String.valueOf(currentScale),circleMarginLeft , CANVAS_HEIGHT - (i * verticalSpacing)+textAdjustmentFactor,textPaint);

        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is fixed to canvasMinWidth; height follows the parent's spec.
        setMeasuredDimension(View.MeasureSpec.getSize(canvasMinWidth), View.MeasureSpec.getSize(heightMeasureSpec));
    }
}
