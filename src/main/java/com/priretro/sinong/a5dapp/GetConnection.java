/*
 * Wraps Volley string requests to the app's server. Callers first load values into this instance's
 * string fields through the setter methods, then call one request method, which copies the fields
 * it needs into a form map and queues the request on the shared AppController queue. Results come
 * back later: the response body goes to the VollayCallBack, and a failure goes to the
 * VollayCallError as the text of the VolleyError. Fields keep their last values across calls, so
 * one instance can be reused, but a request only sees values set before it was made.
 */
package com.priretro.sinong.a5dapp;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.priretro.sinong.a5dapp.app.AppController;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetConnection {

    /**
     * Used only to show a Toast when a success callback throws; Volley delivers listener calls on
     * the main thread, so the Toast can be made there.
     */
    Context context;

    VollayCallBack callback;
    /**
     * Request inputs, each starting as an empty string, so a request sent before its setter runs
     * posts empty values rather than null. Each request method reads its own subset: the login
     * call reads the first six, dailySale reads agentid, mydate and opt, and so on.
     */
    String agentid = "";
    String confirmcode = "";
    String regphone = "";
    String passcode = "";
    String mrequest = "";
    String hdwinfo = "";
    String mydate = "";
    String verifyticket = "";
    String opt="";


    public GetConnection(Context context) {
        this.context = context;
    }

    /**
     * Loads all six fields posted by connectonToAPI; the login screen passes "0" for the ones it
     * does not use.
     */
    public void getValuefromOther(String agenid, String confirmcode, String regphone, String passcode, String request, String hdwinfo) {
        this.agentid = agenid;
        this.confirmcode = confirmcode;
        this.regphone = regphone;
        this.passcode = passcode;
        this.mrequest = request;
        this.hdwinfo = hdwinfo;
    }

    /**
     * Sets only the agent id, as needed by RequetReprint; other fields keep their earlier values.
     */
    public void getValuefromOther(String agenid) {
        this.agentid = agenid;
    }

    /**
     * Prepares the three values that dailySale posts.
     */
    public void setdailysale(String agid,String rdate,String stoption){
        this.agentid=agid;
        this.mydate=rdate;
        this.opt=stoption;
    }


    /**
     * Read by viewResultbydate as the drdate parameter and by dailySale as setdate.
     */
    public void setmydate(String mmydate) {
        this.mydate = mmydate;
    }

    /**
     * Prepares both values that verifyTicket posts.
     */
    public void setverifyTicket(String mticket,String agtid) {

        this.verifyticket = mticket;
        this.agentid=agtid;
    }

    /**
     * Posts the six login fields as a form body to urlpath. The map is built here rather than
     * inside getParams, so setter calls made after this call do not change a request already
     * queued.
     */
    public void connectonToAPI(String urlpath, final VollayCallBack callback, final VollayCallError callError) {

        final Map<String, String> params = new HashMap<String, String>();
        params.put("agent_id", agentid);
        params.put("confirmcode", confirmcode);
        params.put("reg_phone", regphone);
        params.put("passcode", passcode);
        params.put("request", mrequest);
        params.put("hdwinfo", hdwinfo);


        StringRequest req = new StringRequest(Request.Method.POST, urlpath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An exception thrown by the caller's handler, for example a JSON parse error, is
                // caught and shown as a long Toast instead of escaping into Volley's delivery
                // code.
                try {
                    callback.onSuccessResponse(response);
                } catch (Exception ex) {
                    Toast.makeText(context, "Error :" + ex, Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error reaches the caller only as text; concatenating with "" turns the
                // VolleyError into its toString form.
                callError.onErrorResponse("" + error);
            }
        }) {
            // Volley calls getParams when it builds a POST body and form-encodes the map, so the
            // request is sent as key=value pairs.
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The method returns at once; the result arrives later through the callbacks.
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Sends objectjson serialized as a raw JSON body rather than as form fields. Unlike the form
     * requests, an exception thrown from callback here is not caught.
     */
    public void Postbatch(String urlpath,final VollayCallBack callback,JSONObject objectjson,final VollayCallError callError) {

        // Serialized once at call time, so changes made to objectjson after this call are not
        // sent.
        final String mRequestBody=objectjson.toString();

        StringRequest req = new StringRequest(Request.Method.POST, urlpath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                callback.onSuccessResponse(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callError.onErrorResponse("" + error);
            }
        }) {
            // Overriding both the content type and getBody replaces Volley's form encoding, so
            // getParams plays no part in this request.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Sends the UTF-8 bytes of the JSON text; a value with Khmer characters
                    // becomes multi-byte sequences, which matches the charset named in the header.
                    return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }
        };
        AppController.getInstance().addToRequestQueue(req);
    }


    /**
     * Plain GET with any query already inside apiurl; none of the stored fields are sent.
     */
    public void apiMethodget(String apiurl,final VollayCallBack callback, final VollayCallError callError){

        StringRequest req = new StringRequest(Request.Method.GET,apiurl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                callback.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callError.onErrorResponse("" + error);
            }
        });
        AppController.getInstance().addToRequestQueue(req);


    }

    /**
     * Posts only Agent_id. The key is spelled with a capital A here and in the later methods,
     * while the login call uses agent_id; the server receives these as different names.
     */
    public void RequetReprint(String urlpath,final VollayCallBack callback,final VollayCallError callError){
        final Map<String, String> params=new HashMap<String,String>();
        params.put("Agent_id",agentid);


        StringRequest reqprint=new StringRequest(Request.Method.POST, urlpath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    callback.onSuccessResponse(response);
                }catch (Exception ex){
                    Toast.makeText(context,"Error :"+ex,Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callError.onErrorResponse(""+error);
            }
        }){
            protected Map<String, String> getParams()
            {
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(reqprint);

    }

    /**
     * Posts the stored date as drdate; set it with setmydate or setdailysale first.
     */
    public void viewResultbydate(String urlpath, final VollayCallBack callback, final VollayCallError callError){
        final Map<String, String> params=new HashMap<String,String>();
        params.put("drdate",mydate);

        StringRequest req=new StringRequest(Request.Method.POST, urlpath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    callback.onSuccessResponse(response);
                }catch (Exception ex){
                    Toast.makeText(context,"Error :"+ex,Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callError.onErrorResponse(""+error);
            }
        }){
            protected Map<String, String> getParams()
            {
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(req);


    }

    /**
     * Posts the three values stored by setdailysale.
     */
    public void dailySale(String urlpath,final VollayCallBack callback,final VollayCallError callError){

        final Map<String, String> params=new HashMap<String,String>();
        params.put("Agent_id",agentid);
        params.put("setdate",mydate);
        params.put("opt",opt);


        StringRequest req=new StringRequest(Request.Method.POST, urlpath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    callback.onSuccessResponse(response);
                }catch (Exception ex){
                    Toast.makeText(context,"Error :"+ex,Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callError.onErrorResponse(""+error);
            }
        }){
            protected Map<String, String> getParams()
            {
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(req);

    }

    /**
     * Posts the ticket number and agent id stored by setverifyTicket, under the keys tsn and
     * Agent_id.
     */
    public void verifyTicket(String murl,final VollayCallBack callback,final VollayCallError callError){

        final Map<String,String> params=new HashMap<String,String>();
        params.put("tsn",verifyticket);
        params.put("Agent_id",agentid);

        StringRequest sreq=new StringRequest(Request.Method.POST, murl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    callback.onSuccessResponse(response);
                    }catch (Exception ex) {
                        Toast.makeText(context, "Error :" + ex, Toast.LENGTH_LONG).show();
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callError.onErrorResponse(""+error);
            }
        }){
            protected Map<String, String> getParams()
            {
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(sreq);

    }

}
