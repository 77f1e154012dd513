/*
 * Shows a checkout report for a sale passed in through Intent extras, builds its list from JSON
 * saved in shared preferences, then renders the report layout to a bitmap and prints it on a
 * Bluetooth printer. onCreate runs setup in a fixed order. It reads the extras before filling the
 * views, and it builds the handler before the printer service that posts to it. It then starts an
 * AsyncTask that connects to the saved printer address. When the service reports SUCCESS_CONNECT,
 * the handler calls printReciept, which snapshots linearLayout, scales it to 384 px wide and
 * prints it. FAILED_CONNECT opens FailConnection and closes this screen.
 */
package com.priretro.sinong.a5dapp.SubForm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priretro.sinong.a5dapp.AgentAdapter.CheckOutAdapter;
import com.priretro.sinong.a5dapp.AgentAdapter.CheckOutProperty;
import bluetooth.BluetoothPrinter;
import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.FailConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public  class CheckOut extends AppCompatActivity implements View.OnClickListener {
    private TextView tvTsn;
    private TextView tvAgentId;
    private TextView tvDrawid;
    private TextView tvAgentName;
    private TextView tvClosesell;
    private RecyclerView recycleCheckout ;
    private CheckOutAdapter checkOutAdapter ;
    private TextView tvCurrentdate;
    private TextView tvCurrentdate2;
    private TextView tvTotalBalance;
    private TextView tvNumReport;
    private String TsnValue = "";
    private String AgentIDvalue = "";
    private String DrawValue = "";
    private String AgentNameValue = "";
    private String CloseSellvalue = "";
    private String CurrentDate = "";
    private String Mybalance = "";
    private String TID = "";
    private String Reprint = "";
    private String readdata = "";
    private LinearLayout linearLayout ;
    private TextView titlecheckout ;
    /**
     * readJsondata adds each parsed row here and also passes it to checkOutAdapter.addItem.
     */
    private ArrayList<CheckOutProperty> checkOutProperties = new ArrayList<CheckOutProperty>() ;
    /**
     * Created in onCreate with mhandler and stopped in onDestroy.
     */
    private BluetoothPrinter mBTService = null ;
    /**
     * Last snapshot taken by getBitmapFromView, read back by printReciept.
     */
    private Bitmap btMap = null ;
    /**
     * Printer address read from the "myBluetooth" preferences under "bluekey". It is the literal
     * "value" when nothing has been saved.
     */
    private String addressblue = null ;
    public Handler mhandler;
    private ImageView Imprint ;
    /**
     * Set true only after a connect attempt finishes without an exception, so a later ConnectBT
     * run skips reconnecting.
     */
    private Boolean isBTconnect = false ;
    ProgressDialog progressDialog ;
    String currentTime = "" ;
    /**
     * Row count from the "countrow" extra. It sizes the list on newer SDKs at 110 px per row, so 4
     * rows give a height of 440.
     */
    private  int countrow = 0 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_checkout);
        try {
            // Extras must be read before getReference copies them into the views.
            getValueFromSell();
            myCurrent() ;
            getReference();
            readBluetooth() ;
            // The handler must exist before the service is built, or the service would receive a
            // null mhandler.
            myHandler() ;
            mBTService = new BluetoothPrinter(CheckOut.this, mhandler);
            // The connect runs off the main thread. Its outcome arrives later as handler messages,
            // and only then does printing start.
            new ConnectBT().execute();
            // The branches differ only in that SDKs above 21 set the list height to countrow*110
            // raw pixels before filling the list. Older SDKs keep the height from the layout.
            if(Build.VERSION.SDK_INT>21){
                recycleCheckout = (RecyclerView)findViewById(R.id.recycleCheckout);
                checkOutAdapter = new CheckOutAdapter(CheckOut.this, checkOutProperties);
                recycleCheckout.setLayoutManager(new LinearLayoutManager(this));
                recycleCheckout.getLayoutParams().height = countrow*110 ;
                // Must run after checkOutAdapter is created, because readJsondata calls addItem on
                // it.
                readJsondata();
                recycleCheckout.setAdapter(checkOutAdapter);
                // Handler messages are processed on the main thread after onCreate returns, so
                // linearLayout is set before printReciept can snapshot it.
                linearLayout =  (LinearLayout) findViewById(R.id.myReport);
            }else{
                recycleCheckout = (RecyclerView)findViewById(R.id.recycleCheckout);
                checkOutAdapter = new CheckOutAdapter(CheckOut.this, checkOutProperties);
                recycleCheckout.setLayoutManager(new LinearLayoutManager(this));
                readJsondata();
                recycleCheckout.setAdapter(checkOutAdapter);
                linearLayout =  (LinearLayout) findViewById(R.id.myReport);
            }
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CheckOut.this);
            builder.setMessage("Error checkout").show();
        }
    }

    public void myHandler() {
        // Built on the main thread with no explicit looper, so handleMessage runs there and may
        // touch views and start activities.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Only state-change messages are handled, and only the failed and success
                    // states within them. Everything else is ignored.
                    case BluetoothPrinter.MESSAGE_STATE_CHANGE:
                        // arg1 carries the printer connection state
                        switch (msg.arg1) {
                            case BluetoothPrinter.FAILED_CONNECT:
                                returnToastFont(R.string.str_faileconnect);
                                Intent intent = new Intent(CheckOut.this, FailConnection.class);
                                startActivity(intent);
                                finish();
                                break;
                            case BluetoothPrinter.SUCCESS_CONNECT:
                                // The only place printing is started.
                                printReciept();
                                break;
                        }
                        break;
                }
            }
        };
    }
    public void readBluetooth(){
        SharedPreferences results = getApplicationContext().getSharedPreferences("myBluetooth", MODE_PRIVATE);
        addressblue =  results.getString("bluekey", "value");
    }

    public void getReference(){
        // Applied to every title label so the Khmer text renders with the bundled font.
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        TextView tvtitledate = (TextView) findViewById(R.id.reportdate);
        TextView tvtitlever = (TextView) findViewById(R.id.reportversion);
        TextView tvtitlelottorelease = (TextView) findViewById(R.id.reportrelaselotto);
        TextView tvtitlenum = (TextView) findViewById(R.id.reportnum);
        TextView tvtitlenumbet = (TextView) findViewById(R.id.reportnumbet);
        TextView tvtitlepos = (TextView) findViewById(R.id.reportpos);
        TextView tvtitlebalance = (TextView) findViewById(R.id.reportbalance);
        TextView tvtitletotal = (TextView) findViewById(R.id.reporttotalone);
        TextView tvtitletotalamount = (TextView) findViewById(R.id.reporttotoalamount);
        TextView tvtitlenumoperation = (TextView) findViewById(R.id.reportnumoperation);
        TextView tvtitlelottovia = (TextView) findViewById(R.id.reportresultvia);
        TextView tvtitleweb = (TextView) findViewById(R.id.reportwebsitepage);
        TextView tvtitlefb = (TextView) findViewById(R.id.reportfb);
        TextView tvtitleagent = (TextView) findViewById(R.id.reportagent);
        TextView tvtitleagentname = (TextView) findViewById(R.id.reportagentname);
        TextView tvtitledatebelow = (TextView) findViewById(R.id.reportdatebelow);
        TextView tvtitlecontact = (TextView) findViewById(R.id.reportcontactus);
        TextView tvtitlegoodluck = (TextView) findViewById(R.id.reportgoodluck);
        tvtitledate.setTypeface(typeface);
        tvtitlever.setTypeface(typeface);
        tvtitlelottorelease.setTypeface(typeface);
        tvtitlenum.setTypeface(typeface);
        tvtitlenumbet.setTypeface(typeface);
        tvtitlepos.setTypeface(typeface);
        tvtitlebalance.setTypeface(typeface);
        tvtitletotal.setTypeface(typeface);
        tvtitletotalamount.setTypeface(typeface);
        tvtitlenumoperation.setTypeface(typeface);
        tvtitlelottovia.setTypeface(typeface);
        tvtitleweb.setTypeface(typeface);
        tvtitlefb.setTypeface(typeface);
        tvtitleagent.setTypeface(typeface);
        tvtitleagentname.setTypeface(typeface);
        tvtitledatebelow.setTypeface(typeface);
        tvtitlecontact.setTypeface(typeface);
        tvtitlegoodluck.setTypeface(typeface);
        tvTsn = (TextView) findViewById(R.id.tvTsn);
        tvAgentId = (TextView) findViewById(R.id.tvAgentid);
        tvDrawid = (TextView) findViewById(R.id.tvDraw);
        tvAgentName = (TextView) findViewById(R.id.tvAgentname);
        tvClosesell = (TextView) findViewById(R.id.tvclosesel);
        tvCurrentdate = (TextView) findViewById(R.id.tvCurrentdate);
        tvCurrentdate2 = (TextView) findViewById(R.id.tvCurrentdate2) ;
        tvTotalBalance = (TextView) findViewById(R.id.tvTotalbalance);
        tvNumReport = (TextView) findViewById(R.id.tvNumreport);
        titlecheckout = (TextView) findViewById(R.id.titlecheckout) ;
        titlecheckout.setTypeface(typeface);
        Imprint = (ImageView) findViewById(R.id.btnPrint);
        Imprint.setOnClickListener(this);
        tvTsn.setText(TsnValue);
        tvAgentId.setText(AgentIDvalue);
        tvAgentName.setText(AgentNameValue);
        tvDrawid.setText(DrawValue);
        tvClosesell.setText(CloseSellvalue);
        tvCurrentdate.setText(CurrentDate);
        tvCurrentdate2.setText(CurrentDate) ;
        tvTotalBalance.setText(""+Mybalance+"R");
        tvNumReport.setText(TID);
        // A missing "Reprint" extra leaves Reprint null, and equals then throws into onCreate's
        // catch.
        if(Reprint.equals("send")){
            titlecheckout.setText("Back");
        }
    }

    public void myCurrent(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        currentTime = df.format(c.getTime());
    }
    public void readJsondata(){
        // The JSON array is stored under key "1". The default "value" is not valid JSON, so
        // missing data goes to the catch and the list stays empty.
        SharedPreferences results = getApplicationContext().getSharedPreferences("jsonResultCheckout", MODE_PRIVATE);
        readdata =  results.getString("1", "value") ;
        try {
            int n = 1 ;
            JSONArray jsonArray = new JSONArray(readdata);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String bet = jsonObject.getString("combination").trim();
                String betcost = jsonObject.getString("bet_cost");
                String type = jsonObject.getString("POS");
                // The row total is bet_cost times the character count of POS. For example,
                // bet_cost "500" with POS "ABC" gives 1500.
                int lenghttype = jsonObject.getString("POS").length();
                // A non-integer bet_cost throws NumberFormatException, which stops the loop. Rows
                // already added stay in the list.
                int totalall = Integer.parseInt(jsonObject.getString("bet_cost").toString()) * lenghttype ;
                int length = bet.length();
                int type1 = 0 ;

                // Maps combination length to a type code: 2 characters give 13, 3 give 12, 5 give
                // 11. Any other length, including 4, keeps 0.
                if (length == 2) {
                    type1 = 13 ;
                } else if (length == 3) {
                    type1 = 12 ;
                } else if (length == 5) {
                    type1 = 11 ;
                }
                // n is the 1-based row number shown in the first column.
                CheckOutProperty checkOutProperty = new CheckOutProperty(""+n,""+type1,bet,type,betcost,""+totalall);
                checkOutProperties.add(checkOutProperty);
                checkOutAdapter.addItem(checkOutProperty);
                n ++ ;
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),"Error aii" + e,Toast.LENGTH_SHORT).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(CheckOut.this);
            builder.setMessage("Error" + e).show();
        }
    }

    public void getValueFromSell(){
        try {
            Intent intent = getIntent();
            TsnValue = intent.getStringExtra("jsonTsn");
            AgentIDvalue = intent.getStringExtra("jsonagnetId");
            DrawValue = intent.getStringExtra("jsonDraw");
            AgentNameValue = intent.getStringExtra("jsonName");
            CloseSellvalue = intent.getStringExtra("jsonClosesell");
            CurrentDate = intent.getStringExtra("jsonCurrentdate");
            Mybalance = intent.getStringExtra("totalmybalance");
            TID = intent.getStringExtra("jsonTid");
            Reprint = intent.getStringExtra("Reprint");
            // Concatenation turns a missing extra into "null", so parseInt throws and countrow
            // stays 0. The list height on newer SDKs then becomes 0.
            countrow = Integer.parseInt(""+intent.getStringExtra("countrow"));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }
    public void btnBacktosell(View view) {
     finish();
    }

    /**
     * Both axes use w/width and h is ignored. For example, a 600x900 bitmap with w=384 gets factor
     * 0.64 and becomes 384x576.
     */
    public static Bitmap resizeImage(Bitmap bitmap,int w, int h) {
        Bitmap BitmapOrg = bitmap;

        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        // scales both axes by the width factor to keep the aspect ratio
        matrix.postScale(scaleWidth, scaleWidth);

        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
                height, matrix, true);
        return resizedBitmap;
    }

    public Bitmap getBitmapFromView(View view) {
        // The view must already be laid out. A zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) {
            // The background is drawn first so the view's content lands on top. Without a
            // background, white fills the area so transparent parts print as white.
            bgDrawable.draw(canvas);
        }else{
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        // The bitmap is also kept in btMap, which is where printReciept reads it.
        btMap =  returnedBitmap ;
        return returnedBitmap;
    }

    /**
     * Prints only when the service reports STATE_CONNECTED. In any other state nothing happens.
     */
    public void printReciept(){
        int  state = mBTService.getState();
        if (state == BluetoothPrinter.STATE_CONNECTED) {
            // Refreshes btMap from the current report layout just before printing.
            getBitmapFromView(linearLayout);
            if(btMap!=null){
                final Bitmap btMap1 = btMap;
                btMap1.getWidth();
                int h = btMap1.getHeight();
                // Only the width is fixed. The height follows the width ratio inside resizeImage,
                // so passing h has no effect.
                Bitmap resizBmp = resizeImage(btMap1, 384,h);
                mBTService.printImage(resizBmp);
            }

        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnPrint :
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from stop is reported as "No bluetooth on this device".
            mBTService.stop();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "No bluetooth on this device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Call only after the dialog is shown. The message and button views are created on show, and
     * findViewById returns null before that.
     */
    public void returnDailogFont(android.app.AlertDialog dialog) {
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/KhmerOS.ttf");
        textView.setTypeface(face);
        Button btn1 = (Button) dialog.findViewById(android.R.id.button1);
        btn1.setTypeface(face);
        Button btn2 = (Button) dialog.findViewById(android.R.id.button2);
        btn2.setTypeface(face);
    }

    /**
     * mytoast is a string resource id. Its text is shown for a long duration in the custom toast
     * layout with the Khmer font.
     */
    public void returnToastFont(int mytoast){
        // Creates a Toast with a custom layout
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.custom_toast_container));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(mytoast);
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        text.setTypeface(typeface);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();

    }
    private class ConnectBT extends AsyncTask<Void, Void, Void> {
        /**
         * Stays true unless connect throws. Failures reported asynchronously arrive through the
         * handler instead.
         */
        private boolean ConnectSuccess = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CheckOut.this, "Connecting to printer ", "Please Wait..");  //show a progress dialog
        }

        @Override
        protected Void doInBackground(Void... devices) {
            try {
                // Skipped when already connected. Otherwise any existing session is stopped before
                // connecting to the saved address.
                if(!isBTconnect){
                mBTService.stop();
                mBTService.connect(addressblue);}
            } catch (Exception e) {
                ConnectSuccess = false;

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A thrown connect error closes this screen right away with a toast.
            if (!ConnectSuccess) {
                Toast.makeText(getApplicationContext(),"Connection Failed. Is it a SPP Bluetooth? Try again.", Toast.LENGTH_SHORT).show();
                finish();
            }
            else {
               isBTconnect = true;
            }
            // The dialog is dismissed in both cases, including after finish().
            progressDialog.dismiss();
        }
    }
}
