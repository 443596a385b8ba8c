package com.cydevel.bookformat

/**
 * A mutable top-level value visible across the package, starting at 1.
 */
var data =1
