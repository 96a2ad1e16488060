/*
 * Letter strip from A to Z for jumping through a list. Each letter is a child text view of equal
 * weight, and a touch position divided by the section length gives the letter position reported to
 * the listener. sectionHeight, the length of one letter along the orientation, is cached and
 * recomputed after size changes and at each layout; each recompute also resizes every letter's
 * text to fit. Highlighting is separate: setSelectedIndex marks one child as selected, and touches
 * here do not drive it.
 */
package com.dravaria.restmycar.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;

public class SideIndex extends LinearLayout {

    public static interface SideIndexListener {
        public void onIndexSelected(int index);
    }

    public static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private float sectionHeight;
    private SideIndexListener sideIndexListener;
    /**
     * Index last reported during the current gesture, or -1 between gestures; it stops repeated
     * callbacks while a drag stays within one letter.
     */
    private int oldIndex = -1;
    private int selectedIndex = -1;

    public SideIndex(Context context) {
        super(context);
        init();
    }

    public SideIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideIndexListener getOnSideIndexListener() {
        return sideIndexListener;
    }

    public void setOnSideIndexListener(SideIndexListener sideIndexListener) {
        this.sideIndexListener = sideIndexListener;
    }

    private void init() {
        char ch[] = ALPHABET.toCharArray();
        int sizeInPx = getResources().getDimensionPixelSize(R.dimen.list_indexwidth);

        for (char c : ch) {
            TextView tv = new TextView(getContext());
            // The theme lookup is skipped in the layout editor preview.
            if (!isInEditMode())
                tv.setTextAppearance(
                        getContext(),
                        Util.getThemeResourceId(getContext(), android.R.attr.textAppearanceSmall));
            tv.setText(Character.toString(c));
            tv.setGravity(Gravity.CENTER);

            tv.setIncludeFontPadding(false);
            tv.setBackgroundResource(R.drawable.bg_list_indexer_item);

            // A length of zero with weight 1 gives every letter an equal share of the strip. The
            // orientation comes from the XML attributes, which the superclass constructor reads
            // before init runs.
            if (getOrientation() == LinearLayout.VERTICAL) {
                tv.setMinimumWidth(sizeInPx);
                tv.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            else {
                tv.setMinimumHeight(sizeInPx);
                tv.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }

            addView(tv);
        }
    }

    /**
     * Finds the largest integer pixel size at which "W" measures at most half a section. For
     * example, a 40 px section allows 20 px, and if size 16 is the first to exceed that, the
     * result is 15; if even size 1 overflows, the result is 0.
     */
    private int getTextSize() {
        Paint paint = new Paint();
        Rect bounds = new Rect();
        // largest size tried, used when no size overflows the section
        int res = 50;
        int newY = (int) (sectionHeight * 0.5f);
        String text = "W";

        for (int i = 1; i < 50; i++) {
            paint.setTextSize(i);
            paint.getTextBounds(text, 0, text.length(), bounds);

            int size = 0;
            if (getOrientation() == LinearLayout.VERTICAL) {
                size = bounds.height();
            }
            else {
                size = bounds.width();
            }

            if (size > newY) {
                res = i - 1;
                break;
            }
        }

        return res;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        sectionHeight = 0;
        checkSectionHeight(w, h);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Pass -1 to clear the highlight; a non-negative value is taken as a child position.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (this.selectedIndex == selectedIndex)
            return;

        if (this.selectedIndex >= 0)
            getChildAt(this.selectedIndex).setSelected(false);

        this.selectedIndex = selectedIndex;

        if (this.selectedIndex >= 0)
            getChildAt(this.selectedIndex).setSelected(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // onMeasure does not clear the cache, so only the first measure computes sections; later
        // measures keep the value until a size change or a layout resets it.
        checkSectionHeight(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputed before the superclass lays out the children, so their text size is already
        // set.
        sectionHeight = 0;
        checkSectionHeight(r - l, b - t);

        super.onLayout(changed, l, t, r, b);
    }

    private void checkSectionHeight(int w, int h) {
        // Zero marks the value as stale. The available length minus padding is split evenly, so
        // 540 px over 26 letters gives about 20.8 px.
        if (sectionHeight == 0) {
            if (getOrientation() == LinearLayout.VERTICAL)
                sectionHeight = ((float) (h - getPaddingTop() - getPaddingBottom())) / getChildCount();
            else
                sectionHeight = ((float) (w - getPaddingLeft() - getPaddingRight())) / getChildCount();

            int size = getTextSize();

            for (int i = 0, count = getChildCount(); i < count; i++) {
                ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = 0;
        int y = 0;
        int index = -1;
        if (getOrientation() == LinearLayout.VERTICAL) {
            y = (int) event.getY();
            // The index is not clamped. For example, y 45 with 20 px sections gives 2 (C), and a
            // drag past either end can report a value below 0 or of 26 and above.
            index = (int) Math.floor(y / sectionHeight);
        }
        else {
            x = (int) event.getX();
            index = (int) Math.floor(x / sectionHeight);
        }

        // Down always reports, move reports only when the letter changes, and up or cancel ends
        // the gesture without a report.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                fireSideIndexSelected(index);
                oldIndex = index;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                oldIndex = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (index != oldIndex) {
                    fireSideIndexSelected(index);
                }
                oldIndex = index;
                break;
        }
        // Returning true claims the whole gesture, so the move and up events keep arriving.
        return true;
    }

    protected void fireSideIndexSelected(int index) {
        if (sideIndexListener != null) {
            sideIndexListener.onIndexSelected(index);
        }
    }

}
