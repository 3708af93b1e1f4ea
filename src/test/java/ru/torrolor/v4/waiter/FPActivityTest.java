/*
 * Robolectric tests drive FPActivity's USB serial calls against a shadow UsbManager. attach
 * registers a fake CDC device. openDevice opens that device and takes the shadow connection from
 * the activity's private ports map, so a test can feed or inspect its data pipes. Signals meant
 * for Qt go into ShadowFPActivity's signals queue, which tests poll with timeouts because data and
 * errors come from a reader thread. Devices are named "vendor/product", as in ID.
 */
package ru.torrolor.v4.waiter;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.*;

import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.qtproject.qt.android.ShadowFPActivity;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FPActivityTest {
    private static final String ID = "1027/24577";
    /**
     * Runs create, start and resume, so each test gets a fresh activity that is already resumed.
     */
    private final FPActivity activity = Robolectric.setupActivity(FPActivity.class);
    private final ShadowFPActivity qt = (ShadowFPActivity) shadowOf(activity);

    @Test
    public void start() {
        assertTrue(activity.isResumed());
        assertEquals("ru.torrolor.v4.waiter", activity.getPackageName());
    }

    @Test
    public void scan() {
        assertEquals("", activity.scan());
        attach(24577);
        attach(8963);
        // Each identifier is followed by a "|", the last one included, and with no devices the
        // result is an empty string.
        assertEquals("1027/24577|1027/8963|", activity.scan());
    }

    @Test
    public void open() {
        attach(24577);
        // No attached device has product 1, so that open fails, while the attached 24577 opens.
        assertFalse(activity.open("1027/1", 9600));
        assertTrue(activity.open(ID, 9600));
    }

    @Test
    public void write() throws Exception {
        // Nothing is attached or opened yet, so the write is refused.
        assertFalse(activity.write(ID, new byte[1]));
        UsbDeviceConnection device = openDevice();
        assertTrue(activity.write(ID, "hi".getBytes()));
        byte[] sent = new byte[2];
        // Reads back the two bytes that the port's bulk transfer sent out on the shadow
        // connection.
        shadowOf(device).readOutgoingData(sent);
        assertEquals("hi", new String(sent));
    }

    @Test
    public void isOpenAndCloseEndTheReaderQuietly() throws Exception {
        assertFalse(activity.isOpen(ID));
        openDevice();
        assertTrue(activity.isOpen(ID));
        assertTrue(activity.close(ID));
        assertFalse(activity.isOpen(ID));
        // A second close of the same port reports false.
        assertFalse(activity.close(ID));
        // An explicit close must end the reader thread without an error signal, so nothing may
        // arrive within two seconds.
        assertNull(qt.signals.poll(2, SECONDS));
    }

    @Test
    public void readDataAndFaultsReachQt() throws Exception {
        UsbDeviceConnection device = openDevice();
        // The device's pipe breaks once its writer thread has ended.
        Thread writer = new Thread(() -> {
            shadowOf(device).writeIncomingData("abc".getBytes());
            shadowOf(device).writeIncomingData("def".getBytes());
        });
        writer.start();
        writer.join();
        // The IN endpoint's maximum packet size is 3, so each three-byte write comes back as one
        // read and one signal, in order.
        assertEquals("data " + ID + ": abc", qt.signals.poll(5, SECONDS));
        assertEquals("data " + ID + ": def", qt.signals.poll(5, SECONDS));
        // Once the writer has ended, the next read fails while the port is still open, so the
        // failure reaches Qt as an error signal.
        assertTrue(qt.signals.poll(10, SECONDS).startsWith("error " + ID + ": java.io.IOException"));
    }

    /** Attaches a device of vendor 1027 with a CDC data interface (10): bulk IN 0x81, OUT 2. */
    private void attach(int productId) {
        // Interface id 1 makes setParameters send its line coding to interface 0.
        UsbInterface data = new UsbInterface(1, 0, "d", 10, 0, 0);
        data.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, 2, 3, 0), new UsbEndpoint(2, 2, 3, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "c", 0, 0);
        configuration.setInterfaces(new UsbInterface[] {data});
        // Each product gets its own device name, so two attaches give two devices, and true grants
        // permission to use them.
        shadowOf(activity.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(new UsbDevice.Builder(
                "/dev/bus/usb/" + productId, 1027, productId, 0, 0, 0, "m", "p", "1",
                new UsbConfiguration[] {configuration}, "s", false, false, false, false, false)
                .build(new IUsbSerialReader.Default()), true);
    }

    /** Attaches and opens the device of ID; returns the connection that open gave its port. */
    private UsbDeviceConnection openDevice() {
        attach(24577);
        activity.open(ID, 9600);
        // open stores its port in the private ports map under the identifier, and the port keeps
        // its connection in a field named connection.
        Map<?, ?> ports = ReflectionHelpers.getField(activity, "ports");
        return ReflectionHelpers.getField(ports.get(ID), "connection");
    }
}
