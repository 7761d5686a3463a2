/*
 * Holds static values shared across the app: a name, the developer-page and share-message strings,
 * a typeface and a font file name.
 */
package brinofen.realguitarmusic;

import android.graphics.Typeface;

public class Helper {
     public static String name;
     public static String account_string="https://play.google.com/store/apps/developer?id=Example%20Developer&hl=en";

     public static String share_string="Hey! Check Out Guitar Musxi Free;Music Instruments Set and choose on which guitar you’d like to play each day.";
     public static Typeface txtface;
     public static  String FontStyle="FallingSky.otf";
 }
