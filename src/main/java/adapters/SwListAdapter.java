package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priretro.sinong.a5dapp.R;

import java.util.ArrayList;

import models.SwItem;

/**
 * Binds SwItem rows to recyclerow_swlist. The caller's list is kept, so its changes show after a
 * notify call.
 */
public class SwListAdapter extends RecyclerView.Adapter<SwListAdapter.Holder> {

    private final ArrayList<SwItem> items;
    private final LayoutInflater inflater;

    public SwListAdapter(Context context, ArrayList<SwItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.recyclerow_swlist, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SwItem item = items.get(position);
        holder.tvdrawtime.setText(item.getDrawTime());
        holder.tvtotalsale.setText(item.getTotalSale());
        holder.tvtotalprize.setText(item.getTotalPrize());
        holder.tvstatus.setText(item.getStatus());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        private final TextView tvdrawtime, tvtotalsale, tvtotalprize, tvstatus;

        public Holder(View itemView) {
            super(itemView);
            tvdrawtime = (TextView) itemView.findViewById(R.id.swdrawtime);
            tvtotalsale = (TextView) itemView.findViewById(R.id.swtotalsale);
            tvtotalprize = (TextView) itemView.findViewById(R.id.swtotalprize);
            tvstatus = (TextView) itemView.findViewById(R.id.swstatus);
        }
    }
}
