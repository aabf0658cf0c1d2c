/*
 * Static helpers that parse a semicolon-separated QR code into a device type, a MAC address and a
 * hardware type id. They also read the SSID of the connected Wi-Fi network and read an InputStream
 * fully into a String. parseQrCode returns null instead of throwing on malformed input, so callers
 * must check for null.
 */
package se.altevel.sensation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class Util {

    private static final String TAG = Util.class.getSimpleName();

    /**
     * Six groups of two hex digits, each followed by a colon or end of input, so
     * "0A:1b:2C:3d:4E:5f" matches, while dashes or a missing pair fail.
     */
    private static final String MAC_ADDRESS_REGEX = "([\\da-fA-F]{2}(?:\\:|$)){6}";

    public static class QrCode {
        public String deviceType = "";
        public String macAddress = "";
        public int hardwareTypeId = 0;
        public QrCode(String deviceType, String macAddress, int hardwareTypeId) {
            this.deviceType = deviceType;
            this.macAddress = macAddress;
            this.hardwareTypeId = hardwareTypeId;
        }
    }

    /**
     * Parses a semicolon-separated QR code; returns null if it can't be parsed.
     */
    public static QrCode parseQrCode(String qrCode) {
        QrCode result = null;
        String[] qrCodeSplit = qrCode.split(";");
        try {
            // Stays -1 for an unsupported field count, which leaves the result null.
            int index = -1;
            try {
                // For example, "Cam;0A:1B:2C:3D:4E:5F;7" has 3 fields, giving device type "cam",
                // that MAC address and id 7; with 5 fields every value shifts right by one.
                switch (qrCodeSplit.length) {
                    case 3:
                    case 4:
                        // Device type is the first field
                        index = 0;
                        break;
                    case 5:
                        // One leading field precedes the device type
                        index = 1;
                        break;
                }
                if (index >= 0) {
                    // The device type is lower-cased, while the MAC address keeps its case.
                    String deviceType = qrCodeSplit[index].toLowerCase();
                    String macAddress = qrCodeSplit[index + 1];
                    Pattern pattern = Pattern.compile(MAC_ADDRESS_REGEX);
                    if (pattern.matcher(macAddress).matches()) {
                        // A non-numeric id throws NumberFormatException, which is caught below and
                        // results in null.
                        int hardwareTypeId = Integer.parseInt(qrCodeSplit[index + 2]);
                        result = new QrCode(deviceType, macAddress, hardwareTypeId);
                    } else {
                        throw new IllegalArgumentException("Illegal MAC address format");
                    }
                }
            } catch (Exception e) {
                // Failures are only logged at debug level and swallowed, so the caller just sees
                // null.
                Log.d(TAG, e.getMessage());
            }
        } catch (Throwable e) {
        }
        return result;
    }

    public static String getCurrentWifiSsid(Context context) {
        String ssid = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.isConnected()) {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
                // Android reports SSIDs wrapped in double quotes, so "\"Home\"" becomes "Home";
                // the method returns null when Wi-Fi is not connected or no SSID is known.
                ssid = wifiInfo.getSSID().replaceAll("[\"]", "");
            }
        }
        return ssid;
    }

    public static String toString(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (in != null) {
            try {
                // Reads in 1 KB chunks until read returns 0 or -1; a null stream yields an empty
                // string.
                byte[] buf = new byte[1024];
                int cnt = in.read(buf);
                while (cnt > 0) {
                    baos.write(buf, 0, cnt);
                    cnt = in.read(buf);
                }
            } finally {
                try {
                    // Closes the stream even when reading fails; errors on close are ignored.
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        // Decodes with the platform default charset, which is UTF-8 on Android.
        return new String(baos.toByteArray());
    }
}
