package fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.priretro.sinong.a5dapp.R;

/**
 * Balance tab of BalanceActivity: shows the balance, today's sale and the commission passed in
 * the arguments "balance", "sale" and "comission" (empty while not loaded yet).
 */
public class BalanceFragment extends Fragment {

    /** Implemented by the host activity of this tab. */
    public interface Callback {
    }

    public static BalanceFragment newInstance() {
        return new BalanceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance, container, false);
        Typeface khmerFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KhmerOS.ttf");

        Bundle args = getArguments();
        TextView tvbalance = (TextView) view.findViewById(R.id.tvbalance);
        TextView tvsale = (TextView) view.findViewById(R.id.tvsale);
        TextView tvcommission = (TextView) view.findViewById(R.id.tvcommission);
        if (args != null) {
            tvbalance.setText(args.getString("balance", ""));
            tvsale.setText(args.getString("sale", ""));
            tvcommission.setText(args.getString("comission", ""));
        }

        ((TextView) view.findViewById(R.id.tvlabelbalance)).setTypeface(khmerFont);
        ((TextView) view.findViewById(R.id.tvlabelsale)).setTypeface(khmerFont);
        ((TextView) view.findViewById(R.id.tvlabelcommission)).setTypeface(khmerFont);
        return view;
    }
}
