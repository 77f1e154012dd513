package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priretro.sinong.a5dapp.R;

import java.util.List;

import models.TicketItem2;

/**
 * Binds TicketItem2 bet lines to recyclerow_ticketitem; the caller's list is used directly.
 */
public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.Holder> {

    private List<TicketItem2> dataSource;
    private LayoutInflater inflater;

    public TicketAdapter(Context context, List<TicketItem2> dataSource) {
        this.dataSource = dataSource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.recyclerow_ticketitem, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TicketItem2 item = dataSource.get(position);
        holder.gameName.setText(item.getGameName());
        holder.combination.setText(item.getCombination());
        holder.betCost.setText(item.getBetCost());
        holder.pos.setText(item.getPos());
        holder.betAmount.setText(item.getBetAmount());
    }

    /**
     * Call after the item is added to the caller's list; it reports the insertion at the item's
     * position there.
     */
    public void addItem(TicketItem2 item) {
        notifyItemInserted(dataSource.indexOf(item));
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView gameName, combination, betCost, pos, betAmount;

        public Holder(View itemView) {
            super(itemView);
            gameName = (TextView) itemView.findViewById(R.id.tvtgamename);
            combination = (TextView) itemView.findViewById(R.id.tvtcombination);
            betCost = (TextView) itemView.findViewById(R.id.tvtbetcost);
            pos = (TextView) itemView.findViewById(R.id.tvtpos);
            betAmount = (TextView) itemView.findViewById(R.id.tvtbetamount);
        }
    }
}
