/*
 * Fills a grid of home menu tiles from a list of HomeItem, each tile showing a title, an icon and
 * an optional count badge. The hosting context also serves as the click listener, so each tile tap
 * is forwarded to it with the bound item. The badge counts are kept in the adapter.
 * setLeaveCounter and setProbationCounter store a value and refresh the one row whose position
 * onBindViewHolder last recorded for the matching title, and the next bind of that row reads the
 * stored count.
 */
package com.valreza.attendence.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valreza.attendence.R
import com.valreza.attendence.models.HomeItem
import com.valreza.attendence.models.ItemClickListener

class ShowMainListAdapter(context: Context, var items: ArrayList<HomeItem>?) :
    RecyclerView.Adapter<ShowMainListAdapter.ViewHolder>() {
    var newColor: Int
    private val context: Context
    private var mListener: ItemClickListener? = null
    var leaveQuota = 0
    var probationQuota = 0
    var leaveQuotaPosition = 0
    var probationQuotaPosition = 0


    init {
        this.context = context
        // The context must implement ItemClickListener, otherwise this cast throws
        // ClassCastException while the adapter is being built.
        this.mListener = context as ItemClickListener
        newColor = ContextCompat.getColor(context, R.color.white_color)
    }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShowMainListAdapter.ViewHolder {
    val view = LayoutInflater.from(parent.context)
        .inflate(R.layout.home_page_item, null)
    return ViewHolder(view)
}

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: HomeItem = items!![position]
        val gridtxt: String = item.title
        holder.txtGrid.setText(gridtxt)
        holder.imageView.setImageResource(item.image)
        // Remember where the badge-bearing items sit so their counters can be refreshed later
        if(gridtxt.equals("View\nLeave Requests")){
            leaveQuotaPosition=position
        }
        if(gridtxt.equals("Employee\nProbation")){
            probationQuotaPosition=position
        }

        // Titles are matched exactly, including the embedded newline and letter case, and a count
        // of zero or less hides the badge just as an unmatched title does. The else branch also
        // clears the text, because a recycled holder may still show the previous row's count.
        if (gridtxt.equals("View\nLeave Requests") &&leaveQuota>0) {
            holder.badgeCountLayout.visibility = View.VISIBLE
            holder.txtLeaveCounter.text=leaveQuota.toString()
        } else if(gridtxt.equals("Employee\nProbation") &&probationQuota>0){
            holder.badgeCountLayout.visibility = View.VISIBLE
            holder.txtLeaveCounter.text=probationQuota.toString()
        }
        else{
            holder.badgeCountLayout.visibility = View.GONE
            holder.txtLeaveCounter.text = ""
        }

        // A new listener is attached on every bind, so a tap reports the item now in this row
        // rather than one the holder showed before it was recycled.
        holder.relativeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener?.onItemClick(item)
            }
        })

    }
    override fun getItemCount(): Int {
        // Throws NullPointerException when items is null, as does onBindViewHolder.
        return items!!.size
    }


    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val txtGrid: TextView
        val txtLeaveCounter: TextView
        val imageView: AppCompatImageView
        val relativeLayout: RelativeLayout
        val badgeCountLayout: FrameLayout

        init {
            txtGrid = itemView.findViewById(R.id.txtGrid)
            txtLeaveCounter=itemView.findViewById(R.id.txtLeaveCounter)
            imageView = itemView.findViewById(R.id.imgGrid)
            relativeLayout = itemView.findViewById(R.id.two_line_item)
            badgeCountLayout= itemView.findViewById(R.id.badgeCountLayout)
        }
    }

    /**
     * The position is recorded only once the matching row has been bound. Before that,
     * leaveQuotaPosition is still 0, so item 0 is the one refreshed. setProbationCounter behaves
     * the same way with probationQuotaPosition.
     */
    fun setLeaveCounter(leaveQuota:Int){
        this.leaveQuota = leaveQuota
        notifyItemChanged(leaveQuotaPosition)

    }
    fun setProbationCounter(probationQuota:Int){
        this.probationQuota = probationQuota
        notifyItemChanged(probationQuotaPosition)

    }
}
