/*
 * Binds recording file names to RecyclerView rows and handles each row's play, stop and delete
 * taps. A play tap joins the fixed recordings folder and the name into a full path and passes it
 * to Player_play through that class's static path field before starting it. A delete tap removes
 * the file when it is writable, then drops the name from the list and tells the RecyclerView which
 * rows moved. The constructor keeps the caller's list object, so removals also show in the
 * caller's list.
 */
package brinofen.realguitarmusic.Activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import brinofen.realguitarmusic.R;
import brinofen.realguitarmusic.RecordsListViewItem;
import brinofen.realguitarmusic.database.PrefencesClass;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {
    public List<String> list;
    public Context context;
    public String myname;
    MediaPlayer mp;
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public ImageView playiv;
    public ImageView stopiv;
    /**
     * Names the folder that holds the recordings, not a single file; ListenActivity scans the same
     * folder.
     */
    String filename = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pianorecording/piano";
    PrefencesClass prefs;
    String savePathParent ;
    ListenActivity listenActivity;
    /**
     * The list is expected to hold file names as strings.
     */
    public CustomAdapter(Context context, List list) {
        this.list = list;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewRecord;
        public ImageView playiv;
        public ImageView stopiv;
        public Button Share;
        public Button Delete;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewRecord = itemView.findViewById(R.id.textViewRecord);
            playiv = itemView.findViewById(R.id.imageViewPlaysss);
            stopiv = itemView.findViewById(R.id.imageViewstopsss);
            Delete = itemView.findViewById(R.id.Deleteids);



        }
    }


    @NonNull
    @Override
    public CustomAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        prefs = new PrefencesClass(context);
        listenActivity = new ListenActivity();
        return new ViewHolder(v);
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.textViewRecord.setText(list.get(position));

        holder.playiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the name "take1.3gp" gives ".../pianorecording/piano/take1.3gp" under
                // external storage.
                String musicpath = filename + "/" + list.get(position);
                myname = musicpath;
                // The static path must be set before the activity starts, because Player_play
                // reads it in onCreate.
                Player_play.path = myname;
                context.startActivity(new Intent(context, Player_play.class));
            }
        });
        holder.stopiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the adapter's own player and swaps the row icons back to the play
                // state.
                mediaPlayer.release();
                mediaPlayer = null;
                Toast.makeText(context.getApplicationContext(), "Playing Audio Stopped", Toast.LENGTH_SHORT).show();
                holder.playiv.setVisibility(View.VISIBLE);
                holder.stopiv.setVisibility(View.GONE);

            }
        });
        holder.Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String musicname = list.get(position);
                String nameswithfull = filename + "/" + musicname;
                File file = new File(nameswithfull);
                Log.d(" target_path", String.valueOf(file));


                // The file is deleted only if it exists, is a regular file and is writable; the
                // row is removed in every case.
                if (file.exists() && file.isFile() && file.canWrite()) {
                    file.delete();
                    Log.d("d_file", file.getName());
                }

                list.remove(position);
                notifyItemRemoved(position);
                // Rebinds from the removed position to the end so that each later row picks up its
                // new index.
                notifyItemRangeChanged(position, list.size());
                Toast.makeText(context, "File Deleted", Toast.LENGTH_SHORT).show();


            }
        });

    }





    @Override
    public int getItemCount() {
        return list.size();
    }

    public void stop() {

        if (mp != null && mp.isPlaying()) {

            mp.stop();

        }
    }

    /**
     * Resets the player if it is playing; otherwise loads the path, prepares it and starts it.
     */
    public void play(String path) throws IOException {

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.reset();

        } else {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();

        }

    }

    private static RecordsListViewItem getItem(int position) {

        return (null);
    }
}
