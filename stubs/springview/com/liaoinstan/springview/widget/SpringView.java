// Stand-in for the SpringView pull-to-refresh library (com.liaoinstan.springview), which is not served: a FrameLayout
// around its one XML child; pulling down at the top calls onRefresh(), pulling up at the bottom calls onLoadmore().
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A vertical drag past the touch slop, begun where the content can scroll no further that way,
 * moves the offset by half the finger travel. On release, if a listener is set and the offset is
 * at least 60dp, the header or footer stays open and onRefresh or onLoadmore fires until
 * onFinishFreshAndLoad; otherwise the offset goes back to zero. Each offset change is applied at
 * once, unlike the SpringView library, which animates the spring back.
 */
public class SpringView extends FrameLayout {

    /** FOLLOW moves the content with the pull; OVERLAP draws the header/footer over still content. */
    public enum Type {
        OVERLAP, FOLLOW
    }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private final int threshold;
    private final int touchSlop;
    private Type type = Type.FOLLOW;
    private OnFreshListener listener;
    private View content;
    private View header;
    private View footer;
    private float downY;
    private boolean dragging;
    private boolean pullDown;
    private boolean busy;
    private int offset;

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
    }

    public void setType(Type type) {
        this.type = type;
        setOffset(offset);
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(View view) {
        header = replace(header, view, Gravity.TOP);
    }

    public void setFooter(View view) {
        footer = replace(footer, view, Gravity.BOTTOM);
    }

    /** Ends a refresh or load-more and puts the content back in place. */
    public void onFinishFreshAndLoad() {
        busy = false;
        setOffset(0);
    }

    private View replace(View old, View view, int gravity) {
        if (old != null) {
            removeView(old);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity));
        setOffset(offset);
        return view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            tryStart(ev.getY());
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    tryStart(ev.getY());
                }
                if (dragging) {
                    int pulled = (int) ((ev.getY() - downY) / 2);
                    setOffset(pullDown ? Math.max(0, pulled) : Math.min(0, pulled));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release();
                }
                dragging = false;
                break;
        }
        return true;
    }

    /** Starts a pull when the move passes the slop and the content cannot scroll further that way. */
    private void tryStart(float y) {
        float dy = y - downY;
        if (busy || content == null || Math.abs(dy) <= touchSlop) {
            return;
        }
        if (dy > 0 ? !content.canScrollVertically(-1) : !content.canScrollVertically(1)) {
            dragging = true;
            pullDown = dy > 0;
            downY = y;
        }
    }

    private void release() {
        if (listener == null || Math.abs(offset) < threshold) {
            setOffset(0);
            return;
        }
        busy = true;
        if (offset > 0) {
            setOffset(threshold);
            listener.onRefresh();
        } else {
            setOffset(-threshold);
            listener.onLoadmore();
        }
    }

    private void setOffset(int value) {
        offset = value;
        if (content != null) {
            content.setTranslationY(type == Type.FOLLOW ? offset : 0);
        }
        if (header != null) {
            header.setTranslationY(Math.max(offset, 0) - threshold);
        }
        if (footer != null) {
            footer.setTranslationY(Math.min(offset, 0) + threshold);
        }
    }
}
