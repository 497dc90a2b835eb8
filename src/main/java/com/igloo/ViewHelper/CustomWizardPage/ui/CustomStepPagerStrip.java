/*
 * Draws one equal-width bar per page in a row and turns a tap into a page index. setPageCount and
 * setCurrentPage store their value and request a redraw. onDraw and onTouchEvent both get the bar
 * size from barWidth, so the drawn bars and the tap areas line up. Taps are handled only when
 * there is at least one page and a listener is set.
 */
package com.igloo.ViewHelper.CustomWizardPage.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.smartshade_pro.R;

/**
 * A row of one bar per wizard page: pages before the current one, the current page and the pages
 * after it each in their own colour. Tapping a bar reports its page.
 */
public class CustomStepPagerStrip extends View {

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint aheadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float barGap;
    private int pageCount;
    private int currentPage;
    private OnPageSelectedListener onPageSelectedListener;

    public CustomStepPagerStrip(Context context) {
        this(context, null);
    }

    public CustomStepPagerStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp and converted to pixels. At density 2, bars are 12px tall with 8px gaps.
        float density = getResources().getDisplayMetrics().density;
        barHeight = 6 * density;
        barGap = 4 * density;
        donePaint.setColor(ContextCompat.getColor(context, R.color.wizard_step_done));
        currentPaint.setColor(ContextCompat.getColor(context, R.color.wizard_step_current));
        aheadPaint.setColor(ContextCompat.getColor(context, R.color.wizard_step_ahead));
    }

    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
        this.onPageSelectedListener = onPageSelectedListener;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits one bar with a gap above and below, rounded up, plus vertical padding.
        // At density 2 that is 12 + 16 = 28px. resolveSize lets an exact or smaller parent limit
        // win.
        int height = (int) Math.ceil(barHeight + 2 * barGap) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float barWidth() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Divides the content width, less the gaps between bars, evenly. For example, 400px and 4
        // pages with 8px gaps gives (400 - 24) / 4 = 94px. Both callers return early when
        // pageCount is 0 or less.
        return (width - barGap * (pageCount - 1)) / pageCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount <= 0) {
            return;
        }
        float barWidth = barWidth();
        // Centres the bars vertically in the measured height.
        float top = (getHeight() - barHeight) / 2f;
        for (int i = 0; i < pageCount; i++) {
            float left = getPaddingLeft() + i * (barWidth + barGap);
            // A currentPage outside 0 to pageCount - 1 paints every bar done or every bar ahead.
            Paint paint = i < currentPage ? donePaint : i == currentPage ? currentPaint : aheadPaint;
            canvas.drawRect(left, top, left + barWidth, top + barHeight, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageCount <= 0 || onPageSelectedListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN must be consumed or the ACTION_UP that selects the page is never
                // delivered.
                return true;
            case MotionEvent.ACTION_UP:
                // Divides the x position by the bar-plus-gap pitch, so a tap in a gap counts as
                // the bar to its left. With a 102px pitch and no padding, x = 250 gives 2.45,
                // which becomes page 2.
                int position = (int) ((event.getX() - getPaddingLeft()) / (barWidth() + barGap));
                // The clamp maps taps in the padding or past the last bar to the first or last
                // page.
                onPageSelectedListener.onPageSelected(Math.max(0, Math.min(pageCount - 1, position)));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
