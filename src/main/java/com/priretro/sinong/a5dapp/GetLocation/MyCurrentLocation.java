/*
 * Looks up the device's last network-based position and turns it into a locality name with the
 * platform Geocoder. A caller builds it with a Context that must also be an Activity, calls
 * getCurrentAddress, and then reads the three string fields through the getters. The fields stay
 * empty until a position has been read. If coarse location permission is missing, the call only
 * asks for it and returns, so it must be called again once the permission is granted.
 */
package com.priretro.sinong.a5dapp.GetLocation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.Locale;

public class MyCurrentLocation extends AppCompatActivity {
    /**
     * Filled by string concatenation of the double, for example 11.55 becomes "11.55". If a lookup
     * fails, the value from the last successful lookup is kept.
     */
    public String googlelatitude = "";
    public String googlelongtitude = "";
    public String namelocation = "";
    /**
     * Cast to Activity for the permission requests, so passing an application context makes
     * getCurrentAddress throw ClassCastException when permission is missing.
     */
    public Context mcontext;
    public  Context mcontexttwo;
    private LocationManager locationManager;
    /**
     * Request code for requestPermissions. The grant result goes to the Activity held in mcontext,
     * not to this object.
     */
    private  static  final int MY_PERMISSIION_REQUEST_LOCATION = 1;
    public MyCurrentLocation(Context context) {
         mcontext = context;
    }

    public  String getLatitude(){
        return googlelatitude;
    }
    public String getLongtitude(){
        return googlelongtitude;
    }
    public String getlocationName(){
        return namelocation;
    }
    public void getCurrentAddress(){
        if (ContextCompat.checkSelfPermission(mcontext,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Both branches send the same request, so the rationale check does not change what
            // happens.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mcontext,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ActivityCompat.requestPermissions((Activity) mcontext,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        MY_PERMISSIION_REQUEST_LOCATION);
            } else {
                ActivityCompat.requestPermissions((Activity) mcontext,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        MY_PERMISSIION_REQUEST_LOCATION);
            }
        } else {
            locationManager = (LocationManager) mcontext.getSystemService(Context.LOCATION_SERVICE);
            // getLastKnownLocation returns null when there is no cached network fix. The null then
            // fails at location.getLatitude(), the catch below handles it, and the fields keep
            // their earlier values.
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            try {
                googlelatitude = ""+location.getLatitude();
                googlelongtitude = ""+location.getLongitude();
                namelocation = hereLocation(location.getLatitude(), location.getLongitude());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private String hereLocation(double lat,double lng){
        String curCity = "";
        Geocoder geocoder = new Geocoder(mcontext, Locale.getDefault());
        try {

            // Asks for at most one address. getLocality can itself be null, and then null is
            // returned instead of "".
            List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);
            // An empty result leaves curCity as "". A geocoder failure, such as no network or no
            // backend, is caught and also returns "".
            if (addressList.size() > 0) {
                curCity = addressList.get(0).getLocality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  curCity ;
    }
}
