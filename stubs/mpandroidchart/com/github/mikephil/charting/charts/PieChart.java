// Stand-in for MPAndroidChart's PieChart (not served by the package registry here): a View that
// draws its entries as slices in their colours, with each value (as a percentage of the whole when
// setUsePercentValues is on). Only the members E-waste's Grafica calls; no animation, no rotation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import java.util.Locale;

/**
 * Draws a full pie with no centre hole, legend or description text, all of which the library's
 * PieChart shows by default.
 */
public class PieChart extends View {
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private boolean usePercentValues;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /**
     * The flag is ignored here, whereas the library lets users spin the chart by touch when it is
     * on.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public void animateXY(int durationX, int durationY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data this stub draws nothing, whereas the library shows a no-data message.
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        float total = 0f;
        for (PieEntry entry : set.getEntries()) total += entry.getValue();
        if (total <= 0f) return;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, data.getValueTextSize(),
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        float start = -90f;
        for (int i = 0; i < set.getEntries().size(); i++) {
            float value = set.getEntries().get(i).getValue();
            float sweep = 360f * value / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            if (set.isDrawValuesEnabled() && value > 0f) {
                double middle = Math.toRadians(start + sweep / 2f);
                float shown = usePercentValues ? 100f * value / total : value;
                paint.setColor(Color.WHITE);
                canvas.drawText(String.format(Locale.US, usePercentValues ? "%.1f %%" : "%.1f", shown),
                        cx + (float) Math.cos(middle) * radius * 0.6f, cy + (float) Math.sin(middle) * radius * 0.6f, paint);
            }
            start += sweep;
        }
    }
}
