/*
 * Orders files by name, ignoring case, by comparing lowercased names; ties return 0.
 */
package com.telteza.kanzmedia

import java.io.File
import java.util.Comparator

class ScanFolderNameComparator : Comparator<File> {
    override fun compare(o1: File, o2: File): Int {
        return compareValues(o1.name.lowercase(), o2.name.lowercase())
    }
}
