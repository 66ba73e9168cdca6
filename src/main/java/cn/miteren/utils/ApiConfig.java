package cn.miteren.utils;

/**
 * The backend's addresses, all built from one host setting, "api.host", which points at this
 * machine by default.
 */
public class ApiConfig {
    public static final String HOST = System.getProperty("api.host", "http://127.0.0.1:18090/");
    /** The .ashx handlers and the daily practice API. */
    public static final String baseUrl = HOST;
    /** The live API. */
    public static final String BASE_URL = HOST;
    /** The course API. */
    public static final String apiBaseUrl = HOST + "api/";
    public static final String H5_PAY_URL = HOST + "pay/h5pay.html";
}
