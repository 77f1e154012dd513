/*
 * Runs the login screen: it shows a login fragment in the frame layout, receives button events
 * from the fragments through the listener interfaces, and posts the agent id, passcode and Wi-Fi
 * hardware address through GetConnection. The server reply is a JSON array whose first object's
 * ver string picks the next step: store the credentials and open StepTwoActivity, open
 * StepFourActivity with extras, show a not-found message, or count repeated 202 replies. The
 * language choice is saved in shared preferences and applied by updating the resource
 * configuration, after which the login fragment is made again. A snackbar follows connectivity
 * changes, and messages use a bundled Khmer font.
 */
package com.priretro.sinong.a5dapp;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priretro.sinong.a5dapp.Tools.CheckInternet.ConnectivityReceiver;
import com.priretro.sinong.a5dapp.app.AppController;
import com.priretro.sinong.a5dapp.inflate_item.ChangeLanguage;
import com.priretro.sinong.a5dapp.inflate_item.MainLogin;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class StepOneActivity extends AppCompatActivity implements VollayCallBack,ConnectivityReceiver.ConnectivityListener,ChangeLanguage.RadioLanguage,MainLogin.InflateMainlogin{


    private FrameLayout frameLayout;

    private Snackbar snackbar;

    /**
     * Static, so the last login values outlive this activity instance; they are replaced only by
     * the next login attempt.
     */
    private static String jsonVer = "";
    private static String jsonagentid="0",jsonPasswd="0";

    /**
     * Set from the fragment in getValue before clickLogin reads them.
     */
    private String txtagentID,txtpasscode;

    private GetConnection getConnection;

    private String url ="";

    private ProgressDialog pDialog;
    private VollayCallBack callBack;

    /**
     * Counts 202 replies during this activity's life; the message shows only when the count equals
     * 3, so the fourth and later 202 replies show nothing.
     */
    private int  count202=0;
    private String mapaddress="";
    private String language="";
    /**
     * "en" or "km" after changeFlag, or empty if no language was ever saved; handed to fragments
     * through returnFlagvalue.
     */
    private String changflag = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

       url=getResources().getString(R.string.urllogin);

        // Reads the saved language into changflag before the first fragment is shown.
        changeFlag();
        checkConnection();

        frameLayout=(FrameLayout)findViewById(R.id.fmLayout);
        MainLogin mainLogin=new MainLogin();
        openFragmentItem(mainLogin);

        // Creates the progress dialog used by showpDialog and hidepDialog, which check isShowing
        // so a repeated show or hide does nothing.
        processDialogShow();

    }

    public void processDialogShow(){
        pDialog=new ProgressDialog(this);
        pDialog.setMessage(Html.fromHtml(getString(R.string.progress_txt)));
        // Cancelable, so the user can dismiss it with back while a request is still running; the
        // later response still calls hidepDialog, which then does nothing.
        pDialog.setCancelable(true);
    }

    private void showpDialog(){
        if(!pDialog.isShowing()){
            pDialog.show();
        }
    }

    private void hidepDialog(){
        if(pDialog.isShowing()){
            pDialog.dismiss();
        }
    }

    public String returnFlagvalue(){
        return changflag;
    }

    /**
     * Maps the saved value to a flag: "km" stays "km" and "default" becomes "en"; the fallback
     * "value" from readReference matches neither, leaving changflag unchanged.
     */
    public void changeFlag(){
        readReference();
        if(language.equals("km")){
            changflag="km";
        }else if(language.equals("default")){
            changflag="en";
        }
    }

    public void clickLogin(){
        GetMapAddress();
        // An empty id or passcode shows a snackbar and sends nothing; toString on a String returns
        // the same string.
        if(txtagentID.toString().equals("") || txtpasscode.toString().equals("")){
            returnSnackbarFont(R.string.checkagain);
        }
        else {

            showpDialog();
            // Copied into the static fields so the response handler below, which runs later, uses
            // the values of this attempt.
            jsonagentid=txtagentID.toString();
            jsonPasswd=txtpasscode.toString();

            getConnection=new GetConnection(this);
            // confirmcode and request are posted as "0", and the hardware address goes as hdwinfo.
            getConnection.getValuefromOther(""+jsonagentid,"0","0",""+jsonPasswd,"0",mapaddress);
            getConnection.connectonToAPI(url, new VollayCallBack() {
                @Override
                public void onSuccessResponse(String result) {

                    try{

                        // Only the first element of the array is read; an empty array or a missing
                        // ver throws and lands in the catch below.
                        JSONArray jsonArray= new JSONArray(result);
                        JSONObject jsonObject=jsonArray.getJSONObject(0);
                        jsonVer=jsonObject.getString("ver").toString();


                        // Compared as strings, so the server must return ver as exactly these
                        // texts; getString also turns a numeric 102 in the JSON into "102".
                        if(jsonVer.equals("102")){

                            returnSnackbarFont(R.string.success);

                            hidepDialog();
                            Intent intent = new Intent(getBaseContext(), StepTwoActivity.class);
                            // Credentials and address are kept under keys "1" to "4" in
                            // Jsoninstep2 for the next screen; clear first drops values from an
                            // earlier login, and commit writes synchronously before the activity
                            // switch.
                            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Jsoninstep2", Context.MODE_PRIVATE);
                            SharedPreferences.Editor jsoneditor = sharedPreferences.edit();
                            jsoneditor.clear();
                            jsoneditor.putString("1", jsonagentid);
                            jsoneditor.putString("2",jsonPasswd);
                            jsoneditor.putString("3",mapaddress);
                            jsoneditor.putString("4","null");
                            jsoneditor.commit();


                            startActivity(intent);
                            // finish removes the login screen from the back stack, so pressing
                            // back on the next screen does not return here.
                            finish();
                        }
                        else if(jsonVer.equals("109")){

                            returnSnackbarFont(R.string.notfound);
                            hidepDialog();
                        }

                        else if(jsonVer.equals("100")) {
                            hidepDialog();
                            // This path passes the values as Intent extras instead of preferences.
                            Intent intent=new Intent(getBaseContext(), StepFourActivity.class);
                            intent.putExtra("jsonid2",jsonagentid);
                            intent.putExtra("jsonpw2",jsonPasswd);
                            intent.putExtra("jsonMapaddress",mapaddress);
                            startActivity(intent);
                            finish();

                        }

                        else if(jsonVer.equals("202")){
                            hidepDialog();
                            count202=count202+1;

                            if(count202==3){
                                returnToastFont(R.string.erro202);
                            }
                        }
                        else{
                            // Any other ver only hides the dialog, so the user gets no message.
                            hidepDialog();
                        }



                    }catch (Exception ex){
                        ex.printStackTrace();
                        hidepDialog();
                        returnToastFont(R.string.errorserver);

                    }

                }

            }, new VollayCallError() {
                @Override
                public void onErrorResponse(String result) {
                    hidepDialog();

                    returnToastFont(R.string.errorserver);

                }
            });


        }
    }

    @Override
    public void getValue(String button,String loginid,String pass) {

        if(button.equals("btnLog")){

            this.txtagentID=loginid;
            this.txtpasscode=pass;
            clickLogin();

        }
        else if(button.equals("Next")){
            this.txtagentID=loginid;
            this.txtpasscode=pass;
            clickLogin();

        }


    }

    @Override
    public void Anybutton(String button) {

        if(button.equals("changeLag")){
            ChangeLanguage changeLanguage=new ChangeLanguage();
            openFragmentItem(changeLanguage);
        }
    }

    @Override
    public void Radiochangelanguage(String button, String check) {

        // check is "null" when no radio button was picked; button and check must both match for a
        // branch to run, so other combinations do nothing.
        if(button.equals("btnOK") && check.equals("null")){
            Toast.makeText(getApplicationContext(),"Choose language",Toast.LENGTH_SHORT).show();
        }
        else if(button.equals("btnOK") && check.equals("eng")){

            // Saved as "default", which changeFlag later maps to "en".
            String lang = "default";
            Locale myLocale = new Locale(lang);//Set Selected Locale
            Resources res = getResources(); //get Resources
            DisplayMetrics dm = res.getDisplayMetrics();//get display metric of app
            Configuration conf = res.getConfiguration();//get configuration of application
            // Updating the shared resource configuration affects later string lookups; the login
            // fragment is made again so its text loads in the new language.
            conf.locale = myLocale;//set locale to configuration
            res.updateConfiguration(conf, dm);
            saveReference(lang);
            changflag="en";
            MainLogin mainLogin=new MainLogin();
            openFragmentItem(mainLogin);

        }

        else if(button.equals("btnOK") && check.equals("kh")){

            String lang="km";
            Locale myLocale = new Locale(lang);//Set Selected Locale
            Resources res = getResources(); //get Resources
            DisplayMetrics dm = res.getDisplayMetrics();//get display metric of app
            Configuration conf = res.getConfiguration();//get configuration of application
            conf.locale = myLocale;//set locale to configuration
            res.updateConfiguration(conf, dm);
            saveReference(lang);
            changflag="km";
            MainLogin mainLogin=new MainLogin();
            openFragmentItem(mainLogin);

        }

        else if(button.equals("btnCancel") && check.equals("null")){

            MainLogin mainLogin=new MainLogin();
            openFragmentItem(mainLogin);
        }

    }

    @Override
    public void onSuccessResponse(String result) {
        callBack.onSuccessResponse(result);
    }


    /**
     * Stores the value from WifiInfo.getMacAddress in mapaddress, which is posted as hdwinfo and
     * saved for the next screen.
     */
    public void GetMapAddress(){// get mapaddress
        WifiManager manager=(WifiManager)getSystemService(WIFI_SERVICE);
        WifiInfo info=manager.getConnectionInfo();
        mapaddress=info.getMacAddress();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * On disconnect, an indefinite red snackbar stays until a later connected event dismisses it.
     * The snackbar field is also reused by returnSnackbarFont, so a connected event dismisses
     * whichever snackbar was made last.
     */
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        if (isConnected) {
            if(snackbar!=null){
                snackbar.dismiss();
            }

        } else {
            message = getString(R.string.sorrynointernet);
            color = Color.RED;
            snackbar=Snackbar.make(findViewById(R.id.MyLayout), message, Snackbar.LENGTH_INDEFINITE);
            TextView textsnackbar=(TextView)snackbar.getView().findViewById(R.id.snackbar_text);
            Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/KhmerOS.ttf");
            textsnackbar.setTypeface(typeface);
            textsnackbar.setTextColor(color);
            snackbar.show();
        }
    }

    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registering on each resume points the app-wide connectivity callback at this activity
        // instance.
        AppController.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setFragment(Fragment fragment){// method to start fragment
        FragmentManager fragmentManager=getFragmentManager();
        Fragment fragFront=fragmentManager.findFragmentById(R.id.fmLayout);
        if(fragFront==null){

            fragmentManager.beginTransaction().add(R.id.fmLayout,fragment).commit();
        }
    }

    /**
     * Replaces whatever fragment is in fmLayout with the given one; the argument must be an
     * android.app.Fragment, or the cast throws ClassCastException.
     */
    public void openFragmentItem(Object object){

        FrameLayout frameLayout=(FrameLayout)findViewById(R.id.fmLayout);
        frameLayout.removeAllViews();

        FragmentManager fragmentManager=getFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fmLayout,(Fragment)object);
        fragmentTransaction.commit();

    }

    public void saveReference(String reference){

        // The language is stored under key "1" in MyReference; clear also wipes any other keys in
        // that file.
        SharedPreferences sharedPreferences=getApplicationContext().getSharedPreferences("MyReference",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.clear();
        editor.putString("1",reference);
        editor.commit();

    }

    public void readReference(){
        SharedPreferences sharedPreferences=getApplicationContext().getSharedPreferences("MyReference",Context.MODE_PRIVATE);
        // Returns "value" when nothing was saved, which changeFlag ignores.
        language=sharedPreferences.getString("1","value");
    }

    public void returnDailogFont(AlertDialog dailog){

        TextView dtxt=(TextView)dailog.findViewById(android.R.id.message);
        Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/KhmerOS.ttf");
        dtxt.setTypeface(typeface);

    }

    /**
     * Builds a custom Toast from toast_layout so the text uses the Khmer font; messageRes is a
     * string resource id.
     */
    public void returnToastFont(int messageRes){

        LayoutInflater inflater=getLayoutInflater();
        View  myview = inflater.inflate(R.layout.toast_layout,(ViewGroup)findViewById(R.id.custom_toast_container));
        TextView text=(TextView)myview.findViewById(R.id.text);
        text.setText(messageRes);
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/KhmerOS.ttf");
        text.setTypeface(typeface);
        Toast toast=new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(myview);
        toast.show();

    }

    public void returnSnackbarFont(int input) {
        snackbar = Snackbar.make(findViewById(R.id.MyLayout), getResources().getText(input),Snackbar.LENGTH_SHORT);
        TextView textsnackbar=(TextView)snackbar.getView().findViewById(R.id.snackbar_text);
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/KhmerOS.ttf");
        textsnackbar.setTypeface(typeface);
        snackbar.show();


    }

}
