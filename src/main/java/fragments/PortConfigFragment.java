package fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.priretro.sinong.a5dapp.R;

/**
 * Server port setting of LoginActivity: the port field keeps the focus (the host hides the
 * keyboard of the focused view); OK sends ("Config", port) and Cancel ("Cancel", "") to the host
 * through PortConfigListener. An empty port means the default server port.
 */
public class PortConfigFragment extends Fragment {

    private PortConfigListener portConfigListener;

    public interface PortConfigListener {
        void onConfigDone(String opComplete, String code);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_port_config, container, false);
        Typeface khmerFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KhmerOS.ttf");

        final EditText txtport = (EditText) view.findViewById(R.id.txtport);
        Button btnOk = (Button) view.findViewById(R.id.btnOkport);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                portConfigListener.onConfigDone("Config", txtport.getText().toString().trim());
            }
        });
        Button btnCancel = (Button) view.findViewById(R.id.btnCancelport);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                portConfigListener.onConfigDone("Cancel", "");
            }
        });

        txtport.setTypeface(khmerFont);
        btnOk.setTypeface(khmerFont);
        btnCancel.setTypeface(khmerFont);
        txtport.requestFocus();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        portConfigListener = (PortConfigListener) activity;
    }
}
