/*
 * Shows one ticket's bet rows fetched from a history endpoint and prints that ticket on whichever
 * printer model the helper reports. onCreate reads the ticket key, agent id and name key from the
 * launching intent, wires the buttons and calls loadTicketHistory. The load's success callback
 * fills the recycler adapter, the header text views and the QR image, and saves the raw JSON array
 * to shared preferences under "jsonResultCheckout"/"1". Every print path later rebuilds the bet
 * rows from that saved JSON through buildTicketLines, and takes header values from the text views
 * or from captured layouts. A print therefore only reflects this ticket once the load has
 * completed.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.Tickethistory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.TicketAdapter;

import com.priretro.sinong.a5dapp.R;

import java.io.IOException;
import java.util.ArrayList;

import models.TicketItem2;

import network.ApiClient;
import network.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import qrcode.QrCodeGenerator;

import utils.DialogUtils;

public class TicketHistorydetail extends AppCompatActivity {
    private RecyclerView ticketRecycler;
    private TicketAdapter ticketAdapter;
    /**
     * The same list is handed to the adapter constructor, and the load callback both appends to it
     * and calls addItem for each parsed row.
     */
    private ArrayList<TicketItem2> ticketItems = new ArrayList<>();
    private Button backButton, printButton;
    private ProgressBar progressBar;
    /**
     * Filled from intent extras in onCreate; getStringExtra yields null when an extra is absent,
     * so these can end up null rather than "". ticketKey and agentId become the API credentials.
     */
    private String nameKey = "", ticketKey = "", agentId = "";
    private String historyUrl;
    private QrCodeGenerator qrGenerator;
    private ApiClient historyApi;
    ImageView qrImage, barcodeImage;
    /**
     * captureView overwrites viewBitmap on every call, so it only ever holds the latest capture;
     * callers keep their own references to earlier ones.
     */
    private Bitmap viewBitmap = null, spareBitmap = null, spareBitmap2 = null;
    Button printTicketButton, backButtonSecondary;
    private String ticketKeyCopy = ""; // ✅ store from intent
    private TextView tsnText, betDateText, drawIdText, tktTotalText, ticketKeyText, agentIdText;
    private LinearLayout ticketInfoLayout, ticketFooterLayout, logoLayout;
    /**
     * Holds the model string read on the most recent print click and decides which print method
     * runs.
     */
    private String printer = "";
    Button unusedButton = null;
    private String unusedText = "";

    /**
     * Closes the printer helper whenever the activity leaves the foreground; exceptions are only
     * logged so the lifecycle call still completes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            printerHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One helper instance is shared by every print path and by both lifecycle closes.
     */
    private printing.AlertHelper printerHelper = new printing.AlertHelper();

    @Override
    protected void onDestroy() {
        // Closes again on destroy; if the helper was already closed in onPause, any exception from
        // this second close is swallowed the same way.
        super.onDestroy();
        try {
            printerHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_historydetail);
        Intent intent = getIntent();
        qrGenerator = new QrCodeGenerator(this);
        agentId = intent.getStringExtra("agentID");
        // Chained assignment stores the same intent value in both fields.
        ticketKey = ticketKeyCopy = intent.getStringExtra("ticketkey");
        nameKey = intent.getStringExtra("namekey");

        historyUrl = AppConfig.getUrl("historytickets");

        tsnText = findViewById(R.id.txttsn);
        betDateText = findViewById(R.id.txtbetdate);
        drawIdText = findViewById(R.id.txtdrawid);
        tktTotalText = findViewById(R.id.txttkttotal);
        ticketKeyText = findViewById(R.id.txttktkey);
        agentIdText = findViewById(R.id.txtagentID);

        ticketInfoLayout = findViewById(R.id.tktinfo);
        barcodeImage = findViewById(R.id.imgbarcode);
        ticketFooterLayout = findViewById(R.id.tktfooter);
        printTicketButton = findViewById(R.id.btn_printticket);
        backButtonSecondary = findViewById(R.id.btn_back);
        logoLayout = findViewById(R.id.mytestLogo);
        qrImage = findViewById(R.id.imgQRcode);

        backButton = findViewById(R.id.btn_back);
        // Back button and system back both go through confirmExit, so leaving always asks first.
        backButton.setOnClickListener(v -> confirmExit());

        progressBar = findViewById(R.id.progressBarhistorydetail);
        printButton = findViewById(R.id.btn_printticket);
        printButton.setOnClickListener(v -> {

            // The model is re-read on every click, so changing the printer setting takes effect
            // without restarting this screen.
            printer = printerHelper.getPrinterModel(getApplicationContext());
            // "ThermalPrinter" uses the thermal markup path, "P58A_F" and "Qsprinter" the text
            // layout, "BT-581" the same text layout without a model check, and any other model the
            // image path.
            switch (printer) {
                case "ThermalPrinter":
                    printThermalTicket();
                    break;

                case "P58A_F":
                case "Qsprinter":
                    printTicketText(printer);
                    break;

                case "BT-581":
                    printTicketTextOnly(printer);
                    break;

                default:
                    // Before the history response has filled tsnText its length is 0, so a click
                    // with an unlisted model does nothing until the ticket has loaded.
                    if (tsnText.length() > 0) {
                        printTicketImages(printer);
                    }
                    break;
            }

        });


        ticketRecycler = findViewById(R.id.recyclehistorydetail);
        ticketAdapter = new TicketAdapter(this, ticketItems);
        ticketRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter already exists here, so the addItem calls made by the load callback reach it
        // regardless of when setAdapter runs.
        loadTicketHistory();
        ticketRecycler.setAdapter(ticketAdapter);
    }


    /**
     * For "IposPrinter" and "InnerPrinter" this sends the logo capture unscaled, the info capture
     * scaled to 415 px wide, the text rows, the footer scaled to 410 px and a barcode of the TSN,
     * then closes the helper; any other model is passed on to printThermalTicket.
     */
    public void printTicketImages(String printerSettings) {
        int printWidth = 415;

        // Decode logo image from resources
        int targetDensity = 160;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = targetDensity;
        // Setting inDensity equal to inTargetDensity gives a density ratio of 1, so the decoder
        // applies no density scaling.
        options.inDensity = targetDensity;
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.myticketlogo, options);

        // Capture screen layouts as bitmaps
        Bitmap topBitmap = captureView(logoLayout);
        Bitmap middleBitmap = captureView(ticketInfoLayout);
        Bitmap bottomBitmap = captureView(ticketFooterLayout);
        captureView(barcodeImage);

        // The model is written to the helper's static field before begin() is called; the helper
        // gets no other model argument here.
        printing.AlertHelper.printerModel = printerSettings;

        try {
            switch (printerSettings) {
                case "IposPrinter":
                case "InnerPrinter":
                    int lateralMargin = 1;
                    printerHelper.begin();
                    printerHelper.reset();

                    //  Print main logo
                    printerHelper.printBitmap(topBitmap);

                    // Print ticket info
                    Bitmap scaledMiddle = scaleBitmapToWidth(middleBitmap, printWidth, lateralMargin);
                    // Example: an info layout captured 830 px wide gets scale 415/830 = 0.5, so
                    // its height is halved as well.
                    printerHelper.printBitmap(scaledMiddle);

                    // Print ticket body text
                    String ticketBody = buildTicketLines() + "\n";
                    printerHelper.printText(ticketBody);

                    // Print footer section
                    Bitmap scaledBottom = scaleBitmapToWidth(bottomBitmap, printWidth - 5, lateralMargin);
                    printerHelper.printBitmap(scaledBottom);

                    // Print QR/barcode image
                    printerHelper.printBitmap(printerHelper.createBarcode(tsnText.getText().toString()));

                    printerHelper.close();
                    break;

                default:
                    printThermalTicket();
                    break;
            }

        } catch (IOException e) {
            // Returning here skips the success toast below, so the user sees only the error
            // message.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }

        // Shown only when printing did not throw an IOException.
        Toast.makeText(getApplicationContext(), "\u1780\u17c6\u1796\u1784\u17cb\u1796\u17d2\u179a\u17b8\u1793...", Toast.LENGTH_LONG).show();
    }

    /**
     * Uses one factor, desiredWidth / originalWidth, on both axes so the aspect ratio is kept,
     * with filtering for smoother edges. Example: a 600x300 source with desiredWidth 415 gives
     * scale of about 0.692 and a result of about 415x208.
     */
    public static Bitmap scaleBitmapToWidth(Bitmap source, int desiredWidth, int centerLateralMargin) {
        int originalWidth = source.getWidth();
        int originalHeight = source.getHeight();
        float scale = (float) desiredWidth / originalWidth;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(source, 0, 0, originalWidth, originalHeight, matrix, true);
    }


    /**
     * Rebuilds the printable bet rows from the JSON saved by loadTicketHistory, not from the
     * adapter. When nothing was saved the default "value" is not a JSON array, so parsing throws,
     * an error toast and dialog appear and "" is returned. An exception part way through keeps the
     * rows already appended and drops the rest.
     */
    public String buildTicketLines() {
        String lines = "";
        int index = 0;


        SharedPreferences prefs = getApplicationContext().getSharedPreferences("jsonResultCheckout", MODE_PRIVATE);
        String savedJson = prefs.getString("1", "value");

        try {
            JSONArray objArray = new JSONArray(savedJson);

            for (int i = 0; i < objArray.length(); i++) {
                JSONObject jObj = objArray.getJSONObject(i);

                String combination = jObj.getString("combination").trim();
                String betCost = jObj.getString("bet_cost");
                // ดึงค่า pos ออกมาดูจำนวน ตัวอักษร
                String posValue = jObj.getString("pos");
                String betAmount = jObj.getString("bet_amount");
                String gameName = jObj.getString("game_name");
                // Row numbers start at 1 and count only rows reached before any exception.
                index++;

                int posLength = posValue.length(); // ความยาว
                // Integer.parseInt throws on a non-integer bet_cost such as "1.5", which ends the
                // loop through the catch below.
                int boxCost = Integer.parseInt(jObj.getString("bet_cost"));
                // Fixed column widths 2, 8, 7, 5 and 4 line up under the "No. BET# Amt POS Total"
                // header. Example: row 1 with combination "123", cost "100", pos "AB", amount
                // "200" gives "1   123      100     AB    200 ". Longer values are not cut, so
                // they push later columns right.
                String line = padRight(index + "", 2) + "  "
                        + padRight(combination, 8) + " "
                        + padRight(betCost, 7) + " "
                        + padRight(posValue, 5) + " "
                        + padRight(betAmount + "", 4) + "\n";
                lines += line;
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error aii" + e, Toast.LENGTH_SHORT).show();
            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setMessage("Error" + e);
            alertDialogBuilder.show();
        }

        return lines;
    }

    /**
     * Appends spaces until the text reaches width; text already at or beyond width comes back
     * unchanged, and a null text throws NullPointerException.
     */
    public static String padRight(String text, int width) {
        while (text.length() < width) {
            text += " ";
        }
        return text;
    }


    /**
     * Shows the spinner, builds a client using the ticket key and agent id as credentials, and
     * posts to the history URL; either callback hides the spinner again.
     */
    public void loadTicketHistory() {
        progressBar.setVisibility(View.VISIBLE);
        historyApi = new ApiClient(this);
        historyApi.setCredentials(ticketKey, agentId);
        historyApi.send(historyUrl,
                result -> {
                    SharedPreferences prefs = getApplicationContext().getSharedPreferences("jsonResultCheckout", MODE_PRIVATE);
                    // Store My Json String
                    SharedPreferences.Editor editor = prefs.edit();
                    // clear() wipes the whole preference file first, so only the latest response
                    // is kept; commit() writes synchronously, so buildTicketLines can read it
                    // straight away.
                    editor.clear();
                    editor.putString("1", result);
                    editor.commit();

                    try {
                        // The response is parsed only after it has been saved, so even a response
                        // that fails to parse replaces the stored JSON.
                        JSONArray objArray = new JSONArray(result);

                        // These header values are overwritten on each row, so the last row's
                        // values are shown; an empty array leaves them all "" and adds no items.
                        String betDate = "", drawId = "", tktCost = "", tsn = "", ticketKeyLong = "", agentID = "";
                        for (int i = 0; i < objArray.length(); i++) {
                            JSONObject jObj = objArray.getJSONObject(i);

                            String combination = jObj.getString("combination").trim();
                            String betCost = jObj.getString("bet_cost");
                            String gameName = jObj.getString("game_name");
                            String betAmount = jObj.getString("bet_amount");
                            // Each row must carry every key read here; a missing key throws
                            // JSONException at that row, and rows added before it stay in the list
                            // and adapter.
                            agentID = jObj.getString("agent_id");
                            tsn = jObj.getString("tsn");
                            ticketKeyLong = jObj.getString("ticket_key");
                            tktCost = jObj.getString("tkt_cost");
                            drawId = jObj.getString("draw_id");
                            betDate = jObj.getString("bet_date");

                            String posValue = jObj.getString("pos");
                            TicketItem2 item = new TicketItem2(gameName, combination, betCost, posValue, betAmount);
                            ticketItems.add(item);
                            ticketAdapter.addItem(item);
                        }
                        tsnText.setText(tsn);
                        agentIdText.setText(agentID);
                        betDateText.setText(betDate);
                        drawIdText.setText(drawId);
                        tktTotalText.setText(tktCost);
                        // The fixed suffix also ends up on printed footers, because the text print
                        // paths pass this view's text to printFooter.
                        ticketKeyText.setText(ticketKeyLong + " (PRH-2)");
                        qrGenerator.generate(tsn);
                        qrImage.setImageBitmap(qrGenerator.getBitmap());
                        // Enabled after a successful parse; the error callback below also
                        // re-enables it.
                        printButton.setEnabled(true);

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                    }
                    progressBar.setVisibility(View.GONE);
                }, error -> {
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                    printButton.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                });

    }

    /**
     * Draws the view into a bitmap at its current size; a view that has not been laid out has
     * width or height 0, and createBitmap throws IllegalArgumentException for that. RGB_565 has no
     * alpha, so the background or a white fill is drawn first to keep empty areas white rather
     * than black.
     */
    public Bitmap captureView(View view) {
        viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(viewBitmap);

        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        view.draw(canvas);

        return viewBitmap;
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }


    /**
     * Yes finishes the activity with a slide animation; No just dismisses the dialog. The dialog
     * is styled only after show() has created it.
     */
    public void confirmExit() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        // Called right after finish() so this screen's exit uses the slide
                        // animation.
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.setMessage(R.string.exitQuestion).setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener).show();
        DialogUtils.styleDialog(this, alertDialog);
    }

    /**
     * For "Qsprinter" and "P58A_F" prints a fixed text header, a barcode of the TSN, the info
     * block, a column header, the bet rows and the footer; other models go to printThermalTicket.
     * The helper is left open here and is closed by onPause or onDestroy.
     */
    public void printTicketText(String model) {
        printing.AlertHelper.printerModel = model;

        String middle;

        try {
            switch (model) {
                case "Qsprinter":
                case "P58A_F":
                    printerHelper.begin();

                    printerHelper.reset();
                    printerHelper.printText("   Example Gaming Group     \n");
                    printerHelper.printText("     www.sample.example    \n");

                    Bitmap bitmap;
                    if (model.equals("P58A_F")) {
                        bitmap = printerHelper.createBarcode(tsnText.getText().toString());
                    } else {
                        bitmap = printerHelper.createBarcode(tsnText.getText().toString());
                    }

                    printerHelper.printBitmap(bitmap);


                    // Values come from the text views, so they are blank if the history load did
                    // not succeed.
                    printerHelper.printInfo(tsnText.getText().toString(), betDateText.getText().toString(), drawIdText.getText().toString());
                    printerHelper.printText("--------------------------------\n");
                    printerHelper.printText("No.   BET#    Amt   POS   Total\n");
                    printerHelper.printText("--------------------------------\n");
                    // Bet rows come from the saved JSON and use the same column widths as the
                    // header printed above.
                    middle = buildTicketLines() + "\n";
                    printerHelper.printText(middle);
                    printerHelper.printFooter(tktTotalText.getText().toString(), ticketKeyText.getText().toString(), agentIdText.getText().toString());
                    printerHelper.printText("\n");
                    // Extra blank lines are fed after the closing line.
                    printerHelper.printText("-----------Good Luck!-----------\n\n\n");

                    break;
                default:
                    printThermalTicket();
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            // Returning skips the success toast, as in printTicketImages.
            return;
        }

        Toast.makeText(getApplicationContext(), "\u1780\u17c6\u1796\u1784\u17cb\u1796\u17d2\u179a\u17b8\u1793...", Toast.LENGTH_LONG).show();
    }

    /**
     * Same print sequence as printTicketText but with no model switch, so whatever model is passed
     * prints as text; the click handler uses it for "BT-581".
     */
    public void printTicketTextOnly(String model) {
        printing.AlertHelper.printerModel = model;

        String middle;

        try {
            printerHelper.begin();
            printerHelper.reset();
            printerHelper.printText("   Example Gaming Group     \n");
            printerHelper.printText("     www.sample.example    \n");

            Bitmap bitmap;
            if (model.equals("P58A_F")) {
                bitmap = printerHelper.createBarcode(tsnText.getText().toString());
            } else {
                bitmap = printerHelper.createBarcode(tsnText.getText().toString());
            }

            printerHelper.printBitmap(bitmap);


            printerHelper.printInfo(tsnText.getText().toString(), betDateText.getText().toString(), drawIdText.getText().toString());
            printerHelper.printText("--------------------------------\n");
            printerHelper.printText("No.   BET#    Amt   POS   Total\n");
            printerHelper.printText("--------------------------------\n");
            // If buildTicketLines fails it shows its own error dialog and returns "", so the
            // header and footer still print with no rows between them.
            middle = buildTicketLines() + "\n";
            printerHelper.printText(middle);
            printerHelper.printFooter(tktTotalText.getText().toString(), ticketKeyText.getText().toString(), agentIdText.getText().toString());
            printerHelper.printText("\n");
            printerHelper.printText("-----------Good Luck!-----------\n\n\n");

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }

        Toast.makeText(getApplicationContext(), "\u1780\u17c6\u1796\u1784\u17cb\u1796\u17d2\u179a\u17b8\u1793...", Toast.LENGTH_LONG).show();
    }


    /**
     * Captures the logo, info and footer layouts, builds the text rows, then sends them to the
     * first paired printer connection as one formatted document with the captures hex-encoded
     * inside img tags.
     */
    private void printThermalTicket() {
        int targetDensity = 160;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = targetDensity;
        options.inDensity = 300;
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.myticketlogo, options);

        Bitmap topBitmap = captureView(logoLayout);
        Bitmap middleBitmap = captureView(ticketInfoLayout);
        Bitmap bottomBitmap = captureView(ticketFooterLayout);
        Bitmap centerBottomBitmap = captureView(barcodeImage);

        String middle;

        middle = buildTicketLines();

        try {
            // Using try-catch to handle errors
            Toast.makeText(getApplicationContext(), "\u1780\u17c6\u1796\u1784\u17cb\u1796\u17d2\u179a\u17b8\u1793...", Toast.LENGTH_LONG).show();
            receipt.ReceiptPrinter printer = new receipt.ReceiptPrinter(
                    connection.PrinterConnections.firstPaired(), 203, 50f, 32);
            // The text rows go in as a single [L] entry; the newlines inside them separate the
            // rows on paper.
            printer.printFormatted(
                    "[C]<img>" + imageparser.ImageHexEncoder.toHex(printer, topBitmap) + "</img>\n" +
                            "[C]<img>" + imageparser.ImageHexEncoder.toHex(printer, middleBitmap) + "</img>\n" +
                            "[L]" + middle + "\n" +
                            "[C]<img>" + imageparser.ImageHexEncoder.toHex(printer, bottomBitmap) + "</img>\n" +
                            "[L]\n"

            );
            // Only reached when printFormatted returns normally.
            printer.disconnect();
        } // Catch any exceptions caused by printing errors
        catch (receipt.ConnectionException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (receipt.EncodingException e) {
            e.printStackTrace();
        } catch (receipt.BarcodeException e) {
            e.printStackTrace();
        } catch (receipt.ParserException e) {
            e.printStackTrace();
        }

    }


}
