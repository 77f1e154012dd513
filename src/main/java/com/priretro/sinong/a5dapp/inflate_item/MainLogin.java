/*
 * Runs a login screen where an on-screen keypad types into either the agent ID field or the
 * passcode field, and the host activity handles the submit. txtcheck picks the field that receives
 * keypad digits and deletes: "1" means agent ID and "2" means passcode. Touch and focus listeners
 * keep txtcheck and the two edit icons in step with the active field. checknext makes the Next key
 * work in two steps: the first press moves to the passcode, and a later press sends both values
 * through InflateMainlogin.getValue. onCreateView calls getReference first because the later setup
 * uses the views it finds.
 */
package com.priretro.sinong.a5dapp.inflate_item;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.textfield.TextInputLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.StepOneActivity;

public class MainLogin extends Fragment {

    private TextView tvforgetpass;
    private ImageView focus1,focus2;
    private InflateMainlogin inflateMainlogin;
    private Button changeFlag,btnChangelanguage,btnLg,btnTest;
    private EditText test,txtpasscode,temptxt,txtagentID;
    private TextInputLayout txtinputid,txtinputpassword;
    /**
     * One shared listener instance serves all digit keys, Next and Delete, and tells them apart by
     * view id.
     */
    private ButtonClickListener btnKeyboard;
    /**
     * "1" sends keypad input to the agent ID field and any other value sends it to the passcode
     * field; it starts as "1" to match the initial focus.
     */
    private String txtcheck = "1";
    private String getchangflag = "";
    /**
     * 0 means the next Next press only moves focus to the passcode; any other value means that
     * press submits.
     */
    private int checknext = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.inflate_mainlogin, container, false);

        getReference(view);
        // The cast ties this fragment to StepOneActivity as its host; any other host throws
        // ClassCastException here.
        StepOneActivity stepOneActivity = (StepOneActivity) getActivity();
        getchangflag = stepOneActivity.returnFlagvalue();

        // This looks up the same button as btnChangelanguage in getReference, so the flag picture
        // and the language click share one view.
        changeFlag = (Button) view.findViewById(R.id.btnChangelanguge);

        // "km" shows the Khmer flag and "en" the English one, and any other value keeps the
        // layout's background; the flag value must not be null, since equals is called on it.
        if(getchangflag.equals("km"))
        {
            changeFlag.setBackgroundResource(R.drawable.khmerflag);

        } else if(getchangflag.equals("en"))
        {
            changeFlag.setBackgroundResource(R.drawable.englishflag);
        }

        btnKeyboard = new ButtonClickListener();
        callKeyboardid(view);
        checkEditext();
        // This runs after checkEditext, so any focus change it causes reaches the agent ID
        // listener, which selects that field for keypad input.
        txtagentID.requestFocus();

        return view;
    }


        public void getReference(View view)
        {
            Typeface custom_font = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");

            tvforgetpass = (TextView) view.findViewById(R.id.tvforget);
            tvforgetpass.setTypeface(custom_font);

             btnChangelanguage = (Button) view.findViewById(R.id.btnChangelanguge);

             btnLg = (Button) view.findViewById(R.id.btnLog);
             txtagentID = (EditText) view.findViewById(R.id.txtagentID);
             txtpasscode = (EditText) view.findViewById(R.id.txtpasscode);
             focus1 = (ImageView) view.findViewById(R.id.focusimage1);
             focus2 = (ImageView) view.findViewById(R.id.focusimage2);

            //Create event click///////////////////////////////
            btnLg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Sends the raw field text with the "btnLog" tag; nothing here checks for
                    // empty values.
                    inflateMainlogin.getValue("btnLog",txtagentID.getText().toString(),txtpasscode.getText().toString());

                }
            });
            //Create event Shap Button///////////////////////////////
            btnLg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // A press shows button2 with white text, and release restores button with the
                    // primary colour; returning false lets the click still fire.
                    if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                    {
                        btnLg.setBackgroundResource(R.drawable.button);
                        btnLg.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.colorPrimary));
                    }

                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        btnLg.setBackgroundResource(R.drawable.button2);
                        btnLg.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.white));

                    }

                    return false;
                }
            });

            btnChangelanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only the "changeLag" tag is sent; the host decides what a language change
                    // does.
                    inflateMainlogin.Anybutton("changeLag");

                }
            });


            txtinputid = (TextInputLayout) view.findViewById(R.id.textinput1);
            txtinputpassword = (TextInputLayout) view.findViewById(R.id.textinput2);

            // The font is set on the input layouts as well, so their hint labels also use the
            // Khmer font.
            txtinputpassword.setTypeface(custom_font);
            txtinputid.setTypeface(custom_font);
            btnChangelanguage.setTypeface(custom_font);
            btnLg.setTypeface(custom_font);
            txtagentID.setTypeface(custom_font);
            txtpasscode.setTypeface(custom_font);

        }

        public  void  checkEditext()
        {


            ////Create Event Edittext clicked//////////////////////////////////////////////////////////
            txtagentID.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Tapping the agent ID field selects it for keypad input and resets checknext,
                    // so Next will move focus first rather than submit.
                    if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                    {
                        txtcheck = "1";
                        checknext = 0;
                        focus1.setImageResource(R.drawable.ic_mode_edit_black_25dp);
                        focus2.setImageResource(R.drawable.ic_mode_edit_black_24dp);

                    }
                    return false;
                }
            });

            txtpasscode.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                    {
                        // Tapping the passcode field sets checknext to 1, so the next press of
                        // Next submits right away.
                        checknext = 1;
                        txtcheck = "2";
                        focus1.setImageResource(R.drawable.ic_mode_edit_black_24dp);
                        focus2.setImageResource(R.drawable.ic_mode_edit_black_25dp);
                    }
                    return false;
                }
            });

            /////Create event Edittext has Foucs/////////////////////////////////////////////////////////////
            txtagentID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if(hasFocus)
                    {
                        txtcheck = "1";
                        checknext = 0;
                        focus1.setImageResource(R.drawable.ic_mode_edit_black_25dp);
                        focus2.setImageResource(R.drawable.ic_mode_edit_black_24dp);

                    }

                }
            });

            txtpasscode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Focus on the passcode switches keypad input to it but leaves checknext
                    // unchanged; when focus came from Next, that key sets checknext to 1 itself
                    // right after.
                    if(hasFocus)
                    {
                        txtcheck = "2";
                        focus1.setImageResource(R.drawable.ic_mode_edit_black_24dp);
                        focus2.setImageResource(R.drawable.ic_mode_edit_black_25dp);

                    }

                }
            });
        }

        //Create Event Button Key Board//////////////////////////////////////////////////////////////////////
        private void callKeyboardid(View v)
        {
            // btnNext is in this list so it shares the listener; the labels of the digit buttons
            // are the text that keypad presses append.
            int keyboardid[] = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btnNext};
            for (int idkey : keyboardid) {
                Button btndigit = (Button) v.findViewById(idkey);
                btndigit.setOnClickListener(btnKeyboard);
            }

            Button btnnext = (Button) v.findViewById(R.id.btnNext);
            Typeface typeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
            btnnext.setTypeface(typeface);
            // Delete is an ImageButton, so it is registered separately from the loop, which casts
            // every id to Button.
            ImageButton btnDelete = (ImageButton) v.findViewById(R.id.btnDelete);
            btnDelete.setOnClickListener(btnKeyboard);

        }

        //create this function receive value input to edittext
        private void getKeyboard1(String digit)
        {
            // Appends the digit to the current text, for example "12" plus "3" gives "123"; there
            // is no length limit here.
            String strcurrent = txtagentID.getText().toString();
            strcurrent += digit;
            txtagentID.setText(strcurrent);
        }

        private  void getKeyboard2(String digit)
        {
            String strcurrent = txtpasscode.getText().toString();
            strcurrent += digit;
            txtpasscode.setText(strcurrent);
        }

        //create chage value only first textbox////////////////////////////
        private void deleteFirsttxt()
        {
            // Removes the last character, for example "123" becomes "12"; an empty field is left
            // alone, so substring never gets an end index of -1.
            if(txtagentID.getText().toString().equals("")) {}else {
                String getAgentID = txtagentID.getText().toString();
                txtagentID.setText(getAgentID.substring(0, getAgentID.length() - 1));
            }
        }

        //create change value only second textbox///////////////////////
        private  void deleteSecondtxt()
        {
            // Same trimming as for the agent ID, applied to the passcode field.
            if(txtpasscode.getText().toString().equals("")) {}else {
                String getPassword = txtpasscode.getText().toString();
                txtpasscode.setText(getPassword.substring(0, getPassword.length() - 1));
            }
        }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement InflateMainlogin; both button
        // callbacks depend on this reference.
        inflateMainlogin = (InflateMainlogin) activity;
    }

    public interface InflateMainlogin {
        /**
         * nanmeButton is "btnLog" from the login button or "Next" from the keypad; id and pass are
         * the current field texts.
         */
        public void getValue(String nanmeButton, String id, String pass);
        public void Anybutton(String name);
    }

    //Created class for Button keyboard/////////////////////////////////////////////////////////////
    private class  ButtonClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {

            // Delete and Next are matched by id; every other view using this listener is a digit
            // key.
            switch (v.getId())
            {
                case R.id.btnDelete:
                    if(txtcheck.equals("1"))
                    {
                        deleteFirsttxt();
                    }else {
                        deleteSecondtxt();
                    }
                    break;
                case R.id.btnNext:
                    {
                        // Trace: with agent ID active and checknext 0, the first Next moves focus
                        // to the passcode and sets checknext to 1, and the second Next calls
                        // getValue with both texts.
                        txtpasscode.requestFocus();
                        if(checknext != 0)
                        {
                            inflateMainlogin.getValue("Next",txtagentID.getText().toString(),txtpasscode.getText().toString());
                        }

                        checknext = 1;

                    }
                    break;
                default:

                    // Only digit Buttons reach this cast, since Delete, the one ImageButton, is
                    // handled above.
                    String numb = ((Button)v).getText().toString();
                    if(txtcheck.equals("1"))
                    {
                        getKeyboard1(numb);
                    }else{
                        getKeyboard2(numb);
                    }
                    break;
            }
        }
    }

}
