/*
 * Runs the login form. Focus listeners track which field is active, and one shared keypad listener
 * edits that field. checknext makes the first Next press move from agent id to passcode and a
 * later press log in. The Log button, the language flag and the port button forward to the host as
 * a LoginListener. The view also reads the current language from the host, so the host must be a
 * LoginActivity.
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
import android.widget.EditText;

import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.LoginActivity;
import com.priretro.sinong.a5dapp.R;

/**
 * Login form of LoginActivity: agent id and passcode typed on an on-screen keypad into the field
 * that has the focus. Login, Next, language and port presses go to the host through LoginListener.
 */
public class LoginFragment extends Fragment {

    private LoginListener loginListener;
    /**
     * activeField is the field the keypad writes into; it always points at txtagentID or
     * txtpasscode.
     */
    private EditText txtagentID, txtpasscode, activeField;
    /** 0: the next Next press only moves to the passcode; otherwise Next logs in. */
    private int checknext = 0;

    public interface LoginListener {
        void onLoginClicked(String fName, String loginName, String pwd);

        void onSettingSelected(String setType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        Typeface khmerFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KhmerOS.ttf");

        txtagentID = (EditText) view.findViewById(R.id.txtagentID);
        txtpasscode = (EditText) view.findViewById(R.id.txtpasscode);
        // Focusing the agent id resets checknext to 0, so after going back to edit the id the next
        // Next press only moves to the passcode again.
        txtagentID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    activeField = txtagentID;
                    checknext = 0;
                }
            }
        });
        // The passcode's focus does not touch checknext; only a Next press sets it to 1.
        txtpasscode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    activeField = txtpasscode;
                }
            }
        });
        // Set directly so the keypad has a target even before any focus event arrives.
        activeField = txtagentID;

        Button btnLog = (Button) view.findViewById(R.id.btnLog);
        btnLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends both fields as typed, with "btnLog" naming the source, whether or not
                // either is empty.
                loginListener.onLoginClicked("btnLog", txtagentID.getText().toString(), txtpasscode.getText().toString());
            }
        });

        // The flag shows the language chosen now: "km" Khmer, "en" English.
        Button btnChangelanguge = (Button) view.findViewById(R.id.btnChangelanguge);
        // getLanguage() must return a non-null string or equals throws NullPointerException; any
        // value other than "km" or "en" leaves the button's layout background.
        String language = ((LoginActivity) getActivity()).getLanguage();
        if (language.equals("km")) {
            btnChangelanguge.setBackgroundResource(R.drawable.khmerflag);
        } else if (language.equals("en")) {
            btnChangelanguge.setBackgroundResource(R.drawable.englishflag);
        }
        btnChangelanguge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language and port buttons share onSettingSelected; only the string,
                // "changeLag" or "changeport", tells the host which one was pressed.
                loginListener.onSettingSelected("changeLag");
            }
        });

        Button btnChangeport = (Button) view.findViewById(R.id.btnChangeport);
        btnChangeport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginListener.onSettingSelected("changeport");
            }
        });

        // One listener serves all twelve keys and tells them apart by view id inside onClick.
        View.OnClickListener keypadListener = new KeypadListener();
        int[] keyIds = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6,
                R.id.btn7, R.id.btn8, R.id.btn9, R.id.btnNext, R.id.btnDelete};
        for (int keyId : keyIds) {
            view.findViewById(keyId).setOnClickListener(keypadListener);
        }

        Button btnNext = (Button) view.findViewById(R.id.btnNext);
        btnNext.setTypeface(khmerFont);
        btnLog.setTypeface(khmerFont);
        btnChangelanguge.setTypeface(khmerFont);
        btnChangeport.setTypeface(khmerFont);
        txtagentID.setTypeface(khmerFont);
        txtpasscode.setTypeface(khmerFont);
        // Giving the agent id focus fires its focus listener, which again sets activeField to it
        // and checknext to 0.
        txtagentID.requestFocus();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        loginListener = (LoginListener) activity;
    }

    /** Digits go into the focused field; delete drops its last character; Next moves to the passcode, and logs in when pressed again. */
    private class KeypadListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The field's text is read once before the switch, and each case builds the new text
            // from this copy.
            String text = activeField.getText().toString();
            switch (v.getId()) {
                case R.id.btnDelete:
                    // The empty check is needed because substring(0, -1) on an empty string would
                    // throw StringIndexOutOfBoundsException.
                    if (!text.equals("")) {
                        activeField.setText(text.substring(0, text.length() - 1));
                    }
                    break;
                case R.id.btnNext:
                    // Trace: on the first press checknext is 0, so focus moves to the passcode and
                    // checknext becomes 1; on a second press with focus still on the passcode,
                    // onLoginClicked("Next", id, passcode) fires.
                    txtpasscode.requestFocus();
                    activeField = txtpasscode;
                    if (checknext != 0) {
                        loginListener.onLoginClicked("Next", txtagentID.getText().toString(), txtpasscode.getText().toString());
                    }
                    checknext = 1;
                    break;
                default:
                    // Any other key appends its own label, so the digit buttons must carry their
                    // digit as their text; e.g. "12" becomes "123" after pressing btn3.
                    activeField.setText(text + ((Button) v).getText().toString());
                    break;
            }
        }
    }
}
