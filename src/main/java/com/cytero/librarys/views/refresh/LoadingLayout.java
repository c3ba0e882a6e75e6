package com.cytero.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The header or footer of a pull-to-refresh view. A subclass builds its content in
 * createHeaderView, which the constructor adds, and shows each State in the on* hooks.
 */
public abstract class LoadingLayout extends FrameLayout {

    public enum State {
        NONE,
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        NO_MORE_DATA
    }

    /**
     * NONE has no hook; the first setState to any other state runs that state's hook.
     */
    private State curState = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called before a subclass's own fields are initialized, so createHeaderView must not rely
        // on them.
        View content = createHeaderView(context, attrs);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract View createHeaderView(Context context, AttributeSet attrs);

    /**
     * Height the user has to pull this layout into view before a release loads.
     */
    public abstract int getContentSize();

    public void setLastUpdatedLabel(CharSequence label) {
    }

    /**
     * How far the layout is pulled out, 1 being its content size.
     */
    public void onPull(float scale) {
    }

    public void setState(State state) {
        // Setting the current state again runs no hook.
        if (curState != state) {
            State oldState = curState;
            curState = state;
            onStateChanged(state, oldState);
        }
    }

    public State getState() {
        return curState;
    }

    /**
     * curState here is the new state, which shadows the field of the same name.
     */
    protected void onStateChanged(State curState, State oldState) {
        switch (curState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
            default:
                break;
        }
    }

    protected void onReset() {
    }

    protected void onPullToRefresh() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }

    protected void onNoMoreData() {
    }
}
