// Stand-in for the usb-serial library: a CDC serial port.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class UsbSerialPort {
    // CDC line coding values.
    public static final int STOPBITS_1 = 0;
    public static final int PARITY_NONE = 0;

    private final UsbInterface data;
    private final UsbEndpoint in, out;
    private UsbRequest request;
    private volatile UsbDeviceConnection connection;

    UsbSerialPort(UsbInterface data, UsbEndpoint in, UsbEndpoint out) {
        this.data = data;
        this.in = in;
        this.out = out;
    }

    public void open(UsbDeviceConnection connection) throws IOException {
        if (!connection.claimInterface(data, true))
            throw new IOException("Cannot claim interface");
        request = new UsbRequest();
        request.initialize(connection, in);
        this.connection = connection;
    }

    public boolean isOpen() {
        return connection != null;
    }

    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        byte[] lineCoding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16),
                (byte) (baudRate >> 24), (byte) stopBits, (byte) parity, (byte) dataBits};
        // SET_LINE_CODING, to the communication interface before the data interface.
        if (connection.controlTransfer(0x21, 0x20, 0, data.getId() - 1, lineCoding, 7, 1000) < 0)
            throw new IOException("SET_LINE_CODING failed");
    }

    public void write(byte[] src, int timeout) throws IOException {
        if (connection.bulkTransfer(out, src, src.length, timeout) != src.length)
            throw new IOException("Write failed");
    }

    /** The next chunk from the device: exactly the bytes read. */
    public byte[] read() throws IOException {
        // The library reads into a caller's buffer with a timeout and returns a count, while this
        // blocks for one packet and returns a new array.
        ByteBuffer buffer = ByteBuffer.allocate(in.getMaxPacketSize());
        if (!request.queue(buffer) || connection.requestWait() != request)
            throw new IOException("Read failed");
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    public void close() throws IOException {
        UsbDeviceConnection connection = this.connection;
        if (connection == null)
            throw new IOException("Port not open");
        this.connection = null; // first, so the reader ends quietly
        request.close();
        connection.releaseInterface(data);
        connection.close();
    }
}
