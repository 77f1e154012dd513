/*
 * Lists winning tickets in a RecyclerView, one row per WinTicketProperty. onCreateViewHolder
 * inflates the row layout and caches five text views. onBindViewHolder copies the game id,
 * combination, bet cost, win post and win amount into them. The constructor keeps the caller's
 * list by reference, so later edits need a notify call to reach the screen.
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

public class WinTicketAdapter extends RecyclerView.Adapter<WinTicketAdapter.Holder> {

    private Context context;
    private List<WinTicketProperty> dataSource;
    private LayoutInflater inflater;

    /**
     * The list is shared with the caller and not copied, and getItemCount reports its size at the
     * moment RecyclerView asks.
     */
    public WinTicketAdapter(Context context, List<WinTicketProperty> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so the row takes the RecyclerView's layout parameters while
        // RecyclerView itself attaches the row.
        return new Holder(inflater.inflate(R.layout.recyclerow_winticket, parent, false));
    }

    /**
     * All five text views are written on every bind, since a recycled holder still shows the last
     * row's values. The five fields used are exactly those the five-argument WinTicketProperty
     * constructor fills, so objects built either way display fully.
     */
    @Override
    public void onBindViewHolder(Holder holder, int position){

    WinTicketProperty winTicketProperty=dataSource.get(position);
    holder.gameid.setText(winTicketProperty.getGameid());
    holder.combinat.setText(winTicketProperty.getCombination());
    holder.betcost.setText(winTicketProperty.getBetcost());
    holder.winpost.setText(winTicketProperty.getWinpost());
    holder.winamount.setText(winTicketProperty.getWinamount());

    }



    @Override //return size of data source

    public int getItemCount() {
        return dataSource.size();
    }

    //    inner class view holder
    public class Holder extends RecyclerView.ViewHolder
    {
        /**
         * Looked up once in the holder's constructor, so binding only sets text.
         */
        private TextView gameid,combinat,betcost,winpost,winamount;
        private WinTicketProperty item;
        public Holder(View itemView){

            super(itemView);
            //instantiate the tv in row of recyclerview
            gameid=(TextView) itemView.findViewById(R.id.tvwgameid);
            combinat=(TextView) itemView.findViewById(R.id.tvwcombinate);
            betcost=(TextView) itemView.findViewById(R.id.tvwbetcost);
            winpost=(TextView) itemView.findViewById(R.id.tvwinpost);
            winamount=(TextView) itemView.findViewById(R.id.tvwinamount);

        }

    }
}
