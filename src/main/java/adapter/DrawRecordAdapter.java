package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priretro.sinong.a5dapp.R;

import java.util.List;

import model.DrawRecord;

/**
 * Binds DrawRecord rows to recyclerow_drawrecord. The caller's list is kept, so later edits to it
 * need a notify call before they show.
 */
public class DrawRecordAdapter extends RecyclerView.Adapter<DrawRecordAdapter.Holder> {

    private List<DrawRecord> dataSource;
    private LayoutInflater inflater;

    public DrawRecordAdapter(Context context, List<DrawRecord> dataSource) {
        this.dataSource = dataSource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.recyclerow_drawrecord, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DrawRecord drawRecord = dataSource.get(position);
        holder.gamename.setText(drawRecord.getGamename());
        holder.drawId.setText(drawRecord.getDrawId());
        holder.digitValue.setText(drawRecord.getDigitValue());
        holder.drawTime.setText(drawRecord.getDrawTime());
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView gamename, drawId, digitValue, drawTime;

        public Holder(View itemView) {
            super(itemView);
            gamename = (TextView) itemView.findViewById(R.id.vdrawgame);
            drawId = (TextView) itemView.findViewById(R.id.vdrawid);
            digitValue = (TextView) itemView.findViewById(R.id.vdrawdigit);
            drawTime = (TextView) itemView.findViewById(R.id.vdrawtime);
        }
    }
}
