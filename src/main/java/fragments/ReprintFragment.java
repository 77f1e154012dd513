/*
 * Shows a reprint button that reports "reprint" to the host activity, which onAttach stores as a
 * ReprintActionListener. The page holds no state beyond that reference.
 */
package fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.priretro.sinong.a5dapp.R;

/**
 * Reprint page of HomesActivity; its button sends "reprint" to the host through
 * ReprintActionListener.
 */
public class ReprintFragment extends Fragment {

    /**
     * Assigned in onAttach, before the view and its click handler exist.
     */
    private ReprintActionListener reprintActionListener;

    public interface ReprintActionListener {
        void onReprintAction(String value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reprint, container, false);
        Typeface khmerFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KhmerOS.ttf");

        Button btnReprint = (Button) view.findViewById(R.id.btnReprint);
        btnReprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fixed string "reprint" is the only value this page sends; the host decides
                // what gets reprinted.
                reprintActionListener.onReprintAction("reprint");
            }
        });

        ((TextView) view.findViewById(R.id.txtv)).setTypeface(khmerFont);
        btnReprint.setTypeface(khmerFont);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // ReprintActionListener.
        reprintActionListener = (ReprintActionListener) activity;
    }
}
