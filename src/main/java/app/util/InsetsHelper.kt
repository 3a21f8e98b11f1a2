package app.util

import android.view.View
import d.g.l.e0
import d.g.l.r
import d.g.l.w

object InsetsHelper {
    internal object TopInsetsListener : r {
        override fun a(v: View, insets: e0): e0 {
            v.setPadding(0, insets.f(), 0, 0)
            return insets
        }
    }

    internal class BottomInsetsListener(private val mLeftView: View?, private val mCenterView: View?) : r {
        override fun a(v: View, insets: e0): e0 {
            v.setPadding(insets.d(), 0, insets.e(), 0)
            if (mLeftView != null) {
                mLeftView.setPadding(0, 0, 0, insets.c())
            }
            if (mCenterView != null) {
                mCenterView.setPadding(0, mCenterView.paddingTop, 0, mCenterView.paddingTop + insets.c())
            }
            return insets
        }
    }

    internal class WidthInsetsListener(private val mWidth: Int, private val mTopView: View?,
        private val mViewToBeHeightLocked: View?) : r {
        override fun a(v: View, insets: e0): e0 {
            v.setPadding(insets.d(), 0, 0, 0)
            val layoutParams = v.layoutParams
            layoutParams.width = mWidth + insets.d()
            v.layoutParams = layoutParams

            if (mTopView != null) {
                mTopView.setPadding(0, insets.f(), 0, insets.c())
            }
            if (mViewToBeHeightLocked != null) {
                mViewToBeHeightLocked.minimumHeight = insets.f()
            }
            return insets
        }
    }

    internal class EndInsetsListener(private val mLeftView: View?, private val mCenterView: View?) : r {
        override fun a(v: View, insets: e0): e0 {
            v.setPadding(insets.d(), 0, insets.e(), 0)
            if (mLeftView != null) {
                mLeftView.setPadding(0, 0, 0, insets.c())
            }
            if (mCenterView != null) {
                mCenterView.setPadding(0, 0, 0, insets.c())
            }
            return insets
        }

    }

    fun applyTopInsets(v: View) {
        w.a(v, TopInsetsListener)
        requestInsetsOnAttach(v)
    }

    fun applyWidthInsets(llToolbar: View, flListContainer: View?, viewToBeHeightLocked: View?, imeWidth: Int) {
        w.a(llToolbar, WidthInsetsListener(imeWidth, flListContainer, viewToBeHeightLocked))
        requestInsetsOnAttach(llToolbar)
    }

    fun applyEndInsets(rootLayout: View, flListContainer: View?, flTextContainer: View?) {
        w.a(rootLayout, EndInsetsListener(flListContainer, flTextContainer))
        requestInsetsOnAttach(rootLayout)
    }

    fun applyBottomInsets(flInputContainer: View, flListContainer: View?, rvLists: View?) {
        w.a(flInputContainer, BottomInsetsListener(flListContainer, rvLists))
        requestInsetsOnAttach(flInputContainer)
    }

    private fun requestInsetsOnAttach(rootLayout: View) {
        if (rootLayout.isAttachedToWindow) {
            rootLayout.requestApplyInsets()
        } else {
            rootLayout.addOnAttachStateChangeListener(AttachStateListener())
        }
    }

    internal class AttachStateListener : View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(v: View) {
            v.removeOnAttachStateChangeListener(this)
            v.requestApplyInsets()
        }

        override fun onViewDetachedFromWindow(v: View) {}
    }

}
