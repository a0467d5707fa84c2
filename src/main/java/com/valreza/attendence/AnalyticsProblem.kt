/*
 * Finds which entries of an integer array are greater than every entry after them. It scans right
 * to left to mark them, then collects the marked indices in ascending order.
 */
package com.valreza.attendence

class AnalyticsProblem {

    companion object {

        // Returns the indices of the buildings taller than every building to their right
        fun buildingsWithAnOceanView(heights: IntArray): IntArray {
            // Starting at 0 with a strict comparison means heights of zero or below are never
            // marked. For example, [4, 2, 3, 1] marks indices 3, 2 and 0, and returns [0, 2, 3].
            var high = 0
            var count = 0
            val list = BooleanArray(heights.size)


            for (i in heights.size - 1 downTo 0) {
                if (heights[i] > high) {
                    list[i] = true
                    count++
                }

                if (high <= heights[i]) high = heights[i]
            }

            val views = IntArray(count)
            var counter = 0
            for (i in heights.indices) {
                if (!list[i]) continue

                views[counter] = i
                counter++
            }
            return views
        }
    }
}
