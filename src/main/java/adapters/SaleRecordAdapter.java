package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priretro.sinong.a5dapp.R;

import java.util.ArrayList;

import models.SaleRecord;

/**
 * Binds SaleRecord rows to recyclerow_salerecord. The caller's list is kept, so its changes show
 * after a notify call.
 */
public class SaleRecordAdapter extends RecyclerView.Adapter<SaleRecordAdapter.Holder> {

    private final ArrayList<SaleRecord> records;
    private final LayoutInflater inflater;

    public SaleRecordAdapter(Context context, ArrayList<SaleRecord> records) {
        this.records = records;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.recyclerow_salerecord, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SaleRecord record = records.get(position);
        holder.tvcode.setText(record.getCode());
        holder.tvsaledate.setText(record.getSaleDate());
        holder.tvsaleamount.setText(record.getSaleAmount());
        holder.tvscorerate.setText(record.getScoreRate());
        holder.tvgetscore.setText(record.getGetScore());
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        private final TextView tvcode, tvsaledate, tvsaleamount, tvscorerate, tvgetscore;

        public Holder(View itemView) {
            super(itemView);
            tvcode = (TextView) itemView.findViewById(R.id.srcode);
            tvsaledate = (TextView) itemView.findViewById(R.id.srsaledate);
            tvsaleamount = (TextView) itemView.findViewById(R.id.srsaleamount);
            tvscorerate = (TextView) itemView.findViewById(R.id.srscorerate);
            tvgetscore = (TextView) itemView.findViewById(R.id.srgetscore);
        }
    }
}
