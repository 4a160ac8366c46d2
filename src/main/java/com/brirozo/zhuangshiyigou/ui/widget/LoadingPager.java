package com.brirozo.zhuangshiyigou.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a loading view while load() runs, then the page that createLoadedView() builds when the
 * result is SUCCESS, or a message for ERROR (tap to retry) and EMPTY. The page is built once.
 */
public abstract class LoadingPager extends FrameLayout {

    public enum LoadResult {
        SUCCESS, ERROR, EMPTY
    }

    private static final int STATE_UNLOADED = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_EMPTY = 3;
    private static final int STATE_SUCCESS = 4;

    private int state = STATE_UNLOADED;

    private View loadingView;
    private TextView messageView;
    private View successView;

    public LoadingPager(Context context) {
        super(context);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_ERROR) {
                    show();
                }
            }
        });
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showPage();
    }

    /**
     * Loads unless a load already succeeded or is running. Runs on the main thread.
     */
    public void show() {
        if (state == STATE_SUCCESS || state == STATE_LOADING) {
            return;
        }
        state = STATE_LOADING;
        showPage();

        LoadResult result = load();
        if (result == LoadResult.SUCCESS) {
            successView = createLoadedView();
            addView(successView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            state = STATE_SUCCESS;
        } else if (result == LoadResult.EMPTY) {
            state = STATE_EMPTY;
        } else {
            state = STATE_ERROR;
        }
        showPage();
    }

    private void showPage() {
        loadingView.setVisibility(state == STATE_UNLOADED || state == STATE_LOADING ? VISIBLE : GONE);
        if (state == STATE_ERROR) {
            messageView.setText("加载失败，点击重试");
        } else if (state == STATE_EMPTY) {
            messageView.setText("暂无数据");
        }
        messageView.setVisibility(state == STATE_ERROR || state == STATE_EMPTY ? VISIBLE : GONE);
        if (successView != null) {
            successView.setVisibility(state == STATE_SUCCESS ? VISIBLE : GONE);
        }
    }

    /**
     * Builds the page shown after a successful load.
     */
    protected abstract View createLoadedView();

    /**
     * Fetches what the page needs and says how it went.
     */
    protected abstract LoadResult load();
}
