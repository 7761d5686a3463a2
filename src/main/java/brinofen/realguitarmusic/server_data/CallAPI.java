package brinofen.realguitarmusic.server_data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls to the apps feed, made on the caller's thread.
 */
public class CallAPI {

    /**
     * The feed's base address. The default is the feed stand-in of stubs/feed on this machine;
     * the system property feed.url sets another.
     */
    public static String baseUrl = System.getProperty("feed.url", "http://localhost:8321/");

    /**
     * callGet never calls onCancelled.
     */
    public interface ResultCallBack {
        void onSuccess(int responseCode, String responseString);

        void onFailure(int errorCode, String errorString);

        void onCancelled();
    }

    /**
     * GETs baseUrl + url + "?" + params. A 200 answer goes to onSuccess with its body; any other
     * answer to onFailure with its code and body, and a failed connection to onFailure with -1.
     */
    public static void callGet(String url, String params, boolean useCaches, ResultCallBack callBack) {
        HttpURLConnection connection = null;
        try {
            // params goes in unencoded, and "?" is added even when params is empty. For example,
            // url "exit" with "app_id=x" gives baseUrl + "exit?app_id=x".
            connection = (HttpURLConnection) new URL(baseUrl + url + "?" + params).openConnection();
            connection.setUseCaches(useCaches);
            // This blocks on the network, so Android refuses it on the main thread.
            int code = connection.getResponseCode();
            // From 400 up, getInputStream throws, so the error stream is read instead. It can be
            // null, which read turns into "".
            String body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            // Only 200 succeeds; 201, 204 and 3xx answers go to onFailure with their body.
            if (code == HttpURLConnection.HTTP_OK) {
                callBack.onSuccess(code, body);
            } else {
                callBack.onFailure(code, body);
            }
        } catch (IOException e) {
            // valueOf turns a null message into "null", never null.
            callBack.onFailure(-1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                // Runs even when a callback throws.
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // Decodes as UTF-8 whatever charset the answer declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
