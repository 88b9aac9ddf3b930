package com.lanraren.prepcellbio101;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanraren.prepcellbio101.data.ChartDataSource;

import java.util.ArrayList;

/**
 * Draws one bar per stored score ratio, on a 0 to 100 vertical scale with labelled ticks.
 */
public class BarChart extends View {
	protected ChartDataSource dataSource;
	Paint gridPaint; // draw grid with this
	Paint barPaint; // draw bars with this
	Paint textPaint; // draw text with this
	float density;

	// Constructors

	public BarChart(Context context) {

		super(context);
		initPaints();

	}

	public BarChart(Context c, AttributeSet s, int i) {
		super(c, s, i);
		initPaints();
	}

	public BarChart(Context c, AttributeSet s) {
		super(c, s);
		initPaints();
	}

	void initPaints() {
		Resources r = getResources();
		// Pixel sizes below are multiplied by this so text and borders keep their physical size;
		// at density 2, text size 14 becomes 28 pixels.
		density = r.getDisplayMetrics().density;

		textPaint = new Paint();
		gridPaint = new Paint();
		barPaint = new Paint();
		// set up values for the grid paint
		gridPaint.setStrokeWidth(1);
		gridPaint.setColor(0xFF000000); // color black

		// set up values for the text paint
		textPaint.setColor(0xFF000000); // color black
		textPaint.setTextSize(14 * density); // size 14, scaled by screen
												// density

		// set up values for the bar paint
		barPaint.setColor(0xFF218B21);// color green
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// get our data
		Context context = this.getContext();
		// open the data source;

		dataSource = new ChartDataSource(context);

		// The data source is rebuilt and all scores are reread on every draw pass.
		ArrayList<ScoreTracker> data = dataSource.getScores();
		int len = data.size();

		double[] values = new double[len];
		for (int i = 0; i < len; i++) {
			ScoreTracker scoreTracker = data.get(i);
			double ratio = scoreTracker.getRatio();
			values[i] = ratio;
		}

		// How much room we need for the labels on the axes
		int border = (int) (10 * density);

		// How big the chart is
		int width = getWidth();
		int height = getHeight();

		// This call will draw all the axis labels and the grid
		drawAxes(1f, border, width, height - border, border, gridPaint,
				canvas);
		// The bar area starts four borders in from the left; with density 2 the border is 20
		// pixels, so bars start at x = 80.
		float leftMost = border * 4;
		float upperMost = border;
		float rightMost = width - (border * 2);
		// The baseline y that every bar grows up from.
		float lowerMost = height - border;

		float areaWidth = rightMost - leftMost;

		// initialize our variables for drawing
		float left = leftMost; // left starts at tick 1
		float right = rightMost; // right is the same for all bars
		float bottom = lowerMost; // bottom is the same for all bars

		// get the difference between the left and right
		float range = right - left;
		// divide by the number of bars to get the width of each bar
		int numBars = values.length;
		float barWidth;

		// With ten bars or fewer each bar takes a tenth of the width, so a short history never
		// stretches to fill the chart.
		if (numBars > 10) {
			barWidth = range / numBars;
		} else {
			barWidth = (range / 10);
		}

		float barHeight;
		// The scale makes a value of 100 take up the whole vertical space
		float chartHeight = bottom - upperMost;
		// Negative because screen y grows downward; a ratio of 100 lifts the bar top by the full
		// height from baseline to top border.
		float scale = -chartHeight / 100f;
		float currentScore = 0;

		int startValue = 0;

		// The cut-off compares the bar count with the pixel width of the area, not with how many
		// bars fit.
		if (values.length > areaWidth) {
			startValue = values.length - (int) areaWidth;
		}
		// loop through the data
		for (int i = startValue; i < values.length; i++) {
			currentScore = (float) (values[i]);
			// Bars are placed by their absolute index, so after the cut-off the first drawn bar is
			// not at the left edge.
			left = leftMost + barWidth * i;
			barHeight = scale * currentScore;
			canvas.drawRect(left, bottom + barHeight, left + barWidth, bottom,
					barPaint);
			// Outlines are only drawn when a bar is wider than 3 pixels; narrower bars stay plain
			// fills.
			if (barWidth > 3f)
			{
				canvas.drawLine(left, bottom + barHeight, left + barWidth, bottom
						+ barHeight, gridPaint);
				canvas.drawLine(left, bottom, left + barWidth, bottom, gridPaint);
				canvas.drawLine(left, bottom, left, bottom + barHeight, gridPaint);
				canvas.drawLine(left + barWidth, bottom, left + barWidth, bottom
						+ barHeight, gridPaint);
			}
		}

	}

	private void drawAxes(float minValue, float minVertical, float maxValue,
			float maxVertical, float border, Paint paint, Canvas canvas) {
		float left = minValue + 2 * border;
		// draw the X axis
		canvas.drawLine(left, maxVertical, maxValue, maxVertical, paint);
		// draw the Y axis line two borders to the right of minValue
		canvas.drawLine(left, maxVertical, left, minVertical, paint);
		// Twenty equal steps from top to baseline; every fifth one is a labelled tick, so labels
		// run 100, 75, 50, 25, 0.
		float tickDistance = (maxVertical - minVertical) / 20;
		float smallTickEnd = left + border / 4f;
		float bigTickEnd = left + border / 2f;
		// draw the little ticks on the Y axis
		for (int i = 0; i < 20; i++) {
			float yPos = i * tickDistance + minVertical;
			canvas.drawLine(left, yPos, smallTickEnd, yPos, paint);
		}

		// draw a bigger tick every 5 little ticks, with its label
		for (int i = 0; i < 5; i++) {
			float yPos = i * 5 * tickDistance + minVertical;
			canvas.drawLine(left, yPos, bigTickEnd, yPos, paint);
			// Label value falls by 25 per big tick; i = 4 gives "0" at the baseline.
			String label = "" + (100 - i * 25);
			canvas.drawText(label, minValue, yPos, textPaint);
		}
	}

}
