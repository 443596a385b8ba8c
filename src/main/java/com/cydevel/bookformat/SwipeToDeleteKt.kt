package com.cydevel.bookformat

/**
 * Must be assigned before its first read, or Kotlin throws UninitializedPropertyAccessException.
 */
lateinit var sqLiteHelper: SQLiteHelper
