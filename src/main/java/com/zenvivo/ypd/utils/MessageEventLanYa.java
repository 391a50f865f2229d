package com.zenvivo.ypd.utils;

import android.bluetooth.BluetoothSocket;

/**
 * Result of a printer connection: state 1 is connected on socket, 0 failed.
 */
public class MessageEventLanYa {

    private int state;
    private BluetoothSocket socket;

    public MessageEventLanYa(int state, BluetoothSocket socket) {
        this.state = state;
        this.socket = socket;
    }

    public int getState() {
        return state;
    }

    public BluetoothSocket getSocket() {
        return socket;
    }

}
