package com.priretro.sinong.a5dapp.AgentAdapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priretro.sinong.a5dapp.R;

import java.util.List;

/**
 * Binds CheckOutProperty rows to recyclerow_checkout, one TextView per field; the caller's list is
 * used directly.
 */
public class CheckOutAdapter extends RecyclerView.Adapter<CheckOutAdapter.Holder> {


    private Context context;
    private List<CheckOutProperty> dataSource;
    private LayoutInflater inflater;

    public CheckOutAdapter(Context context, List<CheckOutProperty> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    //create and return a view holder using the row layout
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new Holder(inflater.inflate(R.layout.recyclerow_checkout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position){

        //get the item from data source
        CheckOutProperty checkOutProperty = dataSource.get(position);

        //set the data to be displayed in row item of recyclerview
        holder.RetvN.setText( checkOutProperty.getN());
        // All values are Strings, so they go straight to setText(CharSequence); an int here would
        // be read as a string resource id.
        holder.RetvTotal.setText( checkOutProperty.getTotalCost());
        holder.RetvPost.setText( checkOutProperty.getPost());
        holder.Retvbetnum.setText( checkOutProperty.getBetNumber());
        holder.RetvCost.setText( checkOutProperty.getBetCost());
        holder.RetvT.setText( checkOutProperty.getType());
        holder.item=checkOutProperty;

    }


    /**
     * Call after the item is added to dataSource; the index reported is its first position found
     * by equals in that list.
     */
    public void addItem(CheckOutProperty checkOutProperty){
        //get the index where the item will be added to

        int index = dataSource.indexOf(checkOutProperty);

        //inform the the adapter about the inserted item at index
        notifyItemInserted(index);


    }


    @Override //return size of data source

    public int getItemCount() {
        return dataSource.size();
    }

    //    inner class view holder
    public class Holder extends RecyclerView.ViewHolder
    {
        private TextView RetvN, Retvbetnum,RetvPost,RetvTotal,RetvCost,RetvT;
        private CheckOutProperty item;
        /**
         * Each field comes from the matching retv id in recyclerow_checkout; a missing id leaves
         * the field null and binding throws.
         */
        public Holder(View itemView){

            super(itemView);
            //instantiate the tv in row of recyclerview
            RetvN = (TextView) itemView.findViewById(R.id.retvN);
            Retvbetnum=(TextView) itemView.findViewById(R.id.retvbetnum);
            RetvPost=(TextView) itemView.findViewById(R.id.retvPost);
            RetvTotal=(TextView) itemView.findViewById(R.id.retvTotal);
            RetvCost=(TextView) itemView.findViewById(R.id.retvCost);
            RetvT=(TextView) itemView.findViewById(R.id.retvT);

        }

    }
}
