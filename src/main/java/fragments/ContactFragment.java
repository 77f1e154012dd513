/*
 * Shows the hotline and forwards a call request to the host activity, which onAttach stores as a
 * ContactActionListener. The button reads the number from the hotline view when pressed.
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
 * Contact page of HomesActivity: shows the hotline number; the call button hands it to the host
 * through ContactActionListener, which opens the dialer.
 */
public class ContactFragment extends Fragment {

    /**
     * Set in onAttach, which runs before onCreateView, so the click handler can use it without a
     * null check.
     */
    private ContactActionListener contactActionListener;

    public interface ContactActionListener {
        void onCallNumber(String number);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        Typeface khmerFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KhmerOS.ttf");

        final TextView txthotline = (TextView) view.findViewById(R.id.txthotline);
        Button btnCall = (Button) view.findViewById(R.id.btnCall);
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read at click time, so it is whatever the hotline view shows then,
                // as text and unchecked.
                contactActionListener.onCallNumber(txthotline.getText().toString());
            }
        });

        ((TextView) view.findViewById(R.id.tvtitlehotline)).setTypeface(khmerFont);
        btnCall.setTypeface(khmerFont);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // ContactActionListener.
        contactActionListener = (ContactActionListener) activity;
    }
}
