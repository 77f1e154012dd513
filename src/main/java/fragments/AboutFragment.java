/*
 * Shows the about page with its single text view set in the KhmerOS font from the app assets.
 */
package fragments;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priretro.sinong.a5dapp.R;

/**
 * About page of HomesActivity: a static text about the app.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // getActivity() must be non-null here, which holds while the fragment is attached and
        // building its view.
        Typeface khmerFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KhmerOS.ttf");
        ((TextView) view.findViewById(R.id.txtabout)).setTypeface(khmerFont);
        return view;
    }
}
