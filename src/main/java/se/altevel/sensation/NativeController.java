/*
 * Callbacks that registration code uses to open QR scanning, play video, and handle Bluetooth
 * being off.
 */
package se.altevel.sensation;

public interface NativeController {

    public void navigateToQrCodeReader();

    public void showVideo(String videoUrl, String videoTimeoutTime);

    public void handleBluetoothNotEnabled();

}
