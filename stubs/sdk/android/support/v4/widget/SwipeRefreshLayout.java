// Stand-in for the Android support library's SwipeRefreshLayout: a downward drag while the
// child is scrolled to the top marks it refreshing and calls the OnRefreshListener.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Fires as soon as the drag passes the touch slop, during the move, whereas the library's
 * SwipeRefreshLayout fires only on release after a longer pull past its trigger distance.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private int[] mColorSchemeResIds = new int[0];
    private float mDownY;
    private boolean mFiredThisGesture;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setColorSchemeResources(int... colorResIds) {
        mColorSchemeResIds = colorResIds;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mFiredThisGesture = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                View child = getChildCount() > 0 ? getChildAt(0) : null;
                if (!mFiredThisGesture && !mRefreshing && ev.getY() - mDownY > touchSlop
                        && child != null && !child.canScrollVertically(-1)) {
                    mFiredThisGesture = true;
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
