/*
 * Builds the settings page, showing the language name that the host HomesActivity provides. Three
 * controls forward to the three SettingsActionListener methods: the language frame, the printer
 * button and the passcode button. The host serves both roles, so it must be a HomesActivity and
 * implement the interface.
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

import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.HomeControllers.HomesActivity;
import com.priretro.sinong.a5dapp.R;

/**
 * Settings page of HomesActivity: shows the current language and sends the language, printer and
 * passcode actions to the host through SettingsActionListener.
 */
public class SettingsFragment extends Fragment {

    private SettingsActionListener settingsActionListener;

    public interface SettingsActionListener {
        void onPrinterAction(String value);

        void onPasswordAction(String value);

        void onLanguageAction(String value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        Typeface khmerFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KhmerOS.ttf");

        TextView txtLanguageChange = (TextView) view.findViewById(R.id.txtLanguageChange);
        // Casting getActivity() to HomesActivity ties this page to that host; any other activity
        // throws ClassCastException when the view is built.
        txtLanguageChange.setText(((HomesActivity) getActivity()).getLanguageName());

        // The whole frame is the click target, so a tap anywhere on the language row, not just on
        // its text, sends the action.
        view.findViewById(R.id.FrameChangeLanguage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action goes through its own interface method and carries a fixed string:
                // "changelanguages" here, "configbluetooth" for the printer and "resetmypassword"
                // for the passcode.
                settingsActionListener.onLanguageAction("changelanguages");
            }
        });
        Button btnConfigblue = (Button) view.findViewById(R.id.btnConfigblue);
        btnConfigblue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsActionListener.onPrinterAction("configbluetooth");
            }
        });
        Button btnResetpasscode = (Button) view.findViewById(R.id.btnResetpasscode);
        btnResetpasscode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsActionListener.onPasswordAction("resetmypassword");
            }
        });

        ((TextView) view.findViewById(R.id.tvtitlechangelang)).setTypeface(khmerFont);
        ((TextView) view.findViewById(R.id.tvtitleprinter)).setTypeface(khmerFont);
        txtLanguageChange.setTypeface(khmerFont);
        btnConfigblue.setTypeface(khmerFont);
        btnResetpasscode.setTypeface(khmerFont);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is cast twice: here to SettingsActionListener for the clicks, and in
        // onCreateView to HomesActivity for the language name.
        settingsActionListener = (SettingsActionListener) activity;
    }
}
