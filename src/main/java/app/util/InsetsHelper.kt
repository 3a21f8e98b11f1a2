/*
 * Pads views so their content clears the system bars by installing window-inset listeners, each
 * tuned to one screen area. Each public apply method attaches a listener to a host view and then
 * makes sure an inset pass reaches it, either right away when the view is already attached or on
 * its first attach. The listeners set padding on the host and on optional companion views, and
 * always return the insets unchanged, so children still see them. Padding is set from the current
 * insets each time rather than added to, so repeated dispatches, for example after rotation, give
 * the same result.
 */
package app.util

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat

object InsetsHelper {
    internal object TopInsetsListener : OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // Left, right and bottom padding are reset to zero, and only the top bar height is
            // kept.
            v.setPadding(0, insets.systemWindowInsetTop, 0, 0)
            return insets
        }
    }

    internal class BottomInsetsListener(private val mLeftView: View?, private val mCenterView: View?) : OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            v.setPadding(insets.systemWindowInsetLeft, 0, insets.systemWindowInsetRight, 0)
            if (mLeftView != null) {
                mLeftView.setPadding(0, 0, 0, insets.systemWindowInsetBottom)
            }
            if (mCenterView != null) {
                // Bottom padding is built from the view's own top padding, which this call keeps,
                // so it does not grow on repeat passes: top 16 and inset 48 give bottom 64 every
                // time.
                mCenterView.setPadding(0, mCenterView.paddingTop, 0, mCenterView.paddingTop + insets.systemWindowInsetBottom)
            }
            return insets
        }
    }

    internal class WidthInsetsListener(private val mWidth: Int, private val mTopView: View?,
        private val mViewToBeHeightLocked: View?) : OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            v.setPadding(insets.systemWindowInsetLeft, 0, 0, 0)
            val layoutParams = v.layoutParams
            // The view is widened by the left inset and padded by the same amount, so the content
            // area stays mWidth: 300 plus a 24 left inset gives width 324 with 300 usable. The
            // view must already have layout params when insets arrive.
            layoutParams.width = mWidth + insets.systemWindowInsetLeft
            v.layoutParams = layoutParams

            if (mTopView != null) {
                mTopView.setPadding(0, insets.systemWindowInsetTop, 0, insets.systemWindowInsetBottom)
            }
            if (mViewToBeHeightLocked != null) {
                mViewToBeHeightLocked.minimumHeight = insets.systemWindowInsetTop
            }
            return insets
        }
    }

    internal class EndInsetsListener(private val mLeftView: View?, private val mCenterView: View?) : OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            v.setPadding(insets.systemWindowInsetLeft, 0, insets.systemWindowInsetRight, 0)
            if (mLeftView != null) {
                mLeftView.setPadding(0, 0, 0, insets.systemWindowInsetBottom)
            }
            if (mCenterView != null) {
                // Unlike BottomInsetsListener, the center view's top padding is cleared here
                // rather than kept.
                mCenterView.setPadding(0, 0, 0, insets.systemWindowInsetBottom)
            }
            return insets
        }

    }

    fun applyTopInsets(v: View) {
        ViewCompat.setOnApplyWindowInsetsListener(v, TopInsetsListener)
        requestInsetsOnAttach(v)
    }

    fun applyNavigationInsets(llToolbar: View, flListContainer: View?, viewToBeHeightLocked: View?, imeWidth: Int) {
        ViewCompat.setOnApplyWindowInsetsListener(llToolbar, WidthInsetsListener(imeWidth, flListContainer, viewToBeHeightLocked))
        requestInsetsOnAttach(llToolbar)
    }

    fun applyEndInsets(rootLayout: View, flListContainer: View?, flTextContainer: View?) {
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, EndInsetsListener(flListContainer, flTextContainer))
        requestInsetsOnAttach(rootLayout)
    }

    fun applyBottomInsets(flInputContainer: View, flListContainer: View?, rvLists: View?) {
        ViewCompat.setOnApplyWindowInsetsListener(flInputContainer, BottomInsetsListener(flListContainer, rvLists))
        requestInsetsOnAttach(flInputContainer)
    }

    private fun requestInsetsOnAttach(rootLayout: View) {
        // A detached view gets no inset pass from its window, so the request waits until attach.
        if (rootLayout.isAttachedToWindow) {
            rootLayout.requestApplyInsets()
        } else {
            rootLayout.addOnAttachStateChangeListener(AttachStateListener())
        }
    }

    internal class AttachStateListener : View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(v: View) {
            // The listener removes itself first, so each registration triggers exactly one inset
            // request.
            v.removeOnAttachStateChangeListener(this)
            v.requestApplyInsets()
        }

        override fun onViewDetachedFromWindow(v: View) {}
    }

}
