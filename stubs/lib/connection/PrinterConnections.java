package connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

/**
 * Part of the stand-in for the ESC/POS text-printing library: finds the printer to print on.
 */
public class PrinterConnections {

    /**
     * The first paired Bluetooth device that is a printer (device class "imaging"), as a
     * connection; null when Bluetooth is off, not allowed, or no printer is paired.
     */
    public static BluetoothConnection firstPaired() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                BluetoothClass type = device.getBluetoothClass();
                if (type != null && type.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                    return new BluetoothConnection(device);
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return null;
    }
}
