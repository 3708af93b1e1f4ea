/*
 * Connects USB serial devices to the native side of a Qt activity. scan lists the devices the
 * default prober recognizes, each as a "vendorId/productId" id, and that same id is the key for
 * open, isOpen, write and close. open opens the first port of the matching device and sets its
 * parameters. It then stores the port and a started SerialInputOutputManager under the id in two
 * maps. Received bytes and reader errors go, tagged with the id, to the native signalNewReadData
 * and signalError. close removes both map entries, closing the port and stopping the manager.
 */
package ru.torrolor.v4.waiter;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.qtproject.qt.android.bindings.QtActivity;

public class FPActivity extends QtActivity {
    private  static  final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private static final String TAG = "FPActivity";
    /**
     * Ports that open succeeded on, keyed by the id string.
     */
    private HashMap<String, UsbSerialPort> ports = new HashMap<>();
    /**
     * Reader managers keyed like ports, so that close can stop the one for an id.
     */
    private HashMap<String, SerialInputOutputManager> managers = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Создание конфигурации AppMetrica.
        AppMetricaConfig config = AppMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
        // Инициализация AppMetrica SDK.
        AppMetrica.activate(this, config);
    }

    /**
     * Returns false when no driver is found, when no device matches the id, when openDevice yields
     * null, or when opening or configuring the port throws.
     */
    public boolean open(final String id, int baudRate) {

        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);

        List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(manager);

        if(drivers.isEmpty()){
            return false;
        }

        // Ищем драйвер по строке "vendorId/productId"
        UsbSerialDriver targetDriver = null;
        for(UsbSerialDriver usbSerialDriver : drivers )
        {
            final UsbDevice usbDevice = usbSerialDriver .getDevice();
            // A device with vendor 1027 and product 24577 gives "1027/24577". The comparison is an
            // exact string match, and the first matching driver wins.
            final String usbDeviceId = usbDevice.getVendorId() + "/" + usbDevice.getProductId();
            if(usbDeviceId.equals(id))
            {
                targetDriver = usbSerialDriver;
                break;
            }
        }
        if (targetDriver == null)
        {
            return false;
        }

        UsbDeviceConnection connection = manager.openDevice(targetDriver.getDevice());

        if(connection == null){
            return false;
        }

        try {
            // Multi-port devices get only port 0, configured as 8 data bits, one stop bit and no
            // parity.
            UsbSerialPort port = targetDriver.getPorts().get(0); // Use the first port (port 0)
            port.open(connection);
            port.setParameters(baudRate, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);

            ports.put(id, port);
            SerialInputOutputManager serialManager = new SerialInputOutputManager(port, new SerialInputOutputManager.Listener() {
                @Override
                public void onNewData(byte[] data) {
                    signalNewReadData(id, data);
                }

                @Override
                public void onRunError(Exception e) {
                    signalError(id, e.toString());
                }
            });
            managers.put(id, serialManager);
            // Started only after both maps hold the id, so each callback can be routed by id from
            // the manager's own thread.
            serialManager.start();

            return true;
        } catch (IOException e)
        {
            // The port was never stored on this path, so closing the connection is the only
            // cleanup.
            connection.close();
            return  false;
        }
    }

    /**
     * With two devices the result is "1027/24577|1659/8963|", including a trailing separator. With
     * no devices it is the empty string.
     */
    public String scan()
    {
        final UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);

        // Find all available drivers from attached devices.
        List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(manager);
        StringBuilder result = new StringBuilder();
        for (UsbSerialDriver driver : drivers) {
            final UsbDevice usbDevice = driver.getDevice();
            final String usbDeviceInfo = usbDevice.getVendorId() + "/" + usbDevice.getProductId();
            result.append(usbDeviceInfo).append("|");
        }
        return  result.toString();
    }

    public boolean isOpen(String id)
    {
        // An id that was never opened, or has already been closed, reports false.
        if (ports.containsKey(id))
            return ports.get(id).isOpen();
        else
            return false;
    }

    public boolean write(String id, byte[] data)
    {
        if (ports.containsKey(id))
            try {
                // Blocks for up to 1000 ms. A timeout or I/O failure returns false, as does an
                // unknown id.
                ports.get(id).write(data, 1000);
                return true;
            }
            catch (IOException exception)
            {
                return false;
            }
        return false;
    }

    public boolean close(String id)
    {
        if (ports.containsKey(id))
            try {
                // Entries are removed before the port is closed, so a later isOpen or write for
                // this id returns false.
                UsbSerialPort port = ports.remove(id);
                if (port != null)
                    port.close();
                SerialInputOutputManager serialManager = managers.remove(id);
                if (serialManager != null)
                    serialManager.stop();
                return true;
            }
            catch (IOException exception)
            {
                return false;
            }
        return false;
    }

    /**
     * Both are implemented natively and are called on the reader thread, not the UI thread.
     */
    public native void signalError(String identifier, String error);
    public native void signalNewReadData(String identifier,byte[] data);
}
