/*
 * Shows a list of trip charge rows, each with the route, the departure and arrival terminals, the
 * departure time, the amount in rupees and an optional remark. Rows are grouped visually by date:
 * each bind looks back at the row just before it and shows the date header only where the date
 * changes. Because of this, only consecutive rows with the same date share one header. All row
 * data is read straight from the list by position, and the holder looks up its views once so that
 * binding only sets text and visibility.
 */
package com.valreza.attendence.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valreza.attendence.R
import com.valreza.attendence.models.StringUtils
import com.valreza.attendence.models.TripCharges
import com.valreza.attendence.models.Utils

class TripChargesAdapter(context: Context, var tripChargesArrayList: ArrayList<TripCharges>?) :
    RecyclerView.Adapter<TripChargesAdapter.ViewHolder>() {
    var newColor: Int
    private val context: Context


    init {
        this.context = context
        newColor = ContextCompat.getColor(context, R.color.colorPrimary)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripChargesAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.each_trip_charges_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null list throws NullPointerException here and in getItemCount.
        val tripChargesObj: TripCharges = tripChargesArrayList!![position]
        val routeName: String = tripChargesObj.routeName
        val arrivalTerminal: String = tripChargesObj.destinationTerminalName
        val departureTerminal: String = tripChargesObj.departureTerminalName
        var departureTime: String = tripChargesObj.departureTime
        val tripFormatDate: String = tripChargesObj.tripFormatDate
        val totalAmount: String = tripChargesObj.mTripAmount

        holder.txtRouteName.setText(routeName)
        // trimIndent removes the blank first and last lines and the shared indentation. The label
        // therefore becomes "From", a line break, and then the result of Utils.capitalizeText for
        // the terminal. The arrival label below is built the same way with "To".
        holder.txtDeparture.setText(("""
            From
            ${Utils.capitalizeText(departureTerminal)}
            """.trimIndent()))
        holder.txtArrival.setText(("""
            To
            ${Utils.capitalizeText(arrivalTerminal)}
            """.trimIndent()))
        holder.txtDepartureTime.setText(departureTime)
        holder.txtTripDate.text = tripFormatDate
        // The amount is shown as stored, only prefixed, so an mTripAmount of "250" reads "Rs.
        // 250".
        holder.txtTripAmount.text = "Rs. $totalAmount"
        // A remark appears only when it is non-empty and is not "Waybill" in any letter case, and
        // it is wrapped in spaced parentheses, so "Late" shows as " (Late) ". Both branches set
        // visibility because holders are reused across rows.
        if (!StringUtils.isEmpty(tripChargesObj.mRemarks) && !tripChargesObj.mRemarks.equals("Waybill",true)) {

            holder.txtRemarks.visibility = View.VISIBLE
            holder.txtRemarks.text = " (" + tripChargesObj.mRemarks + ") "
        } else {
            holder.txtRemarks.visibility = View.GONE
        }
        // Show the date header only on the first row of each date
        var previousDate: String? = ""
        if (position > 0) {
            val previousTripCharges: TripCharges? = tripChargesArrayList!![position - 1]
            previousDate = previousTripCharges?.tripFormatDate
        }
        // Worked case: for dates A, A, B the headers are visible, hidden and visible. Dates are
        // compared ignoring case. If the previous row's date is empty, this row's header is hidden
        // even when its own date differs.
        if (position == 0) {
            holder.txtTripDate.visibility = View.VISIBLE
        } else {
            if (!StringUtils.isEmpty(previousDate)) {
                if (!tripFormatDate.equals(previousDate, ignoreCase = true)) {
                    holder.txtTripDate.visibility = View.VISIBLE
                } else {
                    holder.txtTripDate.visibility = View.GONE
                }
            } else {
                holder.txtTripDate.visibility = View.GONE
            }
        }
    }

    override fun getItemCount(): Int {
        return tripChargesArrayList!!.size
    }

    /**
     * Each view is looked up once when the holder is created. relativeLayout binds the card with
     * id cv_bundle.
     */
    inner class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

        val txtTripDate: TextView
        val txtRouteName: TextView
        val txtDepartureTime: TextView

        val txtDeparture: TextView
        val txtArrival: TextView
        val txtTripAmount: TextView
        val txtRemarks: TextView
        val relativeLayout: CardView

         init {
            txtRouteName = itemView.findViewById(R.id.txtRouteName)
            txtDepartureTime = itemView.findViewById(R.id.txtDepartureTime)
            txtDeparture = itemView.findViewById(R.id.txtDeparture)
            txtArrival = itemView.findViewById(R.id.txtArrival)
            txtTripAmount = itemView.findViewById(R.id.txtTripAmount)
            txtTripDate = itemView.findViewById(R.id.txtTripDate)
            txtRemarks = itemView.findViewById(R.id.txtRemarks)
            relativeLayout = itemView.findViewById(R.id.cv_bundle)
        }
    }


}
