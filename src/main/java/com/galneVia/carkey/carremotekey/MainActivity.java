/*
 * Simulates a car remote key: the player picks one of three key fobs from a chooser, and each
 * button on the fob plays a sound clip for that car from a SoundPool. Clips are loaded in onCreate
 * into a list per car. Each press handled by onClick first stops the streams recorded in snds, so
 * only the latest clip sounds. Some buttons pick at random between two clips, and the alarmS flag
 * remembers that an alarm played so that the next unlock press on key 1 or 2 is certain to play
 * unlock. Moving to and from the menu counts toward an interstitial ad shown every second time.
 */
package com.galneVia.carkey.carremotekey;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    private int displayW;
    private int displayH;
    private int choose = 1;
    private SoundPool soundPool;
    private SFun sFun;
    /**
     * Counts menu and key-choice moves; showAd uses its parity to show the interstitial on every
     * second one.
     */
    private int countGames = 0;
    /**
     * Sample IDs from soundPool.load, indexed first by car (0 to 2) and then by clip slot.
     */
    private ArrayList<ArrayList<Integer>> sounds = new ArrayList<>();
    /**
     * Stream IDs returned by play since the last stopSounds, kept so they can be stopped together.
     */
    private ArrayList<Integer> snds = new ArrayList<>();

    private GAdv adv;
    Handler guiH = new Handler();
    Runnable guiR = new Runnable() {
        public void run() {
        }
    };
    /**
     * True after an alarm clip plays; the next key1_but2 or key2_but1 press clears it and plays
     * unlock without the random choice.
     */
    private boolean alarmS = false;
    /**
     * Matched in onRequestPermissionsResult; requestPermission overwrites it with the code it is
     * given.
     */
    private int REQUEST_CODE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created after setContentView because GAdv looks up the banner view in this layout.
        adv = new GAdv(this);
        sFun = new SFun(this);
        // Fully qualified because this package's own Manifest class would otherwise shadow
        // android.Manifest.
        String[] requestS = new String[]{
                android.Manifest.permission.RECORD_AUDIO};
        // Ends true if any listed permission is not yet granted; the loop stops at the first such
        // permission.
        boolean requestPerm = false;
        for (int i = 0; i < requestS.length; i++) {
            if (ActivityCompat.checkSelfPermission(this, requestS[i]) != PackageManager.PERMISSION_GRANTED) {
                requestPerm = true;
                break;
            } else {
                requestPerm = false;
            }
        }
        if (requestPerm) {
            requestPermission(requestS, REQUEST_CODE);
        }
        setSizes();
        setAnim();

        // Allows up to six streams at once on the music stream.
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            }
        });

        // Views choose1 to choose3 are found by resource name, and each click passes its number, 1
        // to 3, to setChoose.
        for (int i = 1; i <= 3; i++) {
            int chooseId = getResources().getIdentifier("choose" + i, "id", getPackageName());
            final int finalI = i;
            findViewById(chooseId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChoose(finalI);
                }
            });
        }

        // Per car: 0 alarm, 1 aux, 2 lock, 3 unlock, 4 z
        sounds.add(new ArrayList<Integer>());
        // The add order sets the slot indexes used in onClick; for example, sounds.get(0).get(2)
        // is car 1's lock clip. Each load returns at once while decoding continues, so a press
        // right after start may play nothing.
        sounds.get(sounds.size() - 1).add(soundPool.load(this, R.raw.car_1_alarm, 1));
        sounds.get(sounds.size() - 1).add(soundPool.load(this, R.raw.car_1_aux, 1));
        sounds.get(sounds.size() - 1).add(soundPool.load(this, R.raw.car_1_lock, 1));
        sounds.get(sounds.size() - 1).add(soundPool.load(this, R.raw.car_1_unlock, 1));
        sounds.get(sounds.size() - 1).add(soundPool.load(this, R.raw.car_1_z, 1));

        sounds.add(new ArrayList<Integer>());
        sounds.get(sounds.size() - 1).add(soundPool.load(this, R.raw.car_2_alarm, 1));
        sounds.get(sounds.size() - 1).add(soundPool.load(this, R.raw.car_2_aux, 1));
        sounds.get(sounds.size() - 1).add(soundPool.load(this, R.raw.car_2_lock, 1));
        sounds.get(sounds.size() - 1).add(soundPool.load(this, R.raw.car_2_unlock, 1));
        sounds.get(sounds.size() - 1).add(soundPool.load(this, R.raw.car_2_z, 1));

        sounds.add(new ArrayList<Integer>());
        sounds.get(sounds.size() - 1).add(soundPool.load(this, R.raw.car_3_alarm, 1));
        sounds.get(sounds.size() - 1).add(soundPool.load(this, R.raw.car_3_aux, 1));
        sounds.get(sounds.size() - 1).add(soundPool.load(this, R.raw.car_3_lock, 1));
        sounds.get(sounds.size() - 1).add(soundPool.load(this, R.raw.car_3_unlock, 1));
        sounds.get(sounds.size() - 1).add(soundPool.load(this, R.raw.car_3_z, 1));
    }

    private void setSizes() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Stores the screen size in pixels.
        this.displayH = displaymetrics.heightPixels;
        this.displayW = displaymetrics.widthPixels;
    }

    /**
     * Hides the chooser and shows only the carkeyN view that matches choose; for example, choose 2
     * shows carkey2 and hides carkey1 and carkey3. It then counts toward an ad.
     */
    private void setChoose(int choose) {
        this.choose = choose;
        findViewById(R.id.choose_layout).setVisibility(View.INVISIBLE);
        for (int i = 1; i <= 3; i++) {
            int carkeyId = getResources().getIdentifier("carkey" + i, "id", getPackageName());
            if (i == choose) {
                findViewById(carkeyId).setVisibility(View.VISIBLE);
            } else {
                findViewById(carkeyId).setVisibility(View.INVISIBLE);

            }
        }
        showAd();
    }

    public void setAnim() {
    }

    /**
     * Dispatches on the tapped view's id. Every branch runs after stopSounds, so a new press cuts
     * off the previous clip, and each started stream ID is kept in snds for the next stop.
     */
    public void onClick(View v) {
        stopSounds();
        Random r = new Random();
        switch (v.getId()) {
            case R.id.key1_but1:
                stopSounds();
                snds.add(soundPool.play(sounds.get(0).get(2), 1, 1, 0, 0, 1));
                break;

            // Right after an alarm it plays unlock and clears alarmS; otherwise it plays unlock or
            // aux with even odds.
            case R.id.key1_but2:
                if (alarmS) {
                    alarmS = false;
                    snds.add(soundPool.play(sounds.get(0).get(3), 1, 1, 0, 0, 1));
                } else {
                    if (r.nextBoolean()) {
                        snds.add(soundPool.play(sounds.get(0).get(3), 1, 1, 0, 0, 1));

                    } else {
                        snds.add(soundPool.play(sounds.get(0).get(1), 1, 1, 0, 0, 1));

                    }
                }
                break;

            // Half the time plays the alarm and sets alarmS; otherwise it plays the slot 4 clip.
            case R.id.key1_but3:
                if (r.nextBoolean()) {
                    alarmS = true;
                    snds.add(soundPool.play(sounds.get(0).get(0), 1, 1, 0, 0, 1));

                } else {
                    snds.add(soundPool.play(sounds.get(0).get(4), 1, 1, 0, 0, 1));

                }
                break;

            // The button image follows the clip: but_2_1 goes with unlock, and but_2_3 goes with
            // lock.
            case R.id.key2_but1:
                if (alarmS) {
                    alarmS = false;
                    snds.add(soundPool.play(sounds.get(1).get(3), 1, 1, 0, 0, 1));
                    ((ImageView) findViewById(R.id.key2_but1)).setImageResource(R.drawable.but_2_1);
                } else {
                    if (r.nextBoolean()) {
                        snds.add(soundPool.play(sounds.get(1).get(3), 1, 1, 0, 0, 1));
                        ((ImageView) findViewById(R.id.key2_but1)).setImageResource(R.drawable.but_2_1);

                    } else {
                        ((ImageView) findViewById(R.id.key2_but1)).setImageResource(R.drawable.but_2_3);
                        snds.add(soundPool.play(sounds.get(1).get(2), 1, 1, 0, 0, 1));

                    }
                }
                break;

            // Uses the same random alarm choice as key1_but3.
            case R.id.key2_but2:
                if (r.nextBoolean()) {
                    alarmS = true;
                    snds.add(soundPool.play(sounds.get(1).get(0), 1, 1, 0, 0, 1));

                } else {
                    snds.add(soundPool.play(sounds.get(1).get(4), 1, 1, 0, 0, 1));

                }
                break;

            // Key 3's first three buttons each play one fixed clip: lock, unlock and aux.
            case R.id.key3_but1:
                snds.add(soundPool.play(sounds.get(2).get(2), 1, 1, 0, 0, 1));
                break;

            case R.id.key3_but2:
                snds.add(soundPool.play(sounds.get(2).get(3), 1, 1, 0, 0, 1));
                break;

            case R.id.key3_but3:
                snds.add(soundPool.play(sounds.get(2).get(1), 1, 1, 0, 0, 1));
                break;

            // Uses the same random alarm choice as key1_but3, setting alarmS on the alarm branch.
            case R.id.key3_but4:
                if (r.nextBoolean()) {
                    alarmS = true;
                    snds.add(soundPool.play(sounds.get(2).get(0), 1, 1, 0, 0, 1));

                } else {
                    snds.add(soundPool.play(sounds.get(2).get(4), 1, 1, 0, 0, 1));

                }
                break;

            case R.id.button1_start:
                // Hiding the menu enters play, and this also counts toward an ad.
                findViewById(R.id.menu).setVisibility(View.INVISIBLE);
                showAd();
                break;

            case R.id.button2_more:
                try {
                    // Opens a store search by market URI; if no app handles that scheme,
                    // startActivity throws, and the web URL is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:bigMStudio")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/search?q=pub:bigMStudio")));
                }
                break;
        }
    }

    /**
     * Shows the interstitial only when countGames is odd before the increment, so the first call
     * shows nothing and the second shows it. For example, start (count 0, no ad) followed by
     * picking a key (count 1, ad).
     */
    private void showAd() {
        if ((countGames % 2) != 0) {
            Log.d(TAG, "showAd");
            adv.showAD(0);
        }
        countGames++;
    }

    /**
     * Stops each recorded stream, then empties the list so the same IDs are not stopped again.
     */
    private void stopSounds() {
        for (int i = 0; i < snds.size(); i++) {
            if (snds.get(i) != null) {
                soundPool.stop(snds.get(i));
            }
        }
        snds.clear();
    }

    /**
     * Returns to the menu and key chooser, counts toward an ad, silences clips, and resets alarmS
     * so the next key starts without an armed alarm.
     */
    private void backButton() {
        findViewById(R.id.menu).setVisibility(View.VISIBLE);
        findViewById(R.id.choose_layout).setVisibility(View.VISIBLE);
        showAd();
        stopSounds();
        alarmS = false;
        guiH.removeCallbacks(guiR);
    }

    @Override
    public void onDestroy() {
        // Frees the pool; soundPool must not be used after this.
        soundPool.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Silences any clip still playing once the activity is no longer visible.
        stopSounds();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // While the menu is hidden a key is in use, so back returns to the menu; back leaves the
        // activity only from the menu.
        if (findViewById(R.id.menu).getVisibility() == View.INVISIBLE) {
            backButton();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Collects the permissions still denied and asks for them when none needs a rationale. If any
     * one does, it only shows the permission_need toast and makes no request. It also stores
     * requestCode so the result callback can match it.
     */
    private void requestPermission(String[] permission, int requestCode) {
        this.REQUEST_CODE = requestCode;
        ArrayList<String> requestPermArray = new ArrayList<>();
        for (int i = 0; i < permission.length; i++) {
            if (ActivityCompat.checkSelfPermission(this, permission[i]) != PackageManager.PERMISSION_GRANTED) {
                requestPermArray.add(permission[i]);
            }
        }
        String[] requestPerm = requestPermArray.toArray(new String[requestPermArray.size()]);
        if (requestPerm.length > 0) {
            boolean needed = true;
            // needed ends true as soon as one permission needs a rationale. For example, with one
            // denied permission whose rationale flag is false, needed is false and the request is
            // made.
            for (int i = 0; i < requestPerm.length; i++) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, requestPerm[i])) {
                    needed = true;
                    break;
                } else {
                    needed = false;
                }
            }
            if (needed) {
                Toast.makeText(this, R.string.permission_need, Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(this, requestPerm, requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // granted ends true only if every result is granted; an empty result array leaves it
            // false and shows the not-granted toast.
            boolean granted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                } else {
                    granted = true;
                }
            }
            if (granted) {
                Toast.makeText(this, R.string.permission_granted, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.permission_notgranted, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Other request codes go to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
