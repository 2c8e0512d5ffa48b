// Stand-in for contrarywind WheelView com.contrarywind.view.WheelView: shows its adapter's items as a vertical wheel
// with the current item in the middle between two divider lines; a drag or a tap on a row moves the current item,
// and when the wheel settles the OnItemSelectedListener gets the current index.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final int itemHeight;
    private final int touchSlop;
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private int currentItem;
    private int textColorOut = 0xFFA8A8A8;
    private int textColorCenter = 0xFF2A2A2A;
    private float scrollOffset; // 手指拖动的距离，正数为向下
    private float downY;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (44 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(density);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter.getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        dividerPaint.setColor(dividerColor);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = itemHeight * VISIBLE_ITEMS;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, dividerPaint);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        int shift = Math.round(scrollOffset / itemHeight);
        int rows = getHeight() / itemHeight / 2 + 2;
        float textBaseline = (textPaint.descent() + textPaint.ascent()) / 2;
        for (int k = -rows - shift; k <= rows - shift; k++) {
            int index = currentItem + k;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + k * itemHeight + scrollOffset;
            textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? textColorCenter : textColorOut);
            // Items are shown with String.valueOf, so a null item shows as "null". The library's
            // wheel shows a null item as empty text and uses getPickerViewText for IPickerViewData
            // items.
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, y - textBaseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        int count = adapter.getItemsCount();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                if (!cyclic) {
                    // 不循环时停在第一项和最后一项
                    scrollOffset = Math.max((currentItem - (count - 1)) * itemHeight,
                            Math.min(currentItem * itemHeight, scrollOffset));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int target;
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    // 点击某一行：把它移到中间
                    target = currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                } else {
                    // Release snaps to the row nearest the finger at once and reports it straight
                    // away. The library's wheel keeps scrolling with the fling velocity and
                    // reports the row only after it has animated there.
                    target = currentItem - Math.round(scrollOffset / itemHeight);
                }
                if (cyclic) {
                    target = ((target % count) + count) % count;
                } else {
                    target = Math.max(0, Math.min(count - 1, target));
                }
                setCurrentItem(target);
                if (listener != null) {
                    listener.onItemSelected(target);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
