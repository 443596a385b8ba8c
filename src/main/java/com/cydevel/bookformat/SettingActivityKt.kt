package com.cydevel.bookformat

var speechRate1 = 1f
/**
 * Labels run from slowest to fastest. Their index is the dialog position that picks the saved key
 * and the rate.
 */
val colors = arrayOf(
    "Very Slow",
    "Slow",
    "Normal",
    "Fast",
    "Very Fast"
)
