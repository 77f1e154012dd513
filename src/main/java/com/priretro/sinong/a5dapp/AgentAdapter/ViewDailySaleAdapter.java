/*
 * Shows a list of ViewDailySaleProperty items in a RecyclerView, one row per item. RecyclerView
 * calls onCreateViewHolder to inflate a row and look up its four text views once. It then calls
 * onBindViewHolder to copy an item's strings into them whenever a row comes into view or is
 * reused. The list given to the constructor is stored by reference, so getItemCount and binding
 * read its current contents. A caller that changes the list must tell the adapter through
 * RecyclerView's notify methods.
 */
package com.priretro.sinong.a5dapp.AgentAdapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priretro.sinong.a5dapp.R;

import java.util.List;

public class ViewDailySaleAdapter extends RecyclerView.Adapter<ViewDailySaleAdapter.Holder> {

    private Context context;
    private List<ViewDailySaleProperty> dataSource;
    private LayoutInflater inflater;

    public ViewDailySaleAdapter(Context context, List<ViewDailySaleProperty> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        // One inflater is made from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false gives the row the RecyclerView's layout
        // parameters but leaves attaching the row to RecyclerView.
        return new Holder(inflater.inflate(R.layout.recyclerow_dailysale, parent, false));
    }

    /**
     * Holders are recycled, so all four text views are set on every bind. Leaving one out would
     * show the value from whichever row last used this holder.
     */
    @Override
    public void onBindViewHolder(Holder holder, int position){

        //get the item from data source
        ViewDailySaleProperty viewDailySaleProperty = dataSource.get(position);


        //set the data to be displayed in row item of recyclerview
        holder.tvtotalsale.setText( viewDailySaleProperty.getTotalSale());
        holder.tvsaleDate.setText( viewDailySaleProperty.getSaleDate());
        holder.tvDisamt.setText( viewDailySaleProperty.getDisamount());
        holder.tvCommit.setText( viewDailySaleProperty.getCommission());
        // Keeps the bound item on the holder so row-level code can reach the object behind the
        // row.
        holder.item=viewDailySaleProperty;

    }

    @Override //return size of data source

    public int getItemCount() {
        return dataSource.size();
    }

//    inner class view holder
    public class Holder extends RecyclerView.ViewHolder
    {
        /**
         * Looked up once in the holder's constructor, so binding makes no findViewById calls.
         */
        private TextView tvtotalsale, tvsaleDate,tvCommit,tvDisamt;
        private ViewDailySaleProperty item;
        public Holder(View itemView){

            super(itemView);
            //instantiate the tv in row of recyclerview
            tvtotalsale = (TextView) itemView.findViewById(R.id.vtotalsale);
            tvsaleDate=(TextView) itemView.findViewById(R.id.vsaledate);
            tvCommit=(TextView) itemView.findViewById(R.id.vcommit);
            tvDisamt=(TextView) itemView.findViewById(R.id.vdisamt);

        }

    }
}
