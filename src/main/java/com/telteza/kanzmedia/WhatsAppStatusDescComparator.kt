/*
 * Orders files newest first by comparing lastModified with the arguments swapped.
 */
package com.telteza.kanzmedia

import java.io.File
import java.util.Comparator

class WhatsAppStatusDescComparator : Comparator<File> {
    override fun compare(o1: File, o2: File): Int {
        return compareValues(o2.lastModified(), o1.lastModified())
    }
}
