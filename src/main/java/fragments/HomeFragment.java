/*
 * Builds the home menu from three parallel arrays of tile ids, action strings and title ids,
 * wiring each tile to send its action to the host. The host is cast to HomeActionListener in
 * onAttach. This runs before the view exists, so every listener can use it.
 */
package fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priretro.sinong.a5dapp.R;

/**
 * Home menu of HomesActivity: one tile per job. A tile press sends its action string to the host
 * through HomeActionListener; the tile background shows the pressed state.
 */
public class HomeFragment extends Fragment {

    private HomeActionListener homeActionListener;

    public interface HomeActionListener {
        void onHomeAction(String value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        Typeface khmerFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KhmerOS.ttf");

        // Tile ids and the action strings the host compares (case-sensitive).
        int[] tileIds = {R.id.layselllottery, R.id.layseeresult, R.id.layseereport, R.id.layverifyticket,
                R.id.laytransfermoney, R.id.laybalance, R.id.layhistory, R.id.layscore, R.id.layswlist};
        // Entry i of actions belongs to tileIds[i] and titleIds[i]; the three arrays must keep the
        // same length and order, since the loop walks tileIds.length and a shorter array would
        // throw ArrayIndexOutOfBoundsException.
        final String[] actions = {"sell", "report", "Sale", "verifyticket",
                "transfer", "balance", "history", "score", "swlist"};
        int[] titleIds = {R.id.tvtitleselllottery, R.id.tvtitledrawresult, R.id.tvtitledailysale,
                R.id.tvtitlewinningticket, R.id.tvtitletransfermoney, R.id.tvtitlebalane,
                R.id.tvtitlehistory, R.id.tvtitlescore, R.id.tvtitleswlist};
        for (int i = 0; i < tileIds.length; i++) {
            // A final copy per pass gives each listener its own action: for i = 0 the
            // layselllottery tile sends "sell", for i = 2 the layseereport tile sends "Sale".
            final String action = actions[i];
            view.findViewById(tileIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeActionListener.onHomeAction(action);
                }
            });
            ((TextView) view.findViewById(titleIds[i])).setTypeface(khmerFont);
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // HomeActionListener.
        homeActionListener = (HomeActionListener) activity;
    }
}
