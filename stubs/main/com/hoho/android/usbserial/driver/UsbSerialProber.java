// Stand-in for the usb-serial library, which no registry here serves: finds CDC serial devices.
package com.hoho.android.usbserial.driver;

import static android.hardware.usb.UsbConstants.*;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber {
    public static UsbSerialProber getDefaultProber() {
        return new UsbSerialProber();
    }

    /** Each device with a CDC data interface that has bulk IN and OUT endpoints. */
    public List<UsbSerialDriver> findAllDrivers(UsbManager manager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (UsbDevice device : manager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface data = device.getInterface(i);
                UsbEndpoint in = null, out = null;
                for (int e = 0; e < data.getEndpointCount(); e++) {
                    UsbEndpoint endpoint = data.getEndpoint(e);
                    if (endpoint.getType() != USB_ENDPOINT_XFER_BULK)
                        continue;
                    if (endpoint.getDirection() == USB_DIR_IN)
                        in = endpoint;
                    else
                        out = endpoint;
                }
                // Matches on interface class and endpoints alone, whereas the library's default
                // prober also keeps a table of known vendor and product IDs.
                if (data.getInterfaceClass() == USB_CLASS_CDC_DATA && in != null && out != null) {
                    drivers.add(new UsbSerialDriver(device, new UsbSerialPort(data, in, out)));
                    break;
                }
            }
        }
        return drivers;
    }
}
