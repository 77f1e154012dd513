/*
 * Shows a list of draw results saved in shared preferences and prints a picture of that screen on
 * a Bluetooth printer. onCreate reads the row count from the intent and the saved printer address,
 * builds the message handler, creates the BluetoothPrinter with it, starts the background
 * connection, then fills the RecyclerView from JSON. When the printer reports SUCCESS_CONNECT
 * through the handler, printReciept draws linearLayout into a bitmap, scales it to 384 pixels wide
 * and sends it. When it reports FAILED_CONNECT, the activity opens FailConnection and closes
 * itself. onDestroy stops the printer service.
 */
package com.priretro.sinong.a5dapp.SubForm;

import android.app.ProgressDialog;
import android.content.Context;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priretro.sinong.a5dapp.AgentAdapter.ViewDrawResultAdapter;
import com.priretro.sinong.a5dapp.AgentAdapter.ViewDrawResultProperty;
import bluetooth.BluetoothPrinter;
import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.FailConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintDrawResult extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recycledailyresult;
    private ViewDrawResultAdapter viewDrawResultAdapter;
    private TextView mydrawdate;
    private ArrayList<ViewDrawResultProperty> viewResultProperties = new ArrayList<>();
    private BluetoothPrinter mBTService = null;
    public Handler mhandler;
    private Bitmap btMap = null;
    private String addressblue = null;
    private LinearLayout linearLayout;
    ProgressDialog progressDialog;
    private Boolean isBTconnect = false;
    /**
     * Number of result rows, taken from the intent extra; on newer APIs it sets the list height at
     * 120 px per row.
     */
    private int countrow=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_print_draw_result);
        // The order matters: readBluetooth must fill addressblue before ConnectBT runs, and
        // myHandler must build mhandler before it is passed to the BluetoothPrinter constructor,
        // or the printer would get a null handler.
        getReference();
        getValue();
        readBluetooth();
        myHandler();
        mBTService = new BluetoothPrinter(this, mhandler);
        new ConnectBT().execute();
        // Above API 21 the list height is fixed at countrow * 120 pixels, so 4 rows give 480 px
        // and the whole list is laid out for the bitmap capture; otherwise the layout's own height
        // is kept.
        if (Build.VERSION.SDK_INT > 21) {
            recycledailyresult = findViewById(R.id.myReportRecyleView2);
            viewDrawResultAdapter = new ViewDrawResultAdapter(this, viewResultProperties);
            recycledailyresult.setLayoutManager(new LinearLayoutManager(PrintDrawResult.this));
            recycledailyresult.getLayoutParams().height = countrow * 120;
            // readJsondata calls notifyDataSetChanged on the adapter, so the adapter must already
            // exist here.
            readJsondata();
            recycledailyresult.setAdapter(viewDrawResultAdapter);
            // The handler runs on the main looper, so a connection message is only handled after
            // onCreate returns, and linearLayout is set by the time printReciept reads it.
            linearLayout = findViewById(R.id.lineardirresult2);

        } else {
            recycledailyresult = findViewById(R.id.myReportRecyleView2);
            viewDrawResultAdapter = new ViewDrawResultAdapter(this, viewResultProperties);
            recycledailyresult.setLayoutManager(new LinearLayoutManager(PrintDrawResult.this));
            readJsondata();
            recycledailyresult.setAdapter(viewDrawResultAdapter);
            linearLayout = findViewById(R.id.lineardirresult2);
        }
    }

    public void myHandler() {
        // The no-argument Handler binds to the looper of the thread that creates it; myHandler is
        // called from onCreate, so messages are handled on the UI thread.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // state change message from the Bluetooth service
                    case BluetoothPrinter.MESSAGE_STATE_CHANGE:
                        switch (msg.arg1) {
                            // connection failed
                            case BluetoothPrinter.FAILED_CONNECT:
                                // Connection failed: show the localized toast, open the failure
                                // screen and close this one, so nothing is printed.
                                returnToastFont(R.string.str_faileconnect);
                                Intent intent = new Intent(PrintDrawResult.this, FailConnection.class);
                                startActivity(intent);
                                finish();
                                break;
                            // connection succeeded
                            case BluetoothPrinter.SUCCESS_CONNECT:
                                // Printing starts only here, once the printer service reports a
                                // successful connection.
                                printReciept();
                                break;
                        }
                }
            }
        };
    }

    public void readBluetooth(){
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("myBluetooth", Context.MODE_PRIVATE);
        // "value" is the fallback when no printer has been chosen; PrinterConfig writes the chosen
        // address under this same file and key.
        addressblue=sharedPreferences.getString("bluekey", "value");
    }
    public void getReference() {
        mydrawdate=findViewById(R.id.tvdrawdate2);
    }

    public void readJsondata() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("mydraResult",Context.MODE_PRIVATE);
        // The draw results are stored as one JSON array string under key "1"; if nothing is
        // stored, the fallback "value" is not valid JSON, so JSONArray throws, the error toast
        // shows and the list stays empty.
        String restoredText = sharedPreferences.getString("1","value");
        try {
            JSONArray jsonArray=new JSONArray(restoredText);
            String drawstatus="";
            String drawdate="";
            String drawid="";
            String digit="";
            String pid="";
            // Each array element becomes one row. getString throws if any of the six keys is
            // missing, which ends the loop; rows added before that point stay in the list.
            for(int i=0;i<jsonArray.length();i++)
            {

                JSONObject jsonObject=jsonArray.getJSONObject(i);
                String statusCode=jsonObject.getString("TT");
                drawstatus=jsonObject.getString("draw_status");
                drawdate=jsonObject.getString("draw_date");
                drawid=jsonObject.getString("draw_id");
                digit=jsonObject.getString("digit_values");
                pid=jsonObject.getString("p_id");
                ViewDrawResultProperty viewDrawResultProperty=new ViewDrawResultProperty(pid,digit,drawid,drawdate,drawstatus);
                viewResultProperties.add(viewDrawResultProperty);
                viewDrawResultAdapter.notifyDataSetChanged();

            }
            // The header shows the date of the last element; for an empty array it reads just
            // "Draw Date: ".
            mydrawdate.setText("Draw Date: "+drawdate);
        }catch (Exception e)
        {
            Toast.makeText(getApplicationContext(),"Error"+e,Toast.LENGTH_SHORT).show();
        }

    }
    public void getValue(){
        // getStringExtra returns null when the extra is absent, and Integer.parseInt then throws
        // NumberFormatException inside onCreate.
        countrow=Integer.parseInt(getIntent().getStringExtra("countrow"));
    }
    public void btnBacktosell(View view) {
        finish();
    }

    /**
     * Scales by the width factor on both axes, so the aspect ratio is kept and h does not change
     * the output. For example, a 576x1000 bitmap with w=384 gives a factor of about 0.667 and a
     * 384x667 result.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0,
                width, height, matrix, true);
        return resizedBitmap;
    }

    /**
     * Draws the view, with its background or else plain white, into a new ARGB bitmap and stores
     * it in btMap for printReciept. The view must have a non-zero width and height, because
     * createBitmap rejects zero sizes.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        btMap = returnedBitmap;
        return returnedBitmap;
    }

    public void printReciept() {
        // Does nothing unless the service reports STATE_CONNECTED, so a late or repeated call
        // cannot print through a dropped connection.
        int state = mBTService.getState();
        if (state == BluetoothPrinter.STATE_CONNECTED) {
            getBitmapFromView(linearLayout);

            if (btMap != null) {
                Bitmap bitmapOrg = btMap;
                int width = bitmapOrg.getWidth();
                int h = bitmapOrg.getHeight();
                // Only the width target of 384 pixels has an effect; the height is scaled in
                // proportion by resizeImage.
                Bitmap resizedBitmap = resizeImage(bitmapOrg, 384, h);
                mBTService.printImage(resizedBitmap);
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the printer connection when the activity is destroyed, including after the
        // failure path's finish().
        mBTService.stop();
    }

    public void btnBackdrawresult(View v){
        finish();
    }

    /**
     * Shows a long toast from a custom layout, with the string resource rendered in the font
     * loaded from the app's assets.
     */
    public void returnToastFont(int mytoast){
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

    /**
     * Shows a progress dialog while connect runs off the UI thread. ConnectSuccess only records
     * whether connect threw an exception; the real connection result arrives later through
     * mhandler.
     */
    private class ConnectBT extends AsyncTask<Void, Void, Void>
    {
        private boolean ConnectSuccess = true;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog= ProgressDialog.show(PrintDrawResult.this, "Connecting to printer ", "Please Wait..");  //show a progress dialog
        }

        @Override
        protected Void doInBackground(Void... devices) //while the progress dialog is shown, the connection is done in background
        {
            try
            {
                // isBTconnect is set only in onPostExecute, so a task started after one success
                // skips reconnecting.
                if (!isBTconnect)
                {
                    // Stops any earlier session before connecting to the saved address, so the
                    // service starts from a clean state.
                    mBTService.stop();
                    mBTService.connect(addressblue);
                }

            } catch (Exception e)
            {
                ConnectSuccess = false;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) //after the doInBackground, it checks if everything went fine
        {
            super.onPostExecute(result);
            // On an exception the activity closes with a toast; otherwise it is marked as
            // connected. In both cases the dialog is dismissed afterwards.
            if (!ConnectSuccess)
            {
                Toast.makeText(getApplicationContext(), "Connection Failed. Is it a SPP Bluetooth? Try again.", Toast.LENGTH_SHORT).show();
                finish();
            }
            else
            {
                isBTconnect = true;
            }
            progressDialog.dismiss();
        }
    }

}
