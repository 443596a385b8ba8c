package com.cydevel.bookformat

/**
 * A mutable top-level value visible across the package, starting at 1.
 */
var data =1

/**
 * name is the text that wordViewHolder shows and defaults to an empty string. id is the row's id
 * in tbl_word, 0 until getAllWord reads it back.
 */
data class WordModel(var name :String ="", var id :Int =0)
