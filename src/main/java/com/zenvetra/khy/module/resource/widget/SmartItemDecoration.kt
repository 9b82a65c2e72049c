/*
 * Adds even spacing between RecyclerView items and can paint that spacing with a solid color or a
 * drawable. The first call to getItemOffsets or onDraw works out a mode code and span count from
 * the layout manager and caches them. getItemOffsets then picks a set* helper by mode, which fills
 * the item's offset rect from its position and the adapter item count, leaving out spacing after
 * the last item, row or column. onDraw fills the area between each child's decorated bounds and
 * its own edges. The dp spacing passed to any constructor is converted to pixels once, in init.
 */
package com.zenvetra.khy.module.resource.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import java.io.IOException
import kotlin.math.roundToInt

/**
 * The primary constructor only sets spacing and leaves paint and drawable null, so onDraw fills
 * nothing. The secondary constructors add a color or a drawable.
 */
class SmartItemDecoration(
    private val context: Context,
    private var divider: Int = 10
) : RecyclerView.ItemDecoration() {
    /**
     * Set only by the color constructor. When it is non-null, both draw helpers fill the gaps with
     * it.
     */
    private var paint: Paint? = null
    private var drawable: Drawable? = null
    private var color = 0

    /**
     * Reused as scratch space for each child's decorated bounds, so drawing creates no Rect per
     * child.
     */
    private val bound = Rect()

    /**
     * Holds -1 until checkMode resolves it. spanCount is written by getMode at the same moment and
     * stays 1 for linear layouts.
     */
    private var mode = -1
    private var spanCount = 1 //默认的spanCount

    /**
     * Resolves mode on the first call only, and later calls keep the cached mode and spanCount. A
     * layout manager that is none of the three handled types leaves -1, and the method throws.
     */
    private fun checkMode(view: RecyclerView) {
        if (mode == -1) mode = getMode(view)
        if (mode == -1) throw Exception("There is not any mode match it!")
    }

    /**
     * Fills the strips above and below each child, between its decorated bounds and its own top
     * and bottom, which is where vertical spacing offsets sit. The right edge adds translationX,
     * so the strips move with animated children.
     */
    private fun drawHorizontal(c: Canvas, view: RecyclerView) {
        c.save()
        val childCount = view.childCount
        for (i in 0 until childCount) {
            val child = view.getChildAt(i)
            val layoutManager = view.layoutManager
            layoutManager!!.getDecoratedBoundsWithMargins(child, bound)
            val right = bound.right + child.translationX.roundToInt()
            val left = bound.left
            if (drawable != null) {
                drawable!!.setBounds(left, bound.top, right, child.top)
                drawable!!.draw(c)
                drawable!!.setBounds(left, child.bottom, right, bound.bottom)
                drawable!!.draw(c)
            }
            if (paint != null) {
                c.drawRect(
                    left.toFloat(),
                    bound.top.toFloat(),
                    right.toFloat(),
                    child.top.toFloat(),
                    paint!!
                )
                c.drawRect(
                    left.toFloat(),
                    child.bottom.toFloat(),
                    right.toFloat(),
                    bound.bottom.toFloat(),
                    paint!!
                )
            }
        }
        c.restore()
    }

    /**
     * Mirrors drawHorizontal. It fills the strips to the left and right of each child, and the
     * bottom edge is extended by translationY.
     */
    private fun drawVertical(c: Canvas, view: RecyclerView) {
        c.save()
        val childCount = view.childCount
        for (i in 0 until childCount) {
            val child = view.getChildAt(i)
            view.getDecoratedBoundsWithMargins(child, bound)
            val bottom = bound.bottom + child.translationY.roundToInt()
            val top = bound.top
            if (drawable != null) {
                drawable!!.setBounds(bound.left, top, child.left, bottom)
                drawable!!.draw(c)
                drawable!!.setBounds(child.right, top, bound.right, bottom)
                drawable!!.draw(c)
            }
            if (paint != null) {
                c.drawRect(
                    bound.left.toFloat(),
                    top.toFloat(),
                    child.left.toFloat(),
                    bottom.toFloat(),
                    paint!!
                )
                c.drawRect(
                    child.right.toFloat(),
                    top.toFloat(),
                    bound.right.toFloat(),
                    bottom.toFloat(),
                    paint!!
                )
            }
        }
        c.restore()
    }

    /**
     * The left and right shares split the gap so that every column gives up the same total width.
     * For example, with spanCount 3 and a divider of 30 px, column 0 gets 0/20, column 1 gets
     * 10/10 and column 2 gets 20/0, so each column loses 20 px.
     */
    private fun getLeftDivider(column: Int): Int {
        return column * divider / spanCount
    }

    private fun getRightDivider(column: Int): Int {
        return (spanCount - column - 1) * divider / spanCount
    }

    /**
     * Multiplies dp by the screen density and rounds to the nearest pixel; for example, 10 dp at
     * density 3 gives 30 px.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * context.applicationContext.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Gives the index within a span group. In a vertical grid this is the column; in a horizontal
     * grid it is the row within a column.
     */
    private fun getColumn(position: Int): Int {
        return position % spanCount
    }

    private fun getRaw(position: Int): Int {
        return position / spanCount
    }

    /**
     * Returns the first position of the last span group. With spanCount 3, 7 items give 6 and 6
     * items give 3, so every position from that value on is in the final group.
     */
    private fun getLastNum(itemCount: Int, spanCount: Int): Int {
        return if (itemCount % spanCount == 0) {
            itemCount - spanCount
        } else {
            itemCount - itemCount % spanCount
        }
    }

    /**
     * In vertical grids, the position ends a row (2, 5, 8 with spanCount 3). In horizontal grids,
     * it lies in the last group of items. Linear modes return false.
     */
    private fun isLastColumn(position: Int, itemCount: Int): Boolean {
        if (mode == MODE_GRIDLAYOUT_VERTICAL || mode == MODE_STAGGEREDGRIDLAYOUT_VERTICAL) return (position +
                1) % spanCount == 0 else if (mode == MODE_GRIDLAYOUT_HORIZONTAL || mode == MODE_MODE_STAGGEREDGRIDLAYOUT_HORIZONTAL) {
            return if (position >= getLastNum(itemCount, spanCount)) true else false
        }
        return false
    }

    private fun isFirstColumn(position: Int): Boolean {
        if (mode == MODE_GRIDLAYOUT_VERTICAL || mode == MODE_STAGGEREDGRIDLAYOUT_VERTICAL) return position % spanCount == 0 else if (mode == MODE_GRIDLAYOUT_HORIZONTAL || mode == MODE_MODE_STAGGEREDGRIDLAYOUT_HORIZONTAL) {
            return if (position < spanCount) true else false
        }
        return false
    }

    /**
     * In vertical grids, the position lies in the last group; in horizontal grids, it ends its
     * group. Linear modes return false.
     */
    private fun isLastRaw(position: Int, itemCount: Int): Boolean {
        if (mode == MODE_GRIDLAYOUT_VERTICAL || mode == MODE_STAGGEREDGRIDLAYOUT_VERTICAL) return if (position >= getLastNum(itemCount, spanCount)) true else false else if (mode == MODE_GRIDLAYOUT_HORIZONTAL || mode == MODE_MODE_STAGGEREDGRIDLAYOUT_HORIZONTAL) {
            return if ((position + 1) % spanCount == 0) true else false
        }
        return false
    }

    private fun isFirstRaw(position: Int): Boolean {
        if (mode == MODE_GRIDLAYOUT_VERTICAL || mode == MODE_STAGGEREDGRIDLAYOUT_VERTICAL) return if (position < spanCount) true else false else if (mode == MODE_GRIDLAYOUT_HORIZONTAL || mode == MODE_MODE_STAGGEREDGRIDLAYOUT_HORIZONTAL) {
            return if (position % spanCount == 0) true else false
        }
        return false
    }

    /**
     * In a horizontal grid the span runs vertically, so the split shares go on top and bottom. The
     * right side gets the full divider except in the last column.
     */
    private fun setGridLayoutHorizontal(rect: Rect, itemCount: Int, position: Int) {
        val isLastColumn = isLastColumn(position, itemCount)
        val column = getColumn(position)
        val leftDivider = getLeftDivider(column)
        val rightDivider = getRightDivider(column)
        if (isLastColumn) {
            rect[0, leftDivider, 0] = rightDivider
        } else rect[0, leftDivider, divider] = rightDivider
    }

    /**
     * The bottom always gets divider. The right side gets it except in the last column.
     */
    private fun setStaggeredGridLayoutHorizontal(rect: Rect, itemCount: Int, position: Int) {
        if (isLastColumn(position, itemCount)) rect[0, 0, 0] = divider else rect[0, 0, divider] =
            divider
    }

    /**
     * The right side always gets divider. The bottom gets it except in the last row.
     */
    private fun setStaggeredGridLayoutVertical(rect: Rect, itemCount: Int, position: Int) {
        if (isLastRaw(position, itemCount)) rect[0, 0, divider] = 0 else rect[0, 0, divider] =
            divider
    }

    /**
     * Left and right come from the even split by column. Bottom spacing is dropped on the last
     * row, so no gap trails the list.
     */
    private fun setGridLayoutVertical(rect: Rect, itemCount: Int, position: Int) {
        val isLastRaw = isLastRaw(position, itemCount)
        val column = getColumn(position)
        val leftDivider = getLeftDivider(column)
        val rightDivider = getRightDivider(column)
        if (isLastRaw) {
            rect[leftDivider, 0, rightDivider] = 0
        } else {
            rect[leftDivider, 0, rightDivider] = divider
        }
    }

    /**
     * Adds bottom spacing only, and leaves it out for the last item.
     */
    private fun setLinearLayoutVertical(rect: Rect, itemCount: Int, position: Int) {
        if (position == itemCount - 1) rect[0, 0, 0] = 0 else rect[0, 0, 0] = divider
    }

    /**
     * Adds right spacing only, and leaves it out for the last item.
     */
    private fun setLinearLayoutHorizontal(rect: Rect, itemCount: Int, position: Int) {
        if (position == itemCount - 1) rect[0, 0, 0] = 0 else rect[0, 0, divider] = 0
    }

    /**
     * GridLayoutManager is tested before LinearLayoutManager because it is a subclass of it.
     * Reversing the order would classify grids as linear.
     */
    private fun getMode(view: RecyclerView): Int {
        var MODE = -1
        val layoutManager = view.layoutManager!!
        if (layoutManager is GridLayoutManager) {
            spanCount = layoutManager.spanCount
            MODE =
                if (layoutManager.orientation == LinearLayout.VERTICAL) MODE_GRIDLAYOUT_VERTICAL else MODE_GRIDLAYOUT_HORIZONTAL
        } else if (layoutManager is StaggeredGridLayoutManager) {
            spanCount = layoutManager.spanCount
            MODE =
                if (layoutManager.orientation == LinearLayout.VERTICAL) MODE_STAGGEREDGRIDLAYOUT_VERTICAL else MODE_MODE_STAGGEREDGRIDLAYOUT_HORIZONTAL
        } else if (layoutManager is LinearLayoutManager) {
            MODE = if (layoutManager.orientation == LinearLayout.VERTICAL) MODE_LINEARLAYOUT_VERTICAL else MODE_LINEARLAYOUT_HORIZONTAL
        }
        return MODE
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val params = view.layoutParams as RecyclerView.LayoutParams
        // Uses the position the item holds in the current layout.
        val position = params.viewLayoutPosition
        // The adapter count is used to find the last item, row or column, so an adapter must be
        // attached.
        val itemCount = parent.adapter!!.itemCount
        // divider is already in pixels here, so a dp value that rounds to 0 also fails this check.
        if (divider <= 0) throw Exception("divider <= 0,error")
        // The mode is resolved here or in onDraw, whichever runs first.
        checkMode(parent)
        if (mode == MODE_LINEARLAYOUT_VERTICAL) {
            setLinearLayoutVertical(outRect, itemCount, position)
        } else if (mode == MODE_LINEARLAYOUT_HORIZONTAL) {
            setLinearLayoutHorizontal(outRect, itemCount, position)
        } else if (mode == MODE_GRIDLAYOUT_VERTICAL) {
            setGridLayoutVertical(outRect, itemCount, position)
        } else if (mode == MODE_GRIDLAYOUT_HORIZONTAL) {
            setGridLayoutHorizontal(outRect, itemCount, position)
        } else if (mode == MODE_STAGGEREDGRIDLAYOUT_VERTICAL) {
            setStaggeredGridLayoutVertical(outRect, itemCount, position)
        } else if (mode == MODE_MODE_STAGGEREDGRIDLAYOUT_HORIZONTAL) {
            setStaggeredGridLayoutHorizontal(outRect, itemCount, position)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        checkMode(parent)
        // Linear vertical lists have spacing below each item, so horizontal strips are filled;
        // linear horizontal lists need the reverse. Grids have gaps on both axes, so they get
        // both.
        if (mode == MODE_LINEARLAYOUT_VERTICAL) {
            drawHorizontal(c, parent)
        } else if (mode == MODE_LINEARLAYOUT_HORIZONTAL) {
            drawVertical(c, parent)
        } else if (mode == MODE_GRIDLAYOUT_VERTICAL || mode ==
            MODE_STAGGEREDGRIDLAYOUT_VERTICAL || mode == MODE_GRIDLAYOUT_HORIZONTAL ||
            mode == MODE_MODE_STAGGEREDGRIDLAYOUT_HORIZONTAL
        ) {
            drawVertical(c, parent)
            drawHorizontal(c, parent)
        } else throw IOException("this is not match mode = $mode")
    }

    /**
     * 颜色分隔线（适合小分割线）
     */
    constructor(context: Context, divider: Int, color: Int) : this(context, divider) {
        // A filled, anti-aliased paint makes onDraw paint the gaps in this color.
        this.color = color
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint!!.color = color
        paint!!.style = Paint.Style.FILL
    }

    /**
     * 资源分隔线
     */
    constructor(context: Context, divider: Int, drawable: Drawable) : this(context, divider) {
        // Each gap is filled by setting the drawable's bounds to that gap and drawing it.
        this.drawable = drawable
    }

    /**
     * These are the mode codes returned by getMode and matched in getItemOffsets and onDraw; a
     * mode of -1 means not yet resolved.
     */
    private var MODE_LINEARLAYOUT_VERTICAL = 0
    private val MODE_LINEARLAYOUT_HORIZONTAL = 1
    private val MODE_GRIDLAYOUT_VERTICAL = 2
    private val MODE_GRIDLAYOUT_HORIZONTAL = 3
    private val MODE_STAGGEREDGRIDLAYOUT_VERTICAL = 4
    private val MODE_MODE_STAGGEREDGRIDLAYOUT_HORIZONTAL = 5

    /**
     * Runs after the primary constructor stores its parameters and before any secondary
     * constructor body, so divider is in pixels whichever constructor is used.
     */
    init {
        divider = dpToPx(divider) // 自动转换像素
    }
}
