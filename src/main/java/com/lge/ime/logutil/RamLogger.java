/*
 * Records log messages, key events and motion events into a caller-supplied byte array used as a
 * ring buffer. rewind wraps every position, so new bytes overwrite the oldest. Each record holds
 * an 8-byte timestamp, a level byte, a type byte ('L', 'K' or 'M') and a body. It ends with a
 * 2-byte length of the whole record, including that field, which lets findLeastRecentLog walk back
 * from the write position. dumpLog returns the bytes in order for LogPrinter. mLoggedSize counts
 * every byte ever written and shows whether the buffer has wrapped.
 */
package com.lge.ime.logutil;

import java.io.FileOutputStream;
import java.io.IOException;

public class RamLogger {
	
	int mLogBufferSize = 0;
	byte[] mLogBuffer = null;
	int mPreviousPos = 0;
	int mCurrentPos = 0;
	int mLoggedSize = 0;
	/**
	 * Size of the trailing record length field: 2 bytes.
	 */
	private static final int LogMsgLengthSize = (Short.SIZE / Byte.SIZE);

	private void putByte(byte data) {
		mCurrentPos = rewind(mCurrentPos);
		// The position is wrapped before the write, so mCurrentPos can equal the buffer size
		// afterward until the next put wraps it to 0.
		mLogBuffer[mCurrentPos++] = data;
		mLoggedSize++;
	}

	private byte getByte(int pos) {
		pos = rewind(pos);
		return mLogBuffer[pos];
	}

	private void putInt(int data) {
		putByte((byte)(data >> 24));
		putByte((byte)(data >> 16));
		putByte((byte)(data >> 8));
		putByte((byte)(data >> 0));
	}

	private int getInt(int pos) {
		int ret = 0;
		pos = rewind(pos);
		for (int i = 0; i < 4; i++) {
			ret = (ret << 8) | (getByte(pos) & 0x0FF);
		}
		return ret;
	}

	private void putLong(long data) {
		putByte((byte)(data >> 56));
		putByte((byte)(data >> 48));
		putByte((byte)(data >> 40));
		putByte((byte)(data >> 32));
		putByte((byte)(data >> 24));
		putByte((byte)(data >> 16));
		putByte((byte)(data >> 8));
		putByte((byte)(data >> 0));
	}

	private long getLong(int pos) {
		long ret = 0;
		pos = rewind(pos);
		for (int i = 0; i < 8; i++) {
			ret = (ret << 8) | (getByte(pos) & 0x0FF);
		}
		return ret;
	}
	
	private void putShort(short data) {
		putByte((byte)(data >> 8));
		putByte((byte)(data >> 0));
	}
	
	private short getShort(int pos) {
		short ret = 0;
		pos = rewind(pos);
		for (int i = 0; i < 2; i++) {
			// Each byte index passes through getByte's wrap, so a length field split across the
			// buffer end reads correctly.
			ret = (short)(((short)(ret << 8)) | (getByte(pos + i) & 0xFF));
		}
		return ret;
	}
	
	private void putString(String s) {
		// Encoded with the platform default charset, then a 0 byte is added, which LogPrinter
		// reads up to.
		byte[] buffer = s.getBytes();
		for (int i = 0; i < buffer.length; i++) {
			putByte(buffer[i]);
		}
		putByte((byte)0);
	}
	
	private int rewind(int pos) {
		int rewindedPos;
		// Adding the size first keeps the result non-negative for slightly negative positions;
		// size 100 and pos -3 give 97.
		pos += mLogBufferSize;
		rewindedPos = pos % mLogBufferSize;
		return rewindedPos;
	}
	
	/**
	 * Walks the trailing length fields backward from the newest record, for as long as the records
	 * walked still fit in the buffer, to find where the oldest still-whole record starts.
	 */
	private int findLeastRecentLog() {
		int len;
		int walked = 0;
		int logHeadPos = rewind(mCurrentPos);

		// every message ends with its own length (msg_len: 2 bytes),
		// so the messages are walked backward from the current position.
		while (true) {
			// The record's length field is the 2 bytes just before its end.
			len = getShort(logHeadPos - LogMsgLengthSize);
			// Stops on a zero or negative length, or when one more record would exceed the buffer
			// size, because that record's start has been overwritten.
			if (len <= 0 || walked + len > mLogBufferSize) {
				break;
			}
			walked += len;
			logHeadPos = rewind(logHeadPos - len);
		}

		return logHeadPos;
	}
	
	public void Log(int logLevel, String tag, String msg) {
		if (mLogBuffer == null || mLogBufferSize == 0)
			return;
		int len;
		int logHeadPos = mCurrentPos;
		
		putLong(System.currentTimeMillis());
		putByte((byte)logLevel);
		putByte((byte)'L');
		putString(tag);
		putString(msg);

		// For a key event, 8+1+1+4+4 = 18 body bytes plus 2 gives 20; rewind handles a record that
		// wrapped.
		len = rewind(mCurrentPos - logHeadPos) + LogMsgLengthSize;
		putShort((short)len);
		mPreviousPos = logHeadPos;
	}
	
	public void LogKeyEvent(int logLevel, int focusedAscii, int pointerId) {
		if (mLogBuffer == null || mLogBufferSize == 0)
			return;
		int len;
		int logHeadPos = mCurrentPos;

		putLong(System.currentTimeMillis());
		putByte((byte)logLevel);
		putByte((byte)'K');
		putInt(focusedAscii);
		putInt(pointerId);
		
		len = rewind(mCurrentPos - logHeadPos) + LogMsgLengthSize;
		putShort((short)len);
		mPreviousPos = logHeadPos;
	}
	
	public void LogMotionEvent(int logLevel, int action, int pointerId, int keyIndex) {
		if (mLogBuffer == null || mLogBufferSize == 0)
			return;
		int len;
		int logHeadPos = mCurrentPos;

		putLong(System.currentTimeMillis());
		putByte((byte)logLevel);
		putByte((byte)'M');
		putInt(action);
		putInt(pointerId);
		putInt(keyIndex);
		
		len = rewind(mCurrentPos - logHeadPos) + LogMsgLengthSize;
		putShort((short)len);
		mPreviousPos = logHeadPos;
	}
	
	public void dumpLog(FileOutputStream outLog) {
		if (outLog == null) return;
		
		try {
			// Before wrapping, the data runs from index 0 to the write position.
			if (mLoggedSize <= mLogBufferSize) {
				outLog.write(mLogBuffer, 0, mCurrentPos);
			} else {
				// Wrapped: writes from the oldest whole record up to the write position.
				outLog.write(dumpLog());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public byte[] dumpLog() {
		int len;
		byte[] logDumped = null;

		// Before wrapping, mLoggedSize bytes from index 0 are exactly the logged data.
		if (mLoggedSize <= mLogBufferSize) {
			len = mLoggedSize;
			logDumped = new byte[len];
			for (int i = 0; i < len; i++) {
				logDumped[i] = mLogBuffer[i];
			}
		} else {
			// From the oldest whole record, across the buffer end, up to the write position; equal
			// positions mean the whole records fill the buffer.
			int leastRecentPos = findLeastRecentLog();
			len = rewind(mCurrentPos - leastRecentPos);
			if (len == 0) {
				len = mLogBufferSize;
			}
			logDumped = new byte[len];
			for (int i = 0; i < len; i++) {
				// getByte wraps the index, so the copy continues past the buffer end.
				logDumped[i] = getByte(leastRecentPos + i);
			}
		}
		return logDumped;
	}
	
	/**
	 * The size is fixed by the array length; a zero-length array makes the log calls return early,
	 * before rewind would divide by zero.
	 */
	public RamLogger(byte[] logBuffer) {
		mLogBuffer = logBuffer;
		mLogBufferSize = mLogBuffer.length;
		mPreviousPos = 0;
		mCurrentPos = 0;
		mLoggedSize = 0;
	}
	
}
