/*
 * Runs a point-of-sale screen where an agent keys lottery numbers on an on-screen keypad, picks
 * posts and an amount, and builds a list of bets that a RecyclerView shows and updateTotals sums.
 * Keypad presses are routed by currentInput, which the touch and focus listeners set, while the
 * Next key steps focusState through the number, the X or range field, the posts dialog and the
 * amount. The X/W/N spinner decides how submitBet expands one entry: W adds every number between
 * the typed number and an end value, or counts up one slice of the digits through a sub-form; X
 * expands the number through the combination helpers; N adds the single number. Checkout first
 * checks the printer and Bluetooth state, then passes control to SellClickListener after a
 * confirmation. Network calls load the agent balance and the open draws, and the draws fill the
 * draw spinner.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PrinterConfig;
import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.sunmiprinter.BaseApp;

import com.priretro.sinong.a5dapp.AgentAdapter.AgentAdapterSell;
import base.BaseActivity;
import callbacks.BooleanCallback;
import callbacks.ErrorCallback;
import callbacks.SuccessCallback;
import com.priretro.sinong.a5dapp.AgentAdapter.AgentPropertySell;
import utils.DialogUtils;
import util.NumberRangeFilter;
import combination.MultiDigitCombinations;
import combination.NumberCombinations;
import qrcode.QrCodeGenerator;
import network.ApiClient;
import network.AppConfig;
import printer.PrinterManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellLottery extends BaseActivity implements View.OnClickListener {
    //region Fields (Views, state, lists, etc.)
    // Views
    private RecyclerView betRecycler;
    private Button checkCreditButton;
    private TextView clearDataText;
    private TextView abcdText;
    private Button backButton;
    /**
     * drawSpinner lists the open draws filled in by loadDraws; xSpinner holds the X, W and N modes
     * handled in setupXSpinner.
     */
    private Spinner drawSpinner, xSpinner;
    /**
     * Shows the number of bets in the list; submitBet parses this text as an int for its limit
     * checks, so anything written here has to be a plain number.
     */
    TextView betCountText;

    /**
     * Mirrors the spinner mode as the text "X", "W" or "N"; the keypad's Next key and submitBet
     * branch on this text rather than on the spinner itself.
     */
    private TextView xLabel;

    TextView saleDateText;
    /**
     * Shows the close_sell value paired with the draw picked in drawSpinner.
     */
    private TextView closeSellText;
    /**
     * Shows how many posts are chosen, or "!!!" when submitBet finds no post.
     */
    private TextView postNumText;
    private TextView betTypeText;

    /**
     * Shows the sum of every bet's getAmount, written by updateTotals and reset to "0" when the
     * list is cleared.
     */
    TextView totalAmountText;
    private Button beltButton;
    private ImageButton clearControlButton;
    Button checkoutButton;
    /**
     * beltEdit holds the number being bet, rangeEdit the end value of a W range, and amountEdit
     * the stake; the keypad writes into all three one digit at a time.
     */
    private EditText beltEdit, rangeEdit, amountEdit;
    private Button postButton;
    /**
     * These labels are flashed yellow by flashView to show the user where the next keypad input
     * goes.
     */
    private TextView amountLabel, betsLabel, rangeLabel, pointsLabel, refreshText, multiplierText, balanceText;
    /**
     * rangeFormLayout is the range sub-form; setupRangeMode grows it to full height and
     * resetRangeInputs shrinks it back to zero height.
     */
    private RelativeLayout spinnerXLayout, rangeLayout, rangeFormLayout;
    private Button cancelButton, nextButton;
    private TextView keyLabel1, keyLabel2, keyLabel3, keyLabel4, keyLabel5;
    private TextView rangeKeyLabel;

    // Range sub-form
    private EditText indexRangeEdit, indexValueEdit;
    /**
     * valueWEdit is how many steps to count up from the ranged slice; rangeOptionInput takes an
     * end value instead, and its watcher turns that into a count in valueWEdit.
     */
    private EditText rangeOptionInput, valueWEdit;
    /**
     * Each holds one digit of the number, split out by setupRangeMode; slots past the number's
     * length show a clear icon instead of a digit.
     */
    private EditText w1Input, w2Input, w3Input, w4Input, w5Input;
    /**
     * Each button writes its own position, 1 to 5, into indexRangeEdit as the first digit of the
     * ranged slice.
     */
    private Button range1Button, range2Button, range3Button, range4Button, range5Button;
    /**
     * rangeViewText previews the last number a range would produce; maxRangeText shows the largest
     * count the valueW filter accepts.
     */
    private TextView rangeViewText, maxRangeText;

    // Data structures
    ArrayList<AgentPropertySell> betList = new ArrayList<>();
    /**
     * Adapter for betRecycler, built in onCreate over betList; updateTotals sums betList while the
     * bet count comes from the adapter.
     */
    AgentAdapterSell betAdapter;

    // Runtime state
    private int focusState = 0; // 0, 2, 21, 22 or 40
    private int lastSelection = 0;
    private int lastIndex = 0;
    /**
     * The keypad's digit and delete keys dispatch on this code; the touch and focus listeners in
     * setupFocusListeners set it whenever a field is touched or gains focus.
     */
    private String currentInput = "1"; // 1=belt, 2=range, 3=amount, 4=indexRange, 5=indexValue, 6=valueW, 7=rangeOption

    /**
     * setupRangeMode opens the range sub-form only when this is 1, which choosing W in the spinner
     * sets and X or N clears.
     */
    private int rangeMode; // 1 while "W" is selected
    /**
     * While this is 1 and the mode is W, submitBet takes the sub-form path, and confirmCheckout
     * refuses to start checkout.
     */
    private int rangeLocked; // 1 means we are locked into range entry
    /**
     * Set from the number length by updateBetTypeLabel (13, 12 or 11 for two, three or five
     * digits, 0 otherwise) or to 3 by the multiplier dialog; submitBet stops with a recheck
     * message while it is 0.
     */
    private int betType;
    private int xMultiplierEnabled; // allow X menu
    /**
     * Filled by computeStake: unitAmount is the keyed amount times 100, and totalStake is that
     * times the number of chosen posts.
     */
    private int totalStake, unitAmount;
    private String abcdValue, beltNumber, rangeText;
    /**
     * Shared output of the pad methods: padBeltNumber and padListNumber leave the whole padded
     * number here, while padRangeNumber and padPrefixNumber leave only the leading zeros for the
     * caller to prepend.
     */
    String paddedNumber = ""; // zero padding for the current number
    /**
     * Set by the index-value watcher so that the number equals prefixDigits + baseNumber +
     * suffixDigits; only baseNumber is counted up, the other two parts are copied onto every
     * result.
     */
    private String baseNumber = "",   // digits the range counts up from
            suffixDigits = "",        // fixed digits after the ranged part
            prefixDigits = "";        // fixed digits before the ranged part

    /**
     * Set to 1 when X or N is chosen in the spinner; until then the keypad's Next key does
     * nothing.
     */
    private int inputModeFlag;

    // Identity & agent info
    String agentCode = "", agentName = "", agentBalance = "";

    /**
     * The activity itself, used by flashView for colours and by onCreate for the adapter, the
     * layout manager and the URLs.
     */
    private Context appContext;
    private ProgressDialog progressDialog;
    ApiClient apiClient;
    String checkoutUrl = "";
    private String drawListUrl = "", balanceUrl = "", closeSellUrl = "";
    String selectedDraw = "";

    /**
     * Built on the first showPostDialog call and reused afterwards, so the checked posts stay
     * checked between openings.
     */
    private androidx.appcompat.app.AlertDialog postDialog;
    private String extraText = "";
    int rowCount = 0, failCount = 0;

    /**
     * One listener shared by all keypad buttons; onCreate creates it before setupKeypad attaches
     * it to the buttons.
     */
    private KeypadListener keypadListener;

    QrCodeGenerator qrGenerator;
    /**
     * Set to true in the ready callback registered in onCreate.
     */
    Boolean loginReady;
    BaseApp app;
    BluetoothAdapter bluetoothAdapter;

    // To track expanded range numbers for range mode
    private ArrayList<String> expandedNumbers = new ArrayList<>();
    //endregion

    private class KeypadListener implements View.OnClickListener {
        /**
         * Handles every keypad button: Next advances focusState through number, X or range, posts
         * and amount; Delete removes the last character of the field chosen by currentInput; any
         * other button appends its own label text to that field.
         */
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.btnNext:
                    // Next is ignored until inputModeFlag is 1, which choosing X or N in the
                    // spinner sets.
                    if (inputModeFlag == 1) {
                        // The X branch and the final else step through the same states; only W
                        // differs, by moving to the range field at state 0 instead of flashing the
                        // X label.
                        if (xLabel.getText().equals("W") || xLabel.getText().equals("X")) {
                            if (xLabel.getText().equals("X")) {
                                // X follows the normal traversal
                                if (focusState == 0) {
                                    flashView(xLabel);
                                    focusState = 21;
                                } else if (focusState == 21) {
                                    // Moving from 21 to 22 opens the posts dialog; its OK button
                                    // itself moves focus to the amount and sets focusState to 2.
                                    flashView(pointsLabel);
                                    showPostDialog();
                                    focusState = 22;
                                } else if (focusState == 22) {
                                    flashView(amountLabel);
                                    amountEdit.requestFocus();
                                    focusState = 2;
                                } else if (focusState == 2) {
                                    // State 2 is not changed here; if beltEdit gains focus, its
                                    // focus listener resets focusState to 0 and currentInput to
                                    // "1", which restarts the sequence.
                                    beltEdit.requestFocus();// Focus on belt
                                    flashView(betsLabel);
                                }
                            } else if (xLabel.getText().equals("W")) {
                                if (focusState == 0) {
                                    flashView(rangeLabel);
                                    // Example: in W mode at state 0, focus goes to rangeEdit,
                                    // whose focus listener sets currentInput to "2", so following
                                    // digit keys extend the range end value.
                                    rangeEdit.requestFocus();
                                    focusState = 21; // Focus on range
                                } else if (focusState == 21) {
                                    flashView(pointsLabel);
                                    showPostDialog();
                                    focusState = 22; // Focus on points
                                } else if (focusState == 22) {
                                    amountEdit.requestFocus();
                                    flashView(amountLabel);
                                    focusState = 2; // Focus on amount
                                } else if (focusState == 2) {
                                    beltEdit.requestFocus();// Focus on belt
                                    flashView(betsLabel);
                                }
                            }
                        } else {
                            // Normal traversal
                            if (focusState == 0) {
                                flashView(xLabel);
                                focusState = 21;
                            } else if (focusState == 21) {
                                flashView(pointsLabel);
                                showPostDialog();
                                focusState = 22;
                            } else if (focusState == 22) {
                                flashView(amountLabel);
                                amountEdit.requestFocus();
                                focusState = 2;
                            } else if (focusState == 2) {
                                beltEdit.requestFocus();// Focus on belt
                                flashView(betsLabel);
                            }
                        }
                    }
                    break;
                case R.id.btnDelete:
                    // Delete dispatches on currentInput; each backspace helper leaves an empty
                    // field as it is.
                    if (currentInput.equals("1")) backspaceBelt();
                    else if (currentInput.equals("2")) backspaceRange();
                    else if (currentInput.equals("3")) backspaceAmount();
                    else if (currentInput.equals("4")) backspaceIndexRange();
                    else if (currentInput.equals("5")) backspaceIndexValue();
                    else if (currentInput.equals("6")) backspaceValueW();
                    else if (currentInput.equals("7")) backspaceRangeOption();
                    break;
                default:
                    try {
                        // Every other registered button is a digit key, so its label text is the
                        // digit to append; btnNext sits in the same array but is caught by its own
                        // case first.
                        String keyPressed = ((Button) view).getText().toString();
                        if (currentInput.equals("1")) appendBeltDigit(keyPressed);
                        else if (currentInput.equals("2")) appendRangeDigit(keyPressed);
                        else if (currentInput.equals("3")) appendAmountDigit(keyPressed);
                        else if (currentInput.equals("4")) appendIndexRangeDigit(keyPressed);
                        else if (currentInput.equals("5")) appendIndexValueDigit(keyPressed);
                        else if (currentInput.equals("6")) appendValueWDigit(keyPressed);
                        else if (currentInput.equals("7")) appendRangeOptionDigit(keyPressed);
                    } catch (Exception e) {
                        // Any exception raised while appending, including from a field's watcher,
                        // is shown as a toast rather than thrown.
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
            }
        }
    }

    //region UI + helpers
    private void appendBeltDigit(String digit) {
        // Appends one keypad digit to the number; setText fires the belt watcher, which updates
        // the 2D/3D/5D label and betType after every digit.
        String value = beltEdit.getText().toString();
        value += digit;
        beltEdit.setText(value);
    }

    private void appendRangeDigit(String digit) {
        // Appends to the range end value; the field is set to TYPE_NULL input, so digits reach it
        // through this keypad path.
        String value = rangeEdit.getText().toString();
        value += digit;
        rangeEdit.setText(value);
    }

    private void appendAmountDigit(String digit) {
        // Appends to the amount, which submitBet and computeStake later read with
        // Integer.parseInt.
        String value = amountEdit.getText().toString();
        value += digit;
        amountEdit.setText(value);
    }

    private void appendIndexRangeDigit(String digit) {
        // Appends to the start position; the watcher on this field repaints the range buttons and
        // then clears indexValueEdit.
        String value = indexRangeEdit.getText().toString();
        value += digit;
        indexRangeEdit.setText(value);
    }

    private void appendIndexValueDigit(String digit) {
        // Appends to the slice length; its watcher re-splits the number into prefix, base and
        // suffix and recomputes the valueW limit.
        String value = indexValueEdit.getText().toString();
        value += digit;
        indexValueEdit.setText(value);
    }

    private void appendRangeOptionDigit(String digit) {
        // Appends to the end value; its watcher turns the end value into a count in valueWEdit.
        String value = rangeOptionInput.getText().toString();
        value += digit;
        rangeOptionInput.setText(value);
    }

    private void appendValueWDigit(String digit) {
        // Appends to the count; its watcher rebuilds expandedNumbers and the preview text.
        String value = valueWEdit.getText().toString();
        value += digit;
        valueWEdit.setText(value);
    }

    // Backspace targets
    private void backspaceBelt() {
        // Skips empty text, where substring(0, -1) would throw a StringIndexOutOfBoundsException.
        if (!beltEdit.getText().toString().equals("")) {
            String text = beltEdit.getText().toString();
            beltEdit.setText(text.substring(0, text.length() - 1));
        }
    }

    private void backspaceRange() {
        if (!rangeEdit.getText().toString().equals("")) {
            String text = rangeEdit.getText().toString();
            rangeEdit.setText(text.substring(0, text.length() - 1));
        }
    }

    private void backspaceAmount() {
        if (!amountEdit.getText().toString().equals("")) {
            String text = amountEdit.getText().toString();
            amountEdit.setText(text.substring(0, text.length() - 1));
        }
    }

    private void backspaceIndexRange() {
        // Removing a digit here fires the index-range watcher, which also clears indexValueEdit
        // and so the count and preview.
        if (!indexRangeEdit.getText().toString().equals("")) {
            String text = indexRangeEdit.getText().toString();
            indexRangeEdit.setText(text.substring(0, text.length() - 1));
        }
    }

    private void backspaceIndexValue() {
        // Removing a digit re-splits the number through the index-value watcher and clears
        // valueWEdit.
        if (!indexValueEdit.getText().toString().equals("")) {
            String text = indexValueEdit.getText().toString();
            indexValueEdit.setText(text.substring(0, text.length() - 1));
        }
    }

    private void backspaceRangeOption() {
        // Deleting the last digit leaves an empty end value; parseInt then throws inside its
        // watcher, the catch swallows it, and valueWEdit keeps its count.
        if (!rangeOptionInput.getText().toString().equals("")) {
            String text = rangeOptionInput.getText().toString();
            rangeOptionInput.setText(text.substring(0, text.length() - 1));
        }
    }

    private void backspaceValueW() {
        // Deleting the last digit leaves valueWEdit empty, which clears the preview in its
        // watcher.
        if (!valueWEdit.getText().toString().equals("")) {
            String text = valueWEdit.getText().toString();
            valueWEdit.setText(text.substring(0, text.length() - 1));
        }
    }
    //endregion

    //region Lifecycle + misc
    public void readIntentExtras() {
        // Reads the agent id, name and balance passed by the starting intent; a missing extra
        // leaves that field null. onCreate calls this before loadAgentBalance, which sends
        // agentCode.
        Intent intent = getIntent();
        agentCode = intent.getStringExtra("jsonid");
        agentName = intent.getStringExtra("jsonname");
        agentBalance = intent.getStringExtra("jsonbalance");
    }

    /**
     * Asks before leaving; on yes the current agentBalance is written to the agentbalancesave
     * preferences under key "1" before the activity finishes with a slide animation.
     */
    public void showExitDialog() {
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(R.string.exitQuestion)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences balancePrefs = getApplicationContext().getSharedPreferences("agentbalancesave", MODE_PRIVATE);
                        SharedPreferences.Editor editor = balancePrefs.edit();
                        // Clearing first leaves only the latest balance in that file, and commit
                        // writes synchronously, so the value is stored before finish runs.
                        editor.clear();
                        editor.putString("1", agentBalance);
                        editor.commit();
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).show();
        DialogUtils.styleDialog(this, dialog);
    }

    /**
     * Maps the number length to the label and betType: 2 gives "2D" and 13, 3 gives "3D" and 12, 5
     * gives "5D" and 11, 1 and 4 show a warning in the primary colour with 0, and an empty number
     * clears both. A longer number matches no branch and leaves the label and betType as they
     * were.
     */
    public void updateBetTypeLabel() {
        // 2D / 3D / 5D quick type text
        if (beltEdit.getText().length() == 2) { //2D normal
            betTypeText.setTextColor(getResources().getColor(R.color.colorBlack));
            betTypeText.setText("2D");
            betType = 13;
        } else if (beltEdit.getText().length() == 3) { //3D normal
            betTypeText.setTextColor(getResources().getColor(R.color.colorBlack));
            betTypeText.setText("3D");
            betType = 12;
        } else if (beltEdit.getText().length() == 5) { //5D normal
            betTypeText.setTextColor(getResources().getColor(R.color.colorBlack));
            betTypeText.setText("5D");
            betType = 11;
        } else if (beltEdit.getText().length() == 1) { // 1 digit not allowed
            betTypeText .setTextColor(getResources().getColor(R.color.colorPrimary));
            betTypeText.setText("!1D");
            betType = 0;
        } else if (beltEdit.getText().length() == 4) { // 4 not allowed
            betTypeText.setTextColor(getResources().getColor(R.color.colorPrimary));
            betTypeText.setText("!4D");
            betType = 0;
        } else if (beltEdit.getText().length() == 0) {
            betTypeText.setText("");
            betType = 0;
        }
    }

    /**
     * Chains four watchers that drive the range sub-form: a new start position clears the slice
     * length, a new length re-splits the number and clears the count, a new count rebuilds
     * expandedNumbers and the preview, and an end value is turned into a count. Each setText
     * inside a watcher fires the next field's watcher, so the fields react in this order.
     */
    public void setupInputWatchers() {

        // IndexRange watcher
        indexRangeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                // Marks the chosen start position with keyboardbtn2 and resets the others to
                // keyboardbtn1; positions past the bet type's digit count are set plain in every
                // branch.
                if (betTypeText.getText().toString().trim().equals("2D")) {
                    if (indexRangeEdit.getText().toString().equals("1")) {
                        range1Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn2));
                        range2Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                    } else if (indexRangeEdit.getText().toString().equals("2")) {
                        range1Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range2Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn2));
                    } else {
                        range1Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range2Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                    }
                    range3Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                    range4Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                    range5Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                } else if (betTypeText.getText().toString().trim().equals("3D")) {
                    if (indexRangeEdit.getText().toString().equals("1")) {
                        range1Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn2));
                        range2Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range3Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                    } else if (indexRangeEdit.getText().toString().equals("2")) {
                        range1Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range2Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn2));
                        range3Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                    } else if (indexRangeEdit.getText().toString().equals("3")) {
                        range1Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range2Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range3Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn2));
                    } else {
                        range1Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range2Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range3Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                    }
                    range4Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                    range5Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                } else if (betTypeText.getText().toString().trim().equals("5D")) {
                    if (indexRangeEdit.getText().toString().equals("1")) {
                        range1Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn2));
                        range2Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range3Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range4Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range5Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                    } else if (indexRangeEdit.getText().toString().equals("2")) {
                        range1Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range2Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn2));
                        range3Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range4Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range5Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                    } else if (indexRangeEdit.getText().toString().equals("3")) {
                        range1Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range2Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range3Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn2));
                        range4Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range5Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                    } else if (indexRangeEdit.getText().toString().equals("4")) {
                        range1Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range2Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range3Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range4Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn2));
                        range5Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                    } else if (indexRangeEdit.getText().toString().equals("5")) {
                        range1Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range2Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range3Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range4Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range5Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn2));
                    } else {
                        range1Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range2Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range3Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range4Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                        range5Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboardbtn1));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the length whenever the start changes makes the user choose it again,
                // and through the next watcher it also clears the count and the preview.
                indexValueEdit.setText("");
            }
        });

        // IndexValue watcher -> split the belt into prefix, ranged part and suffix
        indexValueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The count is cleared first so no stale count is kept against a new split.
                valueWEdit.setText("");

                if (betTypeText.getText().toString().trim().equals("2D")) {
                    // The filter is set on this same field during its own change, limiting the
                    // length to 1–2 for 2D and to 1–3 for 3D and 5D.
                    indexValueEdit.setFilters(new InputFilter[]{new NumberRangeFilter("1", "2")});

                    // Each branch is one start/length pair: ranged digits get shaplottery2 and
                    // fixed ones shaplottery. Every pair that fits inside two digits has a branch,
                    // and any other pair clears the split.
                    if (indexRangeEdit.getText().toString().equals("1") && indexValueEdit.getText().toString().equals("2")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        prefixDigits = "";
                        baseNumber = w1Input.getText().toString().trim() + w2Input.getText().toString().trim();
                        suffixDigits = "";

                    } else if (indexRangeEdit.getText().toString().equals("1") && indexValueEdit.getText().toString().equals("1")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        prefixDigits = "";
                        // Example: number "47" with start 1 and length 1 gives baseNumber "4" and
                        // suffixDigits "7", so counting up changes only the first digit.
                        baseNumber = w1Input.getText().toString().trim();
                        suffixDigits = w2Input.getText().toString().trim();
                    } else if (indexRangeEdit.getText().toString().equals("2") && indexValueEdit.getText().toString().equals("1")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        prefixDigits = w1Input.getText().toString().trim();
                        baseNumber = w2Input.getText().toString().trim();
                        suffixDigits = "";

                    } else {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        prefixDigits = "";
                        baseNumber = "";
                        suffixDigits = "";
                    }
                } else if (betTypeText.getText().toString().trim().equals("3D")) {
                    indexValueEdit.setFilters(new InputFilter[]{new NumberRangeFilter("1", "3")});
                    // Example for 3D number "123": start 2 and length 2 give prefix "1" and base
                    // "23"; start 2 and length 1 give prefix "1", base "2" and suffix "3".
                    if (indexRangeEdit.getText().toString().equals("1") && indexValueEdit.getText().toString().equals("3")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        prefixDigits = "";
                        baseNumber = w1Input.getText().toString().trim() + w2Input.getText().toString().trim() + w3Input.getText().toString().trim();
                        suffixDigits = "";
                    } else if (indexRangeEdit.getText().toString().equals("1") && indexValueEdit.getText().toString().equals("2")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        prefixDigits = "";
                        baseNumber = w1Input.getText().toString().trim() + w2Input.getText().toString().trim();
                        suffixDigits = w3Input.getText().toString().trim();
                    } else if (indexRangeEdit.getText().toString().equals("2") && indexValueEdit.getText().toString().equals("2")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        prefixDigits = w1Input.getText().toString().trim();
                        baseNumber = w2Input.getText().toString().trim() + w3Input.getText().toString().trim();
                        suffixDigits = "";
                    } else if (indexRangeEdit.getText().toString().equals("1") && indexValueEdit.getText().toString().equals("1")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        prefixDigits = "";
                        baseNumber = w1Input.getText().toString().trim();
                        suffixDigits = w2Input.getText().toString().trim() + w3Input.getText().toString().trim();
                    } else if (indexRangeEdit.getText().toString().equals("3") && indexValueEdit.getText().toString().equals("1")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        prefixDigits = w1Input.getText().toString().trim() + w2Input.getText().toString().trim();
                        baseNumber = w3Input.getText().toString().trim();
                        suffixDigits = "";
                    } else if (indexRangeEdit.getText().toString().equals("2") && indexValueEdit.getText().toString().equals("1")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        prefixDigits = w1Input.getText().toString().trim();
                        baseNumber = w2Input.getText().toString().trim();
                        suffixDigits = w3Input.getText().toString().trim();
                    } else {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        prefixDigits = "";
                        baseNumber = "";
                        suffixDigits = "";
                    }
                } else if (betTypeText.getText().toString().trim().equals("5D")) {
                    indexValueEdit.setFilters(new InputFilter[]{new NumberRangeFilter("1", "3")});
                    // 5D allows lengths up to 3; every start that keeps the slice inside five
                    // digits has a branch, and a start of 4 with length 3 or 5 with length 2 falls
                    // to the final else and clears the split.
                    if (indexRangeEdit.getText().toString().equals("1") && indexValueEdit.getText().toString().equals("3")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w4Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w5Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        prefixDigits = "";
                        baseNumber =  w1Input.getText().toString().trim()
                                + w2Input.getText().toString().trim()
                                + w3Input.getText().toString().trim();
                        suffixDigits = w4Input.getText().toString().trim() + w5Input.getText().toString().trim();
                    } else if (indexRangeEdit.getText().toString().equals("2") && indexValueEdit.getText().toString().equals("3")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w4Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w5Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        prefixDigits = w1Input.getText().toString().trim();
                        baseNumber =  w2Input.getText().toString().trim()
                                + w3Input.getText().toString().trim()
                                + w4Input.getText().toString().trim();
                        suffixDigits = w5Input.getText().toString().trim();
                    } else if (indexRangeEdit.getText().toString().equals("3") && indexValueEdit.getText().toString().equals("3")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w4Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w5Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        prefixDigits = w1Input.getText().toString().trim() + w2Input.getText().toString().trim();
                        baseNumber =   w3Input.getText().toString().trim()
                                + w4Input.getText().toString().trim()
                                + w5Input.getText().toString().trim();
                        suffixDigits = "";
                    } else if (indexRangeEdit.getText().toString().equals("1") && indexValueEdit.getText().toString().equals("2")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w4Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w5Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        prefixDigits = "";
                        baseNumber = w1Input.getText().toString().trim() + w2Input.getText().toString().trim();
                        suffixDigits = w3Input.getText().toString().trim()
                                + w4Input.getText().toString().trim()
                                + w5Input.getText().toString().trim();
                    } else if (indexRangeEdit.getText().toString().equals("2") && indexValueEdit.getText().toString().equals("2")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w4Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w5Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        prefixDigits = w1Input.getText().toString().trim();
                        baseNumber = w2Input.getText().toString().trim() + w3Input.getText().toString().trim();
                        suffixDigits = w4Input.getText().toString().trim() + w5Input.getText().toString().trim();
                    } else if (indexRangeEdit.getText().toString().equals("3") && indexValueEdit.getText().toString().equals("2")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w4Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w5Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        prefixDigits = w1Input.getText().toString().trim() + w2Input.getText().toString().trim();
                        baseNumber = w3Input.getText().toString().trim() + w4Input.getText().toString().trim();
                        suffixDigits = w5Input.getText().toString().trim();
                    } else if (indexRangeEdit.getText().toString().equals("4") && indexValueEdit.getText().toString().equals("2")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w4Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w5Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        prefixDigits = w1Input.getText().toString().trim()
                                + w2Input.getText().toString().trim()
                                + w3Input.getText().toString().trim();
                        baseNumber = w4Input.getText().toString().trim() + w5Input.getText().toString().trim();
                        suffixDigits = "";
                    } else if (indexRangeEdit.getText().toString().equals("1") && indexValueEdit.getText().toString().equals("1")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w4Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w5Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        prefixDigits = "";
                        baseNumber = w1Input.getText().toString().trim();
                        suffixDigits = w2Input.getText().toString().trim()
                                + w3Input.getText().toString().trim()
                                + w4Input.getText().toString().trim()
                                + w5Input.getText().toString().trim();

                    } else if (indexRangeEdit.getText().toString().equals("2") && indexValueEdit.getText().toString().equals("1")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w4Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w5Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        prefixDigits = w1Input.getText().toString().trim();
                        baseNumber = w2Input.getText().toString().trim();
                        suffixDigits = w3Input.getText().toString().trim()
                                + w4Input.getText().toString().trim()
                                + w5Input.getText().toString().trim();

                    } else if (indexRangeEdit.getText().toString().equals("3") && indexValueEdit.getText().toString().equals("1")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w4Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w5Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        prefixDigits = w1Input.getText().toString().trim()+w2Input.getText().toString().trim();
                        baseNumber =  w3Input.getText().toString().trim();
                        suffixDigits = w4Input.getText().toString().trim()
                                + w5Input.getText().toString().trim();
                    }

                    else if (indexRangeEdit.getText().toString().equals("4") && indexValueEdit.getText().toString().equals("1")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w4Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        w5Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        prefixDigits = w1Input.getText().toString().trim()+w2Input.getText().toString().trim()+w3Input.getText().toString().trim();
                        baseNumber =  w4Input.getText().toString().trim();
                        suffixDigits = w5Input.getText().toString().trim();
                    }

                    else if (indexRangeEdit.getText().toString().equals("5") && indexValueEdit.getText().toString().equals("1")) {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w4Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w5Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery2));
                        prefixDigits = w1Input.getText().toString().trim()+w2Input.getText().toString().trim()+w3Input.getText().toString().trim()+w4Input.getText().toString().trim();
                        baseNumber =  w5Input.getText().toString().trim();
                        suffixDigits = "";
                    }

                    else {
                        w1Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w2Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w4Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w5Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        prefixDigits = "";
                        baseNumber = "";
                        suffixDigits = "";
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Limit the range count by the number of digits being ranged
                if (indexValueEdit.getText().toString().equals("3")) {
                    // These first limits follow the length alone and are replaced further down
                    // whenever baseNumber has one to three digits.
                    maxRangeText.setText("120");
                    valueWEdit.setFilters(new InputFilter[]{new NumberRangeFilter("1", "120")});
                } else if (indexValueEdit.getText().toString().equals("2")) {
                    maxRangeText.setText("99");
                    valueWEdit.setFilters(new InputFilter[]{new NumberRangeFilter("1", "99")});
                } else if (indexValueEdit.getText().toString().equals("1")) {
                    maxRangeText.setText("9");
                    valueWEdit.setFilters(new InputFilter[]{new NumberRangeFilter("1", "9")});
                }
                int maxRange;
                // Caps the range length so counting up stays within the slice width. Example: base
                // "4" allows up to 5 (4 to 9), and base "37" allows up to 62 (37 to 99).
                // A 3-digit base is also held to 120 lines, the size of the list.
                if (baseNumber.length() == 1) {
                    maxRange = 9 - Integer.parseInt(baseNumber);
                } else if (baseNumber.length() == 2) {
                    maxRange = 99 - Integer.parseInt(baseNumber);
                } else if (baseNumber.length() == 3) {
                    maxRange = Math.min(999 - Integer.parseInt(baseNumber), 120);
                } else {
                    // An empty or longer baseNumber, as after a split that did not fit, keeps the
                    // length-based limit set above.
                    return;
                }
                valueWEdit.setFilters(new InputFilter[]{new NumberRangeFilter("1", "" + maxRange)});
                maxRangeText.setText(maxRange + "");
            }
        });

        // ValueW watcher -> preview range expansion and final bet string
        valueWEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                // Clears the preview before each change; afterTextChanged then fills it again or
                // leaves it blank.
                rangeViewText.setText("");
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (valueWEdit.getText().toString().trim().equals("")) {
                        rangeViewText.setText("");
                    } else {
                        int rangeLength = 0;
                        // parseInt throws on an empty baseNumber, as when the split did not fit;
                        // the catch below then shows the recheck message and returns focus to the
                        // length field.
                        int startNum = Integer.parseInt(baseNumber);
                        int rangeAmount = Integer.parseInt(valueWEdit.getText().toString());

                        ArrayList<String> numbers = new ArrayList<>();
                        // Generate the range of numbers
                        for (int number = startNum; number <= startNum + rangeAmount; number++) {
                            rangeLength++; // Count the length of the range
                            int numCount = startNum + rangeLength - 1;
                            padPrefixNumber(numCount);
                            numbers.add(paddedNumber + numCount);
                        }
                        // expandedNumbers holds only the counted slice; submitBet wraps each entry
                        // in prefixDigits and suffixDigits when it adds the bets.
                        expandedNumbers.clear();
                        expandedNumbers.addAll(numbers);
                        // Only the last number is previewed, built with the padding left by the
                        // final padPrefixNumber call. Example: prefix "1", base "23" and count 4
                        // show "127".
                        rangeViewText.setText(prefixDigits
                                + paddedNumber
                                + (startNum + rangeLength - 1) + suffixDigits);
                    }
                } catch (Exception e) {
                    DialogUtils.showMessage(SellLottery.this,R.string.checkagain);
                    indexValueEdit.requestFocus();
                }
            }
        });

        // RangeOption (optional) watcher can set valueW
        rangeOptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                try {
                    // Without a base there is nothing to subtract from, so the end value is
                    // ignored.
                    if (baseNumber.trim().equals("")) {
                        return;
                    }
                    // Converts an end value into a count. Example: base "37" and end 42 put 5 into
                    // valueWEdit, which then expands 37 to 42; an empty or non-numeric field
                    // throws and is ignored by the catch.
                    int rangeOption = Integer.parseInt(rangeOptionInput.getText().toString()) - Integer.parseInt(baseNumber);
                    valueWEdit.setText("" + rangeOption);
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    /**
     * Looks up every view in the sub_sell_lottery layout and wires the click listeners; it has to
     * run after setContentView and before any method that touches these fields.
     */
    public void bindViews() {
        betRecycler = (RecyclerView) findViewById(R.id.Myrecycler);
        checkCreditButton = (Button) findViewById(R.id.btnCheckCredit);
        clearDataText = (TextView) findViewById(R.id.txtcleardata);
        betRecycler = (RecyclerView) findViewById(R.id.Myrecycler);
        abcdText = (TextView) findViewById(R.id.txtABCD);
        backButton = (Button) findViewById(R.id.btnBacktoMain);
        drawSpinner = (Spinner) findViewById(R.id.myspinner);
        xSpinner = (Spinner) findViewById(R.id.spX);
        betCountText = (TextView) findViewById(R.id.tvNum);
        xLabel = (TextView) findViewById(R.id.txtspx);
        saleDateText = (TextView) findViewById(R.id.txtsaleDate);
        closeSellText = (TextView) findViewById(R.id.tvclosesell);
        postNumText = (TextView) findViewById(R.id.txtPostnum);
        betTypeText = (TextView) findViewById(R.id.txtTypeA);
        totalAmountText = (TextView) findViewById(R.id.txtTotalAmount);
        beltButton = (Button) findViewById(R.id.btnBelt);
        clearControlButton = (ImageButton) findViewById(R.id.btnClearControl);
        checkoutButton = (Button) findViewById(R.id.btnCheckout);
        beltEdit = (EditText) findViewById(R.id.edBeltnum);
        rangeEdit = (EditText) findViewById(R.id.edRange);
        amountEdit = (EditText) findViewById(R.id.edAmount);
        postButton = (Button) findViewById(R.id.btnPost);
        amountLabel = (TextView) findViewById(R.id.tvAMounts);
        betsLabel = (TextView) findViewById(R.id.tvBets);
        rangeLabel = (TextView) findViewById(R.id.tvRangs);
        pointsLabel = (TextView) findViewById(R.id.tvPs);
        refreshText = (TextView) findViewById(R.id.tvtdrawRefresh);
        multiplierText = (TextView) findViewById(R.id.txtspxnum);
        balanceText = (TextView) findViewById(R.id.tvdisplaybalance);

        // These four buttons and the five range buttons go through the activity's onClick; the
        // other views get their own listeners further down.
        beltButton.setOnClickListener(this);
        checkoutButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        postButton.setOnClickListener(this);

        spinnerXLayout = (RelativeLayout) findViewById(R.id.backgroundtxtspx);
        rangeLayout = (RelativeLayout) findViewById(R.id.backgroundRange);
        rangeFormLayout = (RelativeLayout) findViewById(R.id.layoutputRangeform);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        nextButton = (Button) findViewById(R.id.btnNext);

        // Keypad fonts
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/KhmerOS.ttf");
        keyLabel1 = (TextView) findViewById(R.id.tvwK1);
        keyLabel2 = (TextView) findViewById(R.id.tvwK2);
        keyLabel3 = (TextView) findViewById(R.id.tvwK3);
        keyLabel4 = (TextView) findViewById(R.id.tvwK4);
        keyLabel5 = (TextView) findViewById(R.id.tvwK5);
        rangeKeyLabel = (TextView) findViewById(R.id.tvwrang);
        keyLabel1.setTypeface(myFont);
        keyLabel2.setTypeface(myFont);
        keyLabel3.setTypeface(myFont);
        keyLabel4.setTypeface(myFont);
        keyLabel5.setTypeface(myFont);
        rangeKeyLabel.setTypeface(myFont);

        // Range sub-form fields
        indexRangeEdit = (EditText) findViewById(R.id.edIndexRange);
        indexValueEdit = (EditText) findViewById(R.id.edIndexValue);
        rangeOptionInput = (EditText) findViewById(R.id.edrangeoption);
        valueWEdit = (EditText) findViewById(R.id.edValueW);
        w1Input = (EditText) findViewById(R.id.W1);
        w2Input = (EditText) findViewById(R.id.W2);
        w3Input = (EditText) findViewById(R.id.W3);
        w4Input = (EditText) findViewById(R.id.W4);
        w5Input = (EditText) findViewById(R.id.W5);
        range1Button = (Button) findViewById(R.id.btnrange1);
        range2Button = (Button) findViewById(R.id.btnrange2);
        range3Button = (Button) findViewById(R.id.btnrange3);
        range4Button = (Button) findViewById(R.id.btnrange4);
        range5Button = (Button) findViewById(R.id.btnrange5);
        rangeViewText = (TextView) findViewById(R.id.tvRangeView);
        maxRangeText = (TextView) findViewById(R.id.tvmaxRangeoption);

        // Each range button writes its position into indexRangeEdit in onClick, which fires the
        // index-range watcher.
        range1Button.setOnClickListener(this);
        range2Button.setOnClickListener(this);
        range3Button.setOnClickListener(this);
        range4Button.setOnClickListener(this);
        range5Button.setOnClickListener(this);

        // Draw refresh
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the draw list; loadDraws builds a new list and replaces the spinner
                // adapter with it.
                loadDraws();
                Toast.makeText(getApplicationContext(), "Refresh Draw", Toast.LENGTH_SHORT).show();
            }
        });

        clearControlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the entry fields; the bet list stays as it is.
                clearEntry();
                beltEdit.requestFocus();
            }
        });

        checkCreditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAgentBalance();
            }
        });

        clearDataText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // After confirmation, empties the whole bet list, resets both counters to "0" and
                // clears the current entry.
                androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(SellLottery.this)
                        .setMessage(R.string.clearalllist)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                betList.clear();
                                betAdapter.notifyDataSetChanged();
                                betCountText.setText("0");
                                totalAmountText.setText("0");
                               clearEntry();
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).show();
                DialogUtils.styleDialog(SellLottery.this, dialog);
            }
        });

        // "X" multiplier dialog
        spinnerXLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens only when X is the chosen mode; otherwise the tap does nothing.
                showXMultiplierDialog();
            }
        });

        // W range sub-form
        rangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the range sub-form; setupRangeMode itself checks that W is chosen and the
                // number has a valid length.
                setupRangeMode();
            }
        });

        // Cancel range sub-form
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the sub-form without adding bets and unlocks the entry controls.
                resetRangeInputs();
            }
        });
    }

    /**
     * Recomputes the total from betList on each call instead of keeping a running sum, so it also
     * holds after removals and clears. Example: three items whose getAmount is 500 show 1500, with
     * the count taken from the adapter.
     */
    public void updateTotals() {
        int total = 0;
        for (int i = 0; i < betList.size(); i++) {
            // The total is the sum of each item's getAmount.
            total += betList.get(i).getAmount();
        }
        betCountText.setText("" + betAdapter.getItemCount());
        totalAmountText.setText("" + total);
    }

    /**
     * Reads the number, posts and amount into the fields submitBet passes to each bet. Example:
     * amount 5 with posts "ABD" gives unitAmount 500 and totalStake 1500. The amount must be
     * numeric; submitBet checks it is present before calling this.
     */
    public void computeStake() {
        beltNumber = beltEdit.getText().toString();
        try {
            rangeText = rangeEdit.getText().toString();
        } catch (Exception e) {
        }
        abcdValue = abcdText.getText().toString();
        totalStake = Integer.parseInt(amountEdit.getText().toString()) * 100 * abcdValue.length();
        unitAmount = Integer.parseInt(amountEdit.getText().toString()) * 100;
    }

    // Briefly highlight a label in yellow
    public void flashView(final TextView t) {
        // withEndAction needs API 16 (JELLY_BEAN), so older devices get no flash. The animation
        // changes no property and serves only as a one-second timer whose end action restores the
        // transparent background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            t.setBackgroundColor(appContext.getResources().getColor(R.color.yellow));
            t.animate().setDuration(1000L).withEndAction(new Runnable() {
                @Override
                public void run() {
                    t.setBackgroundColor(appContext.getResources().getColor(R.color.transparent));
                }
            }).start();
        }
    }

    /**
     * Zero-pads a number to the number field's length and leaves the full padded string in
     * paddedNumber. Example: with a three-digit number, 7 becomes "007" and 42 becomes "042".
     */
    public void padBeltNumber(int number) {
        paddedNumber = "";
        String beltNumber = beltEdit.getText().toString();
        //padding by belt length
        if (beltEdit.length() == 3) {
            // Math.log10(0) is negative infinity and the int cast turns it into Integer.MIN_VALUE,
            // so 0 lands in the last branch, which yields "000" when the number itself is "000"
            // and "0" otherwise.
            int digitCount = (int) Math.log10(number) + 1;  //count user digit
            if (digitCount == 2) {
                paddedNumber = "0" + number;
            } else if (digitCount == 1) {
                paddedNumber = "00" + number;
            } else {
                if (beltNumber.equals("000")) {
                    paddedNumber = "000";
                } else {
                    paddedNumber = number + "";
                }
            }
        } else if (beltEdit.length() == 2) {
            int digitCount = (int) Math.log10(number) + 1;
            if (digitCount == 1) {
                paddedNumber = "0" + number;
            } else {
                if (beltNumber.equals("00")) {
                    paddedNumber = "00";
                } else {
                    paddedNumber = number + "";
                }
            }
        } else if (beltEdit.length() == 5) {
            int digitCount = (int) Math.log10(number) + 1;
            if (digitCount == 4) {
                paddedNumber = "0" + number;
            } else if (digitCount == 3) {
                paddedNumber = "00" + number;
            } else if (digitCount == 2) {
                paddedNumber = "000" + number;
            } else {
                // For five digits, 0 and every single digit reach this branch; "00000" comes only
                // from an all-zero number, and a single digit gets four leading zeros.
                if (beltNumber.equals("00000")) {
                    paddedNumber = "00000";
                } else {
                    if (digitCount == 1) {
                        paddedNumber = "0000" + number;
                    } else {
                        paddedNumber = number + "";
                    }
                }
            }
        }
    }

    /**
     * Leaves only the leading zeros needed to reach the number field's length; the caller appends
     * the number itself. Example: a three-digit number and 5 give "00", so submitBet writes "005".
     */
    public void padRangeNumber(int number) {
        paddedNumber = "";
        String beltNumber = beltEdit.getText().toString();
        if (beltEdit.length() == 3) {
            int digitCount = (int) Math.log10(number) + 1;
            if (digitCount == 2) {
                paddedNumber = "0";
            } else if (digitCount == 1) {
                paddedNumber = "00";
            } else if (digitCount == 3) {
                paddedNumber = "";
            } else {
                if (beltNumber.equals("000")) {
                    paddedNumber = "00";
                }
            }
        } else if (beltEdit.length() == 2) {
            int digitCount = (int) Math.log10(number) + 1;
            if (digitCount == 1) {
                paddedNumber = "0";
            } else if (digitCount == 2) {
                paddedNumber = "";
            } else {
                if (beltNumber.equals("00")) {
                    paddedNumber = "0";
                }
            }
        } else if (beltEdit.length() == 5) {
            int digitCount = (int) Math.log10(number) + 1;
            if (digitCount == 4) {
                paddedNumber = "0";
            } else if (digitCount == 3) {
                paddedNumber = "00";
            } else if (digitCount == 2) {
                paddedNumber = "000";
            } else if (digitCount == 5) {
                paddedNumber = "";
            } else {
                if (beltNumber.equals("00000")) {
                    paddedNumber = "0000";
                } else {
                    if (digitCount == 1) {
                        paddedNumber = "0000";
                    } else {
                        paddedNumber = "";
                    }
                }
            }
        }
    }

    /**
     * Works like padRangeNumber but measures against baseNumber, the ranged slice, instead of the
     * whole number. Example: base "05" and 6 give "0", so the valueW watcher writes "06". A
     * one-digit base needs no padding, so that branch leaves paddedNumber empty.
     */
    public void padPrefixNumber(int number) {
        paddedNumber = "";
        String beltNumber = baseNumber;
        if (baseNumber.length() == 3) {
            int digitCount = (int) Math.log10(number) + 1;
            if (digitCount == 2) {
                paddedNumber = "0";
            } else if (digitCount == 1) {
                paddedNumber = "00";
            } else if (digitCount == 3) {
                paddedNumber = "";
            } else {
                if (beltNumber.equals("000")) {
                    paddedNumber = "00";
                }
            }
        } else if (baseNumber.length() == 2) {
            int digitCount = (int) Math.log10(number) + 1;
            if (digitCount == 1) {
                paddedNumber = "0";
            } else if (digitCount == 2) {
                paddedNumber = "";
            } else {
                if (beltNumber.equals("00")) {
                    paddedNumber = "0";
                }
            }
        } else if (baseNumber.length() == 1) {
            int digitCount = (int) Math.log10(number);
        } else if (baseNumber.length() == 5) {
            int digitCount = (int) Math.log10(number) + 1;
            if (digitCount == 4) {
                paddedNumber = "0";
            } else if (digitCount == 3) {
                paddedNumber = "00";
            } else if (digitCount == 2) {
                paddedNumber = "000";
            } else if (digitCount == 5) {
                paddedNumber = "";
            } else {
                if (beltNumber.equals("00000")) {
                    paddedNumber = "0000";
                } else {
                    if (digitCount == 1) {
                        paddedNumber = "0000";
                    } else {
                        paddedNumber = "";
                    }
                }
            }
        }
    }

    /**
     * Pads a combination to the number's length minus offset and stores the full string in
     * paddedNumber; position is used only to test for an all-zero entry. Example: a five-digit
     * number with offset 2 pads to three digits, so 7 becomes "007" and submitBet files it under
     * group 12.
     */
    public void padListNumber(int number, int offset, ArrayList<String> list, int position) {
        paddedNumber = "";
        String beltNumber = list.get(position);
        if (beltEdit.length() - offset == 3) {
            int digitCount = (int) Math.log10(number) + 1;
            if (digitCount == 2) {
                paddedNumber = "0" + number;
            } else if (digitCount == 1) {
                paddedNumber = "00" + number;
            } else {
                if (digitCount == 3) {
                    paddedNumber = number + "";
                } else {
                    if (beltNumber.equals("000")) {
                        paddedNumber = "000";
                    } else {
                        paddedNumber = number + "";
                    }
                }
            }
        } else if (beltEdit.length() - offset == 2) {
            int digitCount = (int) Math.log10(number) + 1;
            if (digitCount == 1) {
                paddedNumber = "0" + number;
            } else {
                if (beltNumber.equals("00")) {
                    paddedNumber = "00";
                } else {
                    paddedNumber = number + "";
                }
            }
        } else if (beltEdit.length() - offset == 5) {
            int digitCount = (int) Math.log10(number) + 1;
            if (digitCount == 4) {
                paddedNumber = "0" + number;
            } else if (digitCount == 3) {
                paddedNumber = "00" + number;
            } else if (digitCount == 2) {
                paddedNumber = "000" + number;
            } else {
                if (beltNumber.equals("00000")) {
                    paddedNumber = "00000";
                } else {
                    if (digitCount == 1) {
                        paddedNumber = "0000" + number;
                    } else {
                        paddedNumber = number + "";
                    }
                }
            }
        }
    }

    /**
     * Shows a message with a single Return button that only dismisses it; submitBet uses it for
     * the bet-limit messages.
     */
    public void showMessageDialog(String message) {
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.Return, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .show();
        DialogUtils.styleDialog(this, dialog);

    }

    public void setTodayDate() {
        Calendar currentCalendar = Calendar.getInstance();
        // Uses the device clock and the default locale in yyyy/MM/dd form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String saletoday = dateFormat.format(currentCalendar.getTime());
        saleDateText.setText(saletoday);
    }

    /**
     * Opens the range sub-form for the current number when W is the mode: it locks the number,
     * Next, spinner and clear controls, collapses the bet list to zero height, expands the form
     * and splits the number into w1Input to w5Input. An invalid or empty length (!1D, !4D, blank)
     * flashes the number label and shows the recheck message instead.
     */
    public void setupRangeMode()
    {
        // Config range sub-form
        if (rangeMode == 1) {
            String betTypeA = betTypeText.getText().toString();
            rangeOptionInput.setText("");
            if (betTypeA.equals("!1D") || betTypeA.equals("!4D") || betTypeA.equals("")) {
                flashView(betsLabel);
                beltEdit.requestFocus();
                DialogUtils.showMessage(this,R.string.checkagain);
            } else {
                if (betTypeA.equals("2D") || betTypeA.equals("3D") || betTypeA.equals("5D")) {
                    // rangeLocked makes submitBet take the sub-form path and blocks checkout until
                    // resetRangeInputs clears it.
                    rangeLocked = 1;
                    rangeEdit.setEnabled(false);
                    rangeEdit.setInputType(InputType.TYPE_NULL);
                    rangeEdit.setText("");
                    indexRangeEdit.requestFocus();
                    beltEdit.setEnabled(false);
                    beltEdit.setClickable(false);
                    nextButton.setEnabled(false);

                    xSpinner.setEnabled(false);
                    clearControlButton.setEnabled(false);
                    clearDataText.setEnabled(false);

                    //new height
                    RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
                    betRecycler.setLayoutParams(listParams);

                    // range form takes the full height
                    RelativeLayout.LayoutParams formParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    rangeFormLayout.setLayoutParams(formParams);

                    if (betTypeA.equals("2D")) {
                        maxRangeText.setText("99");
                        indexRangeEdit.setFilters(new InputFilter[]{new NumberRangeFilter("1", "2")});

                        w5Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_clear_black_24dp));
                        w4Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_clear_black_24dp));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_clear_black_24dp));
                        // Clearing the index fields fires their watchers, which reset the button
                        // marks, the split and the count before new digits are entered.
                        indexRangeEdit.setText("");
                        indexValueEdit.setText("");
                        valueWEdit.setText("");
                        String beltNumber = beltEdit.getText().toString();
                        // substring(0, length - 1) is the first digit of a two-digit number and
                        // substring(1) the second. Example: "47" gives w1 "4" and w2 "7".
                        w1Input.setText("" + beltNumber.substring(0, beltNumber.length() - 1));
                        w2Input.setText("" + beltNumber.substring(1));
                        w3Input.setText("");
                        w4Input.setText("");
                        w5Input.setText("");
                    } else if (betTypeA.equals("3D")) {
                        maxRangeText.setText("120");
                        indexRangeEdit.setFilters(new InputFilter[]{new NumberRangeFilter("1", "3")});
                        w5Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_clear_black_24dp));
                        w4Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_clear_black_24dp));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        indexRangeEdit.setText("");
                        indexValueEdit.setText("");
                        valueWEdit.setText("");
                        String beltNumber = beltEdit.getText().toString();
                        // Each substring takes one character. Example: "123" gives w1 "1", w2 "2"
                        // and w3 "3".
                        w1Input.setText("" + beltNumber.substring(0, beltNumber.length() - 2));
                        w2Input.setText("" + beltNumber.substring(1, beltNumber.length() - 1));
                        w3Input.setText(beltNumber.substring(2));
                        w4Input.setText("");
                        w5Input.setText("");
                    } else if (betTypeA.equals("5D")) {
                        maxRangeText.setText("120");
                        // 5D allows start positions 1 to 5, while the length filter set by the
                        // index-value watcher stays at 1 to 3.
                        indexRangeEdit.setFilters(new InputFilter[]{new NumberRangeFilter("1", "5")});
                        w5Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w4Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        w3Input.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaplottery));
                        indexRangeEdit.setText("");
                        indexValueEdit.setText("");
                        valueWEdit.setText("");
                        String beltNumber = beltEdit.getText().toString();
                        // Each substring takes one character. Example: "12345" fills w1 to w5 with
                        // 1, 2, 3, 4 and 5.
                        w1Input.setText("" + beltNumber.substring(0, beltNumber.length() - 4));
                        w2Input.setText("" + beltNumber.substring(1, beltNumber.length() - 3));
                        w3Input.setText("" + beltNumber.substring(2, beltNumber.length() - 2));
                        w4Input.setText("" + beltNumber.substring(3, beltNumber.length() - 1));
                        w5Input.setText("" + beltNumber.substring(4));
                    }
                }
            }
        }
    }

    /**
     * Fills xSpinner from the spinnerxarray resource and reacts to the modes by their item text,
     * so the strings "X", "W" and "N" in that array have to match these checks.
     */
    public void setupXSpinner() {
        String[] xArray = getResources().getStringArray(R.array.spinnerxarray);
        ArrayAdapter<String> xAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item,
                xArray);

        xAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        xSpinner.setAdapter(xAdapter);
        xSpinner.setSelection(0);

        try {
            xSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View itemSelected, int i, long l) {
                    // X: the range field is disabled and cleared, the multiplier dialog is enabled
                    // and the range sub-form is disabled; if a number is already typed, the Next
                    // sequence jumps to the posts state 22.
                    if (adapterView.getSelectedItem().equals("X")) {
                        // TYPE_NULL keeps the system keyboard from editing this field; digits
                        // come from the on-screen keypad.
                        rangeEdit.setEnabled(false);
                        rangeEdit.setInputType(InputType.TYPE_NULL);
                        inputModeFlag = 1;
                        xLabel.setText("X");
                        rangeEdit.setText("");
                        updateBetTypeLabel();

                        // range
                        beltEdit.requestFocus();
                        spinnerXLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.spinnerxbackground));
                        xMultiplierEnabled = 1;

                        rangeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                        rangeMode = 0;


                        if (!beltEdit.getText().toString().equals("")) { // belt already entered
                            flashView(pointsLabel);
                            focusState = 22;
                        } else {
                            beltEdit.requestFocus();
                            flashView(betsLabel);
                        }
                    } else if (adapterView.getSelectedItem().equals("W")) {
                        // W: the range field is enabled and focused at state 21, the multiplier is
                        // cleared and disabled, and rangeMode 1 lets the range area open the
                        // sub-form.
                        rangeEdit.setEnabled(true);
                        rangeEdit.setInputType(InputType.TYPE_NULL);
                        xLabel.setText("W");
                        rangeEdit.setEnabled(true);
                        rangeEdit.requestFocus();

                        flashView(rangeLabel);
                        focusState = 21;
                        updateBetTypeLabel();

                        spinnerXLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                        multiplierText.setText("");
                        xMultiplierEnabled = 0;

                        rangeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.spinnerxbackground));
                        rangeMode = 1;

                    } else if (adapterView.getSelectedItem().equals("N")) {
                        // N: plain single-number entry, with both the multiplier and the range
                        // sub-form turned off and the range field cleared.
                        rangeEdit.setEnabled(false);
                        rangeEdit.setInputType(InputType.TYPE_NULL);
                        inputModeFlag = 1;
                        xLabel.setText("N");
                        rangeEdit.setText("");
                        beltEdit.requestFocus();
                        updateBetTypeLabel();

                        // range
                        spinnerXLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                        rangeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                        rangeMode = 0;

                        multiplierText.setText("");
                        xMultiplierEnabled = 0;

                        if (!beltEdit.getText().toString().equals("")) { // belt already entered
                            flashView(pointsLabel);
                            focusState = 22;
                        } else {
                            beltEdit.requestFocus();
                            flashView(betsLabel);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Offers None or x3 in a single-choice dialog when X is the mode. OK with x3 writes "3" into
     * multiplierText and sets betType 3, which submitBet reads back; OK with None clears it and
     * recomputes betType from the number; Cancel changes nothing.
     */
    public void showXMultiplierDialog() {
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/KhmerOS.ttf");
        final TextView alertTitle = new TextView(this);
        final TextView OKTxt = new TextView(this);
        final TextView cancelTxt = new TextView(this);
        alertTitle.setText("   " + getString(R.string.choosex));
        OKTxt.setText(R.string.OK);
        cancelTxt.setText(R.string.cancel);
        alertTitle.setTypeface(myFont);
        OKTxt.setTypeface(myFont);
        cancelTxt.setTypeface(myFont);
        if (xMultiplierEnabled == 1) {
            // One-element array so the click listener can update it; it starts at 0, so OK without
            // a choice acts as None.
            final int[] selectedBet = {0};
            final CharSequence[] multiplierChoices = {"None", "x3"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCustomTitle(alertTitle);
            builder.setSingleChoiceItems(multiplierChoices, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (multiplierChoices[which] == "x3") {
                        selectedBet[0] = 3;
                    } else if (multiplierChoices[0] == "None") {
                        selectedBet[0] = 0;
                    }
                }
            });

            builder.setNegativeButton("" + cancelTxt.getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.setPositiveButton("" + OKTxt.getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (selectedBet[0] == 3) {
                        multiplierText.setText("3");
                        betType = 3;
                    } else if (selectedBet[0] == 0) {
                        multiplierText.setText("");
                        betType = 0;
                        updateBetTypeLabel();
                    }
                }
            });

            Dialog dialog = builder.show();
            // The dialog buttons are looked up after show returns the dialog and given the same
            // font as the title.
            Button positiveButton = (Button) dialog.findViewById(android.R.id.button1);
            positiveButton.setTypeface(myFont);
            Button negativeButton = (Button) dialog.findViewById(android.R.id.button2);
            negativeButton.setTypeface(myFont);
        }
    }

    /**
     * Built once in onCreate before loadDraws runs, since the draw callbacks show and dismiss it.
     */
    public void createProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Refresh draw");
        progressDialog.setCancelable(true);
    }

    /**
     * Replaces the Jsonobjectdata preferences with the given string under key "1"; clear leaves no
     * older entries behind.
     */
    public void saveAgentJson(String json) {
        SharedPreferences jsonObjectsave = SellLottery.this.getApplicationContext().getSharedPreferences("Jsonobjectdata", MODE_PRIVATE);
        SharedPreferences.Editor editor = jsonObjectsave.edit();
        editor.clear();
        editor.putString("1", json);
        editor.commit();
    }

    /**
     * Lets a bet be swiped left or right to delete it after confirmation; dragging rows does
     * nothing because onMove returns false.
     */
    public void setupSwipeToDelete() {
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
                new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        return false;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                        final int position = viewHolder.getAdapterPosition();
                        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(SellLottery.this)
                                .setMessage(getString(R.string.deletebetitem) + betList.get(position).getBeltnummber())
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Removal goes through the adapter, and then the count and
                                        // total are recomputed from the list.
                                        betAdapter.remove(position);
                                        betAdapter.getItemCount();
                                        betCountText.setText("" + betAdapter.getItemCount());
                                        updateTotals();
                                    }
                                })
                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Redraws the list so the swiped row comes back when
                                        // deletion is declined.
                                        betAdapter.notifyDataSetChanged();
                                    }
                                })
                                .show();
                        DialogUtils.styleDialog(SellLottery.this, dialog);
                        // Redraws at once so the swiped row is back in view while the confirmation
                        // dialog is open.
                        betAdapter.notifyDataSetChanged();
                    }
                });

        itemTouchHelper.attachToRecyclerView(betRecycler);
    }

    /**
     * Keeps the 2D/3D/5D label and betType in step with the number as each digit is typed or
     * removed.
     */
    public void setupBeltWatcher()
    {
        // Live update of bet type when user types belt length
        beltEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                updateBetTypeLabel();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    //endregion

    //region Bet submission & list ops
    public void submitBet() {
        // Handle quick flag (betType is set directly in the X dialog)
        if (multiplierText.getText().toString().trim().equals("3")) {
            // A multiplier of "3" or "2" overrides betType; otherwise betType is recomputed from
            // the number length. Example: X with x3 and a four-digit number sets betType 3, so the
            // betType 0 check below passes and the X branch handles it.
            betType = 3;
        } else if (multiplierText.getText().toString().trim().equals("2")) {
            betType = 2;
        } else {
            updateBetTypeLabel();
        }

        // Checks run in a fixed order: list already at 120, empty number, empty amount, no posts,
        // amount below 1, then betType 0; each failure highlights the field and adds nothing.
        int currentCount = Integer.parseInt(betCountText.getText().toString());
        if (currentCount >= 120) {
            showMessageDialog(getString(R.string.Maximum24));
            return;
        } else if (beltEdit.getText().toString().equals("")) {
            flashView(betsLabel);
            beltEdit.requestFocus();
            return;
        } else if (amountEdit.getText().toString().equals("")) {
            flashView(amountLabel);
            amountEdit.requestFocus();
            return;
        } else if (abcdText.getText().toString().equals("")) { //ABCD put !!!
            postNumText.setText("!!!");
            flashView(pointsLabel);
            return;
        } else if (Integer.parseInt(amountEdit.getText().toString()) < 1) {
            flashView(amountLabel);
            amountEdit.requestFocus();
            DialogUtils.showMessage(this,R.string.amountnotenough);
            return;
        }
        else if (betType == 0) {
            beltEdit.requestFocus();
            flashView(betsLabel);
            DialogUtils.showMessage(this,R.string.checkagain);
        } else if (rangeLocked == 1 && xLabel.getText().toString().equals("W")) {
            //A)From range sub-form
            int count = 0;
            // The loop runs size + 1 times, so totalRange ends equal to expandedNumbers.size().
            // Example: 100 listed bets and 25 expanded numbers make 125, which reaches 122 and is
            // refused with 125 shown.
            for (int number = 0; number <= expandedNumbers.size(); number++) {
                count++;
            }
            int totalRange = count - 1;
            if (Integer.parseInt(betCountText.getText().toString()) + totalRange >= 122) {
                int maxOrder = totalRange + Integer.parseInt(betCountText.getText().toString());
                showMessageDialog(getString(R.string.Maximun24but) + maxOrder);
                return;
            } else {
                // The sub-form fields are checked in entry order: start, length, count, then the
                // preview, which stays empty after a failed expansion.
                if (indexRangeEdit.getText().toString().equals("")) {
                    indexRangeEdit.requestFocus();

                    DialogUtils.showMessage(this,R.string.checkagain);
                } else if (indexValueEdit.getText().toString().equals("")) {
                    indexValueEdit.requestFocus();
                    DialogUtils.showMessage(this,R.string.checkagain);
                } else if (valueWEdit.getText().toString().equals("")) {
                    valueWEdit.requestFocus();
                    rangeOptionInput.setText("");
                    DialogUtils.showMessage(this,R.string.checkagain);
                } else if (rangeViewText.getText().toString().equals("")) {

                    indexValueEdit.requestFocus();
                    DialogUtils.showMessage(this,R.string.checkagain);
                } else {
                    // Stake and amounts are read once, so every expanded number gets the same
                    // unitAmount, posts and totalStake.
                    computeStake();

                    for (int i = 0; i < expandedNumbers.size(); i++) {
                        // Each bet rebuilds the full number around the slice. Example: prefix "1"
                        // and expanded "23" to "27" with no suffix give 123 to 127.
                        AgentPropertySell option = new AgentPropertySell(betType, prefixDigits + expandedNumbers.get(i) + suffixDigits, unitAmount, abcdValue, totalStake);
                        betList.add(option);
                    }
                    betAdapter.notifyItemInserted(betList.size() - 1);
                    clearEntry();
                    // Closes the sub-form and unlocks the controls once the bets are in.
                    resetRangeInputs();
                }
            }
        } else if (xLabel.getText().toString().equals("W")) {
            //A)From W range
            if (rangeEdit.getText().toString().equals("") || beltEdit.getText().toString().equals("")) {
                // Both the number and the range end value are needed before anything is added.
                flashView(rangeLabel);
                flashView(betsLabel);
                return;
            } else {
                // The end value must have as many digits as the number so the padded results keep
                // that width.
                if (rangeEdit.getText().length() != beltEdit.getText().length()) {
                    flashView(rangeLabel);
                    flashView(betsLabel);
                    Snackbar.make(findViewById(R.id.mySelllayout), R.string.checkagain, Snackbar.LENGTH_SHORT).show();
                    beltEdit.requestFocus();
                    return;
                } else {
                    //start check order
                    int rangeNum = Integer.parseInt(rangeEdit.getText().toString()); //get range
                    int numOriginal = Integer.parseInt(beltEdit.getText().toString()); //get original number
                    //compute only 120 numbers are allow to add
                    if ((rangeNum - numOriginal) >= 121) {
                        showMessageDialog(getString(R.string.Maximum24));
                        return;
                    } else {
                        if (rangeNum < numOriginal) {
                            //can't less than original number
                            flashView(rangeLabel);
                            flashView(betsLabel);
                            Snackbar.make(findViewById(R.id.mySelllayout), R.string.rangelessthanbet, Snackbar.LENGTH_SHORT).show();
                        } else if (rangeNum > numOriginal) {
                            computeStake();
                            int count = 0;
                            // count becomes rangeNum - numOriginal + 1. Example: 10 to 15 with 100
                            // bets listed gives count 6 and maxOrder 105, which passes; with 116
                            // listed, maxOrder 121 is refused and 122 is shown.
                            int totalRange = Integer.parseInt(betCountText.getText().toString());
                            for (int number = numOriginal; number <= rangeNum; number++) {
                                count++; // Count the length of the range
                            }
                            int maxOrder = count - 1 + totalRange;
                            if (maxOrder >= 121) {
                                showMessageDialog(getString(R.string.Maximun24but) + (maxOrder + 1));
                                return;
                            } else {
                                int rangeLength = 0;
                                // Each number is padded back to the typed width. Example: "005" to
                                // "012" with a three-digit number gives "005", "006" and so on up
                                // to "012".
                                for (int number = numOriginal; number <= rangeNum; number++) {
                                    rangeLength++; // Count the length of the range
                                    int numCount = numOriginal + rangeLength - 1;
                                    padRangeNumber(numCount);
                                    AgentPropertySell option = new AgentPropertySell(betType, paddedNumber + numCount, unitAmount, "" + abcdValue, totalStake);
                                    betList.add(option);
                                }
                                betAdapter.notifyItemInserted(betList.size() - 1);
                                updateTotals();
                                clearEntry();
                            }
                        } else if (rangeNum == numOriginal) {
                            // A range end equal to the number adds nothing; both labels flash
                            // instead.
                            flashView(rangeLabel);
                            flashView(betsLabel);
                        }
                    }
                }
            }
        } else if (xLabel.getText().toString().equals("X")) {
            //A)From number
            //count range and checking by -3D.or2d
            if (betType == 3) {

                //start check order
                if (beltEdit.getText().length() == 5) {
                    //5d
                    MultiDigitCombinations calc = new MultiDigitCombinations();
                    // With x3 the source depends on the number length: five and four digits use
                    // MultiDigitCombinations with "3", three digits use NumberCombinations, and
                    // any other length shows the recheck message.
                    calc.generateFiveDigit("3", beltEdit.getText().toString());
                    ArrayList<String> comboList = new ArrayList<>();
                    comboList = calc.getCombinations();

                    // maxStopPoint ends at size - 1, so maxOrder is one less than listed plus new
                    // bets. Example: 100 listed and 24 combinations give 123, refused with 124
                    // shown; 96 and 24 give 119, which passes and fills exactly 120.
                    int maxStopPoint = 0;
                    int totalRange = Integer.parseInt(betCountText.getText().toString());
                    // Generate the range of numbers
                    for (int a = 0; a < comboList.size(); a++) {
                        maxStopPoint = a;
                    }

                    int maxOrder = maxStopPoint + totalRange;
                    if (maxOrder >= 120) {
                        showMessageDialog(getString(R.string.Maximun24but) + (maxOrder + 1));
                        return;
                    } else {
                        for (int i = 0; i < comboList.size(); i++) {
                            // parseInt drops leading zeros, and padListNumber puts them back at
                            // the target width. Example: "012" becomes 12 and then "012" again.
                            int number = Integer.parseInt(comboList.get(i));
                            computeStake();
                            padListNumber(number, 2, comboList, i);
                            int betGroup = 0;
                            // The group follows the padded length: three digits give 12, two give
                            // 13, five give 11, and any other length leaves 0.
                            if (paddedNumber.length() == 3) {
                                betGroup = 12;
                            } else if (paddedNumber.length() == 2) {
                                betGroup = 13; //2d
                            } else if (paddedNumber.length() == 5) {
                                betGroup = 11; //5d
                            }

                            AgentPropertySell option = new AgentPropertySell(betGroup, paddedNumber, unitAmount, abcdValue, totalStake);
                            betList.add(option);
                        }

                        betAdapter.notifyItemInserted(betList.size() - 1);
                        clearEntry();
                    }
                } else if (beltEdit.getText().length() == 4) {
                    MultiDigitCombinations calc = new MultiDigitCombinations();
                    // Same flow as the five-digit case, using generateFourDigit and a pad offset
                    // of 1.
                    calc.generateFourDigit("3", beltEdit.getText().toString());
                    ArrayList<String> comboList = new ArrayList<>();
                    comboList = calc.getCombinations();
                    int totalRange = Integer.parseInt(betCountText.getText().toString());
                    int maxStopPoint = 0;

                    // Generate the range of numbers
                    for (int a = 0; a < comboList.size(); a++) {
                        maxStopPoint = a;
                    }

                    int maxOrder = maxStopPoint + totalRange;
                    if (maxOrder >= 120) {
                        showMessageDialog(getString(R.string.Maximun24but) + (maxOrder + 1));
                        return;
                    } else {
                        for (int i = 0; i < comboList.size(); i++) {
                            int number = Integer.parseInt(comboList.get(i));
                            computeStake();
                            // Offset 1 pads results from a four-digit number to a three-digit
                            // width, so they fall in group 12.
                            padListNumber(number, 1, comboList, i);
                            int betGroup = 0;
                            if (paddedNumber.length() == 3) {
                                betGroup = 12;
                            } else if (paddedNumber.length() == 2) {
                                betGroup = 13;
                            } else if (paddedNumber.length() == 5) {
                                betGroup = 11;
                            }
                            AgentPropertySell option = new AgentPropertySell(betGroup, paddedNumber, unitAmount, abcdValue, totalStake);
                            betList.add(option);
                        }
                        betAdapter.notifyItemInserted(betList.size() - 1);
                        clearEntry();
                    }
                } else if (beltEdit.getText().length() == 3) //AutoPostion system process
                {
                    //3d
                    NumberCombinations calc = new NumberCombinations();
                    // Three-digit numbers go through NumberCombinations, and padBeltNumber keeps
                    // each result at three digits.
                    calc.generate(beltEdit.getText().toString());
                    ArrayList<String> comboList = new ArrayList<>();
                    comboList = calc.getCombinations();
                    int maxStopPoint = 0;
                    int totalRange = Integer.parseInt(betCountText.getText().toString());
                    // Generate the range of numbers
                    for (int a = 0; a < comboList.size(); a++) {
                        maxStopPoint = a;
                    }
                    int maxOrder = maxStopPoint + totalRange;
                    if (maxOrder >= 120) {
                        showMessageDialog(getString(R.string.Maximun24but) + (maxOrder + 1));
                        return;
                    } else {
                        for (int i = 0; i < comboList.size(); i++) {
                            int number = Integer.parseInt(comboList.get(i));
                            computeStake();
                            // Pads to the typed width, so "012" parsed to 12 becomes "012" again.
                            padBeltNumber(number);
                            int betGroup = 0;
                            if (paddedNumber.length() == 3) {
                                betGroup = 12;
                            } else if (paddedNumber.length() == 2) {
                                betGroup = 13;
                            } else if (paddedNumber.length() == 5) {
                                betGroup = 11;
                            }
                            AgentPropertySell option = new AgentPropertySell(betGroup, paddedNumber, unitAmount, abcdValue, totalStake);
                            betList.add(option);
                        }
                        betAdapter.notifyItemInserted(betList.size() - 1);
                        clearEntry();
                    }
                } else {
                    DialogUtils.showMessage(this,R.string.checkagain);
                }
            } else {
                //2d
                NumberCombinations calc = new NumberCombinations();
                // Without x3, X expands the number through NumberCombinations and files every
                // result under the betType derived from the number's length.
                calc.generate(beltEdit.getText().toString());
                ArrayList<String> comboList = new ArrayList<>();
                comboList = calc.getCombinations();
                int maxStopPoint = 0;
                int totalRange = Integer.parseInt(betCountText.getText().toString());
                // Generate the range of numbers
                for (int a = 0; a < comboList.size(); a++) {
                    maxStopPoint = a;
                }
                int maxOrder = maxStopPoint + totalRange;
                if (maxOrder >= 120) {
                    showMessageDialog(getString(R.string.Maximun24but) + (maxOrder + 1));
                    return;
                } else {
                    for (int i = 0; i < comboList.size(); i++) {
                        int number = Integer.parseInt(comboList.get(i));
                        computeStake();
                        padBeltNumber(number);
                        AgentPropertySell option = new AgentPropertySell(betType, paddedNumber, unitAmount, abcdValue, totalStake);
                        betList.add(option);
                    }
                    betAdapter.notifyItemInserted(betList.size() - 1);
                    clearEntry();
                }
            }
        } else {
            //A)From normal
            computeStake();
            // Normal mode adds one bet with the number exactly as typed, so leading zeros are kept
            // without padding.
            AgentPropertySell option = new AgentPropertySell(betType, "" + beltNumber, unitAmount, abcdValue, totalStake);
            betList.add(option);
            betAdapter.notifyItemInserted(betList.size() - 1);
            clearEntry();

        }

        // Reached by every path that does not return early, so the shown count and total follow
        // the list after each submission.
        updateTotals();
    }
    //endregion

    //region Checkout / Print
    public void confirmCheckout(Boolean login) {
        // Checkout is refused while the range sub-form is open; otherwise the confirmation's yes
        // hands this activity and the login flag to SellClickListener.
        if (rangeLocked == 1) // range sub-form still open
        {
            DialogUtils.showMessage(this,R.string.notyetbet);
        } else {
            androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(SellLottery.this)
                    .setMessage(R.string.surewantcheckout)
                    .setPositiveButton(R.string.yes, new SellClickListener(SellLottery.this,login))
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
            DialogUtils.styleDialog(this, dialog);

        }
    }
    //endregion

    //region Posts dialog
    public void showPostDialog() {
        // The dialog and its listeners are built only on the first call, so they keep the
        // selection array from that call and a post choice carries over to later openings.
        String[] selection = {""};
        final CharSequence[] postChoices = {"A", "B", "C", "D", "All"};
        final ArrayList checkedItems = new ArrayList();
        if (postDialog == null) {

            postDialog = new androidx.appcompat.app.AlertDialog.Builder(SellLottery.this)
                    .setTitle("Choose Post")
                    .setMultiChoiceItems(postChoices, null, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            if (isChecked) {
                                checkedItems.add(Integer.valueOf(which));
                            } else if (checkedItems.contains(which)) {
                                checkedItems.remove(Integer.valueOf(which));
                            }
                        }
                    })
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The post count is the length of the letter string, except that
                            // "ABCDAll", seven characters, counts as 4. Example: B and D give "BD"
                            // and a count of 2.
                            postNumText.setText("" + selection[0].length());
                            if (selection[0].length() == 7) {
                                postNumText.setText("4");
                            }
                            // abcdText is later read by computeStake, where its length multiplies
                            // the stake.
                            abcdText.setText("" + selection[0]);
                            flashView(abcdText);
                            if (selection[0].equals("ABCDAll")) {
                                abcdText.setText("ABCD");
                                flashView(abcdText);
                            }
                            // move on to the amount
                            flashView(amountLabel);
                            amountEdit.requestFocus();
                            // Leaves the Next sequence at the amount state.
                            focusState = 2;
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
            final ListView view = postDialog.getListView();

            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                    // "All" checks or unchecks every post
                    if (position == 4) {
                        // Checking All checks every row, and unchecking it clears every row.
                        if (view.getCheckedItemPositions().get(4)) {
                            for (int i = 0; i < view.getCount(); i++) {
                                view.setItemChecked(i, true);
                            }
                        } else {
                            for (int i = 0; i < view.getCount(); i++) {
                                view.setItemChecked(i, false);
                            }
                        }
                    } else {
                        // Changing a single letter removes the All mark, so All stays checked only
                        // while set directly.
                        if (view.getCheckedItemPositions().get(4)) {
                            view.setItemChecked(4, false);
                        }
                    }

                    String post = "";
                    // The selection is rebuilt from the list's checked rows in A, B, C, D, All
                    // order, whatever order they were clicked in.
                    for (int i = 0; i < view.getCount(); i++) {
                        if (view.getCheckedItemPositions().get(i)) {
                            post = post + String.valueOf(postChoices[i]);
                        }
                    }

                    selection[0] = post;
                }
            });
        }
        postDialog.show();

    }
    //endregion

    //region Reset range sub-form
    public void resetRangeInputs() {
        // collapse the range form
        RelativeLayout.LayoutParams formParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        // Reverses setupRangeMode: collapses the form, unlocks the number, Next, spinner and clear
        // controls, clears rangeLocked and restores the bet list to full height, with focus on the
        // range field at state 22.
        rangeFormLayout.setLayoutParams(formParams);

        rangeEdit.setEnabled(true);
        rangeEdit.setInputType(InputType.TYPE_NULL);
        rangeEdit.setText("");
        beltEdit.setEnabled(true);
        beltEdit.setClickable(true);
        nextButton.setEnabled(true);
        rangeEdit.requestFocus();
        focusState = 22;
        rangeLocked = 0;

        xSpinner.setEnabled(true);
        clearControlButton.setEnabled(true);
        clearDataText.setEnabled(true);

        //new height
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        betRecycler.setLayoutParams(listParams);
    }
    //endregion

    @Override
    public void onBackPressed() {
        // The system back key goes through the same exit confirmation as the back button, so the
        // balance is saved on either path.
        showExitDialog();
    }

    /**
     * Handles the buttons wired to the activity: add bet, checkout, posts, back and the five range
     * start positions.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBelt:
                submitBet();
                break;
            case R.id.btnCheckout:
                // bluekey falls back to "value" when no printer key has been saved, and the check
                // below uses that default to detect a missing printer.
                String bluekey = getApplicationContext().getSharedPreferences("myBluetooth", MODE_PRIVATE).getString("bluekey", "value");
                try {
                    // If the app printer is not initialized or its status is not "OK", Bluetooth
                    // is enabled first, then a printer configured, and with both in place checkout
                    // goes ahead with login false; a ready printer checks out with true.
                    if (!app.isInitialized() || !PrinterManager.getInstance().getStatus().equals("OK")) {
                        if (!bluetoothAdapter.isEnabled()) {
                            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(intent, 0);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else if (bluekey.equals("value")) {
                            Intent config = new Intent(SellLottery.this, PrinterConfig.class);
                            startActivity(config);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            confirmCheckout(false);
                        }
                    } else {
                        confirmCheckout(true);
                    }

                } catch (Exception e) {
                    // On a device without Bluetooth, getDefaultAdapter in onCreate gives null, so
                    // isEnabled throws and this message is shown.
                    Toast.makeText(getApplicationContext(), "No bluetooth on this device", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnPost:
                showPostDialog();
                break;
            case R.id.btnBacktoMain:
                showExitDialog();
                break;
            case R.id.btnrange1:
                // Setting the start position fires its watcher, which repaints the range buttons
                // and clears the length.
                indexRangeEdit.setText("1");
                break;
            case R.id.btnrange2:
                indexRangeEdit.setText("2");
                break;
            case R.id.btnrange3:
                indexRangeEdit.setText("3");
                break;
            case R.id.btnrange4:
                indexRangeEdit.setText("4");
                break;
            case R.id.btnrange5:
                indexRangeEdit.setText("5");
                break;

        }
    }

    /**
     * Setup order matters: the layout before bindViews, the URLs before the balance and draw
     * loads, the progress dialog before loadDraws, intent extras before loadAgentBalance, and
     * keypadListener before setupKeypad.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_sell_lottery);

        appContext = this;

        app = (BaseApp) getApplication();
        // The printer is set up only when the app reports itself initialized.
        if (app.isInitialized()) {
            PrinterManager.getInstance().initPrinter();
        }

        checkoutUrl = AppConfig.getBetUrl(appContext);
        drawListUrl = AppConfig.getDrawsUrl(appContext);
        balanceUrl = AppConfig.getAgentBalanceUrl(appContext);
        closeSellUrl = AppConfig.getCloseSellUrl(appContext);

        bindViews();
        setTodayDate();
        DialogUtils.hideLoading();
        createProgressDialog();
        readIntentExtras();
        // Both requests start here; loadDraws runs again from the ready callback below.
        loadAgentBalance();
        loadDraws();

        setupXSpinner();

        // Initial UI/UX behaviors
        beltEdit.requestFocus();
        beltEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaptablefortoast));

        // Keypad + focus
        keypadListener = new KeypadListener();
        setupKeypad();
        setupFocusListeners();

        // Swipe to delete
        setupSwipeToDelete();
        setupBeltWatcher();

        // Input live guards for range sub-form
        setupInputWatchers();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        betRecycler.setLayoutManager(new LinearLayoutManager(appContext));
        // A fresh list replaces the field and is handed to the adapter; the swipe callback set up
        // above reaches betAdapter only when a swipe happens, after this point.
        betList = new ArrayList<>();
        betAdapter = new AgentAdapterSell(appContext, betList);
        betRecycler.setAdapter(betAdapter);

        // The range field starts disabled; choosing W is what enables it.
        rangeEdit.setEnabled(false);

        // When the ready callback fires, checkout is enabled, the loading view hidden and the
        // draws fetched again.
        setReadyCallback(new BooleanCallback() {
            @Override
            public void onResult(Boolean info) {
                loginReady = Boolean.TRUE;

                checkoutButton.setEnabled(true);
                try {
                    DialogUtils.hideLoading();
                } catch (Exception e) {
                }
                loadDraws();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checkout stays disabled until the ready callback runs, so the loading view is shown
        // until then, including when returning from another screen.
        if (checkoutButton.isEnabled()) {
            DialogUtils.hideLoading();
        } else {
            DialogUtils.showLoading();
        }
    }

    /**
     * Each field sets currentInput to its keypad code on touch and on gaining focus, and swaps its
     * background between the highlight and the normal shape. The touch listeners return false so
     * the EditText still handles the touch itself.
     */
    public void setupFocusListeners()
    {
        // Set focus listeners for yellow highlighting
        beltEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    currentInput = "1";
                    // Touching the number also restarts the Next sequence at 0.
                    focusState = 0;
                }
                return false;
            }
        });

        beltEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    beltEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaptablefortoast));
                    currentInput = "1";
                    focusState = 0;
                }
                if (!focus) {
                    beltEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaptableforlanguage));
                }
            }
        });

        rangeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    currentInput = "2";
                }
                return false;
            }
        });

        rangeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    rangeEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaptablefortoast));
                    currentInput = "2";
                }
                if (!focus) {
                    rangeEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaptableforlanguage));
                }
            }
        });

        amountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    currentInput = "3";
                }
                return false;
            }
        });

        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    amountEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaptablefortoast));
                    currentInput = "3";
                }
                if (!focus) {
                    amountEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaptableforlanguage));
                }
            }
        });

        indexRangeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    currentInput = "4";
                    // State 40 matches no Next branch, and setupRangeMode disables Next while the
                    // sub-form is open.
                    focusState = 40;
                }
                return false;
            }
        });

        indexRangeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    indexRangeEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaptablefortoast));
                    currentInput = "4";
                    focusState = 40;
                }
                if (!focus) {
                    indexRangeEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaptableforlanguage));
                }
            }
        });

        indexValueEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    currentInput = "5";
                }
                return false;
            }
        });

        indexValueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    indexValueEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaptablefortoast));
                    currentInput = "5";
                }
                if (!focus) {
                    indexValueEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaptableforlanguage));
                }
            }
        });

        valueWEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    currentInput = "6";
                    // Touching the count clears the end value, so the count typed next is not
                    // overwritten from an old end value.
                    rangeOptionInput.setText("");
                }
                return false;
            }
        });

        valueWEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    valueWEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaptablefortoast));
                    currentInput = "6";
                }
                if (!focus) {
                    valueWEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaptableforlanguage));
                }
            }
        });

        rangeOptionInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    currentInput = "7";
                }
                return false;
            }
        });

        rangeOptionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    rangeOptionInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaptablefortoast));
                    currentInput = "7";
                }
                if (!focus) {
                    rangeOptionInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.shaptableforlanguage));
                }
            }
        });

    }

    /**
     * Resets the entry fields for the next bet but keeps the chosen posts: abcdText is left as it
     * is and postNumText is rewritten from its length. The spinner returns to its first item and
     * focus goes back to the number.
     */
    public void clearEntry() {
        xLabel.setText("N");
        postNumText.setText("" + abcdText.getText().toString().length());
        betTypeText.setText("");
        beltEdit.setText("");
        rangeEdit.setText("");
        amountEdit.setText("");
        rangeEdit.setEnabled(false);
        rangeEdit.setInputType(InputType.TYPE_NULL);
        xSpinner.setSelection(0);
        flashView(betsLabel);
        beltEdit.requestFocus();
    }

    /**
     * Sends agentCode to the balance URL and shows the Agent_balance of the returned JSON array;
     * an empty array leaves the balance empty. Parse errors are swallowed, and loading is hidden
     * on both success and error.
     */
    public void loadAgentBalance() {
        DialogUtils.showLoading();
        apiClient = new ApiClient(this);
        apiClient.setAgentId(agentCode);
        apiClient.send(balanceUrl, new SuccessCallback() {
            String emptyValue = "";
            String balance = "";

            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each element overwrites balance, so only the last element counts.
                        balance = jsonObject.getString("Agent_balance");
                    }
                    // agentBalance is what showExitDialog stores when the screen closes.
                    agentBalance = balance;
                    balanceText.setText(balance + " kh");
                } catch (Exception e) {
                }
                DialogUtils.hideLoading();
            }
        }, new ErrorCallback() {
            @Override
            public void onError(String error) {
                // on error
                DialogUtils.hideLoading();
                DialogUtils.showMessage(SellLottery.this,R.string.errorserver);
            }
        });

    }

    /**
     * Fetches the open draws and fills drawSpinner with each Draw_id, keeping close_sell in a
     * parallel list so spinner position i maps to closeSellValue entry i. An empty "[]" response
     * shows the no-draw message and leaves the spinner empty; parse and network errors show a
     * toast.
     */
    public void loadDraws() {
        // NOTE: calling with web api
        ArrayList<String> displayDraw = new ArrayList<>();
        ArrayList<String> closeSellValue = new ArrayList<>();
        final String[] number = {""};
        final String[] closeSellTxt = {""};

        apiClient = new ApiClient(this);
        apiClient.get(drawListUrl, new SuccessCallback() {
            final ArrayList<String> db = new ArrayList<>();

            @Override
            public void onSuccess(String response) {
                try {
                    showRefreshDialog();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The one-element arrays are wrapped with Arrays.asList and appended,
                        // adding one draw and one close_sell per element.
                        number[0] = jsonObject.getString("Draw_id");
                        closeSellTxt[0] = jsonObject.getString("close_sell");
                        List<String> numberlist = Arrays.asList(number);
                        List<String> closeSellList = Arrays.asList(closeSellTxt);
                        displayDraw.addAll(numberlist);
                        closeSellValue.addAll(closeSellList);
                        hideRefreshDialog();
                    }

                    if ((response.trim().equals("[]"))) {
                        hideRefreshDialog();
                        DialogUtils.showMessage(SellLottery.this,R.string.nodrawopen);
                    }
                    // Attach the adapter to the draw spinner
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(SellLottery.this, R.layout.spinner_layout, R.id.tvspinnerlayout, displayDraw);
                    // Both lists are new on each call, so setting this adapter replaces the
                    // earlier draws with the latest result.
                    drawSpinner.setAdapter(adapter);
                    drawSpinner.setSelection(0);

                    try {
                        drawSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View itemSelected, int i, long l) {
                                // selectedDraw holds the chosen Draw_id, and the matching
                                // close_sell is shown beside the spinner.
                                selectedDraw = adapterView.getSelectedItem().toString();
                                closeSellText.setText(closeSellValue.get(i));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                                Toast.makeText(getApplicationContext(), "No value", Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    hideRefreshDialog();
                    Toast.makeText(getApplicationContext(), R.string.nodrawopen, Toast.LENGTH_SHORT).show();
                }

            }
        }, new ErrorCallback() {
            @Override
            public void onError(String error) {
                hideRefreshDialog();
                Toast.makeText(getApplicationContext(), R.string.errorserver, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Shows the progress dialog only if it is not already up, so repeated calls do not stack
     * dialogs.
     */
    private void showRefreshDialog() {

        if (!progressDialog.isShowing())
            progressDialog.show();

    }

    private void hideRefreshDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

    }

    //region Keypad
    private void setupKeypad() {

        // Digits and Next share keypadListener; Delete is an ImageButton and is wired separately
        // below.
        int[] digits = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btnNext};

        Button button;
        for (int i = 0; i < digits.length; i++) {
            button = (Button) findViewById(digits[i]);


            button.setOnClickListener(keypadListener);

            if (button.getId() == R.id.btnNext) {
                Typeface myFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
                button.setTypeface(myFont);
            }
        }

        ImageButton imageButton = (ImageButton) findViewById(R.id.btnDelete);
        imageButton.setOnClickListener(keypadListener);

    }

    //endregion
}
