/*
 * Runs a background reader for SPP frames: start spawns a thread that turns incoming bytes into
 * two-digit hex strings, cuts out a frame once its two-byte big-endian length says it is complete,
 * and passes the payload hex to BluetoothManager.onDataReceived. An IOException disconnects the
 * manager, marks it not connected and ends the loop.
 */
package com.fentavel.sdk.bluetooth;

import android.util.Log;

import com.fentavel.sdk.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class SppReader implements Runnable {

	private boolean running = false;
	private InputStream input;
	private StringBuffer buffer = new StringBuffer();
	private BluetoothManager manager;
	private List<String> hexParts = Collections.synchronizedList(new LinkedList<String>());

	public SppReader(BluetoothManager manager, InputStream input) {
		this.manager = manager;
		this.input = input;
	}

	public void start() {
		running = true;
		new Thread(this).start();
	}

	public void stop() {
		this.running = false;
		try {
			this.input.close();
		} catch (IOException e) {
		}
		this.input = null;
		buffer.setLength(0);
		hexParts.clear();
		hexParts = null;
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		int length = 0;
		int bytesRead = 0;
		String hex;
		byte[] buff = new byte[8];
		// Local copies keep the loop from dereferencing the fields that stop sets to null.
		InputStream input = this.input;
		List<String> hexParts = this.hexParts;
		while (this.running) {
			try {
				while ((bytesRead = input.read(buff)) > 0) {
					for (int i = 0; i < bytesRead; i++) {
						// A negative byte yields eight digits (-1 gives "ffffffff"), so only the
						// last two are kept; 5 gives "5", padded to "05".
						hex = Integer.toHexString(buff[i]);
						if (hex.length() == 1) {
							hexParts.add("0" + hex);
						} else if (hex.length() == 2) {
							hexParts.add(hex);
						} else
							hexParts.add(hex.substring(hex.length() - 2));
					}
					if (hexParts.size() < 5)
						continue;
					// payload length is carried in bytes 1 and 2 of the frame
					length = 256 * Integer.parseInt(hexParts.get(1), 16) + Integer.parseInt(hexParts.get(2), 16);
					// Example: parts 02 00 03 aa bb cc 7e give length 3 and need 7 parts;
					// substring(6, 12) yields "aabbcc".
					if (hexParts.size() < length + 4)
						continue;
					for (int j = 0; j < length + 4; j++)
						buffer.append(hexParts.get(j));
					LogUtils.d("SPP read <==", buffer.toString());
					manager.onDataReceived(buffer.substring(6, length * 2 + 6));
					hexParts.subList(0, length + 4).clear();
					buffer.setLength(0);
				}
			} catch (IOException e) {
				Log.e("Spp reader fail", e.getMessage());
				if (this.manager.isConnected())
					this.manager.disconnect();
				this.manager.setConnected(false);
				this.running = false;
			}
			try {
				Thread.sleep(20);
			}
			catch (Exception e) {
			}
		}
	}
}
