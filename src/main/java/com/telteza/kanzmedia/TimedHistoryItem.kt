/*
 * Pairs a file's modification time with its JSON entry for sorting.
 */
package com.telteza.kanzmedia

import org.json.JSONObject

data class TimedHistoryItem(
    val modified: Long,
    val obj: JSONObject
)
