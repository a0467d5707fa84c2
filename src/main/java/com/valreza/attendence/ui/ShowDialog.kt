/*
 * Builds and shows a dimmed dialog, anchored to the bottom of the screen, that pages through a
 * list of notices. A ViewPager2 backed by SliderAdapter holds the pages. A counter text reading "n
 * of  total" is kept in step by a page-change callback and by the left and right arrow buttons,
 * which move one page at a time and stop at either end. Every view is looked up through the dialog
 * itself, and nothing is kept once it is shown.
 */
package com.valreza.attendence.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.valreza.attendence.R
import com.valreza.attendence.adapters.SliderAdapter
import com.valreza.attendence.models.Notice

class ShowDialog {
    companion object {
        @JvmStatic
        fun openPhotoDialog(context: Context, hrNotices: ArrayList<Notice>) {
            val dialog = Dialog(context)
            // The title feature must be dropped before setContentView, because window features
            // cannot be requested once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.notice_board_dialog)
            dialog.setCancelable(true)

            val window: Window = dialog.window!!
            // The dialog takes the full width and a height set by its content. With BOTTOM gravity
            // below, it sits along the lower edge of the screen.
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            // A transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val windowAttributes = window.attributes
            windowAttributes.gravity = Gravity.BOTTOM
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(0.5f)
            window.attributes = windowAttributes
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation

            dialog.findViewById<ViewPager2>(R.id.mViewPager).adapter =
                (SliderAdapter(hrNotices, dialog.findViewById(R.id.mViewPager)))
            // With clipping off and three offscreen pages kept, neighbouring pages can draw beside
            // the current one instead of being cut at the padding.
            dialog.findViewById<ViewPager2>(R.id.mViewPager).clipToPadding = false
            dialog.findViewById<ViewPager2>(R.id.mViewPager).clipChildren = false
            dialog.findViewById<ViewPager2>(R.id.mViewPager).offscreenPageLimit = 3
            // The only child of a ViewPager2 is its internal RecyclerView. Turning off its
            // overscroll removes the edge glow at the first and last notice.
            dialog.findViewById<ViewPager2>(R.id.mViewPager).getChildAt(0).overScrollMode =
                RecyclerView.OVER_SCROLL_NEVER

            dialog.findViewById<LinearLayout>(R.id.tv_cancel).setOnClickListener {
                dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.dismiss()
            }
            // A new pager starts at item 0, so the counter opens as "1  of  N".
            val number: Int =
                dialog.findViewById<ViewPager2>(R.id.mViewPager).currentItem + 1
            val total: Int = hrNotices.size
            dialog.findViewById<TextView>(R.id.txtCounter).text = "$number  of  $total"

            dialog.findViewById<TextView>(R.id.txtHrHeader).paintFlags =
                dialog.findViewById<TextView>(R.id.txtHrHeader).paintFlags or Paint.UNDERLINE_TEXT_FLAG


            // This callback catches swipes. The arrows also set the same text directly, so either
            // path keeps the counter current.
            dialog.findViewById<ViewPager2>(R.id.mViewPager).registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        dialog.findViewById<TextView>(R.id.txtCounter).text = "${position + 1}  of  $total"

                    }
                }
            )

            dialog.findViewById<AppCompatImageView>(R.id.mSlideRight).setOnClickListener {
                val position: Int = dialog.findViewById<ViewPager2>(R.id.mViewPager).currentItem
                // For example, with 5 notices at position 3, a tap moves to 4 and shows "5  of
                // 5". At position 4 the check fails and nothing moves.
                if (position < hrNotices.size - 1) {
                    val nextItem: Int = position + 1
                    dialog.findViewById<ViewPager2>(R.id.mViewPager).setCurrentItem(nextItem)
                    dialog.findViewById<TextView>(R.id.txtCounter).text = "${nextItem + 1}  of  $total"

                }
            }

            dialog.findViewById<AppCompatImageView>(R.id.mSliderLeft).setOnClickListener {
                val position: Int = dialog.findViewById<ViewPager2>(R.id.mViewPager).currentItem
                // This mirrors the right arrow: at position 0 the tap is ignored.
                if (position > 0) {
                    val nextItem: Int = position - 1
                    dialog.findViewById<ViewPager2>(R.id.mViewPager).setCurrentItem(nextItem)
                    dialog.findViewById<TextView>(R.id.txtCounter).text = "${nextItem + 1}  of  $total"

                }
            }
            dialog.show()
        }
    }
}
