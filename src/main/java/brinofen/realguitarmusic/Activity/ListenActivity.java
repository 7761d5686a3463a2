/*
 * onCreate starts the Mobile Ads SDK and defers the banner until its container has been laid out.
 * It then scans the recordings folder and hands the matching names to CustomAdapter, which handles
 * play and delete for each row. Back stops and releases the local MediaPlayer and returns to
 * MainActivity. onDestroy releases whatever players remain and forwards lifecycle calls to the
 * banner.
 */
package brinofen.realguitarmusic.Activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import brinofen.realguitarmusic.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists recordings found in the pianorecording/piano folder, with an adaptive banner
 * ad at the bottom.
 */
public class ListenActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private List<String> list;
    private static final String TAG = null;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    MediaPlayer mp;
    public TextView textmusic;
    public ImageView playiv;
    public ImageView stopiv;
    String savePathParent ;
    String filename = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pianorecording/piano";
    private AdView adView;
    private FrameLayout adContainerView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adContainerView = findViewById(R.id.ad_view_container);
        // post runs loadBanner after layout, so getAdSize can read the container's measured width
        // instead of 0.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
        mp = new MediaPlayer();
        playiv =  findViewById(R.id.imageViewPlaysss);
        stopiv =  findViewById(R.id.imageViewstopsss);
        recyclerView =  findViewById(R.id.rvmusic);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        textmusic = findViewById(R.id.textViewRecord);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The list starts empty; if the folder is missing, no adapter is set at all.
        list = new ArrayList<>();
        loadRecyclerViewItem();
    }

    private void loadRecyclerViewItem() {

                String filename = Environment.getExternalStorageDirectory().getAbsolutePath();
        String directory_path = filename + "/pianorecording/piano";
        File file = new File(directory_path);
        // Only names containing ".3gp" or ".mp3" are listed, from the same "piano" folder that the
        // adapter builds its paths with.
        if (file.exists() && file.listFiles() != null) {
            for(File child:file.listFiles()) {
                // Only files are tested, so a folder adds no row.
                if (child.isFile())
                {
                    String name = child.getName();

                // The test is contains rather than endsWith, so a name such as "a.mp3.bak" is also
                // listed.
                if(name.contains(".3gp")|| name.contains(".mp3")) {
                              list.add(name);
                              Log.d(TAG, "CreateFolderPass: yes");
                          }
                }

                // This runs once for every entry in the folder, so the adapter set last holds
                // every matching name.
                adapter = new CustomAdapter(this, list);
                recyclerView.setAdapter(adapter);
            }
        }

    }
    public void play(String path) throws IOException {
        mp.setDataSource(path);
        mp.start();

    }


    /**
     * Stops, releases and clears mp, so a later stop or onDestroy finds null and skips it.
     */
    public void stop() {

        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
            Toast.makeText(this, "Stop playing.", Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public void onBackPressed() {
        // Playback is stopped before MainActivity starts and this screen finishes.
        stop();
        startActivity(new Intent(ListenActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onPause() {
        // adView stays null until loadBanner runs, so the pause, resume and destroy forwards each
        // check for it.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // The back path has already released mp and set it to null.
        if (mp != null) {
            mp.release();
        }
        // The field player is released here only; mp is handled above.
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Width in dp is the container's pixel width divided by density. For example, 1080 px at
     * density 3.0 gives 360 dp. If the container is not measured yet, the screen width is used
     * instead.
     */
    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Admob_banner));
        // Clearing the container first leaves only this banner in it.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();

        adView.setAdSize(adSize);

                // The request registers one test device id.
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        adView.loadAd(adRequest);
    }
}
