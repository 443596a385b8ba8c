/*
 * Turns a left or right swipe on a row into deleting that row from the given WordAdapter; dragging
 * is off because the drag flags are 0.
 */
package com.cydevel.bookformat

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

lateinit var sqLiteHelper: SQLiteHelper

class SwipeToDelete(var adapter : WordAdapter) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        TODO("Not yet implemented")
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
         val pos  =viewHolder.adapterPosition
         // Removes the swiped row by its current adapter position.
         adapter.deleteItem(pos)
    }

}
