/*
 * Lets the user pick Khmer or English. The radio group writes the pick into chosenLanguage as "kh"
 * or "eng". OK hands that value to the host as a LanguageListener, while Cancel always hands over
 * "null". The host is stored in onAttach.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.priretro.sinong.a5dapp.R;

/**
 * Language choice of LoginActivity: Khmer or English radio buttons; OK sends the choice ("kh",
 * "eng", or "null" when none is checked) and Cancel sends "null" to the host through LanguageListener.
 */
public class LanguageFragment extends Fragment {

    private LanguageListener languageListener;
    /**
     * This is the four-letter string "null", not a null reference, so the host gets a string to
     * compare even when no radio was ever checked.
     */
    private String chosenLanguage = "null";

    public interface LanguageListener {
        void onLanguageSelected(String opComplete, String lanId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language, container, false);
        Typeface khmerFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KhmerOS.ttf");

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.RedioGroupLang);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known ids change the choice; any other checked id, such as -1 when
                // the group is cleared, leaves the last value in place.
                switch (checkedId) {
                    case R.id.radiKhmer:
                        chosenLanguage = "kh";
                        break;
                    case R.id.radiEnglish:
                        chosenLanguage = "eng";
                        break;
                }
            }
        });

        Button btnOk = (Button) view.findViewById(R.id.btnOklang);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument tells the host which button was pressed; the second is the
                // choice as it stands at click time.
                languageListener.onLanguageSelected("btnOK", chosenLanguage);
            }
        });
        Button btnCancel = (Button) view.findViewById(R.id.btnCancelLang);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel ignores any checked radio and always sends "null" as the language.
                languageListener.onLanguageSelected("btnCancel", "null");
            }
        });

        ((RadioButton) view.findViewById(R.id.radiKhmer)).setTypeface(khmerFont);
        btnOk.setTypeface(khmerFont);
        btnCancel.setTypeface(khmerFont);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // LanguageListener.
        languageListener = (LanguageListener) activity;
    }
}
