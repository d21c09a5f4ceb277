/*
 * Uses the same case-insensitive name ordering, so "B.mp4" sorts after "a.mp4".
 */
package com.telteza.kanzmedia

import java.io.File
import java.util.Comparator

class ScanFolderNameComparator2 : Comparator<File> {
    override fun compare(o1: File, o2: File): Int {
        return compareValues(o1.name.lowercase(), o2.name.lowercase())
    }
}
