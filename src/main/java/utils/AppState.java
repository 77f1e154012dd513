package utils;

/**
 * State shared across screens for the running process.
 */
public class AppState {

    /** The "sell without print" setting (prefs "SellWihoutPrint"/"sptr"), copied by HomesActivity. */
    public static String sellWithoutPrint;
}
