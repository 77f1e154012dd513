/*
 * Runs the agent's main menu after login or verification. It takes the agent's credentials from
 * the launching intent, posts them to the login URL and fills the drawer header with the returned
 * name, id and balance, saving the balance in shared preferences so onResume can show it again.
 * Drawer frames swap fragments into the addScroll container, and navigationdetect decides whether
 * back returns home or asks to exit. Callbacks declared by HomeItem, SettingItem and ReprintItem
 * arrive as action strings and open other screens; the home actions go through only while the
 * connectivity flag kept by showSnack is true. The order of calls in onCreate matters, because
 * views, the progress dialog and the credentials must each exist before the steps that use them.
 */
package com.priretro.sinong.a5dapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.RequiresApi;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.StartUp;
import com.priretro.sinong.a5dapp.AgentAdapter.Agent;
import com.priretro.sinong.a5dapp.Tools.CheckInternet.ConnectivityReceiver;
import com.priretro.sinong.a5dapp.GetLocation.MyCurrentLocation;
import com.priretro.sinong.a5dapp.GetLocation.TurnOnTurnOffGPS;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PBalance.Balancing;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDailySale.DailySale;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDrawResult.DrawResult;
import com.priretro.sinong.a5dapp.SubForm.PrinterConfig;
import com.priretro.sinong.a5dapp.SubForm.RequestReprint;
import com.priretro.sinong.a5dapp.SubForm.SellLottery;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PVerifyTicket.VerifyTicket;
import com.priretro.sinong.a5dapp.app.AppController;
import fragments.AboutFragment;
import com.priretro.sinong.a5dapp.inflate_item.HelpItem;
import com.priretro.sinong.a5dapp.inflate_item.HomeItem;
import com.priretro.sinong.a5dapp.inflate_item.ReprintItem;
import com.priretro.sinong.a5dapp.inflate_item.SettingItem;

import java.util.Locale;

import org.json.JSONArray;

/**
 * Serves as the listener for drawer frame clicks, for the callback interfaces of HomeItem,
 * SettingItem and ReprintItem, and for connectivity changes registered with AppController in
 * onResume. Each callback compares an action string and ignores any value it does not know.
 */
public class StepFourActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener,
        SettingItem.ButtonChangeLanguages,HomeItem.ButtonClickItem,
        ConnectivityReceiver.ConnectivityListener,ReprintItem.ButtonReprint{

    /**
     * Drawer entries found in getReference. Each is a click target whose view id onClick switches
     * on.
     */
    private FrameLayout frameHome,frameSetting,frameAboutus,frameContact,frameHelp,frameReprint;
    private DrawerLayout drawerLayout;
    /**
     * 0 at start or after home is picked from the drawer, 1 while a drawer item other than home is
     * open, 2 after back has returned home.
     */
    private int navigationdetect =0;
    private TextView  maintitle;
    Toolbar myActionbar;
    /**
     * language holds the language code read by readReference. StringLanguges holds the label shown for
     * it.
     */
    private String StringLanguges=" ",language="";
    private Button btnExit;
    private Context context;

    private VollayCallBack callBack;
    /**
     * Drawer header views, looked up in callMyNavigation. The text in nav_id also serves as the
     * agent id for getBalanceAPI and for the extras passed to DailySale, VerifyTicket, Balancing,
     * SellLottery and RequestReprint, so those screens get whatever getApi or getBalanceAPI last
     * wrote there.
     */
    private TextView nav_id, nav_balance,nav_name;
    private Button btnEnglish,btnKhmer,btnChangePass;
    /**
     * Copied from the launching intent. getIntentValue fills the first group and
     * getIntentValueVerified fills the fields ending in 2. Any extra that is absent is stored as
     * null.
     */
    private String agenphonenum = "",agenid="",agenpw="",agenconfirmcode = "",agenid2="",agenpw2="",mapaddress = "";
    private ImageView imgRefresh;
    private Snackbar snackbar;
    private GetConnection getConnection;
    private ProgressDialog pDialog;
    /**
     * jsonVer keeps the "ver" field of the last getApi response; the value "202" triggers the
     * dialog that sends the user back to StepOneActivity.
     */
    private String url = "",urlgetbalance="",jsonVer = "";
    private int count202 = 0;
    private MyCurrentLocation myCurrentLocation;
    private TurnOnTurnOffGPS turnOnTurnOffGPS;
    /**
     * Written only by showSnack. clickframe opens its screens only while this is true.
     */
    private boolean internetconnect = false;
    /**
     * Null on a device without Bluetooth, because getDefaultAdapter returns null there; reprint
     * relies on its catch block for that case.
     */
    BluetoothAdapter bluetoothAdapter;
    private Agent agent;
    /**
     * Credentials chosen by getUservalue and sent by getApi.
     */
    private String currentAgentId = "",currentPassword = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_activity_nav);

        // url is the login endpoint that getApi posts to, and urlgetbalance is the endpoint
        // getBalanceAPI uses; both come from string resources.
        url = getResources().getString(R.string.urllogin);
        urlgetbalance = getResources().getString(R.string.urlgetbalance);

        context = this;
        // Reads the saved language code before any view is built, so returnLangValue has a label
        // from the start.
        changeLanguage();
        // Must run before callHomeitem, which writes to maintitle, and before any drawer click is
        // handled. checkConnection, which follows, sets internetconnect before the home screen can
        // forward clicks.
        getReference();

        // Check Internet
        checkConnection();
        // pDialog must exist before getApi calls showpDialog.
        processDialogShow();

        // Both readers work on the same intent; they must both run before getUservalue picks one
        // pair of credentials.
        getIntentValue();// get from login
        getIntentValueVerified();// get from verify
        // Must run before getApi, which sends the pair chosen here.
        getUservalue();
        getApi();
        // Looks up the header views that the getApi response handler writes to; the handler relies
        // on these views having been found before it runs.
        callMyNavigation();
        callHomeitem();

        getGooglelocation();


        //Bluethooth
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();



    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent that getIntent returns. The extras are read only in onCreate, so
        // credentials on a new intent are not read again here.
        setIntent(intent);
    }

    //=======================Get gps address=============
    public void turnOnGPS() {

        // First broadcasts an intent with enabled=true, then reads the list of allowed location
        // providers to decide on a second broadcast.
        Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
        intent.putExtra("enabled", true);
        sendBroadcast(intent);

        String provider = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // The second broadcast, addressed to a settings widget class, is sent only when the
        // allowed-providers string does not contain "gps".
        if(!provider.contains("gps")){ //if gps is disabled
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.setData(Uri.parse("3"));
            sendBroadcast(poke);
        }
    }

    public void getGooglelocation(){
        // Builds the location helper bound to this activity and calls its address, latitude,
        // longitude and location-name lookups.
        myCurrentLocation = new MyCurrentLocation(this);
        myCurrentLocation.getCurrentAddress();
        myCurrentLocation.getLatitude();
        myCurrentLocation.getLongtitude();
        myCurrentLocation.getlocationName();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks connectivity on every return so that internetconnect and the offline snackbar
        // match the current state; the listener registration below keeps them current while the
        // activity stays resumed.
        checkConnection();
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("agentbalancesave",MODE_PRIVATE);
        // Shows the balance last saved by getApi or getBalanceAPI. Before any balance has been
        // saved, the default text "value" is what appears.
        String readdata = sharedPreferences.getString("1","value");
        nav_balance.setText(readdata);

        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);

    }
    public void processDialogShow(){

        // Built once and shared by getApi and getBalanceAPI. It cannot be cancelled, so the user
        // waits until a response or error handler hides it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.pleasewait));
        pDialog.setCancelable(false);

    }

    private void showpDialog() {
        // The isShowing checks make repeated calls harmless; for example, getApi's success path
        // calls hidepDialog twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    public void getIntentValueVerified(){

        // get values from previous activity

        Intent intent = getIntent();

        // Nothing is checked here; missing extras stay null.
        agenid2 = intent.getStringExtra("jsonid2");
        agenpw2 = intent.getStringExtra("jsonpw2");
        mapaddress = intent.getStringExtra("jsonMapaddress");

    }

    public void getIntentValue(){

        // get values from previous activity, the login

        Intent intent = getIntent();

        // A null "jsonid" marks a launch from verification, which getUservalue uses to choose the
        // credential pair.
        agenid = intent.getStringExtra("jsonid");
        agenpw = intent.getStringExtra("jsonpw");
        agenphonenum = intent.getStringExtra("jsonphone");
        agenconfirmcode = intent.getStringExtra("jsonconfirmcode");
        // Reads the same key as getIntentValueVerified, so mapaddress ends up with the same value
        // whichever reader runs last.
        mapaddress = intent.getStringExtra("jsonMapaddress");


    }

    /**
     * Example: launched from verification with jsonid2="A1", jsonpw2="p" and no jsonid,
     * currentAgentId becomes "A1". A login launch with jsonid="B2" uses "B2" even if jsonid2 is
     * also present.
     */
    private void getUservalue(){

        // if condition come from user or verified
        if(agenid == null){
            currentAgentId = agenid2;
            currentPassword = agenpw2;

        }else{
            currentAgentId = agenid;
            currentPassword = agenpw;

        }

    }
    public void getApi(){

        // The dialog is shown before the request is sent, and each success, parse-failure and
        // error path hides it again.
        showpDialog();

        getConnection = new GetConnection(this);

        // The "" + prefix turns a null id or password into the text "null" instead of passing
        // null. The fixed "0" values fill the remaining parameters.
        getConnection.getValuefromOther("" + currentAgentId, "0", "0",
                "" + currentPassword,"0",mapaddress);

        getConnection.connectonToAPI(url, new VollayCallBack() {
            @Override
            public void onSuccessResponse(String result) {
                try {
                    // The response must be a JSON array whose first object carries ver, balance,
                    // agent_name and agent_id. A missing key or an empty array throws, and control
                    // goes to the catch block.
                    JSONArray jsonArray = new JSONArray(result);

                    jsonVer = jsonArray.getJSONObject(0).getString("ver").toString();
                    nav_balance.setText(jsonArray.getJSONObject(0).getString("balance"));
                    nav_name.setText(jsonArray.getJSONObject(0).getString("agent_name"));
                    nav_id.setText(jsonArray.getJSONObject(0).getString("agent_id"));


                    hidepDialog();

                    // Save the balance so onResume can show it
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("agentbalancesave",MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // clear empties the whole "agentbalancesave" file before key "1" is written,
                    // so only the latest balance remains.
                    editor.clear();
                    editor.putString("1",nav_balance.getText().toString());
                    // commit writes synchronously, so the next onResume reads this value.
                    editor.commit();


                    // On "202", the dialog's yes button starts StepOneActivity and finishes this
                    // activity. Any other version just hides the progress dialog.
                    if(jsonVer.equals("202")){
                        hidepDialog();
                        AlertDialog.Builder builder = new AlertDialog.Builder(StepFourActivity.this);
                        builder.setMessage("Error 202");
                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                Intent intent = new Intent(getApplicationContext(),StepOneActivity.class);
                                StepFourActivity.this.startActivity(intent);
                                StepFourActivity.this.finish();

                            }
                        });
                        builder.show();

                    }else{
                        hidepDialog();
                    }



                }catch (Exception ex){
                    // Any exception while parsing or updating the header ends here with the
                    // server-error toast.
                    hidepDialog();
                    ex.printStackTrace();
                    returnToastFont(R.string.errorserver);


                }

            }
        }, new VollayCallError() {
            @Override
            public void onErrorResponse(String result) {
               // Request failures reported by GetConnection also end with the server-error toast.
               hidepDialog();
               returnToastFont(R.string.errorserver);

            }
        });
    }

    private void callMyNavigation(){
        Toolbar toolbardrawer = (Toolbar) findViewById(R.id.myAcionbar);
        // The toolbar becomes the action bar so the toggle can draw the drawer icon on it.
        setSupportActionBar(toolbardrawer);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbardrawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Draws the toggle icon in the state that matches whether the drawer is open or closed.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The listener is set even though onNavigationItemSelected does nothing; drawer entries
        // are frames handled by onClick.
        navigationView.setNavigationItemSelectedListener(this);


        //////////////////////////////
        View header = navigationView.getHeaderView(0);
        // getHeaderView(0) is the first header; these three views are the targets that getApi and
        // getBalanceAPI write to.
        nav_id = (TextView) header.findViewById(R.id.txtnav_id);
        nav_name = (TextView) header.findViewById(R.id.txtnav_name);
        nav_balance = (TextView) header.findViewById(R.id.txtnav_balance);

        //Make custom font
        Typeface custonfont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        TextView tvtitlename = (TextView) header.findViewById(R.id.tvtitleName);
        TextView tvtitleid = (TextView) header.findViewById(R.id.tvtitleId);
        TextView tvtitlebalance = (TextView) header.findViewById(R.id.tvtitlebalance);

        tvtitlebalance.setTypeface(custonfont);
        tvtitleid.setTypeface(custonfont);
        tvtitlename.setTypeface(custonfont);

        /////////////////////////////////////////
        // For refresh balance
        imgRefresh = (ImageView) header.findViewById(R.id.imgRefresh);
        // The refresh icon reloads only the balance, through getBalanceAPI.
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBalanceAPI();

            }
        });


    }

    public void getBalanceAPI(){

        showpDialog();

        getConnection = new GetConnection(this);

        // Sends only the agent id shown in the header. If getApi has not filled nav_id yet,
        // whatever text the layout gave that view is sent.
        getConnection.getValuefromOther(


                ""+nav_id.getText().toString()

        );

        // Uses the same progress dialog and error toast as getApi.
        getConnection.RequetReprint(urlgetbalance, new VollayCallBack() {
            // Declared inside the callback, so each refresh starts again from "".
            String balance = "";
            @Override
            public void onSuccessResponse(String result) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // Each object overwrites balance, so the last one wins:
                    // [{"Agent_balance":"10"},{"Agent_balance":"25"}] gives "25". An empty array
                    // leaves balance as "", and "" is then shown and saved.
                    for(int i = 0;i<jsonArray.length();i++){
                        balance = jsonArray.getJSONObject(i).getString("Agent_balance");
                    }

                    // Saved to "agentbalancesave" too, so the next onResume shows this refreshed
                    // balance.
                    nav_balance.setText(balance);
                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("agentbalancesave",MODE_PRIVATE).edit();
                    editor.putString("1",balance);
                    // Unlike getApi, nothing is cleared before writing, so other keys in the file
                    // are kept.
                    editor.commit();

                }catch (Exception ex){
                    returnToastFont(R.string.errorserver);
                }
                // Runs after both the success path and the catch path, so a parse error still
                // dismisses the dialog.
                hidepDialog();
            }
        }, new VollayCallError() {
            @Override
            public void onErrorResponse(String result) {
                hidepDialog();
               returnToastFont(R.string.errorserver);
            }
        });

    }
    public void exitApp(){


         // The yes button finishes only this activity; the no button just closes the dialog.
         AlertDialog dialog = new AlertDialog.Builder(this)

                .setMessage(R.string.exitQuestion)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
        // The dialog's message and button views exist only after show, which is why the font is
        // applied here and not before.
        returnDailogFont(dialog);
    }

     @Override
    public void onBackPressed() {
        // An open drawer takes priority, and back only closes it.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            // navigationdetect is 1 while a non-home item is open. Back then returns home and sets
            // it to 2, and the next back asks to exit. Opening home from the drawer sets it to 0.
            if(navigationdetect == 1) {
                callHomeitem();
                navigationdetect = 2;
            }else{
                exitApp();
            }
        }
    }
    public void getReference(){

        // Font Custom
        Typeface custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(),  "fonts/KhmerOS.ttf");

        btnChangePass =(Button)findViewById(R.id.btnChangepassword);
        btnChangePass.setTypeface(custom_font);

        frameHome = (FrameLayout)findViewById(R.id.FrameHome);
        frameSetting= (FrameLayout)findViewById(R.id.FrameSetting);
        frameAboutus=(FrameLayout)findViewById(R.id.FrameAboutus);
        frameContact=(FrameLayout)findViewById(R.id.FrameContact);
        frameHelp = (FrameLayout)findViewById(R.id.FrameHelp);
        frameHome=(FrameLayout)findViewById(R.id.FrameHome);
        frameReprint = (FrameLayout)findViewById(R.id.FrameReprint);

        maintitle = (TextView)findViewById(R.id.Maintile);
        maintitle.setTypeface(custom_font);


        btnExit =(Button)findViewById(R.id.btnExitnav);
        btnExit.setTypeface(custom_font);


        TextView tvtitlehome=(TextView)findViewById(R.id.tvhome);
        TextView tvabout=(TextView)findViewById(R.id.tvabout);
        TextView tvcontact=(TextView)findViewById(R.id.tvcontact);
        TextView tvhelp=(TextView)findViewById(R.id.tvhelp);
        TextView tvreprint=(TextView)findViewById(R.id.tvReprint);
        TextView tvsetting=(TextView)findViewById(R.id.tvsetting);

        tvtitlehome.setTypeface(custom_font);
        tvabout.setTypeface(custom_font);
        tvcontact.setTypeface(custom_font);
        tvhelp.setTypeface(custom_font);
        tvreprint.setTypeface(custom_font);
        tvsetting.setTypeface(custom_font);

        Button btnlogout =(Button)findViewById(R.id.btnlogout);
        btnlogout.setTypeface(custom_font);


        // Every frame and btnExit send clicks to this activity's onClick, which switches on the
        // view id.
        frameSetting.setOnClickListener(this);
        frameHome.setOnClickListener(this);
        frameAboutus.setOnClickListener(this);
        frameContact.setOnClickListener(this);
        frameHelp.setOnClickListener(this);
        frameHome.setOnClickListener(this);
        frameReprint.setOnClickListener(this);

        btnExit.setOnClickListener(this);



    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Returning false leaves the tapped menu item unmarked as selected.
        return false;

    }
    //============================
    @Override
    public void onClick(View view) {
        // Home resets navigationdetect to 0, so the next back asks to exit. About, Help, Reprint
        // and Setting set it to 1, so back first returns home. Contact and Exit leave it
        // unchanged.
        switch (view.getId()){
            // callHomeitem also closes the drawer and resets the title.
            case R.id.FrameHome:
                callHomeitem();
                navigationdetect =0;
                break;
            case R.id.FrameAboutus:
                AboutFragment aboutItem = new AboutFragment();
                openFragmentItem(aboutItem);
                closeNavigationdrawer();
                maintitle.setText(R.string.about_us);
                navigationdetect =1;
                break;
            case R.id.FrameContact:
                // The call button opens the dialer with the number filled in through ACTION_DIAL,
                // which does not place the call itself; the cancel button just closes the dialog.
                AlertDialog contactDialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.contact_us)
                        .setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                String PhoneNum = "023 555 0100";

                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                // Uri.encode escapes the spaces in the number so the tel: URI
                                // stays valid.
                                callIntent.setData(Uri.parse("tel:" + Uri.encode(PhoneNum.trim())));
                                // NEW_TASK starts the dialer in its own task.
                                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(callIntent);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();

                // The font is applied after show, as in exitApp.
                returnDailogFont(contactDialog);

                break;
            case R.id.FrameHelp:

                HelpItem helpItem = new HelpItem();
                openFragmentItem(helpItem);
                closeNavigationdrawer();
                maintitle.setText(R.string.help);
                navigationdetect =1;
                break;
            case R.id.FrameReprint:
                ReprintItem reprintItem = new ReprintItem();
                openFragmentItem(reprintItem);
                closeNavigationdrawer();
                maintitle.setText(R.string.reprint);
                navigationdetect = 1;

                break;
            case R.id.FrameSetting:
                SettingItem settingItem = new SettingItem();
                openFragmentItem(settingItem);
                closeNavigationdrawer();
                maintitle.setText(R.string.settingnav);
                navigationdetect = 1;
                break;
            case R.id.btnExitnav:

                exitApp();

                break;
            default:
                break;

        }
    }

     //================================================
    public void openFragmentItem(Object fragment){
        // Clears the container's views, then replaces the container's fragment with a new instance
        // on every call. The argument must be an android.app.Fragment or the cast throws
        // ClassCastException.
        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.addScroll);
        frameLayout.removeAllViews();


        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.addScroll,(Fragment) fragment);
        fragmentTransaction.commit();
    }
    public void closeNavigationdrawer(){
        // Looks the drawer up again on each call and keeps it in drawerLayout.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);
    }
    public void changeLanguage(){
        readReference();
        // Any value other than "km" gives the English label, including the default "value" when
        // nothing is saved and the "default" code saved for English.
        if(language.equals("km")){
            StringLanguges="ខ្មែរ";

        }else{

            StringLanguges="English";
        }
    }
    public void readReference(){

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyReference",MODE_PRIVATE);
        // Returns the default "value" when key "1" has never been written.
        language = sharedPreferences.getString("1","value");

    }


    public void saveReference(String value){
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyReference",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every entry in "MyReference" before key "1" is written, so the file only
        // ever holds this one value.
        editor.clear();
        editor.putString("1",value);
        editor.commit();
    }
    public String returnLangValue(){
        // The label is computed by changeLanguage during onCreate; saveReference does not update
        // it.
        return StringLanguges;
    }
    public void saveUserReference(String value){
        // Writes the same file and key as saveReference, so whichever method runs last decides
        // what readReference returns.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyReference",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.putString("1",value);
        editor.commit();
    }


    //=================================
    public void callHomeitem(){
        // Each call creates a new HomeItem that replaces the fragment held by the container;
        // navigationdetect is left for the caller to set.
        HomeItem homeItem = new HomeItem();
        openFragmentItem(homeItem);
        closeNavigationdrawer();
        maintitle.setText(R.string.home);

    }

    @Override
    public void clickframe(String action) {
        // Actions are compared case-sensitively, so "sell" and "Sale" are separate actions. Each
        // branch starts its screen only while internetconnect is true; when offline the tap does
        // nothing beyond the snackbar already on screen.
        if(action.equals("sell")){

            if(internetconnect){

                        Intent intent = new Intent(getBaseContext(),SellLottery.class);
                        // Passes the id, name and balance shown in the header, so a sale starts
                        // from the values last displayed.
                        intent.putExtra("jsonid",nav_id.getText().toString());
                        intent.putExtra("jsonname",nav_name.getText().toString());
                        intent.putExtra("jsonbalance",nav_balance.getText().toString());
                        startActivity(intent);
            }

        }else if(action.equals("report")){
            if(internetconnect){

                        Intent intent = new Intent(getBaseContext(),DrawResult.class);
                        startActivity(intent);
            }

        }
    else if(action.equals("Sale")){


            if(internetconnect){

                Intent intent = new Intent(getBaseContext(), DailySale.class);
                intent.putExtra("agentID",nav_id.getText().toString());
                startActivity(intent);
            }


    }else if(action.equals("verifyticket")){


        if(internetconnect){

            Intent intent = new Intent(getBaseContext(), VerifyTicket.class);
            intent.putExtra("agentID",nav_id.getText().toString());
            startActivity(intent);
        }

    } else if(action.equals("balance")){

        if(internetconnect){
            Intent intent = new Intent(getBaseContext(), Balancing.class);
            intent.putExtra("agentID",nav_id.getText().toString());
            startActivity(intent);
        }

            }

    }
    //==========================================================

    @Override
    public void clickChangeLauguge(String action) {

        // Plain TextViews carry the font for the custom title; the OK and cancel texts are copied
        // into the button labels below.
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/KhmerOS.ttf");

        TextView tvTitle = new TextView(this);
        TextView tvok = new TextView(this);
        TextView tvCancel = new TextView(this);


        tvTitle.setText("   "+getString(R.string.selectlanguages));
        tvok.setText(R.string.OK);
        tvCancel.setText(R.string.cancel);

        tvTitle.setTypeface(typeface);
        tvok.setTypeface(typeface);
        tvCancel.setTypeface(typeface);



        // A one-element array lets the list listener record the choice for the OK listener: 0
        // means none, 1 English, 2 Khmer. With 0, OK just closes the dialog.
        final int[] getClicklang = {0};
        if(action.equals("changelanguages")){

            final CharSequence[] languages = {"English", "Khmer"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCustomTitle(tvTitle);

            // -1 means no entry is preselected.
            builder.setSingleChoiceItems(languages, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    if(languages[i]=="English"){

                        getClicklang[0]=1;


                    }
                    else if(languages[i]=="Khmer"){

                        getClicklang[0]=2;


                    }

                }
            });
            builder.setNegativeButton(""+tvCancel.getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.setPositiveButton(""+tvok.getText(), new DialogInterface.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if(getClicklang[0] ==1) {
                        // The locale is applied to the resources and the code saved before the
                        // restart; changeLanguage later maps "default" to the English label.
                        Locale myLocale = new Locale("default");
                        Resources res = getResources();
                        DisplayMetrics dm = res.getDisplayMetrics();
                        Configuration conf = res.getConfiguration();
                        conf.locale = myLocale;
                        res.updateConfiguration(conf, dm);
                        saveReference("default");



                        // CLEAR_TASK together with NEW_TASK starts StartUp as the root of a fresh
                        // task. finishAffinity closes this task's activities, and System.exit(0)
                        // then ends the process.
                        Intent intent =new Intent(getApplicationContext(),StartUp.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finishAffinity();

                        System.exit(0);


                    }else if(getClicklang[0] ==2){

                        // Same steps as the English branch, with the code "km".
                        Locale myLocale = new Locale("km");
                        Resources res = getResources();
                        DisplayMetrics dm = res.getDisplayMetrics();
                        Configuration conf = res.getConfiguration();
                        conf.locale = myLocale;
                        res.updateConfiguration(conf, dm);
                        saveReference("km");

                        Intent intent =new Intent(getApplicationContext(),StartUp.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finishAffinity();
                        System.exit(0);
                    }

                }
            });

            Dialog mydialog = builder.show();
            // button1 is the positive (OK) button and button2 the negative (cancel) button; both
            // exist only after show.
            Button btn1 = (Button)mydialog.findViewById(android.R.id.button1);
            btn1.setTypeface(typeface);
            Button btn2 = (Button)mydialog.findViewById(android.R.id.button2);
            btn2.setTypeface(typeface);
        }


    }

    @Override
    public void bluetoothclick(String action) {
        // Any exception while starting PrinterConfig is reported with the Bluetooth toast.
        if (action.equals("configbluetooth")){
            try {

                Intent intent = new Intent(this, PrinterConfig.class);
                startActivity(intent);
            }catch (Exception ex){
                Toast.makeText(getApplicationContext(),"No bluetooth on this device",Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Called for each change reported to the listener registered in onResume.
        showSnack(isConnected);
    }
    private void showSnack(boolean isConnected) {

        String message;
        int color;

        // When online, the flag is set and any offline snackbar is dismissed; message and color
        // are used only on the offline path.
        if (isConnected) {
            internetconnect = true;
            if(snackbar != null)
                snackbar.dismiss();

        } else {
            message = getString(R.string.sorrynointernet);

            color = Color.RED;
            internetconnect = false;
            // LENGTH_INDEFINITE keeps the notice up until showSnack is called with true. Each
            // offline call builds a new snackbar and stores it in the field, which is the one a
            // later online call dismisses.
            snackbar = Snackbar
                    .make(findViewById(R.id.activityfour), message, Snackbar.LENGTH_INDEFINITE);

            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            Typeface face = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
            textView.setTypeface(face);

            textView.setTextColor(color);
            snackbar.show();

        }

    }
    // Method to manually check connection status
    private void checkConnection() {
        // Asks ConnectivityReceiver for the current state and passes it to showSnack.
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }


    @Override
    public void reprint(String action) {

        // Checks run in order: if Bluetooth is off, the user is asked to enable it; if no printer
        // address is saved (the "value" default of "bluekey"), PrinterConfig opens; otherwise
        // RequestReprint opens. Example: with the adapter enabled and bluekey unset, PrinterConfig
        // opens.
        if (action.equals("reprint")){
            try {

                String addressblue=getApplicationContext().getSharedPreferences("myBluetooth",MODE_PRIVATE).getString("bluekey","value");

                // On a device without Bluetooth, bluetoothAdapter is null, so this call throws and
                // the catch block shows the toast.
                if (!bluetoothAdapter.isEnabled()) {
                    Intent turnOn=new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // Request code 0.
                    startActivityForResult(turnOn,0);

                }

                else if (addressblue.equals("value")){

                    Intent intent = new Intent(this, PrinterConfig.class);
                    startActivity(intent);

                }else {


                    Intent intent = new Intent(this, RequestReprint.class);
                    intent.putExtra("jsonAgentid",nav_id.getText().toString());
                    intent.putExtra("jsonAgentName",nav_name.getText().toString());
                    startActivity(intent);



                }

            }catch (Exception ex){
                Toast.makeText(getApplicationContext(),"No bluetooth on this device",Toast.LENGTH_SHORT).show();
            }

        }


    }
    public void returnDailogFont(AlertDialog dialog){
        // Must be called after show, on a dialog that has a message and both a positive and a
        // negative button, since each view is looked up by its standard id.
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);

        Typeface face = Typeface.createFromAsset(getAssets(),"fonts/KhmerOS.ttf");
        textView.setTypeface(face);

        Button btn1 = (Button)dialog.findViewById(android.R.id.button1);
        btn1.setTypeface(face);

        Button btn2 = (Button)dialog.findViewById(android.R.id.button2);
        btn2.setTypeface(face);
    }
    public void returnToastFont(int messageRes){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.custom_toast_container));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(messageRes);

        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/KhmerOS.ttf");
        text.setTypeface(typeface);

        Toast toast = new Toast(getApplicationContext());
        // Uses a long duration and loads the font again on each call.
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();

    }
    public void returnSnackbarFont (int messageId){
        // A short snackbar stored in the same field that showSnack uses.
        snackbar = Snackbar.make(findViewById(R.id.activityfour),getResources().getText(messageId), Snackbar.LENGTH_SHORT);
        View view = snackbar.getView();
        TextView tv = (TextView) view.findViewById(R.id.snackbar_text);

        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        tv.setTypeface(font);

        snackbar.show();
    }
}
