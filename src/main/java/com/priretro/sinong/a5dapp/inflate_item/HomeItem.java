/*
 * Builds a home menu of six tiles, each a FrameLayout that tells the host activity which feature
 * was chosen and changes its own look while pressed. Each tile gets a click listener that calls
 * clickframe with a fixed key. Each tile also gets a touch listener that sets pressed drawables on
 * ACTION_DOWN and restores the normal ones on ACTION_UP. The touch listeners return false, so the
 * same gesture still reaches the click listener. The ButtonClickItem callback comes from the
 * activity in onAttach, which the framework runs before onCreateView.
 */
package com.priretro.sinong.a5dapp.inflate_item;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priretro.sinong.a5dapp.R;

public class HomeItem extends Fragment {


    /**
     * Set in onAttach from the host activity; every tile click goes through it.
     */
    private ButtonClickItem buttonClick;
    /**
     * The tiles are fields because the anonymous listeners read them back to change their
     * backgrounds.
     */
    private FrameLayout laySale,laysell,laydraw,layverifyticket,laytransfter,laybalance;
    private ImageView imgsell,imgtransfer,imgdailysale,imgdraw,imgwinner,imgbalance;
    private TextView txtchanglan;
    private String getValue = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.nav_item_home,container,false);

        // Loaded from the app assets; createFromAsset throws a RuntimeException if the font file
        // is not packaged.
        Typeface customfont = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");

        TextView tvtitleselllottery = (TextView) view.findViewById(R.id.tvtitleselllottery);
        TextView tvtitletransfer = (TextView) view.findViewById(R.id.tvtitletransfermoney);
        TextView tvtitledailysale = (TextView) view.findViewById(R.id.tvtitledailysale);
        TextView tvtitleresultdraw = (TextView) view.findViewById(R.id.tvtitledrawresult);
        TextView tvtitlebalance = (TextView) view.findViewById(R.id.tvtitlebalane);
        TextView tvtitlewinning = (TextView) view.findViewById(R.id.tvtitlewinningticket);

        tvtitleselllottery.setTypeface(customfont);
        tvtitletransfer.setTypeface(customfont);
        tvtitledailysale.setTypeface(customfont);
        tvtitleresultdraw.setTypeface(customfont);
        tvtitlebalance.setTypeface(customfont);
        tvtitlewinning.setTypeface(customfont);

        // These image views are the tile icons whose background drawables the touch listeners
        // swap; each one pairs with one tile below.
        imgsell = (ImageView) view.findViewById(R.id.materialsell);
        imgtransfer = (ImageView) view.findViewById(R.id.materialtransfer);
        imgdailysale = (ImageView) view.findViewById(R.id.materialdailysale);
        imgdraw = (ImageView) view.findViewById(R.id.materialdraw);
        imgbalance = (ImageView) view.findViewById(R.id.materialbalance);
        imgwinner = (ImageView) view.findViewById(R.id.materialwinner);


        //start make event click//////////////////////////////////////////////////////////////////////////////
        laysell = (FrameLayout) view.findViewById(R.id.layselllottery);
        // Each tile is looked up by its layout id before its listeners are set, so an id missing
        // from the layout gives a null view here.
        laysell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host receives these keys exactly as written: all are lowercase except
                // "Sale".
                buttonClick.clickframe("sell");
            }
        });
        //create change background and image on touch event//////////
        laysell.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_UP restores the normal tile shape and icon, and ACTION_DOWN below sets
                // the variants ending in 2, so one press and release changes the look and then
                // changes it back.
                if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    laysell.setBackgroundResource(R.drawable.shap);
                    imgsell.setBackgroundResource(R.drawable.materialsell);
                }
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    laysell.setBackgroundResource(R.drawable.shap2);
                    imgsell.setBackgroundResource(R.drawable.materialsell2);
                }
                // Returning false leaves the event unconsumed, so the view still runs its own
                // click handling and the onClick above fires on release.
                return false;
            }
        });


        // The draw-result tile uses the receipt icon drawables and sends the key "report".
        laydraw = (FrameLayout) view.findViewById(R.id.layseeresult);
        laydraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                buttonClick.clickframe("report");

            }
        });


        ///create chage bacground and image on touch event////////
        laydraw.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    laydraw.setBackgroundResource(R.drawable.shap);
                    imgdraw.setBackgroundResource(R.drawable.materialreciep);
                }
                // getAction returns one action per event, so at most one of the two branches runs
                // each time.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    laydraw.setBackgroundResource(R.drawable.shap2);
                    imgdraw.setBackgroundResource(R.drawable.materialreciep2);
                }
                return false;
            }
        });

        // This tile, found by the id layseereport, sends "Sale" with a capital S and swaps the
        // daily sale icon.
        laySale = (FrameLayout) view.findViewById(R.id.layseereport);
        laySale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonClick.clickframe("Sale");
            }
        });
        ///create chage bacground and image on touch event///////
        laySale.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    laySale.setBackgroundResource(R.drawable.shap);
                    imgdailysale.setBackgroundResource(R.drawable.materialdailysale);
                }
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    laySale.setBackgroundResource(R.drawable.shap2);
                    imgdailysale.setBackgroundResource(R.drawable.materialdailysale2);
                }
                return false;
            }
        });

        // The verify ticket tile swaps the imgwinner icon and sends "verifyticket".
        layverifyticket = (FrameLayout) view.findViewById(R.id.layverifyticket);
        layverifyticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonClick.clickframe("verifyticket");
            }
        });

        ///create chage bacground and image on touch event///////
        layverifyticket.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    layverifyticket.setBackgroundResource(R.drawable.shap);
                    imgwinner.setBackgroundResource(R.drawable.materialwinner);
                }
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    layverifyticket.setBackgroundResource(R.drawable.shap2);
                    imgwinner.setBackgroundResource(R.drawable.materialwinner2);
                }
                return false;
            }
        });



        // The transfer tile pairs with the money icon drawables.
        laytransfter = (FrameLayout) view.findViewById(R.id.laytransfermoney);
        laytransfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonClick.clickframe("transfer");
            }
        });

        ///create chage bacground and image on touch event///////
        laytransfter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    laytransfter.setBackgroundResource(R.drawable.shap);
                    imgtransfer.setBackgroundResource(R.drawable.materialmoney);
                }
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    laytransfter.setBackgroundResource(R.drawable.shap2);
                    imgtransfer.setBackgroundResource(R.drawable.materialmoney2);
                }
                return false;
            }
        });

        // The balance tile pairs with the chart icon drawables and sends "balance".
        laybalance = (FrameLayout) view.findViewById(R.id.laybalance);
        laybalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonClick.clickframe("balance");
            }
        });

        ///create chage bacground and image on touch event///////
        laybalance.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    laybalance.setBackgroundResource(R.drawable.shap);
                    imgbalance.setBackgroundResource(R.drawable.materialchart);
                }
                // Events other than down and up, such as moves, match neither branch and keep the
                // current look.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    laybalance.setBackgroundResource(R.drawable.shap2);
                    imgbalance.setBackgroundResource(R.drawable.materialchart2);
                }
                return false;
            }
        });

        return  view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host does not implement ButtonClickItem, the cast throws; the exception is caught
        // and ignored, which leaves buttonClick null.
        try {
            buttonClick = (ButtonClickItem) activity;
        } catch (Exception ex)
        {

        }
    }

    /**
     * Implemented by the host activity; name is one of "sell", "report", "Sale", "verifyticket",
     * "transfer" or "balance", one per tile.
     */
    public  interface  ButtonClickItem {
        public void clickframe(String name);

    }
}
