/*
 * Supplies a fixed user-agent string that never varies per call.
 */
package app.http;

public abstract class UserAgent {


    public static String getUserAgent(){
        return "okhttp/3.2.0";
    }


}
