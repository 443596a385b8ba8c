package com.cydevel.bookformat

/**
 * name is the text that wordViewHolder shows and defaults to an empty string.
 */
data class WordModel(var name :String ="")
