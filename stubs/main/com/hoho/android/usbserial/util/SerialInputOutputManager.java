// Stand-in for the usb-serial library: a port's reader thread.
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

public class SerialInputOutputManager {
    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort port;
    private final Listener listener;
    private volatile boolean running;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void start() {
        running = true;
        new Thread(() -> {
            try {
                while (running)
                    listener.onNewData(port.read());
            } catch (Exception e) {
                if (running && port.isOpen())
                    listener.onRunError(e);
            }
        }).start();
    }

    public void stop() {
        running = false;
    }
}
