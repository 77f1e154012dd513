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
 * Transfer tab of BalanceActivity. Transfers are not offered by the server, so the tab says the
 * option is not available.
 */
public class TransferFragment extends Fragment {

    public static TransferFragment newInstance() {
        return new TransferFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer, container, false);
        Typeface khmerFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KhmerOS.ttf");
        ((TextView) view.findViewById(R.id.txttransfer)).setTypeface(khmerFont);
        return view;
    }
}
