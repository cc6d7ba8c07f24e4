// Stand-in for the QuadFlask colour picker (com.github.QuadFlask:colorpicker is not served): only the members this app calls.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A colour wheel: the angle is the hue, the distance from the centre the saturation (value 1).
 * It is drawn as rings of dots, density rings in all; a touch picks the colour under the finger.
 */
public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLAT, CIRCLE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLAT;
    private int density = 10;
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setInitialColor(int color) {
        selectedColor = color;
        invalidate();
    }

    /** Sets the colour as if picked, telling the listeners. */
    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
        for (OnColorSelectedListener l : listeners) l.onColorSelected(color);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public Integer[] getAllColors() {
        // Always one element, the selected colour; the library gives one entry per colour slot.
        return new Integer[]{selectedColor};
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, w);
    }

    private float wheelRadius() {
        return Math.min(getWidth(), getHeight()) / 2f * 0.9f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = wheelRadius();
        float dot = r / density / (wheelType == WHEEL_TYPE.CIRCLE ? 2f : 1.6f);
        for (int ring = 0; ring < density; ring++) {
            float sat = ring / (float) (density - 1);
            int count = Math.max(1, Math.round(sat * density * 6));
            for (int i = 0; i < count; i++) {
                float hue = 360f * i / count;
                double a = Math.toRadians(hue);
                paint.setColor(Color.HSVToColor(new float[]{hue, sat, 1f}));
                canvas.drawCircle(cx + (float) (Math.cos(a) * sat * r), cy - (float) (Math.sin(a) * sat * r), dot, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = wheelRadius();
        if (r <= 0) return true;
        float dx = event.getX() - getWidth() / 2f, dy = getHeight() / 2f - event.getY();
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        float sat = Math.min(1f, (float) Math.hypot(dx, dy) / r);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            setSelectedColor(Color.HSVToColor(new float[]{hue, sat, 1f}));
        }
        return true;
    }
}
