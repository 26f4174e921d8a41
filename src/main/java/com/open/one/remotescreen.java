/*
 * Shows the same remote-control pad as oldremote, but for a device named by the id, service type
 * and credentials extras. onCreate loads a banner and stores those extras. It wires each button to
 * send with a fixed command name and then asks the Python side to set up the connection through
 * atvsettingjava on a background thread. send hands each command to the Python method sendsigloop
 * on a pool of its own. So presses are not ordered against each other or against the setup call.
 * onDestroy calls closeconn on the UI thread before releasing the banner.
 */
package com.open.one;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.facebook.ads.AdView;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class remotescreen extends AppCompatActivity implements MaxAdViewAdListener {
    /**
     * Service type from the "servicetype" extra; the value "MRP" means no credentials extra is
     * read.
     */
    private String servicetype;
    private String error;
    private String id;
    /**
     * Empty string for MRP, otherwise the "credentials" extra, which is null when that key is
     * absent.
     */
    private String credentials;
    private ImageView up;
    private ImageView left;
    private LinearLayout okay;
    private ImageView right;
    private ImageView down;
    private ImageView home;
    private ImageView skip;
    private ImageView volup;
    private ImageView skipforward;
    private ImageView menu;
    private ImageView bw;
    private ImageView replay;
    private ImageView voldown;
    private ImageView pp;
    private ImageView ff;
    private static final String TAG = "remotescreen";

    private ImageView backbutton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remotescreen);

        /*ads*/
        adViews = findViewById(R.id.banner_ad_viewr);
        adViews.setListener(this);
        adViews.loadAd();

        // requireNonNull fails at once on a launch with no extras; a missing single key only gives
        // null.
        Bundle extras = Objects.requireNonNull(getIntent().getExtras());
        servicetype= extras.getString("servicetype");

        id= extras.getString("id");
        // Calling equals on the constant keeps a null servicetype from throwing; a null type takes
        // the credentials branch.
        if ("MRP".equals(servicetype)) {
            credentials ="";
        }
        else {
            credentials= extras.getString("credentials");
        }
        Log.i(TAG, "service type:" + servicetype);
        error= extras.getString("erro");

        up = findViewById(R.id.up);
        left = findViewById(R.id.left);
        okay = findViewById(R.id.okay);
        right = findViewById(R.id.right);
        down = findViewById(R.id.down);
        home = findViewById(R.id.home);
        skip = findViewById(R.id.skip);
        volup = findViewById(R.id.volup);
        skipforward = findViewById(R.id.skipforward);
        menu = findViewById(R.id.menu);
        bw = findViewById(R.id.bw);
        replay = findViewById(R.id.replay);
        voldown = findViewById(R.id.voldown);
        pp = findViewById(R.id.pp);
        ff = findViewById(R.id.ff);

        backbutton=findViewById(R.id.backid);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send("up");
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send("left");
            }
        });

        // okay sends select; the other buttons send the same command names as in oldremote.
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send("select");
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send("right");
            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send("down");
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send("home");
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send("previous");
            }
        });
        volup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send("volume_up");
            }
        });
        skipforward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send("next");
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send("menu");
            }
        });
        bw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send("skip_backward");
            }
        });

        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send("set_repeat");
            }
        });

        voldown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send("volume_down");
            }
        });

        pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send("play_pause");
            }
        });

        ff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {send("skip_forward");}
        });

        // Setup runs once per screen, after all listeners are set. A press made before it ends
        // still reaches sendsigloop on its own thread.
        Runnable connect = new Runnable() {
            @Override
            public void run() {
                try {
                    // Arguments go in this order: device id, service type, then credentials, which
                    // is "" for MRP.
                    RemoteList.pyobjone.callAttr("atvsettingjava", id, servicetype, credentials);
                } catch (Exception exception) {Log.i(TAG, "send: " + exception);}
            }
        };
        // A single-thread executor shut down at once still runs its queued task, and then lets its
        // thread end.
        ExecutorService setup = Executors.newSingleThreadExecutor();
        setup.execute(connect);
        setup.shutdown();
    }

    public void send(String button) {
        Runnable r = new Runnable() {
            public void run() {
                // Errors from the call, including a null RemoteList.pyobjone, are logged on the
                // worker thread rather than thrown to the UI.
                try {RemoteList.pyobjone.callAttr("sendsigloop", button);}
                catch (Exception exception) {
                    Log.i(TAG, "send: " + exception);}
            }
        };
        // Every press builds a new pool of 10 threads, which runs just this one task and is shut
        // down once it is done.
        ExecutorService executorService = Executors.newFixedThreadPool(10);
        executorService.execute(r);
        executorService.shutdown();
    }

    @Override
    protected void onDestroy() {

        // Asks the Python side to close the connection, on the UI thread and before the banner is
        // released.
        RemoteList.pyobjone.callAttr("closeconn");
        adViews.destroy();

        super.onDestroy();

    }

    /**
     * Banner found in onCreate; this activity is its listener, and every handler below is empty.
     */
    private MaxAdView adViews;
    private AdView adView;

    /**
     * Ad events need no action on this screen, so each handler has an empty body.
     */
    @Override
    public void onAdLoaded(final MaxAd maxAd) {
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {

    }

    @Override
    public void onAdClicked(final MaxAd maxAd)
    {
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {

    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) { }

    @Override
    public void onAdHidden(final MaxAd maxAd) { }
    @Override
    public void onAdExpanded(final MaxAd maxAd) {

    }

    @Override
    public void onAdCollapsed(final MaxAd maxAd) {

    }
}
