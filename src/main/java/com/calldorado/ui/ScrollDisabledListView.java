/*
 * A ListView that still delivers taps on rows but drops every move event, so touch cannot scroll
 * it. It also cancels a tap when the finger lifts over a different row from the one it went down
 * on.
 */
package com.calldorado.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollDisabledListView extends ListView {

    public ScrollDisabledListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public ScrollDisabledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDisabledListView(Context context) {
        super(context);
    }

    /**
     * Row under the finger at the last down event, or ListView.INVALID_POSITION if the touch was
     * not over a row.
     */
    private int mPosition;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked() & MotionEvent.ACTION_MASK) {

        case MotionEvent.ACTION_DOWN:
            mPosition = pointToPosition((int) event.getX(), (int) event.getY());
            return super.dispatchTouchEvent(event);

        case MotionEvent.ACTION_MOVE:
            // Move events are swallowed so the list never scrolls
            return true;

        // Lifting over another row clears the pressed state and consumes the event, so neither row
        // gets a click; other actions, such as cancel, pass through below.
        case MotionEvent.ACTION_UP:
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position != mPosition) {
                setPressed(false);
                invalidate();
                return true;
            } else {
                return super.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }


}
