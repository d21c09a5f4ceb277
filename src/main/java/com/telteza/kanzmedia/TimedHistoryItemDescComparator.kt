/*
 * Sorts history items newest first by swapping the arguments to compareValues.
 */
package com.telteza.kanzmedia

import java.util.Comparator

class TimedHistoryItemDescComparator : Comparator<TimedHistoryItem> {
    override fun compare(o1: TimedHistoryItem, o2: TimedHistoryItem): Int {
        return compareValues(o2.modified, o1.modified)
    }
}
