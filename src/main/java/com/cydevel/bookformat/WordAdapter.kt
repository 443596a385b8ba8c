/*
 * Shows WordModel names as cards in a RecyclerView and passes row taps to the callback set with
 * setOnClickItem. addItems swaps in the caller's list and redraws all rows, while deleteItem
 * removes one entry from that same list object.
 */
package com.cydevel.bookformat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class WordAdapter(): RecyclerView.Adapter<WordAdapter.wordViewHolder>() {
    private var wordList: ArrayList<WordModel> = arrayListOf()
    private  var onClickItem:((WordModel)->Unit)? =null
    private var onClickDeleteItem:((WordModel)->Unit)?= null

    fun addItems(items:ArrayList<WordModel>){
    // Keeps the caller's list by reference, so deleteItem also shrinks it.
    this.wordList=items
    notifyDataSetChanged()
}
    fun setOnClickItem(callback:((WordModel) -> Unit)){
        this.onClickItem = callback
    }
    fun setOnClickDeleteItem(callback: (WordModel) -> Unit){
        this.onClickDeleteItem = callback
    }


    class wordViewHolder(var view: View):RecyclerView.ViewHolder(view) {
        var txt : TextView
        init {
            txt = view.findViewById(R.id.wordText)

        }
    fun bindView(word:WordModel){
        txt.text = word.name
    }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): wordViewHolder {
        return wordViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.card_items_std, parent, false)
        )
    }

    override fun onBindViewHolder(holder: wordViewHolder, position: Int) {
        val word = wordList[position]
        holder.bindView(word)
        // Set again on each bind so a recycled holder reports its current word.
        holder.itemView.setOnClickListener{onClickItem?.invoke(word)}

    }

    override fun getItemCount(): Int {
        return wordList.size
    }

    fun deleteItem(pos:Int){
        // notifyItemRemoved after removeAt keeps the view in step with getItemCount: removing pos
        // 1 of 3 leaves 2 rows.
        wordList.removeAt(pos)
        notifyItemRemoved(pos)
    }

}
