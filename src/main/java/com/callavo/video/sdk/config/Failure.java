/*
 * Collects error codes as strings: short client-side failure codes, five-digit server result codes
 * and a few longer ones. Show turns a code into a toast message, comparing it by string equality
 * in a switch. It posts that work through runOnUiThread, so it can be called from any thread, and
 * each toast is made with the application context.
 */
package com.callavo.video.sdk.config;

import android.app.Activity;
import android.widget.Toast;

public class Failure {
    //fail
    public final static String NO_NEW_RED = "201";
    public final static String NO_TIME = "106";
    public final static String NO_NETWORK = "108";
    public final static String NETWORK_ER = "109";
    public final static String THREAD_ER = "110";
    public final static String NODE_EMPTY = "103";
    public final static String SERVER_EXCEPTION = "102";
    public final static String RESPONSE_EXCEPTION = "105";
    public final static String UID_EMPTY = "104";
    public final static String PRODUCT_EMPTY = "107";
    public final static String SERVER_LIST_EMPTY = "101";

    //code
    public final static String PARAMETER_ERROR = "10101";
    public final static String FORMAT_ERROR = "10102";
    public final static String SIGN_ERROR = "10103";
    public final static String TS_ERROR = "10104";
    public final static String CAPTCHA_ERROR = "10105";//验证码错误
    public final static String NEED_LOGIN = "10205";
    //modular
    public final static String SERVER_ERROR = "10401";
    public final static String BIND_KEY_OCCUPIED = "10208";
    public final static String BIND_ALREADY = "10207";
    public final static String REACHED = "10222";
    public final static String CHECKINED_ALREADY = "10209";
    public final static String INSUFFICIENT_BALANCE = "10203";
    public final static String TASK_NOT_STARTED = "10206";
    public final static String WEIXIN_AUTHENTICATION_FAILURE = "10402";
    public final static String TOO_FREQUENCY = "10201";
    public final static String OVER_LIMIT = "10202";
    public final static String CAPTCHA = "101000";
    public final static String CAPTCHA_EN = "101001";
    public final static String DANGEROUS_BEHAVIOR = "30920";
    public final static String UNKNOWN_ERROR = "30910";
    public final static String NO_DATA = "10301";
    public final static String NO_CHANNEL = "10302";
    public final static String NO_ACCOUNT_INFO = "10303";
    public final static String NO_TASK = "10304";
    public final static String NO_WARE = "10305";
    public final static String NO_INVITE = "10306";

    /**
     * errorCode must not be null: a switch on a null String throws NullPointerException, here
     * inside the runnable on the UI thread.
     */
    public static void Show(Activity context, String errorCode) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (errorCode) {
                    // A literal message string, not one of the constants above, mapped to a
                    // readable ad-not-ready text.
                    case "load fail":
                        Toast.makeText(context.getApplicationContext(), "Sorry, the ad is not ready now, please try again later", Toast.LENGTH_SHORT).show();
                        break;
                    case INSUFFICIENT_BALANCE:
                        Toast.makeText(context.getApplicationContext(), "not enough coins", Toast.LENGTH_SHORT).show();
                        break;
                    // Both network codes fall through to an empty case, so they show no toast at
                    // all.
                    case NO_NETWORK:
                    case NETWORK_ER:
                        break;
                    // The literal "network error" shows the text "109", the same characters as
                    // NETWORK_ER, even though that code itself shows nothing.
                    case "network error":
                        Toast.makeText(context.getApplicationContext(), "109", Toast.LENGTH_SHORT).show();
                        break;
                    // Any other code is shown as its raw text; for example Show(activity,
                    // OVER_LIMIT) toasts "10202".
                    default:
                        Toast.makeText(context.getApplicationContext(), errorCode, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
