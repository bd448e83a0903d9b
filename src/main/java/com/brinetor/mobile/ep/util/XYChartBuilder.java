/*
 * Draws speed samples as a line chart in a plain View placed inside a given LinearLayout.
 * createPoint swaps any previous chart for a new ChartView that holds the download line first and
 * the upload line second, the order colors and labels are indexed in. onDraw rescales both axes on
 * each draw: x by xMax, y by the larger of yMax and the highest sample.
 */
package com.brinetor.mobile.ep.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 测速图表: draws the download and upload speeds of a test as two lines into the given container.
 * colors[0] is the download line, colors[1] the upload line; the x axis runs to xMax samples, the
 * y axis to yMax Kbps or to the highest speed when that is more.
 */
public class XYChartBuilder {
    private final Context context;
    private final LinearLayout layout;
    private final int[] colors;
    private final double xMax;
    private final double yMax;

    public XYChartBuilder(Context context, LinearLayout layout, int[] colors, double xMax, double yMax) {
        this.context = context;
        this.layout = layout;
        this.colors = colors;
        this.xMax = xMax;
        this.yMax = yMax;
    }

    /**
     * Replaces the chart in the container with one of these speeds.
     */
    public void createPoint(double[] up, double[] down) {
        layout.removeAllViews();
        // The arguments arrive as up then down but are stored download first, so lines[k],
        // colors[k] and names[k] refer to the same series.
        layout.addView(new ChartView(context, new double[][]{down, up}),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private class ChartView extends View {
        private final double[][] lines;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ChartView(Context context, double[][] lines) {
            super(context);
            this.lines = lines;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float density = getResources().getDisplayMetrics().density;
            float pad = 24 * density;
            // Insets are 24dp on the left, top and bottom, leaving room for the value label and
            // axes, and 12dp on the right.
            float left = pad, top = pad, right = getWidth() - pad / 2, bottom = getHeight() - pad;
            // With yMax 1000 and a highest sample of 4194.3, topValue becomes 4194.3 and the label
            // reads 4194Kbps, so no point plots above the top edge.
            double topValue = yMax;
            for (double[] line : lines) {
                for (double v : line) {
                    topValue = Math.max(topValue, v);
                }
            }
            paint.setTextSize(10 * density);
            paint.setStrokeWidth(density);
            paint.setColor(Color.GRAY);
            canvas.drawLine(left, bottom, right, bottom, paint);
            canvas.drawLine(left, top, left, bottom, paint);
            canvas.drawText(String.valueOf((long) topValue) + "Kbps", left, top - 4 * density, paint);
            String[] names = {"下载", "上传"};
            paint.setStrokeWidth(2 * density);
            for (int k = 0; k < lines.length; k++) {
                paint.setColor(colors[k]);
                // The download label sits 80dp left of the right edge and the upload label 40dp,
                // on the value label's baseline.
                canvas.drawText(names[k], right - (2 - k) * 40 * density, top - 4 * density, paint);
                float lastX = 0, lastY = 0;
                for (int i = 0; i < lines[k].length; i++) {
                    // Sample i sits at (i+1)/xMax of the width: with xMax 5 the first point is at
                    // one fifth and the fifth point at the right edge.
                    float x = (float) (left + (right - left) * (i + 1) / xMax);
                    float y = (float) (bottom - (bottom - top) * lines[k][i] / topValue);
                    canvas.drawCircle(x, y, 3 * density, paint);
                    if (i > 0) {
                        canvas.drawLine(lastX, lastY, x, y, paint);
                    }
                    lastX = x;
                    lastY = y;
                }
            }
        }
    }
}
