/*
 * Grid adapter over three parallel lists indexed by position: link, icon URL and name, with
 * getCount following names, so the lists must be the same length. getView binds a cell and shows a
 * stored icon at once. Otherwise it clears the image and starts a thread to download the icon.
 * That thread posts the bitmap back to the view's thread, where loadedIcons and the ImageView are
 * updated together.
 */
package brinofen.realguitarmusic.server_data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import brinofen.realguitarmusic.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One grid cell per app of the feed: its name, and its icon loaded from the icon's URL on a
 * background thread, once per URL.
 */
public class Applist_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> urls;
    private ArrayList<String> icons;
    private ArrayList<String> names;
    // Icons already downloaded, by URL; only the main thread reads and writes it.
    private Map<String, Bitmap> loadedIcons = new HashMap<>();

    public Applist_Adapter(Context context, ArrayList<String> urls, ArrayList<String> icons, ArrayList<String> names) {
        this.context = context;
        this.urls = urls;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    /**
     * The item is the app's link, not its name; ExitTest expects a click on a cell to open this
     * URL with a VIEW intent.
     */
    @Override
    public String getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled cell keeps its inflated layout; only its text, tag and image are reset below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.applist_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.app_name)).setText(names.get(position));
        final ImageView icon = view.findViewById(R.id.app_icon);
        final String iconUrl = icons.get(position);
        // The tag tells a recycled cell's late download from the one it now waits for.
        icon.setTag(iconUrl);
        if (loadedIcons.containsKey(iconUrl)) {
            icon.setImageBitmap(loadedIcons.get(iconUrl));
            return view;
        }
        // Clears the icon a recycled cell may still show, so it stays empty until its own download
        // lands.
        icon.setImageDrawable(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network read happens on the worker thread; loadIcon gives null on an
                // IOException, and BitmapFactory gives null for data it cannot decode.
                final Bitmap bitmap = loadIcon(iconUrl);
                // Posting through the view moves the result onto the main thread, which keeps
                // loadedIcons single-threaded.
                icon.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download is not stored, so the next getView for that URL starts
                        // another attempt.
                        if (bitmap == null) {
                            return;
                        }
                        loadedIcons.put(iconUrl, bitmap);
                        // If the cell was rebound to another URL while downloading, the bitmap is
                        // still stored for later but not shown in this cell.
                        if (iconUrl.equals(icon.getTag())) {
                            icon.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
        return view;
    }

    /**
     * Opens the URL's stream and decodes it, closing the stream even if decoding throws; an
     * IOException is printed and becomes null.
     */
    private static Bitmap loadIcon(String iconUrl) {
        try {
            InputStream in = new URL(iconUrl).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
