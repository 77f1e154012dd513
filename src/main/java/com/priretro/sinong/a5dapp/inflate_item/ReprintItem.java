/*
 * Shows a single reprint button with a caption in the Khmer font and reports presses to the host
 * activity through ButtonReprint with the tag "reprint". The callback is taken in onAttach, before
 * the view exists.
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
import android.widget.TextView;

import com.priretro.sinong.a5dapp.R;

public class ReprintItem extends Fragment {

    private ButtonReprint buttonReprint;
    private Button btnReprint;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.nav_item_reprint, container, false);
        Typeface typeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        TextView tvreprint = (TextView) view.findViewById(R.id.txtv);
        btnReprint = (Button) view.findViewById(R.id.btnReprint);
        btnReprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tag is always "reprint"; any further action is left to the host.
                buttonReprint.reprint("reprint");
            }
        });
        btnReprint.setTypeface(typeface);
        tvreprint.setTypeface(typeface);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
      // If the host does not implement ButtonReprint, the cast fails, the stack trace is printed
      // and buttonReprint stays null.
      try {
          buttonReprint = (ButtonReprint) activity;

      }catch (Exception ex)
      {
          ex.printStackTrace();
      }

    }

    /**
     * Single callback implemented by the host activity and called from the reprint button.
     */
    public interface ButtonReprint {

        public  void reprint(String name);

    }

}
