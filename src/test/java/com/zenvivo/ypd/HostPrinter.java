package com.zenvivo.ypd;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's Bluetooth printers (a device; registered in robolectric.properties): BluetoothSocket
 * as Robolectric keeps it, and once a socket to a printer paired by {@link AppHost#pairPrinter}
 * connects, what the app writes to it lands on that printer's paper.
 */
@Implements(BluetoothSocket.class)
public class HostPrinter extends ShadowBluetoothSocket {
    /** The paper of each paired printer, by its address. */
    static final Map<String, ByteArrayOutputStream> PAPER = new ConcurrentHashMap<>();

    @RealObject
    private BluetoothSocket real;

    @Implementation
    @Override
    protected void connect() throws IOException {
        super.connect();
        ByteArrayOutputStream paper = PAPER.get(real.getRemoteDevice().getAddress());
        if (paper == null) return;
        InputStream sink = getOutputStreamSink();
        Thread feed = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                for (int n; (n = sink.read(buffer)) > 0; ) {
                    synchronized (paper) {
                        paper.write(buffer, 0, n);
                    }
                }
            } catch (IOException e) {
                // The socket is gone.
            }
        }, "printer " + real.getRemoteDevice().getAddress());
        feed.setDaemon(true);
        feed.start();
    }
}
