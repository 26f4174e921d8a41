/*
 * Lets the user find devices on the local Wi-Fi network and open a remote-control screen for one
 * of them, pairing with a PIN first when needed. A tap on start or refresh shows a loader and,
 * after 3000 ms, calls discoverdevice. discoverdevice checks for a connected Wi-Fi network, runs
 * the Python scan on a worker thread, then goes back to the UI thread to parse the result as a
 * JSON array and list the device names. A tap on a list entry picks a protocol: MRP opens
 * remotescreen directly, and the other protocols go through pairingstart. pairingstart shows a PIN
 * dialog while another thread calls "pairforrem", and a reply whose paired field is "true" opens
 * remotescreen with the credentials.
 */
package com.open.one;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.ads.MaxAdView;
import com.chaquo.python.PyObject;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class firstpage extends AppCompatActivity {
    private static final String TAG = "FirstPage";
    /**
     * Fetched again on every discoverdevice call, so it is null until the first scan.
     */
    private ConnectivityManager connMgr;
    /**
     * Reset to false at the start of each discovery, so a Wi-Fi network that has dropped since the
     * last scan is not still counted.
     */
    private boolean isWifiConn = false;
   /**
    * deviceList is the text form of scanResult. scanResult is written on the scan thread and read
    * on the UI thread, inside the Runnable that the same thread posts once it has written the
    * value.
    */
   String protocol = "", deviceList; public static PyObject scanResult;
    private String clickedItem = "0" ;
    /**
     * ident comes from the tapped list entry. credentials and pairingError are filled by
     * setcredentials and then passed as extras to remotescreen.
     */
    private String ident,paired,credentials, pairingError;  public static   String url="";
    /**
     * reply is written by several threads: the scan thread, the pairing thread, the PIN Ok handler
     * and the Cancel thread, so whichever call finishes last decides its value. pairingReply keeps
     * the text of the pairforrem reply and starts as "False".
     */
    PyObject reply; public static String pairingReply = "False"; AlertDialog dmapPinDialog; static AlertDialog.Builder alertbox;

     private TextView start,devicenot;
    private ImageView image,refresh; private RotateAnimation rotate;

    private ListView availlist;private AlertDialog alertDialog;
    /**
     * Limits the automatic rescan after a parse failure to one. It is cleared after a successful
     * parse and after the final failure, so the next scan gets its own retry.
     */
    private boolean rescanned;
    File store ;
    private LinearLayout loaderview;

    private InterstitialAd interstitialAd;
    private AdView adView;
    /**
     * The banner loaded in onCreate and destroyed in onDestroy.
     */
    private MaxAdView adViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstpage);
        (adViews = findViewById(R.id.banner_ad_views)).loadAd();
        Log.i(TAG, "onCreate: "+ store);
        start = findViewById(R.id.start);
        AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);
        devicenot = findViewById(R.id.devicenot);
        availlist = findViewById(R.id.availlist);
        refresh = findViewById(R.id.refresh);
        image = findViewById(R.id.image);
        loaderview = findViewById(R.id.loderview);
        // Pivots at the centre of the image (0.5 relative to its own size) and turns once every
        // 1500 ms without end. The linear interpolator keeps the speed even.
        rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        image.startAnimation(rotate);
        // At first only start is offered; refresh appears once a scan has shown a result or a
        // message.
        refresh.setVisibility(View.GONE);
        // new Handler() with no Looper binds to the looper of the calling thread, here the UI
        // thread, so discoverdevice later runs on the UI thread, where it may change views.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    loaderview.setVisibility(View.VISIBLE);
                    devicenot.setVisibility(View.GONE);
                    refresh.setVisibility(View.GONE);
                    start.setVisibility(View.GONE);
                    availlist.setVisibility(View.GONE); new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("TAG", "onClick: nnjnmj");
                            discoverdevice();

                        }
                    }, 3000);


            }
        });
        // Performs the same steps as the start handler: hide every control except the loader, then
        // scan after 3000 ms.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start.setVisibility(View.GONE);
                loaderview.setVisibility(View.VISIBLE);
                devicenot.setVisibility(View.GONE);
                refresh.setVisibility(View.GONE);
                availlist.setVisibility(View.GONE); new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("TAG", "onClick: nnjnmj");
                        discoverdevice();

                    }
                }, 3000);

            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * Copies the elements into a new ArrayList in array order, so an empty array gives an empty
     * list.
     */
    public static <T> List<T> convert(T[] array) {
        List<T> list = new ArrayList<>();

        for (T t : array) {
            list.add(t);
        }

        return list;
    }

    /**
     * Runs on the UI thread from the Handler; the blocking Python calls run on a thread of their
     * own until discovery returns.
     */
    @SuppressLint("LongLogTag")
    @SuppressWarnings("unchecked")
    private void discoverdevice() {
        // These are hidden here as well because discoverdevice is also entered again from the
        // rescan path, not only from the click handlers.
        start.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);
        availlist.setVisibility(View.GONE);

        connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = connMgr.getAllNetworks();

        // Any connected Wi-Fi network sets the flag, whatever the order of the networks.
        isWifiConn = false;
        for (Network network : networks) {
            // getNetworkInfo returns null for a network that has gone away between the two calls.
            NetworkInfo networkInfo = connMgr.getNetworkInfo(network);
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifiConn |= networkInfo.isConnected();

            }
        }
        // Only a connected Wi-Fi network passes this check; mobile data alone leads to the else
        // branch.
        if (isWifiConn) {


            // The Python calls run on a thread of their own, so the scan does not hold the UI; the
            // list is then built back on the UI thread.
            Thread scan = new Thread() {
                @Override
                public void run() {
                    try {
                        // "hi" runs first and its result in reply is not used here. The text of
                        // the "dissom" result is then read as a JSON array of objects with the
                        // keys Name, Proto, identifier and Resupport.
                        reply = RemoteList.pyobjone.callAttr("hi");
                        scanResult = RemoteList.pyobjone.callAttr("dissom");
                    }
                    catch (Exception e){
                        Log.i(TAG, "run: "+e);
                        // a failed scan shows no list from an earlier one
                        scanResult = null;
                    }
                    // Parsing and every view change are posted to the UI thread, because views may
                    // only be touched there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // String.valueOf of a null scanResult yields the text null, not an empty list.
                                deviceList  = String.valueOf(scanResult);
                                Log.i("TAG", "discoverdevice: "+ deviceList);

                                // A result that does not parse as a JSON array, including the text of a null
                                // scanResult when the Python calls failed, falls to the exception handler, which
                                // scans once more and then reports the failure.
                                JSONArray array = new JSONArray(deviceList);
                                // A successful parse restores the one-retry allowance for the next
                                // scan.
                                rescanned = false;
                                // An empty array means the scan worked but found nothing, so the
                                // user sees a message and refresh instead of an empty list.
                                if (array.length() == 0) {
                                    devicenot.setVisibility(View.VISIBLE);
                                    devicenot.setText("No any Apple TV device is discoverd in network");
                                    availlist.setVisibility(View.GONE);
                                    loaderview.setVisibility(View.GONE);
                                    refresh.setVisibility(View.VISIBLE); }
                                else {
                                    devicenot.setVisibility(View.GONE);
                                    availlist.setVisibility(View.VISIBLE);
                                    refresh.setVisibility(View.VISIBLE);
                                    try {
                                        // Names are added in array order, and the click handler
                                        // reads array entry i for list row i. An entry without
                                        // Name raises an exception that is caught, so that entry
                                        // is left out.
                                        List<String> stringList = new ArrayList<String>();  // create list from array
                                        for (int i = 0; i < array.length(); i++) {
                                            try {
                                                stringList.add(array.getJSONObject(i).getString("Name"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // simple_list_item_1 shows each name as one line of text.
                                        ArrayAdapter adapter = new ArrayAdapter(firstpage.this,
                                                android.R.layout.simple_list_item_1, stringList);
                                        availlist.setAdapter(adapter);
                                        // The listener captures array, and the row position i is
                                        // used as an index into it.
                                        availlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                                                try {
                                                    // The value is discarded. A missing Resupport key
                                                    // throws JSONException, which is caught below, so a
                                                    // tap on such an entry does nothing.
                                                    array.getJSONObject(i).getString("Resupport");
                                                    JSONArray protocols = array.getJSONObject(i).getJSONArray("Proto");

                                                    ident = array.getJSONObject(i).getString("identifier");
                                                    // The whole Proto array is matched as text, in the
                                                    // order MRP, DMAP, AirPlay, Companion. For example,
                                                    // ["AirPlay","MRP"] contains MRP, so it opens
                                                    // remotescreen without pairing.
                                                    if (protocols.toString().contains("MRP")) {
                                                        protocol = "MRP";
                                                        // The MRP path passes only id and servicetype; no
                                                        // credentials extra is added.
                                                        Intent intent = new Intent(firstpage.this, remotescreen.class);
                                                        intent.putExtra("id", ident);
                                                        intent.putExtra("servicetype", protocol);
                                                        startActivity(intent);
                                                        // This logs the first listed protocol, which may
                                                        // differ from the protocol just chosen.
                                                        Log.i(TAG, "typeofservice :" + protocols.getString(0));

                                                    } else if (protocols.toString().contains("DMAP")) {
                                                        protocol = "DMAP";
                                                        // Non-MRP protocols pair first, with an empty
                                                        // filepath.
                                                        pairingstart(ident, protocol, "");
                                                        Log.i(TAG, "typeofservice :" + protocols.getString(0));

                                                    } else if (protocols.toString().contains("AirPlay")) {
                                                        protocol = "AirPlay";
                                                        pairingstart(ident, protocol, "");
                                                        Log.i(TAG, "typeofservice :" + protocols.getString(0));
                                                    } else if (protocols.toString().contains("Companion")) {
                                                        protocol = "Companion";
                                                        pairingstart(ident, protocol, "");
                                                        Log.i(TAG, "typeofservice :" + protocols.getString(0));
                                                    } else {
                                                        Toast.makeText(firstpage.this, "Service not found for Remote Control. Please make sure Remote Service discovery is turn on.", Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        });
                                    } catch (Exception e) {

                                    }
                                        // The loader is hidden once the list work is done, even if
                                        // that block threw.
                                        loaderview.setVisibility(View.GONE);
                                    }
                                }
                                catch (Exception e2){
                                    // device list could not be parsed: scan again, once
                                    if (e2 instanceof JSONException && !rescanned) {
                                        rescanned = true;
                                        discoverdevice();
                                        return;
                                    }
                                    rescanned = false;
                                    Log.e(TAG, "discoverdevice: "+e2 );
                                    loaderview.setVisibility(View.GONE);
                                    devicenot.setVisibility(View.VISIBLE);
                                    devicenot.setText("Scanning failed.");
                                    refresh.setVisibility(View.VISIBLE);
                                }
                        }
                    });
                }
            };
            // start returns at once, so discoverdevice ends while the scan is still running and
            // the loader stays visible.
            scan.start();
            } else {
                // Without Wi-Fi no scan is made; the user is asked to connect and can tap refresh
                // to try again.
                loaderview.setVisibility(View.GONE);
                devicenot.setVisibility(View.VISIBLE);
                availlist.setVisibility(View.GONE);
                devicenot.setText("Please connect your phone in Wifi Network.");
                refresh.setVisibility(View.VISIBLE);
            }

    }
    /**
     * Branches on the protocol field, not the proto argument; both hold the same value when
     * called from the list click. For DMAP it shows a fixed PIN dialog, to be entered on the TV;
     * otherwise it shows the PIN prompt once. Either way it starts pairforrem on a background thread.
     */
    public void pairingstart(final String id, final String proto,final  String filepath){

        try
        {
            // The DMAP dialog shows a fixed PIN to type on the TV. It takes no input, so nothing
            // is sent through "msg".
            if (protocol == "DMAP")
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(firstpage.this);
                builder.setMessage("Please enter this PIN on Apple Tv:- 1234");
                builder.setCancelable(true);
                dmapPinDialog = builder.create();
                dmapPinDialog.show();
            }
            else{
                // If a prompt is already showing, no second one is stacked on it. The pairing
                // thread below still starts in either case.
                if (alertDialog == null || !alertDialog.isShowing()){
                    alertbox = new AlertDialog.Builder(firstpage.this);


                    LayoutInflater li = LayoutInflater.from(firstpage.this);
                    @SuppressLint("ResourceType") View promptView = li.inflate(R.layout.prompts, null);
                    alertbox.setView(promptView);
                    final EditText userInput = promptView.findViewById(R.id.editTextDialogUserInput);
                    // Number-password input shows a numeric keypad and masks the digits as they
                    // are typed.
                    userInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    // This listener does nothing. The real handler is attached in onShow, because
                    // a standard positive-button listener would close the dialog even when the PIN
                    // is too short.
                    alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
                    // Cancel sends "0000" through "msg" on its own thread, shows the list again
                    // and closes the prompt.
                    alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            availlist.setVisibility(View.VISIBLE);

                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        reply = RemoteList.pyobjone.callAttr("msg", "0000");

                                    }
                                    catch (Exception e){
                                        Log.i(TAG, "run: "+e);
                                    }
                                }
                            };

                            thread.start();
                            alertDialog.dismiss();

                        }
                    });


                    alertDialog = alertbox.create();
                    // Not cancelable, so the back key or a touch outside cannot close it; only Ok
                    // or Cancel can.
                    alertDialog.setCancelable(false);
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface dialog) {

                            // getButton returns the button only after the dialog has been shown,
                            // which is why the handler is attached here.
                            Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            button.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    availlist.setVisibility(View.GONE);
                                    String pin = String.valueOf(userInput.getText());
                                    // Any input of four or more characters is accepted: "123" gets
                                    // the toast, while "12345" is sent.
                                    if (pin.length() >= 4) {

                                        try {
                                            // This Python call runs on the UI thread, inside the
                                            // click handler. If it throws, the error is only
                                            // logged and the dialog still closes.
                                            reply = RemoteList.pyobjone.callAttr("msg", pin);
                                        }
                                        catch (Exception e){
                                            Log.i(TAG, "run: "+e);
                                        }

                                        alertDialog.dismiss();
                                        availlist.setVisibility(View.VISIBLE);
                                    } else {
                                        Toast.makeText(firstpage.this,  "Please enter 4 digit pin.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // Override Button Click Listener
                        }
                    });
                    alertDialog.show();
                }
            }
            // Starts right after the prompt is shown, not after a PIN is entered, so "pairforrem"
            // runs while the user types. The PIN reaches Python through the separate "msg" call.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {

                        reply = RemoteList.pyobjone.callAttr("hi");  //callattribute for resquest to pyobject in android.
                        // reply is replaced by the pairforrem result, which is read as a JSON
                        // object with the keys paired, error and credentials.
                        reply = RemoteList.pyobjone.callAttr("pairforrem", id, proto, filepath);

                    }
                    catch (Exception e){
                        Log.i(TAG, "run: "+e);
                        reply = null;
                    }
                    // If either Python call threw, pairingReply is the text null, which makes JSONObject
                    // throw and ends the thread silently.
                    pairingReply = String.valueOf(reply);
                    try {
                        JSONObject obj = new JSONObject(pairingReply);
                        // A missing paired or error key throws JSONException, which is only
                        // printed, so the user sees no toast in that case.
                        paired = obj.getString("paired");

                        String errorMessage = obj.getString("error");
                        Log.i(TAG, "run: " + paired);
                        // getString turns a JSON boolean into text, so both {"paired":true} and
                        // {"paired":"true"} pass this test, while "True" does not.
                        if ("true".equals(paired)) {


                            // The fields are set before the Intent is built, so the extras carry
                            // this reply's values.
                            setcredentials(obj.getString("credentials"), obj.getString("paired"), obj.getString("error"));

                            Intent intent = new Intent(firstpage.this, remotescreen.class);
                            intent.putExtra("id", id);
                            intent.putExtra("credentials", credentials);
                            intent.putExtra("servicetype", proto);
                            // The pairing error is passed under the key "erro".
                            intent.putExtra("erro", pairingError);
                            Log.i(TAG, "pairingstart: " + pairingReply);
                            startActivity(intent);


                        }
                        else {
                            // This code runs on the pairing thread, so the toast is posted to the
                            // UI thread. errorMessage is effectively final, which lets the
                            // Runnable capture it.
                            runOnUiThread(new Runnable() {

                                @Override

                                public void run() {

                                    Toast.makeText(firstpage.this, errorMessage, Toast.LENGTH_SHORT).show();

                                }

                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            };

            thread.start();

            }
            catch (Exception e){

            }
        }
    /**
     * Stores the values that the pairing thread then puts into the remotescreen Intent. paired
     * already holds the same value from the reply.
     */
    private void setcredentials(String credentials, String paired, String error) {
        this.credentials = credentials;
        this.paired = paired;
        pairingError = error;
    }

    @Override
    protected void onDestroy() {
        // The banner that onCreate loaded.
        if (this.adViews != null) this.adViews.destroy();
        super.onDestroy();
    }
}
