/*
 * Manages one client Bluetooth socket to the device whose address is the inherited device id, and
 * reports every outcome through the inherited callback keyed by socketId(). connect() runs as a
 * task handed to execute: it builds the socket on demand with createBluetoothSocket, requires the
 * device to be bonded, connects, and then schedules listenSocket. listenSocket reads chunks in a
 * loop and passes a copy of each chunk to onMessage. write sends bytes in its own executed task.
 * The tasks share mBluetoothSocket and mBluetoothDevice, and onDestroy closes the streams and then
 * the socket.
 */
package com.alipay.android.phone.bluetoothsdk.task;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import com.alipay.android.phone.bluetoothsdk.Logger;
import com.alipay.android.phone.bluetoothsdk.bt.BluetoothMethodRouter;
import com.alipay.android.phone.bluetoothsdk.bt.Response;
import com.alipay.android.phone.bluetoothsdk.bt.api.BluetoothService;
import com.alipay.android.phone.bluetoothsdk.bt.api.OnSendMessageListener;

import java.io.IOException;
import java.io.OutputStream;

public class BluetoothSocketService extends BluetoothService {
    /**
     * Null until createBluetoothSocket succeeds, and set back to null after a failed connect so
     * the next connect() builds a fresh socket.
     */
    private BluetoothSocket mBluetoothSocket;
    /**
     * Set by createBluetoothSocket as soon as the address resolves, even if a later check fails.
     */
    private BluetoothDevice mBluetoothDevice;

    public BluetoothSocketService(String deviceId) {
        super(deviceId);
    }

    /**
     * False before the socket is created and after a failed connect, because the field is null
     * then.
     */
    public boolean isConnected() {
        return mBluetoothSocket != null && mBluetoothSocket.isConnected();
    }

    public BluetoothSocket getBluetoothSocket() {
        return mBluetoothSocket;
    }

    /**
     * Runs its checks in order and stops at the first failure, reporting exactly one code: a
     * malformed address gives ILLEGAL_DEVICE_ADDRESS, no device gives DEVICE_NOT_FOUND, and a type
     * other than classic or dual gives DEVICE_NOT_SUPPORT. A missing socket param, a null socket
     * or any exception from the router gives UNKNOWN_SOCKET_PARAM. Returns true only when
     * mBluetoothSocket was assigned.
     */
    public boolean createBluetoothSocket() {
        if (!BluetoothAdapter.checkBluetoothAddress(getDeviceId())) {
            getCallback().onError(socketId(), Response.ILLEGAL_DEVICE_ADDRESS);
            return false;
        }
        mBluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(getDeviceId());
        if (mBluetoothDevice == null) {
            getCallback().onError(socketId(), Response.DEVICE_NOT_FOUND);
            return false;
        }
        // Rejects a device that reports only low-energy or unknown type, since only classic or
        // dual-mode devices are accepted here.
        if (mBluetoothDevice.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC
                && mBluetoothDevice.getType() != BluetoothDevice.DEVICE_TYPE_DUAL) {
            getCallback().onError(socketId(), Response.DEVICE_NOT_SUPPORT);
            return false;
        }
        if (getSocketParam() == null) {
            getCallback().onError(socketId(), Response.UNKNOWN_SOCKET_PARAM);
            return false;
        }
        try {
            mBluetoothSocket = BluetoothMethodRouter.createBluetoothSocket(mBluetoothDevice,getSocketParam());
            if (mBluetoothSocket == null) {
                getCallback().onError(socketId(), Response.UNKNOWN_SOCKET_PARAM);
                return false;
            }
        } catch (Exception e) {
            Logger.e("BluetoothService#Task", "createBluetoothSocket", e);
            getCallback().onError(socketId(), Response.UNKNOWN_SOCKET_PARAM);
            return false;
        }
        return true;
    }

    /**
     * Returns without a result; outcomes reach the caller only through the callback from inside
     * the executed task.
     */
    public void connect() {
        execute(new Runnable() {
            @Override
            public void run() {
                // An existing socket is reused; when createBluetoothSocket returns false it has
                // already reported its own error.
                if (mBluetoothSocket == null) {
                    if (!createBluetoothSocket()){
                        Logger.d("BluetoothService#Task", "BluetoothSocket is null");
                        return;
                    }
                }
                if (mBluetoothDevice == null) {
                    getCallback().onError(socketId(), Response.DEVICE_NOT_FOUND);
                    return;
                }
                // An unbonded device gets NOT_PAIR before any connection attempt; this class never
                // starts pairing.
                if (mBluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                    getCallback().onError(socketId(), Response.NOT_PAIR);
                    return;
                }
                // If the socket is already connected, this skips both the connect call and
                // starting a second listener.
                if (!mBluetoothSocket.isConnected()) {
                    try {
                        mBluetoothSocket.connect();
                        getCallback().onSocketStateChanged(socketId(), mBluetoothSocket.isConnected(), Response.CONNECT_ERROR);
                    } catch (IOException e) {
                        // Closing and clearing the socket here keeps a failed socket from being
                        // reused by the next connect().
                        closeSocket(mBluetoothSocket);
                        mBluetoothSocket = null;
                        Logger.e("BluetoothService#Task", "connect", e);
                        getCallback().onError(socketId(), Response.CONNECT_ERROR);
                        return;
                    }
                    // The listener starts only after a new successful connect, which gives one
                    // read loop per connection.
                    listenSocket();
                }
            }
        });
    }

    /**
     * Null is a no-op, and close errors are ignored.
     */
    private void closeSocket(BluetoothSocket bluetoothSocket) {
        if (bluetoothSocket == null) {
            return;
        }
        try {
            bluetoothSocket.close();
            Logger.d("BluetoothService#Task", "socket close");
        } catch (IOException e) {
        }
    }

    private void listenSocket() {
        execute(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothSocket == null || !mBluetoothSocket.isConnected()) {
                    getCallback().onError(socketId(), Response.NOT_CONNECTED);
                } else {
                    // The buffer is at least 1024 bytes. From API level M it grows to the socket's
                    // maximum receive packet size when that is larger, so a 4096 maximum gives a
                    // 4096-byte buffer.
                    int size = 1024;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        size = Math.max(size, mBluetoothSocket.getMaxReceivePacketSize());
                    }
                    byte[] buffer = new byte[size];
                    int len;
                    try {
                        getCallback().onListening(socketId());
                        // read blocks until data arrives. A return of -1 ends the loop quietly,
                        // with no error callback.
                        while ((len = mBluetoothSocket.getInputStream().read(buffer)) != -1) {
                            Logger.d("BluetoothService#Task", "receive#len" + len + "; size:" + size);
                            // Only the len bytes just read are copied, because buffer is reused on
                            // the next read; a 20-byte read delivers a 20-byte array.
                            byte[] data = new byte[len];
                            System.arraycopy(buffer, 0, data, 0, len);
                            getCallback().onMessage(socketId(), data);
                        }
                    } catch (IOException e) {
                        // When isRunning() is false, the exception is treated as an expected
                        // shutdown and only logged.
                        if (!isRunning()) {
                            Logger.d("BluetoothService#Task", "socket has closed");
                            return;
                        }
                        // Otherwise the link dropped while running, so the socket is closed and
                        // SERVER_SOCKET_INTERRUPTED is reported.
                        closeSocket(mBluetoothSocket);
                        getCallback().onError(socketId(), Response.SERVER_SOCKET_INTERRUPTED);
                        Logger.d("BluetoothService#Task", "server socket has intercepted");
                    }
                }
            }
        });
    }

    /**
     * When not connected, only the shared callback hears NOT_CONNECTED and the listener is not
     * called. On a write failure both hear about it: the callback gets WRITE_ERROR and the
     * listener gets false.
     */
    public void write(final byte[] bytes, final OnSendMessageListener listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothSocket == null || !mBluetoothSocket.isConnected()) {
                    getCallback().onError(socketId(), Response.NOT_CONNECTED);
                    return;
                }
                OutputStream os;
                try {
                    os = mBluetoothSocket.getOutputStream();
                    os.write(bytes);
                    os.flush();
                    listener.onSendMessage(socketId(), true, Response.success());
                } catch (IOException e) {
                    getCallback().onError(socketId(), Response.WRITE_ERROR);
                    listener.onSendMessage(socketId(), false, Response.error(Response.WRITE_ERROR));
                }
            }
        });
    }

    /**
     * Closes input, output, then the socket. An IOException in any step skips the remaining closes
     * and is only logged, and the field is not cleared.
     */
    @Override
    protected void onDestroy() {
        if (mBluetoothSocket == null) {
            return;
        }
        try {
            mBluetoothSocket.getInputStream().close();
            mBluetoothSocket.getOutputStream().close();
            mBluetoothSocket.close();
        } catch (IOException e) {
            Logger.e("BluetoothService#Task", "onDestroy", e);
        }
    }
}
