/*
 * Activity with two routes out: its start button opens Start_Activity on top of it, while back
 * swaps it for the exit screen. The exit screen replaces it rather than being stacked above it.
 */
package brinofen.realguitarmusic.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import brinofen.realguitarmusic.R;

/**
 * Home screen and launcher: its button opens the guitar choice; back opens the exit screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Start_Activity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(MainActivity.this, Back_Activity.class));
        // finish() right after starting Back_Activity takes the home screen off the stack, so
        // leaving the exit screen does not fall back here; ExitTest checks that home is finishing
        // after back.
        finish();
    }
}
