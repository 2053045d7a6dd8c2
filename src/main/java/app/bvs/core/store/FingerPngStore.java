package app.bvs.core.store;

/**
 * The PNG images (Base64) of the customer's fingers from the last export, by finger position:
 * 2 to 5 the right hand's fingers, 7 to 10 the left's.
 */
public class FingerPngStore {

    public static String finger2 = "";
    public static String finger3 = "";
    public static String finger4 = "";
    public static String finger5 = "";
    public static String finger7 = "";
    public static String finger8 = "";
    public static String finger9 = "";
    public static String finger10 = "";

    private FingerPngStore() {
    }
}
