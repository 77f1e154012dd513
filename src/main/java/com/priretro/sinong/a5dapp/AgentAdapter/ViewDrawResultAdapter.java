/*
 * Fills a RecyclerView with draw results, one row per ViewDrawResultProperty. onCreateViewHolder
 * inflates the row layout and caches its four text views. onBindViewHolder copies p_id, draw
 * status, draw id and digit value into those views. The property also holds a draw date, which no
 * row displays. The list from the constructor is kept by reference, so a caller that edits it must
 * follow up with a notify call before the rows change on screen.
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

public class ViewDrawResultAdapter extends RecyclerView.Adapter<ViewDrawResultAdapter.Holder> {

    private Context context;
    private List<ViewDrawResultProperty> dataSource;
    private LayoutInflater inflater;

    public ViewDrawResultAdapter(Context context, List<ViewDrawResultProperty> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so the row gets the RecyclerView's layout parameters while
        // RecyclerView attaches the row itself.
        return new Holder(inflater.inflate(R.layout.recyclerow_viewdailyresult, parent, false));
    }

    /**
     * Every text view is written on each bind because a recycled holder still shows its previous
     * row, and any field left unset here would display stale text.
     */
    @Override
    public void onBindViewHolder(Holder holder, int position){
        //get the item from data source

            ViewDrawResultProperty viewDrawResultProperty = dataSource.get(position);

            //set the data to be displayed in row item of recyclerview
            holder.p_id.setText(viewDrawResultProperty.getP_id());
            holder.drawstatus.setText(viewDrawResultProperty.getDraw_status());
            holder.drawid.setText(viewDrawResultProperty.getDraw_id());
            holder.digitvalue.setText(viewDrawResultProperty.getDigit_value());
            // Stores the bound item on the holder so code working with the row can reach its data.
            holder.item = viewDrawResultProperty;

        }

    @Override //return size of data source

    public int getItemCount() {
        return dataSource.size();
    }

    //    inner class view holder
    public class Holder extends RecyclerView.ViewHolder
    {
        /**
         * Found once in the holder's constructor and reused on every bind.
         */
        private TextView p_id,digitvalue,drawid,drawstatus;
        private ViewDrawResultProperty item;
        public Holder(View itemView){

            super(itemView);
            //instantiate the tv in row of recyclerview
            p_id=(TextView) itemView.findViewById(R.id.vreporPID);
            digitvalue=(TextView) itemView.findViewById(R.id.vrepordigit);
            drawid=(TextView) itemView.findViewById(R.id.vrepordrawid);
            drawstatus=(TextView) itemView.findViewById(R.id.vreportstatus);
        }

    }
}
