/*
 * Shows a language picker with OK and Cancel buttons and passes the result to the host activity
 * through RadioLanguage. The radio group listener stores the chosen language in getCheck as "kh"
 * or "eng". OK reports "btnOK" with that code, and Cancel reports "btnCancel" with "null".
 * onAttach must store the host as the callback before any button is pressed. The Khmer font is
 * applied to the Khmer option and to both buttons.
 */
package com.priretro.sinong.a5dapp.inflate_item;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.priretro.sinong.a5dapp.R;

public class ChangeLanguage extends Fragment {

    private RadioGroup radioGroup;
    private Button btnok,btnCancel;
    private RadioButton radioKh;
    private RadioLanguage radioLanguage;
    /**
     * Holds the literal string "null" until a radio button is checked, so pressing OK with no
     * choice sends "null" as the language value.
     */
    private String getCheck = "null";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nav_change_language,container,false);

         Typeface custom_font = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");

        radioKh = (RadioButton) view.findViewById(R.id.radiKhmer);
        btnok  = (Button) view.findViewById(R.id.btnOklang);
        btnCancel = (Button) view.findViewById(R.id.btnCancelLang);

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.RedioGroupLang);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id other than the two language buttons leaves getCheck unchanged.
                switch(checkedId){
                    case R.id.radiKhmer:
                            getCheck = "kh";
                        break;
                    case R.id.radiEnglish:
                            getCheck = "eng";
                        break;
                }
            }
        });



        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioLanguage.Radiochangelanguage("btnCancel","null");
            }
        });

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    radioLanguage.Radiochangelanguage("btnOK",getCheck);
            }
        });

        radioKh.setTypeface(custom_font);
        btnok.setTypeface(custom_font);
        btnCancel.setTypeface(custom_font);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // RadioLanguage, because that interface is the only way this fragment reports a choice.
        radioLanguage=(RadioLanguage) activity;
    }

    public interface RadioLanguage {
        public void Radiochangelanguage(String name, String valueString);
    }

}
