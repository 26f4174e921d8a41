/*
 * Shows a remote-control pad for the device chosen in oldlist and sends each button press to the
 * Python side. onCreate loads a banner and reads the "no" extra. It then wires each button to send
 * with a fixed command name; the back button only finishes the activity. send runs the Python
 * method connection on a short-lived background thread, passing no and the command, and logs the
 * reply or any error. All the ad listener methods are empty, so banner events change nothing on
 * this screen.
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
import com.chaquo.python.PyObject;
import com.facebook.ads.AdView;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class oldremote extends AppCompatActivity implements MaxAdViewAdListener {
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
    private static final String TAG = "Rscreen";
    /**
     * Device value from the "no" extra as text, set once in onCreate and sent unchanged with every
     * command.
     */
    private String no;
    private ImageView backbutton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remotescreen);


        /*ads*/

        adViews = findViewById(R.id.banner_ad_viewr);
        // This activity gets the banner's events, but each handler below does nothing with them.
        adViews.setListener(this);
        adViews.loadAd();

        Bundle extras = getIntent().getExtras();
        // requireNonNull makes a launch with no extras fail here at once. Extras without a "no"
        // entry give null, which is then sent with every command.
        no = Objects.requireNonNull(extras).getString("no");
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
        // Back only closes this screen, returning to the activity that started it.
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        // Each button sends one fixed command: okay sends select, skip previous, skipforward next,
        // bw skip_backward and replay set_repeat.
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
            public void onClick(View view) {
                send("skip_forward");
            }
        });

    }

    /**
     * Each press starts a new single-thread executor, shut down once its task is done, so presses
     * run on their own threads and their order of arrival is not guaranteed.
     */
    public void send(String button) {
        try {
            Runnable r = new Runnable() {
                public void run() {
                    try {
                        // The device number comes first, then the command name. An error from
                        // Python, or a null RemoteList.pyobjone, is logged instead of a crash.
                        PyObject reply = RemoteList.pyobjone.callAttr("connection",no,button);
                        // Device value, command and reply are joined with no separator, for
                        // example "0up" followed by the reply text.
                        Log.i(TAG, no + button + reply);
                    } catch (Exception exception) {Log.i(TAG, "send: " + exception);}
                }
            };


            // shutdown lets the one queued task finish and then ends the thread, so each executor
            // lasts only for its own press.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(r);
            executor.shutdown();
        } catch (NullPointerException exception) {
            Log.i(TAG, "send: " + exception);
        } finally {
            // Logged on the UI thread for every press, which can be before the Python call has
            // run.
            Log.i(TAG, "done");
        }

    }

    @Override
    protected void onDestroy() {
        // Only the banner is released here; no closing call is made to the Python side.
        adViews.destroy();
        super.onDestroy();
    }

    /*ads manage*/
    private MaxAdView adViews;
    private AdView adView;
    private void logCallback(){
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd) {

    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {

    }

    @Override
    public void onAdClicked(final MaxAd maxAd) {

    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {

    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(final MaxAd maxAd) {

    }

    @Override
    public void onAdExpanded(final MaxAd maxAd) {

    }

    @Override
    public void onAdCollapsed(final MaxAd maxAd) {

    }
}
