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
 * Binds AgentPropertySell rows to recyclerow_selllottery. The list passed in is held as is, so
 * changes the caller makes to it must be followed by a notify call before they show.
 */
public class AgentAdapterSell extends RecyclerView.Adapter<AgentAdapterSell.Holder> {


    private Context context;
    private List<AgentPropertySell> dataSource;
    private LayoutInflater inflater;

    public AgentAdapterSell(Context context, List<AgentPropertySell> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    //create and return a view holder using the row layout
    public AgentAdapterSell.Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new Holder(inflater.inflate(R.layout.recyclerow_selllottery, parent, false));
    }
    /**
     * The item must already be in dataSource; its first position found by equals is the index the
     * adapter is told was inserted.
     */
    public void addItem(AgentPropertySell agentPropertySell){
        //get the index where the item will be added to

        int index = dataSource.indexOf(agentPropertySell);
        //inform the the adapter about the inserted item at index
        notifyItemInserted(index);
    }

    @Override
    public void onBindViewHolder(AgentAdapterSell.Holder holder, int position){

        //get the item from data source
        AgentPropertySell agentPropertySell = dataSource.get(position);
        //set the data to be displayed in row item of recyclerview

        if (holder.txtype.getText().equals(null)){
            holder.txtype.setText("");
            holder.txtpost.setText("");
            holder.txtbeltnum.setText("");
            holder.txtbeltcost.setText("");
            holder.txtamount.setText("");
        }

        // Concatenating with "" turns the int values into text, so setText(CharSequence) is used
        // rather than setText(int), which would look up a string resource.
        holder.txtype.setText( "" + agentPropertySell.getType());
        holder.txtpost.setText( "" + agentPropertySell.getPost());
        holder.txtbeltnum.setText( "" + agentPropertySell.getBeltnummber());
        holder.txtbeltcost.setText( "" + agentPropertySell.getBeltcost());
        holder.txtamount.setText( "" + agentPropertySell.getAmount());
        holder.items= agentPropertySell;

    }
    /**
     * Removes from the list first, then notifies, so getItemCount already matches when the view
     * updates; positon must be a valid index.
     */
    public void remove(int positon){
        //remove target data from data source
        dataSource.remove(positon);
        //notify adapter we have removed item in position x
        notifyItemRemoved(positon);
    }

    @Override //return size of data source

    public int getItemCount() {
        return dataSource.size();
    }

//    inner class view holder
    public class Holder extends RecyclerView.ViewHolder
    {
        public TextView txtype, txtpost, txtbeltnum, txtbeltcost, txtamount;
        private AgentPropertySell items;

         public Holder(View itemView){

                super(itemView);
                //instantiate the tv in row of recyclerview
                txtype = (TextView) itemView.findViewById(R.id.txtType);
                txtbeltcost=(TextView) itemView.findViewById(R.id.txtBeltCost);
                txtbeltnum=(TextView) itemView.findViewById(R.id.txtBeltnum);
                txtpost=(TextView) itemView.findViewById(R.id.txtPost);
                txtamount=(TextView) itemView.findViewById(R.id.txtAmount);
         }

    }
}
