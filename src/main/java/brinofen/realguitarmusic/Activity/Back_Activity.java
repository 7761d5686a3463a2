/*
 * Shows a grid of other apps on the exit screen and, on back, asks whether to quit or return to
 * MainActivity. The app list is a JSON array cached in preferences under "exit_json", and the time
 * it was fetched is stored under "time_of_get_app_EXIT". setAppInList works out the age of that
 * cache. It then renders the cache through showMoreApps, or, when the cache is six or more hours
 * old (or the age is negative) and the device is online, fetches a new array on a worker thread. A
 * successful fetch stores the array and the time and calls setAppInList again, which now finds an
 * age of zero and renders.
 */
package brinofen.realguitarmusic.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import brinofen.realguitarmusic.R;
import brinofen.realguitarmusic.server_data.Applist_Adapter;
import brinofen.realguitarmusic.server_data.CallAPI;
import brinofen.realguitarmusic.server_data.Glob;
import brinofen.realguitarmusic.server_data.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Back_Activity extends AppCompatActivity {
    GridView appList;
    private PreferencesUtils pref;
    /**
     * Set only by a successful fetch. showMoreApps checks it so that an empty array from the
     * server does not start another fetch, which would otherwise repeat the fetch-and-render
     * cycle.
     */
    private boolean isAlreadyCall = false;
    /**
     * These three static lists are shared by every instance and are refilled together, so index i
     * in each list describes the same app. The grid adapter and the click handler read them by
     * position.
     */
    public static ArrayList<String> listIcon = new ArrayList<>();
    public static ArrayList<String> listName = new ArrayList<>();
    public static ArrayList<String> listUrl = new ArrayList<>();
    private Dialog dialog;
    /**
     * Whole hours since the last fetch, truncated toward zero; set to 0 when the stored time can't
     * be parsed.
     */
    private int totalHours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pref = PreferencesUtils.getInstance(this);
        bindview();
        setAppInList();

    }

    private void bindview() {
        appList = findViewById(R.id.applist3);
    }

    /**
     * True when there is an active network that is connected or connecting. It decides between
     * fetching and using the cache, and whether the exit dialog loads its ad.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        // Not cancelable, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AdView adView = dialog.findViewById(R.id.adView);
        // The ad is requested only when online; INVISIBLE keeps its space in the layout, so the
        // dialog size does not change.
        if (isOnline()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.INVISIBLE);
        }

        dialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returning to MainActivity finishes this screen, so it is not left on the back
                // stack.
                startActivity(new Intent(Back_Activity.this, MainActivity.class));
                finish();
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes every activity in this task, then ends the process.
                finishAffinity();
                System.exit(0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void callApiForApplist() {
        // The request asks for the "exit" category for this app's id; the first argument to
        // callGet is an empty string.
        String params = "app_id=" + Glob.appID + "&category=exit";
        // The request runs on a new thread. The grid update in showMoreApps is posted with
        // runOnUiThread so it can be reached from this path.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                CallAPI.callGet("", params, false, new CallAPI.ResultCallBack() {
                    @Override
                    public void onSuccess(int responseCode, String responseString) {
                        isAlreadyCall = true;
                        System.out.println("Response-" + responseString);
                        System.out.println("Code-" + responseCode);
                        // Order matters here: the array is stored, then the time, then the list is
                        // rebuilt. Because the time is stored first, setAppInList sees an age of 0
                        // hours and takes the cache path instead of fetching again.
                        pref.setPrefString("exit_json", responseString);
                        setTimeForApp();
                        setAppInList();

                    }

                    // A failed or cancelled request changes nothing, so the grid keeps whatever it
                    // showed before.
                    @Override
                    public void onFailure(int errorCode, String errorString) {

                    }

                    @Override
                    public void onCancelled() {

                    }
                });
            }
        });
        thread.start();
    }


    private void setAppInList() {
        Calendar calendar = Calendar.getInstance();
        // The pattern must match the one in setTimeForApp, since the stored string is parsed back
        // with it.
        SimpleDateFormat sdfmt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTime = sdfmt.format(calendar.getTime());
        String prevTime = pref.getPrefString("time_of_get_app_EXIT");
        try {
            Date currentDate = sdfmt.parse(currentTime);
            Date prevDate = sdfmt.parse(prevTime);
            // Example: a diff of 7,200,000 ms gives 2 hours, so the cache is shown. A diff of
            // 25,200,000 ms gives 7 hours, so the app fetches when online.
            long diff = currentDate.getTime() - prevDate.getTime();
            totalHours = (int) (diff / (60 * 60 * 1000));
        } catch (Exception e) {
            // Any parse failure gives 0 hours and takes the cache path; showMoreApps then fetches
            // if the cache is empty.
            totalHours = 0;
            e.printStackTrace();
        }

        // A negative age, from a clock set back, falls to the else branch and fetches when online.
        if (totalHours >= 0 && totalHours < 6) {
            showMoreApps();
        } else {
            if (isOnline()) {
                callApiForApplist();
            } else {
                showMoreApps();
            }
        }


    }

    private void showMoreApps() {
        String data = pref.getPrefString("exit_json");
        // An empty cache always triggers a fetch, whatever the value of isAlreadyCall.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                // The lists are cleared only when the new array has entries, so an empty array
                // leaves the earlier lists in place.
                if (jsonArray.length() > 0) {
                    listName.clear();
                    listUrl.clear();
                    listIcon.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobject = jsonArray.getJSONObject(i);
                        // getString throws JSONException when a key is absent. The loop then
                        // stops, the lists keep the entries parsed so far, and no adapter is set.
                        String appName = jobject.getString("app_name");
                        String appUrl = jobject.getString("url");
                        String appIconUrl = jobject.getString("app_img");

                        listIcon.add(appIconUrl);
                        listName.add(appName);
                        listUrl.add(appUrl);
                    }
                    // The adapter is built on the calling thread; only setAdapter is posted to the
                    // UI thread.
                    final Applist_Adapter adapterApp = new Applist_Adapter(Back_Activity.this, listUrl, listIcon, listName);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appList.setAdapter(adapterApp);
                        }
                    });

                } else {
                    if (!isAlreadyCall) {
                        callApiForApplist();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            callApiForApplist();
        }

        // The listener is attached on every call, even when nothing was rendered, so taps read
        // whatever listUrl holds at that moment.
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes listUrl, which is the same list object given to the
                // adapter.
                Uri uri = Uri.parse(listUrl.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Shown when no installed app can open the link.
                    Toast.makeText(Back_Activity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Records the current time in the format that setAppInList parses back; this restarts the
     * six-hour cache window.
     */
    void setTimeForApp() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdfmt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTime = sdfmt.format(calendar.getTime());
        pref.setPrefString("time_of_get_app_EXIT", currentTime);
    }
}
