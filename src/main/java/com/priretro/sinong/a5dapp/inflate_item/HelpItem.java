package com.priretro.sinong.a5dapp.inflate_item;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priretro.sinong.a5dapp.R;

/**
 * Help page of StepFourActivity's drawer: a static text.
 */
public class HelpItem extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nav_item_help, container, false);
        Typeface khmerFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KhmerOS.ttf");
        ((TextView) view.findViewById(R.id.txthelp)).setTypeface(khmerFont);
        return view;
    }
}
