/*
 * Lists devices found on the local network and opens a remote screen for the row the user taps,
 * showing an interstitial ad in between when one is ready. Tapping start or refresh shows the
 * loader and, three seconds later, runs discoverdevice. That method checks for a connected Wi-Fi
 * network and asks the Python side for a JSON array of devices on a worker thread. It then fills
 * availlist on the UI thread from each entry's Name field. The interstitial is loaded in onCreate
 * and loaded again after it is hidden or fails to display. Both of those callbacks start oldremote
 * with the stored clickedItem, so the row tap and the ad callbacks share that field.
 */
package com.open.one;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.chaquo.python.PyObject;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public class oldlist extends AppCompatActivity implements MaxAdListener, MaxAdViewAdListener {

    /**
     * Text form of the last scan result as handed to the JSON parser; written only inside the
     * UI-thread block of discoverdevice.
     */
    String deviceList;
    private ImageView image;
    private TextView devicenot;
    private LinearLayout loaderview;
    private ImageView refresh;
    private TextView start;
    private RotateAnimation rotate;
    private ListView availlist;
    /**
     * Sent as the "no" extra when an ad callback opens oldremote. A tap sets it to the row
     * position as text before showing an ad, and it starts as "0".
     */
    private String clickedItem = "0";
    private static final String TAG = "FirstPage";

    /**
     * Count of loads that failed in a row; onAdLoaded resets it to 0 and onAdLoadFailed uses it as
     * the exponent of the retry delay.
     */
    private int retryAttempt;

    /*ads*/
    private InterstitialAd interstitialAd;
    /**
     * Created once in onCreate and reused for every show; this activity receives its load and
     * display events.
     */
    private MaxInterstitialAd interstitialAds;
    private MaxAdView adViews;

    /**
     * Must run in onCreate before any row tap or onDestroy, since both use interstitialAds without
     * a null check.
     */
    void createInterstitialAd() {
        interstitialAds = new MaxInterstitialAd("YOUR_AD_UNIT_ID", this);
        interstitialAds.setListener(this);
        interstitialAds.loadAd();
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Example: the first failure waits 2^1 = 2 seconds, the third waits 2^3 = 8 seconds, and
        // the seventh and later all wait 2^6.
        retryAttempt++;
        // exponential backoff, capped at 64 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        // new Handler() binds to the looper of the thread on which this failure callback arrives,
        // so the retry runs there too.
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                interstitialAds.loadAd();
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {

        // A failed show still opens the remote, so the tap is not lost to an ad error; it sends
        // the same extra as onAdHidden.
        Intent intent = new Intent(oldlist.this, oldremote.class);
        intent.putExtra("no", clickedItem);
        startActivity(intent);
        // An interstitial that has been shown or failed must load again before isReady can be true
        // for the next tap.
        interstitialAds.loadAd();
    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) { }
    @Override
    public void onAdHidden(final MaxAd maxAd) {
        // The remote opens only once the ad is closed, using the value the tap stored in
        // clickedItem.
        Intent intent = new Intent(oldlist.this, oldremote.class);
        intent.putExtra("no", clickedItem);
        startActivity(intent);
        Log.i(TAG, "onAdHidden: closed");
        interstitialAds.loadAd();
    }

    @Override
    public void onAdExpanded(final MaxAd maxAd) {

    }

    @Override
    public void onAdCollapsed(final MaxAd maxAd) {

    }
    @Override
    public void onAdClicked(final MaxAd maxAd) {

    }
    /**
     * Worked out again on each scan from all current networks, so a stale true from an earlier
     * scan is not kept.
     */
    private boolean isWifiConn = false;
    /**
     * True while the one automatic rescan after a parse failure is running; a good parse or the
     * reported failure clears it.
     */
    private boolean rescanned;
    private ConnectivityManager connMgr;
    /**
     * Static, written on the scan thread and read on the UI thread inside runOnUiThread; null
     * after a failed Python call.
     */
    public static PyObject scanResult;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oldlist);
        start = findViewById(R.id.start);
        


        // Set before the first ad load below, so it already holds for the interstitial and the
        // banner.
        AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);
        /*home ad*/
        createInterstitialAd();
        // The banner loads once here; this activity is not made its listener.
        adViews = findViewById(R.id.banner_ad_view);
        adViews.loadAd();

        devicenot=findViewById(R.id.devicenot);
        availlist=findViewById(R.id.availlist);

        refresh=findViewById(R.id.refresh);

        image=findViewById(R.id.image);
        loaderview=findViewById(R.id.loderview);

        // Pivot at half the width and half the height turns the image about its own centre. One
        // turn takes 1.5 s, repeats without end and runs at a steady, linear speed.
        rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        image.startAnimation(rotate);


        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start and refresh are hidden before the delay, so neither can be tapped again
                // while a scan is pending.
                refresh.setVisibility(View.GONE);
                start.setVisibility(View.GONE);
                loaderview.setVisibility(View.VISIBLE);
                devicenot.setVisibility(View.GONE);
                // The handler is made on the main thread, so after three seconds discoverdevice
                // runs there and does its network check on the UI thread.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        Log.i("TAG", "onClick: nnjnmj");
                         discoverdevice();
                    }
                }, 3000);
            }
        });

        // Same steps as start; refresh is the button shown again once any scan ends.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh.setVisibility(View.GONE);
                start.setVisibility(View.GONE);
                loaderview.setVisibility(View.VISIBLE);
                devicenot.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        Log.i("TAG", "onClick: nnjnmj");
                        discoverdevice();
                    }
                }, 3000);
            }
        });
    }

    /**
     * Scans only when a Wi-Fi network is connected, then fills availlist from the JSON array that
     * the Python side returns. This runs on the main thread, and the Python calls on their own.
     */
    private void discoverdevice() {
        // Start, refresh and the list stay hidden for the whole scan. Every branch below that ends
        // a scan shows refresh again, and the rescan branch runs this method afresh.
        start.setVisibility(View.GONE);

        refresh.setVisibility(View.GONE);
        availlist.setVisibility(View.GONE);
        connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null for a network that has just gone away, hence the null
        // check in the loop.
        Network[] networks = connMgr.getAllNetworks();
        // Any connected Wi-Fi network sets the flag, whatever the order of the networks.
        isWifiConn = false;
        for (Network network : networks) {
            NetworkInfo networkInfo = connMgr.getNetworkInfo(network);
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifiConn |= networkInfo.isConnected();
            }
        }
        if (isWifiConn) {
            // The Python calls run on a thread of their own, so the scan does not hold the UI; the
            // list is then built back on the UI thread.
            Thread scan = new Thread() {
                @Override
                public void run() {
                    try {
                        // If either Python call throws, scanResult is cleared, so the string parsed
                        // below is "null".
                        RemoteList.pyobjone.callAttr("hi");
                        // "hi" is called before "dissom". On success the result's text must be a
                        // JSON array of objects that each carry a Name string.
                        scanResult = RemoteList.pyobjone.callAttr("dissom");
                    } catch (Exception error) {
                        Log.i(TAG, "run: " + error);
                        scanResult = null;
                    }
                    // Views may only be touched on the UI thread, so parsing and list building
                    // move back there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                deviceList = String.valueOf(scanResult);
                                Log.i("TAG", "discoverdevice: " + deviceList);
                                // A JSONException from this parse calls discoverdevice again once, and then
                                // reports the failure.
                                JSONArray array = new JSONArray(deviceList);
                                // A successful parse clears the flag, so a later bad reply gets
                                // its own single rescan.
                                rescanned = false;

                                // An empty array is a finished scan that found nothing, not a
                                // failure. The message shows, and refresh offers another try.
                                if (array.length() == 0)  {
                                    devicenot.setVisibility(View.VISIBLE);
                                    devicenot.setText("No any Apple TV device is discoverd in network");
                                    availlist.setVisibility(View.GONE);
                                    loaderview.setVisibility(View.GONE);
                                    refresh.setVisibility(View.VISIBLE);
                                }
                                else {
                                    devicenot.setVisibility(View.GONE);
                                    availlist.setVisibility(View.VISIBLE);
                                    refresh.setVisibility(View.VISIBLE);

                                    loaderview.setVisibility(View.GONE);

                                    try{
                                        // Example: [{"Name":"A"},{"Name":"B"}] gives rows A and B
                                        // in array order. An entry with no Name string is logged
                                        // and left out, so the rows after it move up by one.
                                        List<String> names = new ArrayList<String>();

                                        // Names are added on a separate thread, which ends before the adapter is
                                        // built below from the same list.
                                        Thread thread = new Thread(){
                                            @Override
                                            public void run(){
                                                for (int i = 0; i < array.length(); i++) {

                                                    try {
                                                        names.add(array.getJSONObject(i).getString("Name"));

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }}};
                                        thread.start();
                                        // join holds the UI thread until every name is added, so
                                        // the adapter gets the complete list. An interruption goes
                                        // to the empty catch below, and no new adapter is set.
                                        thread.join();
                                        ArrayAdapter<String> stringArrayAdapter =
                                                new ArrayAdapter<>(oldlist.this, android.R.layout.simple_list_item_1, names);
                                        availlist.setAdapter(stringArrayAdapter);

                                        // Set again on each successful non-empty scan, replacing
                                        // the listener from the previous one.
                                        availlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                availlist.setVisibility(View.GONE);
                                                // Without a ready ad, the remote opens at once and
                                                // no ad callback follows.
                                                if (interstitialAds.isReady()) {
                                                    // remembered so the remote can be opened once the ad closes
                                                    clickedItem = String.valueOf(position);
                                                    // showAd returns at once; the remote is opened later
                                                    // by onAdHidden or onAdDisplayFailed.
                                                    interstitialAds.showAd();
                                                    availlist.setVisibility(View.VISIBLE);
                                                } else {
                                                    clickedItem = (String) availlist.getItemAtPosition(position);
                                                    Intent intent = new Intent(oldlist.this, oldremote.class);
                                                    // On this path the extra is the row position as
                                                    // text, for example "2" for the third row.
                                                    intent.putExtra("no", String.valueOf(position));
                                                    startActivity(intent);
                                                    availlist.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        });
                                    }catch (Exception ignored){

                                    }
                                    loaderview.setVisibility(View.GONE);
                                }
                            }
                            catch (Exception exception) {
                                // device list could not be parsed: scan again, once
                                if (exception instanceof JSONException && !rescanned) {
                                    // Set before the call, so a second JSON failure, from the
                                    // rescan, falls through to the report below instead of
                                    // looping.
                                    rescanned = true;
                                    discoverdevice();
                                    return;
                                }
                                // Any other exception, or a second JSON failure in a row, clears
                                // the flag and shows the failure text with refresh.
                                rescanned = false;
                                Log.e(TAG, "discoverdevice: " + exception);
                                loaderview.setVisibility(View.GONE);
                                devicenot.setVisibility(View.VISIBLE);
                                devicenot.setText("Scanning Faild");
                                refresh.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            };
            scan.start();
        }
        else {
            // Without Wi-Fi, no Python call is made; the user is asked to connect and can try
            // again with refresh.
            loaderview.setVisibility(View.GONE);
            devicenot.setVisibility(View.VISIBLE);
            availlist.setVisibility(View.GONE);
            devicenot.setText("Please connect your phone in Wifi Network.");
            refresh.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void onDestroy() {
        // A destroyed interstitial makes no more load callbacks, so pending retries end there.
        interstitialAds.destroy();
        // The banner is released after the interstitial and before the activity's own teardown.
        adViews.destroy();
        super.onDestroy();

    }

}
