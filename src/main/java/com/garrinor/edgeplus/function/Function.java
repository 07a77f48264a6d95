package com.garrinor.edgeplus.function;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Shared helpers: connectivity, toasts and dialogs, the SOAP calls to Constant.SOAP_URL and reading
 * their rows, and the background tasks that write the request log and send ticket SMS.
 */
public class Function {
    private static final int TIMEOUT = 60000;

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }


    public static void showErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
    public static void ErrorToast(Context context) {
        Toast.makeText(context, "Something went wrong.Please try again.", Toast.LENGTH_SHORT).show();
    }
    /**
     * A long toast, for text the user reads rather than an error.
     */
    public static void customToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }


    /**
     * The screen stays as it is; the dialog only tells.
     */
    public static void somethingWrongDialog(Context context) {
        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        sd.setTitleText("Opssss!!!");
        sd.setContentText("Something went wrong.Please try again.");
        sd.show();
    }
    public static void noInternetDialog(Context context) {
        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        sd.setTitleText("No Internet Connection.");
        sd.setContentText("Please check your internet connection and try again.");
        sd.show();
    }
    /**
     * The message is the title, as the screens' own error dialogs show a server reply.
     */
    public static void errorDialog(Context context, String message) {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(message).show();
    }
    /**
     * For a screen that cannot go on: the dialog can't be cancelled, and OK closes the activity.
     */
    public static void actionDialog(final Context context, String message) {
        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        sd.setTitleText(message);
        sd.setCancelable(false);
        sd.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                ((Activity) context).finish();
            }
        });
        sd.show();
    }


    public static void closeKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void displayLog(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * A dotted IPv4 address: four numbers from 0 to 255.
     */
    public static boolean validIP(String ip) {
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (!part.matches("[0-9]{1,3}") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first address of this device that is not a loopback one, IPv4 or IPv6 as asked, or ""
     * when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isIPv4 = addr instanceof Inet4Address;
                    if (useIPv4 && isIPv4) {
                        return addr.getHostAddress();
                    } else if (!useIPv4 && !isIPv4) {
                        // The zone suffix (%wlan0) is dropped.
                        String host = addr.getHostAddress();
                        int zone = host.indexOf('%');
                        return (zone < 0 ? host : host.substring(0, zone)).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Posts request to Constant.SOAP_URL with the SOAPAction NAMESPACE_LOG + methodName. Network errors
     * and SOAP faults are thrown to the caller.
     */
    private static SoapSerializationEnvelope call(SoapObject request, String methodName) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(Constant.SOAP_URL, TIMEOUT);
        transport.call(Constant.NAMESPACE_LOG + methodName, envelope);
        return envelope;
    }

    /**
     * The method's answer as text, for methods that return a plain string.
     */
    public static String loadService(SoapObject request, String methodName) throws Exception {
        return call(request, methodName).getResponse().toString();
    }

    /**
     * The same call as loadService, with the text read from the response element itself
     * (envelope.bodyIn): its first child.
     */
    public static String loadService_plus(SoapObject request, String methodName) throws Exception {
        SoapObject body = (SoapObject) call(request, methodName).bodyIn;
        return body.getProperty(0).toString();
    }

    /**
     * The method's &lt;methodName&gt;Result element. For a DataSet, property 0 is the schema and
     * property 1 the diffgram, whose property 0 (NewDataSet) holds one Table object per row.
     */
    public static SoapObject loadServiceObject(SoapObject request, String methodName) throws Exception {
        return (SoapObject) call(request, methodName).getResponse();
    }


    /**
     * A row's column as text, or defaultValue when the column is missing, blank or an empty
     * element.
     */
    public static String addDataFromSoap(SoapObject object, String property, String defaultValue) {
        if (object.hasProperty(property)) {
            Object value = object.getProperty(property);
            if (value instanceof SoapObject && ((SoapObject) value).getPropertyCount() == 0) {
                return defaultValue;
            }
            if (value != null && !value.toString().trim().isEmpty()) {
                return value.toString();
            }
        }
        return defaultValue;
    }

    /**
     * A row's optional column, trimmed, or "" when it is missing or empty.
     */
    public static String checkProperty(SoapObject object, String property) {
        return addDataFromSoap(object, property, "").trim();
    }

    /**
     * Closes and reopens the CDATA section around every "]]>" so a value cannot end it early. For
     * example, "a]]>b" becomes "a]]]]><![CDATA[>b", which a parser reads back as "a]]>b".
     * String.valueOf turns a null into the four letters "null".
     */
    public static String cdataText(String value) {
        return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
    }

    /**
     * Whether a material's "from" reading exceeds its "to" reading. Readings that are not numbers
     * are not compared.
     */
    public static boolean readingsReversed(String from, String to) {
        try {
            return Double.parseDouble(from) > Double.parseDouble(to);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Whether the cart already holds the line's lot (the same item, lot number, lot serial and
     * service request), whatever quantity or notes either was added with.
     */
    public static boolean lotInCart(List<? extends Map<String, String>> cart, Map<String, String> line) {
        for (Map<String, String> held : cart) {
            if (held.get("ITEM_CODE").equals(line.get("ITEM_CODE")) && held.get("LOT_NO").equals(line.get("LOT_NO"))
                    && held.get("LOT_SL").equals(line.get("LOT_SL")) && held.get("SER_REQ").equals(line.get("SER_REQ"))) {
                return true;
            }
        }
        return false;
    }


    /**
     * Writes one entry to the server's request log: params are the log type, the request text and
     * the reply (which may be null). Nothing is shown to the user.
     */
    public static class Insertlog extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Insert_App_Log");
            request.addProperty("LOG_TYPE", params[0]);
            request.addProperty("REQUEST", params[1]);
            request.addProperty("RESPONSE", params[2]);
            String result = "";
            try {
                result = loadService(request, "Insert_App_Log");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Asks the server to text the customer about a ticket: params are the MSO ticket number, the
     * ticket number, the user id, the executive id and name, and the SMS type (RESOLVED, ETR,
     * ETR_RESCHEDULE).
     */
    public static class SendSMStoCust extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Send_SMS_To_Customer");
            request.addProperty("MSO_TICKET_NO", params[0]);
            request.addProperty("TICKET_NO", params[1]);
            request.addProperty("USER_ID", params[2]);
            request.addProperty("EXECUTIVE_ID", params[3]);
            request.addProperty("EXECUTIVE_NAME", params[4]);
            request.addProperty("SMS_TYPE", params[5]);
            String result = "";
            try {
                result = loadService(request, "Send_SMS_To_Customer");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Asks the server to text the executive about a ticket: params are the executive id, the MSO
     * ticket number and the SMS type (ACCEPT).
     */
    public static class SendSMStoExe extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Send_SMS_To_Executive");
            request.addProperty("EXECUTIVE_ID", params[0]);
            request.addProperty("MSO_TICKET_NO", params[1]);
            request.addProperty("SMS_TYPE", params[2]);
            String result = "";
            try {
                result = loadService(request, "Send_SMS_To_Executive");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
