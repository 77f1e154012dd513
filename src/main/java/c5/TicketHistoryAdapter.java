package c5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priretro.sinong.a5dapp.R;

import java.util.List;

import j5.TicketClickListener;
import k5.TicketRecord;

/**
 * Binds TicketRecord rows to recyclerow_tickethistory and reports a tapped row to the
 * TicketClickListener; the caller's list is used directly.
 */
public class TicketHistoryAdapter extends RecyclerView.Adapter<TicketHistoryAdapter.Holder> {

    private List<TicketRecord> dataSource;
    private LayoutInflater inflater;
    private TicketClickListener ticketClickListener;

    public TicketHistoryAdapter(Context context, List<TicketRecord> dataSource) {
        this.dataSource = dataSource;
        inflater = LayoutInflater.from(context);
    }

    public void setOnTicketClickListener(TicketClickListener ticketClickListener) {
        this.ticketClickListener = ticketClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.recyclerow_tickethistory, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TicketRecord ticket = dataSource.get(position);
        holder.saleDate.setText(ticket.getSaleDate());
        holder.tsn.setText(ticket.getTsn());
        holder.drawId.setText(ticket.getDrawId());
        holder.totalCost.setText(ticket.getTotalCost());
        holder.item = ticket;
    }

    /**
     * Call after the ticket is added to the caller's list; it reports the insertion at the
     * ticket's position there.
     */
    public void addItem(TicketRecord ticket) {
        notifyItemInserted(dataSource.indexOf(ticket));
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView saleDate, tsn, drawId, totalCost;
        private TicketRecord item;

        public Holder(View itemView) {
            super(itemView);
            saleDate = (TextView) itemView.findViewById(R.id.tvhsaledate);
            tsn = (TextView) itemView.findViewById(R.id.tvhtsn);
            drawId = (TextView) itemView.findViewById(R.id.tvhdrawid);
            totalCost = (TextView) itemView.findViewById(R.id.tvhtotalcost);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ticketClickListener != null) {
                        ticketClickListener.onTicketClick(item);
                    }
                }
            });
        }
    }
}
