/*
 * Builds the settings panel of the StepFourActivity screen: it shows the current language label
 * from the host, draws its texts in the KhmerOS font from assets, and sends taps back to the host.
 * Taps on the Bluetooth button and on the language frame go through the ButtonChangeLanguages
 * callback, which onAttach takes from the host activity.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.StepFourActivity;

public class SettingItem extends Fragment {
    private Button btnConfig;
    private FrameLayout frameLayout;
    private TextView txtchanglan;
    /**
     * Stays empty until onCreateView copies the host's language value into it.
     */
    private String getValue="";
    private ButtonChangeLanguages buttonClick;
    public SettingItem(){

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.nav_item_setting,container,false);

        Typeface typeface=Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),"fonts/KhmerOS.ttf");
        // The host must be a StepFourActivity, or this cast throws ClassCastException.
        StepFourActivity stepFourActivity= (StepFourActivity) getActivity();
        getValue=stepFourActivity.returnLangValue();

        TextView tvchangelang =(TextView) view.findViewById(R.id.tvtitlechangelang);
        TextView tvprinter=(TextView) view.findViewById(R.id.tvtitleprinter);


        tvchangelang.setTypeface(typeface);
        tvprinter.setTypeface(typeface);

        txtchanglan=(TextView)view.findViewById(R.id.txtLanguageChange);
        txtchanglan.setText(getValue.toString());

        btnConfig=(Button)view.findViewById(R.id.btnConfigblue);




        btnConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the fixed label "configbluetooth" to the host through the callback stored
                // in onAttach.
                buttonClick.bluetoothclick("configbluetooth");
            }
        });




        frameLayout=(FrameLayout) view.findViewById(R.id.FrameChangeLanguage);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole language frame is clickable, not only its text; the host receives
                // "changelanguages".
                buttonClick.clickChangeLauguge("changelanguages");
            }
        });


        txtchanglan.setTypeface(typeface);
        btnConfig.setTypeface(typeface);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The lifecycle calls onAttach before onCreateView, so the click listeners read the
            // callback set here.
            buttonClick=(ButtonChangeLanguages)activity;
        }catch (Exception e){

        }
    }
    /**
     * The host activity implements this, with one method per action in the panel.
     */
    public interface ButtonChangeLanguages{
        public void clickChangeLauguge(String label);
        public void bluetoothclick(String label);
    }
}
