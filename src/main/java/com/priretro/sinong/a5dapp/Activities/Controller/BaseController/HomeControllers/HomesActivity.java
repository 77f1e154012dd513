/*
 * Runs the signed-in agent's main screen. It has a drawer showing the agent's id, name and
 * balance, a toolbar title, and one container whose fragment is swapped between the home, reprint,
 * settings, about and contact pages. onCreate reads the credentials passed in as intent extras,
 * either from login or from a language restart, and resolveCredentials picks one pair.
 * refreshAgentInfo sends that pair through ApiClient; the JSON reply fills the drawer header and
 * is cached in the "agentbalancesave" preferences, which onResume reads back into the balance
 * text. The hosted fragments call the listener methods here, which start the matching activities
 * with the header texts as extras. navState makes Back return home before it offers to exit, and a
 * GPS listener keeps the latest coordinates in the "currentLocation" preferences.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.BaseController.HomeControllers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.LoginActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDailySale.DailySale;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.Helpdocument;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PBalance.BalanceActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PMyAccount.AccountActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellHistory.Sellhistory;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery.SellLottery;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PrinterConfig;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.RequestReprint;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.SavingScore;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDrawResult.DrawResult;
import com.priretro.sinong.a5dapp.Activities.Controller.SwList.SwlistActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.pwdmng.ResetpwdActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.scanner.Scanticket;
import com.priretro.sinong.a5dapp.util.CircularImageView;

import base.BaseActivity;
import callbacks.BooleanCallback;
import callbacks.ErrorCallback;
import callbacks.SuccessCallback;
import fragments.AboutFragment;
import fragments.ContactFragment;
import fragments.HomeFragment;
import fragments.ReprintFragment;
import fragments.SettingsFragment;
import network.ApiClient;
import network.AppConfig;
import profile.ImageUtils;
import profile.ProfilePrefs;
import utils.AppState;
import utils.DialogUtils;

import java.util.Locale;

import org.json.JSONArray;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;

/**
 * Implements the drawer, click and fragment listener interfaces itself, so the menu frames and the
 * hosted fragments' action calls all land in this one activity.
 */
public class HomesActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        SettingsFragment.SettingsActionListener,
        HomeFragment.HomeActionListener,
        ContactFragment.ContactActionListener,
        ReprintFragment.ReprintActionListener {

    // Static fields
    private static String appVersion = "";
    /**
     * Static, so shared by every instance of this activity; refreshAgentInfo overwrites both from
     * currentAgentId and currentPassword before each server call.
     */
    private static String agentId = "0";
    private static String agentPassword = "0";
    /**
     * Starts at 0 and becomes 1 when a non-home page is opened from the menu; onBackPressed sets
     * it to 2 after going home and only acts on the value 1. showHome itself leaves it unchanged.
     */
    private int navState = 0;

    // UI components
    private Context context;
    private Button exitButton;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private CircularImageView profileImage;
    private ImageView refreshImage;
    /**
     * titleText is the toolbar title that showHome and the menu branches rewrite; the three nav
     * texts are drawer-header views that refreshAgentInfo fills and that outgoing intents copy
     * from.
     */
    private TextView titleText, navIdText, navNameText, navBalanceText, versionText;
    /**
     * Holds a single space until loadLanguageName runs in onCreate; getLanguageName returns it.
     */
    private String languageName = " ";
    private DrawerLayout drawerLayout;
    private FrameLayout
            settingsFrame, aboutFrame, helpFrame,
            contactFrame, homeFrame, reprintFrame,
            hotlineFrame, myAccountFrame;

    private ApiClient apiClient;

    // Bluetooth
    BluetoothAdapter bluetoothAdapter;

    // SharedPreferences
    SharedPreferences locationPrefs, rememberPrefs;

    // Intent data variables
    private String phoneNumber = "";
    /**
     * Filled from intent extras by readLoginExtras and readReloadExtras; a missing extra leaves
     * the field null, not empty.
     */
    private String intentAgentId = "";
    private String intentPassword = "";
    private String confirmCode = "";
    private String reloadAgentId = "";
    private String reloadPassword = "";
    private String mapAddress = "";
    private String serverUrl = "";
    private String deviceToken = "";

    private int pendingCount = 0;

    // Control flags
    private boolean dataLoaded = false;
    /**
     * Set by resolveCredentials. The password is also passed on by onLanguageAction, so the
     * restarted activity can log in again without asking.
     */
    private String currentAgentId = "";
    private String currentPassword = "";

    String lastMessage = "";

    /**
     * Name of the preferences file whose "password" and "agentid" entries the drawer's logout
     * button removes.
     */
    String rememberMeKey = "RememberMe";

    /* ================================[ ACTIVITY LIFECYCLE ]================================ */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the helper calls below matters. setupMenuViews must run before showHome
        // because showHome writes titleText. Both extra readers must run before
        // resolveCredentials. setupNavigationDrawer must run before refreshAgentInfo, because the
        // success callback writes the header texts that it looks up.
        super.onCreate(savedInstanceState);

        // Set the content view for the activity
        setContentView(R.layout.nav_activity_nav);

        context = this;

        // Load application state and technical data
        AppState.sellWithoutPrint = getSellWithoutPrint();
        // Read once per creation; refreshAgentInfo posts to serverUrl and getDeviceToken hands out
        // the stored token.
        serverUrl = AppConfig.getServerAddress(context);
        deviceToken = AppConfig.getDeviceToken(context);

        // Initialize preferences and components
        rememberPrefs = getSharedPreferences(rememberMeKey, MODE_PRIVATE);

        // Execute helper functions
        loadLanguageName();
        setupMenuViews();
        readLoginExtras();
        readReloadExtras();
        // Picks the login pair when a "jsonid" extra exists, otherwise the pair from a language
        // restart.
        resolveCredentials();
        setupNavigationDrawer();

        // Load home fragment initially and fetch data from the server
        showHome();
        // The success callback sets the header's balance, name and id, and also caches the balance
        // for onResume.
        refreshAgentInfo();

        // Read values from Intent
        Intent intent = getIntent();
        String current_ver = getResources().getString(R.string.curr_version);
        // LoginActivity hands on the version StartUp got from the server. Started without that
        // extra (after the PIN step, or by the language restart), the text ends in "null".
        String currentVersion = current_ver + intent.getStringExtra("currentversion");
        versionText.setText(currentVersion);

        // Initialize Bluetooth adapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Initialize shared preference for location
        locationPrefs = getSharedPreferences("currentLocation", MODE_PRIVATE);

        // Mark data as loaded once the base activity calls back
        setReadyCallback(new BooleanCallback() {
            // Until this callback sets dataLoaded, onHomeAction ignores every action from the home
            // page.
            @Override
            public void onResult(Boolean isAvailable) {
                dataLoaded = true;
            }
        });

        // Initialize location manager and listener
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Each GPS fix is saved as "lat,lng" built with Double.toString; for example, latitude 1.5
        // and longitude -2.25 are stored under "myKey" as "1.5,-2.25", replacing the previous fix.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                // Retrieve latitude and longitude from the location
                double lat = location.getLatitude();
                double lng = location.getLongitude();

                String latText = Double.toString(lat);
                String lngText = Double.toString(lng);

                // Combine latitude and longitude into a string
                String coordinates = latText + "," + lngText;

                locationPrefs.contains("myKey");

                // Update "myKey" with the latest coordinates
                SharedPreferences.Editor editor = locationPrefs.edit();
                editor.putString("myKey", coordinates);
                editor.apply();

                // Log the saved coordinates
                String savedCoordinates = locationPrefs.getString("myKey", coordinates);
                Log.e("mylocation", savedCoordinates);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(@NonNull String provider) {
            }

            @Override
            public void onProviderDisabled(@NonNull String provider) {
            }
        };

        // Check location permissions and request updates if granted
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Request location permissions if not granted
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 1);
            // The request above is made only when neither fine nor coarse permission is held.
            // Returning here leaves the GPS registration to onRequestPermissionsResult once the
            // user answers.
            return;
        }

        // Request location updates if permissions are already granted
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    }


    /* ================================[ ONCLICK ]================================ */
    @Override
    public void onClick(View v) {
        // Dispatches drawer-menu taps by view id. The page branches show a fragment, close the
        // drawer, set the title and set navState to 1, so Back returns home. Exceptions are
        // swallowed silently everywhere except the Help branch, which shows the message as a
        // toast.
        switch (v.getId()) {
            case R.id.btnExitnav:
                showExitDialog();
                break;
            // Unlike the other page branches, this one does not touch navState.
            case R.id.FrameHome:
                try {
                    showHome();
                } catch (Exception err) {
                }
                break;
            case R.id.FrameReprint:
                try {
                    showFragment(new ReprintFragment());
                    closeNavDrawer();
                    titleText.setText(R.string.reprint);
                    navState = 1;
                } catch (Exception err) {
                }
                break;
            case R.id.FrameSetting:
                try {
                    showFragment(new SettingsFragment());
                    closeNavDrawer();
                    titleText.setText(R.string.settingnav);
                    navState = 1;
                } catch (Exception err) {
                }
                break;
            case R.id.FrameAboutus:
                try {
                    showFragment(new AboutFragment());
                    closeNavDrawer();
                    titleText.setText(R.string.about_us);
                    navState = 1;
                } catch (Exception err) {
                }
                break;
            // Copies whatever the header currently shows, so before the first refresh succeeds the
            // account screen receives the layout's default texts.
            case R.id.nav_myaccount:
                try {
                    Intent accountIntent = new Intent(this, AccountActivity.class);
                    accountIntent.putExtra("name", navNameText.getText().toString());
                    accountIntent.putExtra("balance", navBalanceText.getText().toString());
                    accountIntent.putExtra("id", navIdText.getText().toString());
                    closeNavDrawer();
                    startActivity(accountIntent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } catch (Exception err) {
                }
                break;
            case R.id.FrameHelp:
                try {
                    Intent helpintent = new Intent(this, Helpdocument.class);
                    closeNavDrawer();
                    startActivity(helpintent);
                } catch (Exception err) {
                    Toast.makeText(getApplicationContext(), err.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            // The hotline and contact entries both open ContactFragment under the same title.
            case R.id.nav_hotline:
                try {
                    showFragment(new ContactFragment());
                    closeNavDrawer();
                    titleText.setText(R.string.contact_us);
                    navState = 1;
                } catch (Exception err) {
                }
                break;
            case R.id.FrameContact:
                try {
                    showFragment(new ContactFragment());
                    closeNavDrawer();
                    titleText.setText(R.string.contact_us);
                    navState = 1;
                } catch (Exception err) {
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again on every return from a started activity. Each time it
        // resets the page to home, rebinds the profile image, re-applies the saved language and
        // restores the cached balance.
        super.onResume();

        // Shows the home page on every resume, so returning from a sub-screen always lands there,
        // while navState keeps its last value.
        showHome(); // Load default fragment

        try {
            // Set profile image and its click listener
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomesActivity.this, AccountActivity.class);
                    intent.putExtra("name", navNameText.getText().toString());
                    intent.putExtra("balance", navBalanceText.getText().toString());
                    intent.putExtra("id", navIdText.getText().toString());
                    closeNavDrawer();
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

            // Load the saved profile image, or the fallback one
            if (ProfilePrefs.getProfileImage(this) != null) {
                Glide.with(this)
                        .asBitmap()
                        .load(ImageUtils.toUri(ProfilePrefs.getProfileImage(this)))
                        .apply(new RequestOptions().override(600, 600).centerCrop())
                        .into(profileImage);
            } else {
                Glide.with(this)
                        .load(ImageUtils.getImageResource(this, "accprofile"))
                        .apply(new RequestOptions().override(600, 600).centerCrop())
                        .into(profileImage);
            }
        } catch (Exception err) {
            Toast.makeText(getApplicationContext(), err.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Update locale to the user's current language setting
        String lang = DialogUtils.getLanguage(this);
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Retrieve the saved balance
        String savedBalance = getApplicationContext().getSharedPreferences("agentbalancesave", MODE_PRIVATE).getString("1", "value");
        navBalanceText.setText(savedBalance);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, and the request code is ignored. The re-check
        // accepts either fine or coarse permission before registering for GPS fixes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Check if permission was granted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Check again if permission is granted for requesting location updates
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                // Request location updates once permission is granted
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            }
        }
    }

    /**
     * Back works in three steps. An open drawer is closed. If a non-home page is showing, the home
     * page is shown. Otherwise the exit dialog appears. For example: open Settings (navState 1),
     * press Back to get home (navState 2), press Back again to get the exit dialog.
     */
    @Override
    public void onBackPressed() {
        // Get the drawer layout
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // If the navigation drawer is open, close it
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // If navigation state is 1, load the home page
            if (this.navState == 1) {
                showHome();
                this.navState = 2;
            } else {
                // If no other action is required, prompt to exit the app
                showExitDialog();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent; the extras are read in onCreate, so credentials in a
        // new intent are not applied here.
        super.onNewIntent(intent);

        // Set the current intent
        this.setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate or onRequestPermissionsResult so that GPS
        // fixes stop arriving after the activity ends.
        locationManager.removeUpdates(locationListener);
    }



    /**
     * Initializes the toolbar and navigation drawer components, setting up the navigation listener,
     * profile image loading, and actions for logout and balance refresh.
     */
    private void setupNavigationDrawer() {
        // Initialize and set up the toolbar
        Toolbar toolbar = findViewById(R.id.myAcionbar);
        setSupportActionBar(toolbar);

        // Set up the navigation drawer
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState draws the icon in
        // the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Initialize the navigation view and set its item selection listener
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Initialize the navigation header components
        View headerView = navigationView.getHeaderView(0);
        // These header views live in the navigation view's first header, not in the activity
        // layout, so they must be found through headerView.
        navIdText = headerView.findViewById(R.id.txtnav_id);
        navNameText = headerView.findViewById(R.id.txtnav_name);
        navBalanceText = headerView.findViewById(R.id.txtnav_balance);

        // Load custom font
        Typeface khmerFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        TextView tnamenav = headerView.findViewById(R.id.tvtitleName);
        TextView tidnav = headerView.findViewById(R.id.tvtitleId);
        TextView tbalancenav = headerView.findViewById(R.id.tvtitlebalance);

        // Apply custom font to text views
        tbalancenav.setTypeface(khmerFont);
        tidnav.setTypeface(khmerFont);
        tnamenav.setTypeface(khmerFont);

        // Logout button
        ImageView btnLogout = headerView.findViewById(R.id.btnlogout);
        // Logout removes the saved password and agent id from the RememberMe preferences, then
        // opens LoginActivity and finishes this activity, so Back cannot return to it.
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = rememberPrefs.edit();
                editor.remove("password").apply();
                editor.remove("agentid").apply();

                Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Refresh image button
        refreshImage = headerView.findViewById(R.id.imgRefresh);
        // Repeats the server call with the same currentAgentId and currentPassword chosen in
        // onCreate.
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshAgentInfo(); // Refresh the balance
                Toast.makeText(getApplicationContext(), "this is from home", Toast.LENGTH_LONG).show();
            }
        });

        // Load the profile image
        profileImage = headerView.findViewById(R.id.profilenav);
        try {
            // Loads the profile image only when one is saved; the fallback image is applied in
            // onResume.
            if (ProfilePrefs.getProfileImage(this) != null) {
                Glide.with(this)
                        .asBitmap()
                        .load(ImageUtils.toUri(ProfilePrefs.getProfileImage(this)))
                        .apply(new RequestOptions().override(600, 600).centerCrop())
                        .into(profileImage);
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Set an onClick listener for the profile image to navigate to AccountActivity
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomesActivity.this, AccountActivity.class);
                closeNavDrawer();
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * Returns the "sptr" entry of the "SellWihoutPrint" preferences, defaulting to the string
     * "sptr" itself when the entry has never been written; onCreate stores the result in
     * AppState.sellWithoutPrint.
     */
    public String getSellWithoutPrint() {
        return getApplicationContext().getSharedPreferences("SellWihoutPrint", MODE_PRIVATE).getString("sptr", "sptr");
    }

    /**
     * Needs titleText, so it only works after setupMenuViews has run. It closes the drawer as
     * well, which is why menu taps and Back share it.
     */
    public void showHome() {
        showFragment(new HomeFragment());
        closeNavDrawer();
        titleText.setText(R.string.home);
    }

    /**
     * Any code other than "km", including "default" as saved by onLanguageAction, yields
     * "English".
     */
    public void loadLanguageName() { // Get current display language
        String currentLanguage = DialogUtils.getLanguage(this);
        if (currentLanguage.equals("km")) {
            languageName = "ខ្មែរ";
        } else {
            languageName = "English";
        }
    }

    /**
     * Looks the drawer up again on every call and keeps it in drawerLayout.
     */
    public void closeNavDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Yes finishes this activity; No only dismisses the dialog. The styling is applied to the
     * dialog after show() has returned it.
     */
    public void showExitDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.exitQuestion)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                })
                .show();

        DialogUtils.styleDialog(this, dialog);
    }

    /**
     * Posts six parameters: the agent id, the fixed "1", the fixed "0", the password, the fixed
     * "0" and the map address. The reply's first JSON object supplies ver, balance, agent_name and
     * agent_id. For example, [{"ver":"201","balance":"50","agent_name":"A","agent_id":"7"}] shows
     * 50, A and 7 in the header and caches "50" under key "1".
     */
    public void refreshAgentInfo() {
        agentId = currentAgentId.toString();
        agentPassword = currentPassword.toString();

        apiClient = new ApiClient(this);
        String req = "";
        String g_id = "1";
        String lid = "0";

        // The password travels as the fourth parameter.
        req = agentPassword;

        String pwd = "0";

        apiClient.setParams("" + agentId, "" + g_id, "" + lid, "" + req, pwd, mapAddress);
        apiClient.send(serverUrl, new SuccessCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Parse the JSON response.
                    JSONArray jsonArray = new JSONArray(response);

                    // Get values from JSON.
                    appVersion = jsonArray.getJSONObject(0).getString("ver");
                    navBalanceText.setText(jsonArray.getJSONObject(0).getString("balance"));
                    navNameText.setText(jsonArray.getJSONObject(0).getString("agent_name"));
                    navIdText.setText(jsonArray.getJSONObject(0).getString("agent_id"));

                    // Hide progress dialog and stop animation.
                    DialogUtils.hideLoading();

                    // Save the balance to shared preferences.
                    SharedPreferences balancePrefs = getApplicationContext().getSharedPreferences("agentbalancesave", MODE_PRIVATE);
                    SharedPreferences.Editor edit = balancePrefs.edit();
                    // The cache is cleared first, so the file holds only keys "1" (balance), "2"
                    // (password) and "3" (map address). commit writes synchronously before the
                    // version check.
                    edit.clear();
                    edit.putString("1", navBalanceText.getText().toString());
                    edit.putString("2", agentPassword);
                    edit.putString("3", mapAddress);
                    edit.commit();


                    // Check if app version is 202 and navigate to login screen if true
                    if (!appVersion.equals("202")) {
                        DialogUtils.hideLoading();
                    } else {
                        DialogUtils.hideLoading();
                        AlertDialog.Builder alert = new AlertDialog.Builder(HomesActivity.this);
                        alert.setMessage("Error 202");

                        alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });

                        alert.show();
                    }

                } catch (Exception e) {
                    // Hide progress dialog and show error message
                    DialogUtils.hideLoading();
                    e.printStackTrace();  // Print the exception stack trace
                    // Both failure paths prefix the message with the same fixed string.
                    DialogUtils.showMessage(HomesActivity.this, "2131820654" + e.getMessage().toString());
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(String error) {
                // Hide progress dialog and stop animation.
                DialogUtils.hideLoading();

                // Show error message.
                DialogUtils.showMessage(HomesActivity.this, "2131820654" + error.toString());
            }
        });
    }

    /**
     * Extras supplied when the activity is opened after login; absent keys make the fields null.
     */
    public void readLoginExtras() {
        Intent intent = getIntent();
        intentAgentId = intent.getStringExtra("jsonid");
        intentPassword = intent.getStringExtra("jsonpw");
        phoneNumber = intent.getStringExtra("jsonphone");
        confirmCode = intent.getStringExtra("jsonconfirmcode");
        mapAddress = intent.getStringExtra("jsonMapaddress");
    }

    /**
     * Filled when onLanguageAction restarts this activity, which writes exactly these keys. Both
     * readers take mapAddress from the same "jsonMapaddress" key.
     */
    public void readReloadExtras() {
        // Data passed when the activity is reloaded
        Intent intent = getIntent();
        reloadAgentId = intent.getStringExtra("jsonid2");
        reloadPassword = intent.getStringExtra("jsonpw2");
        mapAddress = intent.getStringExtra("jsonMapaddress");
    }

    /**
     * Finds the drawer-menu frames, the title, the exit button and the labels in the activity
     * layout, applies the KhmerOS font and routes every tap to onClick.
     */
    public void setupMenuViews() {
        // Load font
        Typeface khmerFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");

        // Navigation frames
        homeFrame = (FrameLayout) findViewById(R.id.FrameHome);
        settingsFrame = (FrameLayout) findViewById(R.id.FrameSetting);
        aboutFrame = (FrameLayout) findViewById(R.id.FrameAboutus);
        contactFrame = (FrameLayout) findViewById(R.id.FrameContact);
        helpFrame = (FrameLayout) findViewById(R.id.FrameHelp);

        // Reprint
        homeFrame = (FrameLayout) findViewById(R.id.FrameHome);
        reprintFrame = (FrameLayout) findViewById(R.id.FrameReprint);

        titleText = (TextView) findViewById(R.id.Maintile);
        titleText.setTypeface(khmerFont);

        exitButton = (Button) findViewById(R.id.btnExitnav);
        exitButton.setTypeface(khmerFont);

        versionText = (TextView) findViewById(R.id.txtversion);
        versionText.setTypeface(khmerFont);

        TextView homeLabel = (TextView) findViewById(R.id.tvhome);
        TextView aboutLabel = (TextView) findViewById(R.id.tvabout);
        TextView contactLabel = (TextView) findViewById(R.id.tvcontact);
        TextView helpLabel = (TextView) findViewById(R.id.tvhelp);
        TextView reprintLabel = (TextView) findViewById(R.id.tvReprint);
        TextView settingLabel = (TextView) findViewById(R.id.tvsetting);

        homeLabel.setTypeface(khmerFont);
        aboutLabel.setTypeface(khmerFont);
        contactLabel.setTypeface(khmerFont);
        helpLabel.setTypeface(khmerFont);
        reprintLabel.setTypeface(khmerFont);
        settingLabel.setTypeface(khmerFont);

        settingsFrame.setOnClickListener(this);
        homeFrame.setOnClickListener(this);
        aboutFrame.setOnClickListener(this);
        contactFrame.setOnClickListener(this);
        helpFrame.setOnClickListener(this);

        // Reprint
        homeFrame.setOnClickListener(this);
        reprintFrame.setOnClickListener(this);

        exitButton.setOnClickListener(this);

        // Account and hotline entries
        myAccountFrame = (FrameLayout) findViewById(R.id.nav_myaccount);
        hotlineFrame = (FrameLayout) findViewById(R.id.nav_hotline);

        myAccountFrame.setOnClickListener(this);
        hotlineFrame.setOnClickListener(this);
    }

    /**
     * For example, a language restart carries "jsonid2" but no "jsonid", so intentAgentId is null
     * and the reload pair is used. If both keys are absent, both credentials end up null.
     */
    private void resolveCredentials() {
        if (intentAgentId == null) {
            currentAgentId = reloadAgentId;
            currentPassword = reloadPassword;
        } else {
            currentAgentId = intentAgentId;
            currentPassword = intentPassword;
        }
    }

    /**
     * These read the header views, so they return whatever the last successful refresh wrote, or
     * the layout's default text before that.
     */
    public String getBalance() {
        return navBalanceText.getText().toString();
    }
    public String getAgentName() {
        return navNameText.getText().toString();
    }
    public String getDeviceToken() {
        return deviceToken;
    }
    /* ================================[ INTERFACE ]================================ */
    @Override
    public void onCallNumber(String value) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + Uri.encode(value.trim())));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The argument must be an android.app.Fragment, or the cast throws ClassCastException. The
     * container's views are cleared and its fragments replaced by this one.
     */
    public void showFragment(Object fragment) {

        // Removing all views also drops anything added to the container directly rather than
        // through a fragment. The transaction uses the framework FragmentManager, matching the
        // android.app.Fragment cast.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.addScroll);
        frameLayout.removeAllViews();
        // Begin the transaction
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Replace the container's fragments with the new one
        transaction.replace(R.id.addScroll, (Fragment) fragment);
        // Complete the changes added above
        transaction.commit();
    }

    public String getLanguageName() {
        return languageName;
    }


    /**
     * Returning false leaves the tapped item unselected; the drawer entries handled here are the
     * FrameLayouts in onClick, not menu items.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        return false;
    }

    /**
     * Matches exact, case-sensitive keys sent by the home fragment, so "Sale" differs from "sale",
     * and unknown keys do nothing. Each branch returns early until dataLoaded is set. The extra
     * names differ by target: "jsonid" for selling, scores and the switch list, "agentID" for the
     * others.
     */
    @Override
    public void onHomeAction(String value) {
        if (value.equals("sell")) {
            if (!dataLoaded) return;
            Intent intent = new Intent(getBaseContext(), SellLottery.class);
            intent.putExtra("jsonid", navIdText.getText().toString());
            intent.putExtra("jsonname", navNameText.getText().toString());
            intent.putExtra("jsonbalance", navBalanceText.getText().toString());
            startActivity(intent);
        } else if (value.equals("report")) {
            if (!dataLoaded) return;
            Intent intent = new Intent(getBaseContext(), DrawResult.class);
            startActivity(intent);
        } else if (value.equals("Sale")) {
            if (!dataLoaded) return;
            Intent intent = new Intent(getBaseContext(), DailySale.class);
            intent.putExtra("agentID", navIdText.getText().toString());
            startActivity(intent);
        } else if (value.equals("verifyticket")) {
            if (!dataLoaded) return;
            Intent intent = new Intent(getBaseContext(), Scanticket.class);
            intent.putExtra("agentID", navIdText.getText().toString());
            startActivity(intent);
        } else if (value.equals("balance")) {
            if (!dataLoaded) return;
            Intent intent = new Intent(getBaseContext(), BalanceActivity.class);
            intent.putExtra("agentID", navIdText.getText().toString());
            startActivity(intent);
        } else if (value.equals("history")) {
            if (!dataLoaded) return;
            Intent intent = new Intent(getBaseContext(), Sellhistory.class);
            intent.putExtra("agentID", navIdText.getText().toString());
            intent.putExtra("jsonname", navNameText.getText().toString());
            startActivity(intent);
        } else if (value.equals("transfer")) {
            // This key opens no screen; it only shows the option-not-available message.
            if (!dataLoaded) return;
            DialogUtils.showMessage(this, getString(R.string.optionnotavaible));
        } else if (value.equals("score")) {
            if (!dataLoaded) return;
            Intent intent = new Intent(this, SavingScore.class);
            intent.putExtra("jsonid", navIdText.getText().toString());
            startActivity(intent);
        } else if (value.equals("swlist")) {
            if (!dataLoaded) return;
            Intent intent = new Intent(this, SwlistActivity.class);
            intent.putExtra("jsonid", navIdText.getText().toString());
            startActivity(intent);
        }
    }

    /**
     * If Bluetooth is off, the system enable prompt appears. Otherwise PrinterConfig opens while
     * no printer is saved (the "value" default), or RequestReprint opens with the agent id and
     * name. On a device with no Bluetooth the adapter is null, and the exception ends in the
     * toast.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onReprintAction(String value) {
        if (value.equals("reprint")) {
            try {
                SharedPreferences bluetoothPrefs = getApplicationContext()
                        .getSharedPreferences("myBluetooth", MODE_PRIVATE);

                String savedPrinter = bluetoothPrefs.getString("bluekey", "value");
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 0);
                } else {
                    Intent intent;
                    if (savedPrinter.equals("value")) {
                        intent = new Intent(this, PrinterConfig.class);
                    } else {
                        intent = new Intent(this, RequestReprint.class);
                        intent.putExtra("jsonAgentid", navIdText.getText().toString());
                        intent.putExtra("jsonAgentName", navNameText.getText().toString());
                    }
                    startActivity(intent);
                }
                // The slide animation applies whichever screen was started above.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "No bluetooth on this device", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPrinterAction(String value) {
        // Only the "configbluetooth" key is handled; other values are ignored.
        if (value.equals("configbluetooth")) {
            try {
                Intent intent = new Intent(this, PrinterConfig.class);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "No bluetooth on this device", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onPasswordAction(String value) { // Reset login password
        // Only the "resetmypassword" key opens the reset screen.
        if (value.equals("resetmypassword")) {
            try {
                Intent intent = new Intent(this, ResetpwdActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "No bluetooth on this device", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The three TextViews only carry text and the KhmerOS font. The title view is shown in the
     * dialog, while the button texts are copied out as strings and the real buttons are restyled
     * after show().
     */
    @Override
    public void onLanguageAction(String value) {
        // Create custom alert title and alert button using customer font
        Typeface khmerFont = Typeface.createFromAsset(getAssets(), "fonts/KhmerOS.ttf");
        TextView title = new TextView(this);
        TextView btn1 = new TextView(this);
        TextView btn2 = new TextView(this);
        title.setText("   " + getString(R.string.selectlanguages));
        btn1.setText(R.string.OK);
        btn2.setText(R.string.cancel);
        // Load customize font
        title.setTypeface(khmerFont);
        btn1.setTypeface(khmerFont);
        btn2.setTypeface(khmerFont);
        // Selected language: 1 = English, 2 = Khmer
        final int[] lan_selected_id = {0};

        // Language list with dialog single choice
        if (value.equals("changelanguages")) {
            // Create language list
            final CharSequence[] items = new CharSequence[2];
            items[0] = "English";
            items[1] = "Khmer";

            // Build the dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCustomTitle(title);
            builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // items holds these same literals, so the == tests match the tapped entry.
                    if (items[item] == "English") {
                        lan_selected_id[0] = 1;
                    } else if (items[item] == "Khmer") {
                        lan_selected_id[0] = 2;
                    }
                }
            }); // singleItem click listener
            builder.setNegativeButton("" + btn2.getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel and do nothing
                }
            }); // Negative button click listener
            builder.setPositiveButton("" + btn1.getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // Set and save language
                    Locale locale;
                    Resources resources;
                    DisplayMetrics dm;
                    Configuration config;

                    // Each choice updates the current resources, saves the code ("default" or
                    // "km") and restarts this activity in a cleared task. The restart passes the
                    // header id, password and map address as the reload extras that
                    // readReloadExtras and resolveCredentials use to refresh the agent again.
                    if (lan_selected_id[0] == 1) {
                        locale = new Locale("default");

                        resources = getResources();
                        dm = resources.getDisplayMetrics();
                        config = resources.getConfiguration();
                        config.locale = locale;
                        resources.updateConfiguration(config, dm);
                        // Save language settings
                        DialogUtils.setLanguage(HomesActivity.this, "default");

                        // Reload current activity
                        Intent intent = new Intent(getApplicationContext(), HomesActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("jsonid2", navIdText.getText().toString());
                        intent.putExtra("jsonpw2", currentPassword);
                        intent.putExtra("jsonMapaddress", mapAddress);
                        startActivity(intent);
                    } else if (lan_selected_id[0] == 2) {
                        locale = new Locale("km");

                        resources = getResources();
                        dm = resources.getDisplayMetrics();
                        config = resources.getConfiguration();
                        config.locale = locale;
                        resources.updateConfiguration(config, dm);
                        // Save language settings
                        DialogUtils.setLanguage(HomesActivity.this, "km");

                        // Reload current activity
                        Intent intent = new Intent(getApplicationContext(), HomesActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("jsonid2", navIdText.getText().toString());
                        intent.putExtra("jsonpw2", currentPassword);
                        intent.putExtra("jsonMapaddress", mapAddress);
                        startActivity(intent);
                    }
                }
            }); // Positive button click listener
            AlertDialog alert = builder.show();
            // button1 and button2 are the positive and negative buttons; they can only be found
            // after show() has created the dialog's views.
            Button bt1 = (Button) alert.findViewById(android.R.id.button1);
            bt1.setTypeface(khmerFont);
            Button bt2 = (Button) alert.findViewById(android.R.id.button2);
            bt2.setTypeface(khmerFont);
        }
    }
}
