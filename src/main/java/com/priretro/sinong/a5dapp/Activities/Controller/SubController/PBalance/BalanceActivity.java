/*
 * Fetches an agent's balance, adds the commission balance to it and shows the total, with two tabs
 * (balance and transfer) that swap fragments in one container. onCreate reads the balance URL and
 * shows the balance tab. onResume then calls loadBalance, which fills the balance, todaySale and
 * commission fields from the response and shows the balance tab again so a new fragment receives
 * those values. Tab clicks go through onClick to showTab, which recolours the tab strip and
 * replaces the fragment. The back key and the header button both ask before finishing.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PBalance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.priretro.sinong.a5dapp.R;

import base.BaseActivity;
import callbacks.ErrorCallback;
import callbacks.SuccessCallback;
import fragments.BalanceFragment;
import fragments.TransferFragment;
import utils.DialogUtils;
import network.ApiClient;
import network.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceActivity extends BaseActivity implements BalanceFragment.Callback, View.OnClickListener {
    private TextView totalBalanceView;
    private FrameLayout balanceTab, transferTab;
    private LinearLayout balanceTabBack, transferTabBack;
    private Context context;
    private ApiClient apiClient;
    private ImageButton refreshButton;
    /**
     * balance, todaySale and commission stay null until a response is parsed; loadBalance writes
     * them and showTab(1) copies them into the fragment's arguments.
     */
    private String baseUrl = "", agentId = "", balance, todaySale, commission ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_balance);

        context = BalanceActivity.this;
        // BASE URL
        baseUrl =  AppConfig.getBalanceUrl(this);
        initViews();
        // No response has arrived yet, so this first balance fragment gets null arguments until
        // loadBalance calls showTab(1) again.
        showTab(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the activity, so the balance is fetched again
        // each time the screen comes to the front.
        loadBalance();
    }

    private void initViews () {
        // Get Agent Id from Intent
        agentId = getIntent().getStringExtra("agentID");
        balanceTab =  findViewById(R.id.tabBalance);
        transferTab = findViewById(R.id.tabTransfer);
        balanceTabBack =  findViewById(R.id.tabBalanceback);
        transferTabBack = findViewById(R.id.tabTransferback);
        balanceTab.setOnClickListener(this);
        transferTab.setOnClickListener(this);

        totalBalanceView = (TextView) findViewById(R.id.lbTotalBalance);
        refreshButton = findViewById(R.id.balancebtnRefresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show Toast
                DialogUtils.showMessage(context,"Refresh");
                loadBalance();
            }
        });
    }

    /**
     * Yes finishes the activity with a slide animation; No has an empty listener, so the dialog
     * just closes.
     */
    public void showExitDialog () {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.exitQuestion)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        // Overriding pending transition
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // Show Dialog
        DialogUtils.styleDialog (this, alertDialog.show());
    }

    public void resetTabColors() {
        balanceTab.setBackgroundColor(getResources().getColor(R.color.transparent));
        balanceTabBack.setBackgroundColor(getResources().getColor(R.color.brown));
        transferTab.setBackgroundColor(getResources().getColor(R.color.transparent));
        transferTabBack.setBackgroundColor(getResources().getColor(R.color.brown));
    }

    public void loadBalance () {
        // Show Progress Dialog
        DialogUtils.showLoading();

        apiClient = new ApiClient(this);
        // No '?' or '&' is added here, so the request is exactly the configured URL followed by
        // agent_id=<id>.
        apiClient.get(baseUrl+"agent_id="+agentId, new SuccessCallback() {
            String placeholder = "";

            @Override
            public void onSuccess(String result) {
                try {
                    // Get Json Array
                    JSONArray rows = new JSONArray(result);
                    // Each row overwrites the three fields, so only the last row counts. On an
                    // empty array they keep their old values; on a first load they stay null,
                    // parseDouble throws, and the catch below shows the error.
                    for (int i = 0; i < rows.length();i+=1){
                        JSONObject row = (JSONObject)rows.get(i);
                        balance = row.getString("balance");
                        todaySale = row.getString("todaysale");
                        commission = row.getString("com_balance");
                    }
                    // Calculate Total Balance
                    Double balanceValue = Double.parseDouble(balance);
                    Double commissionValue = Double.parseDouble(commission);

                    String totalBalance = Double.toString ( balanceValue + commissionValue );
                    DialogUtils.setAmountText(totalBalanceView,totalBalance);

                    // Rebuilds the balance tab so the new BalanceFragment gets the values just
                    // parsed; each call also adds another back stack entry.
                    showTab(1);
                } catch (Exception e){ DialogUtils.showMessage(context,"Error"+e); }
                // Close Progress Dialog
                DialogUtils.hideLoading();
            }
        }, new ErrorCallback() {
            @Override
            public void onError(String error) {
                // Close Progress Dialog
                DialogUtils.hideLoading();
                DialogUtils.showMessage(context,R.string.errorserver);
            }
        });
    }

    /* Tab Items */
    public void showFragment(Object fragment) {
        // Replaces whatever fragment is in the addScrollbalance container. The transaction goes on
        // the back stack, but onBackPressed is overridden to show the exit dialog, so the back key
        // does not pop these entries.
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(
                R.id.addScrollbalance,
                (Fragment) fragment
        );
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Tab 1 is the balance fragment with arguments, tab 2 the transfer fragment; any other value
     * returns with nothing changed.
     */
    public void showTab(int tab) {
        Fragment fragment;
        switch (tab) {
            case 1: {
                highlightTab(tab);
                fragment = BalanceFragment.newInstance();

                // Use Bundle to Pass Data To Fragment
                Bundle bundle=new Bundle();
                // The fragment receives these keys as written, including the spelling "comission".
                bundle.putString("balance",this.balance);
                bundle.putString("sale",this.todaySale);
                bundle.putString("comission",this.commission);
                fragment.setArguments(bundle);
                break;
            }
            case 2: {
                highlightTab(tab);
                fragment = TransferFragment.newInstance();
                break;
            }
            default: {
                return;
            }
        }
        this.showFragment(fragment);
    }

    public void highlightTab(int tab) {
        // Every tab is reset first, so only the tab picked below differs; a value other than 1 or
        // 2 leaves all of them reset.
        resetTabColors();
        switch (tab) {
            case 1: {
                balanceTab.setBackground(getResources().getDrawable(R.drawable.tabtotalbalance));
                balanceTabBack.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            }
            case 2: {
                transferTab.setBackground(getResources().getDrawable(R.drawable.tabtotalbalance));
                transferTabBack.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            }
        }
    }

    // Header Button
    public void btntomainhome(View view) {
        // Back To Main Menu
        showExitDialog();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always goes through the confirmation dialog.
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        // Only the two tab views use this listener; the refresh button has its own.
        switch (view.getId()) {
            case R.id.tabBalance: {
                this.showTab(1);
                break;
            }
            case R.id.tabTransfer: {
                this.showTab(2);
                break;
            }
        }
    }


}
