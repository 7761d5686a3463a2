/*
 * Plays, pauses, shares and deletes the single recording named by the static path field, which the
 * caller sets before starting this screen. onCreate prepares one MediaPlayer on that path. The
 * play and stop buttons then resume or pause it and swap the buttons with the animation view.
 * Sharing sends a file URI through a chooser below Android N, and from N on sends a FileProvider
 * content URI. Back releases the player; onDestroy releases it only when back has not.
 */
package brinofen.realguitarmusic.Activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import brinofen.realguitarmusic.R;

import java.io.File;
import java.io.IOException;

public class Player_play extends AppCompatActivity {
    MediaPlayer mp;
    Button play;
    Button share;
    Button delete;
    /**
     * Read in onCreate, share and delete; CustomAdapter sets it before starting this screen.
     */
    public  static String path;
    Button stop;
    ImageView imageView;
    LinearLayout  gifvisibility;
    ImageView gifimage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_play);

        mp = new MediaPlayer();
        play = findViewById(R.id.play);
        share = findViewById(R.id.next);
        delete = findViewById(R.id.previous);
        stop = findViewById(R.id.stoppalyplayid);
        gifvisibility = findViewById(R.id.lineargifid);
        gifimage = findViewById(R.id.maingifimage);

        // A recording that is missing or can't be read can't be played, so the screen closes
        // with a message instead of failing when play calls start().
        try {
            mp.setDataSource(path);
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "This recording can't be played", Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate, so the button listeners below are still set up.
            finish();
        }
//          play button use
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses if the player is playing, otherwise starts or resumes from the prepared
                // or paused position; either way the stop button and animation are shown.
                if(mp.isPlaying()){

                    mp.pause();
                }



                else{

                    mp.start();

                }

                play.setVisibility(View.GONE);
                stop.setVisibility(View.VISIBLE);
                gifvisibility.setVisibility(View.VISIBLE);
                gifimage.setVisibility(View.GONE);
            }
        });
        //stop button use
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing rather than stopping keeps the player prepared, so the next play tap
                // resumes from the same spot.
                if(mp.isPlaying()){
                    mp.pause();
                }
                play.setVisibility(View.VISIBLE);
                stop.setVisibility(View.GONE);
                gifvisibility.setVisibility(View.GONE);
                gifimage.setVisibility(View.VISIBLE);
            }
        });
        //music share use
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Below N, a plain file URI goes into a chooser, and only when the file exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    File file = new File(path);
                    if (file.exists()) {
                        shareIntent.setType("*/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                        startActivity(Intent.createChooser(shareIntent, "Share File"));
                    }
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    File file = new File(path);
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"Here is the file.");
                    // The authority is the package name plus ".provider", so a FileProvider with
                    // that authority must be declared. getUriForFile throws
                    // IllegalArgumentException for a file outside its configured paths.
                    Uri uri = FileProvider.getUriForFile(Player_play.this,getApplicationContext().getPackageName()+".provider",file);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM,uri);
                    sharingIntent.setDataAndType(uri, "*/*");
                    startActivity(sharingIntent);



                }

            }
        });

        //music delete used
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 File file = new File(path);
                Log.d(" target_path", String.valueOf(file));
                // The file is deleted only if it is an existing, writable regular file; the toast
                // is shown either way.
                if (file.exists() && file.isFile() && file.canWrite()) {
                    file.delete();
                    Log.d("d_file", file.getName());
                }

                Toast.makeText(getApplicationContext(), "Delete Sucessfully", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(Player_play.this, ListenActivity.class);
                // CLEAR_TOP finishes this screen and, in the standard launch mode, recreates
                // ListenActivity, which rescans the folder so the deleted name disappears.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });
    }
    
    //music loop mode
    public void musicautostop (){
        // Turns on looping and puts the buttons and animation back into their idle state.
        mp.setLooping(true);
        play.setVisibility(View.VISIBLE);
        stop.setVisibility(View.GONE);
        gifvisibility.setVisibility(View.GONE);
        gifimage.setVisibility(View.VISIBLE);
    }



    public void stop() {

        if (mp != null && mp.isPlaying()) {

            mp.stop();

        }
    }

    @Override
    public void onBackPressed() {
        // The player is stopped, released and set to null, so onDestroy skips it.
        mp.stop();
        mp.release();
        mp = null;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Leaving by delete, or any way but back, releases the player here, so nothing keeps playing.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }

    /**
     * Loads the path, prepares and starts in one step; an IOException is only logged.
     */
    private void play() {
        try {
            mp.setDataSource(path);
            mp.prepare();
            mp.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
