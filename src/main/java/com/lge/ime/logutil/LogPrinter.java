/*
 * Decodes the byte log written by RamLogger and prints each record as one tab-separated text line.
 * mPosition is a shared cursor that each get method advances while reading big-endian values, so
 * reads must follow the write order. Each record holds an 8-byte time, a level byte, a type char,
 * a type-specific body and a trailing 2-byte record length. print calls printMsg repeatedly and
 * sums those lengths until they reach the array length.
 */
package com.lge.ime.logutil;

import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogPrinter {
	byte[] log = null;
	int mPosition = 0;
	PrintStream printStream = null;
	
	private byte getByte() {
		return log[mPosition++];
	}

	private int getInt() {
		long val = 0;
		for (int i = 0; i < 4; i++) {
			// Masking with 0xFF stops sign extension; bytes 00 00 01 2C give 300.
			val = (val << 8) | ((long)getByte() & 0x0FF);
		}	
		return (int)val;
	}
	
	private long getLong() {
		long val = 0;
		for (int i = 0; i < 8; i++) {
			val = (val << 8) | ((long)getByte() & 0x0FF);
		}
		return val;
	}

	private short getShort() {
		short val = 0;
		for (int i = 0; i < 2; i++) {
			val = (short)(((short)(val << 8)) | ((short)getByte() & 0xFF));
		}
		return val;
	}

	private String getTimeString(long millis) {
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		Date record = new Date(millis);
		return dataFormat.format(record);
	}

	public LogPrinter(byte[] log) {
		this.log = log;
		mPosition = 0;
	}
	
	public void print(OutputStream stream) {
		int msgLen = 0;
		int printedLen = 0;
		printStream = new PrintStream(stream);
		// Progress is counted from each record's trailing length, not from mPosition, so that
		// field must equal the bytes the record takes.
		while (printedLen < log.length) {
			msgLen = printMsg();
			printedLen += msgLen;
		}
		printStream.close();
	}
	
	public int printMsg() { // return msg length.
		int msgLen = 0;
		long msgTime = 0;
		byte msgLogLevel = 0;
		char type;

		msgTime = getLong();
		msgLogLevel = getByte();
		type = (char)getByte();

		// The level is printed as a zero-padded two-digit number.
		printStream.printf("%s\t%02d\t", getTimeString(msgTime), msgLogLevel);
		printStream.printf("%c\t", type);

		// Any type besides L, K and M prints only the header and returns 0.
		switch (type) {
		case 'L':
			msgLen = printMsgAsLogString();
			break;
		case 'K':
			msgLen = printMsgAsKeyEvent();
			break;
		case 'M':
			msgLen = printMsgAsMotionEvent();
			break;
		}
		return msgLen;
	}
	
	public int printMsgAsLogString() {
		byte msgByte;
		short msgLen;
		
		msgByte = getByte();
		// Tag and message are zero-terminated; each byte is printed as one char, so multi-byte
		// text prints byte by byte.
		while (msgByte != '\0') {
			printStream.printf("%c", (char)msgByte);
			msgByte = getByte();
		}
		
		printStream.print("\t");
		msgByte = getByte();
		while (msgByte != '\0') {
			printStream.printf("%c", (char)msgByte);
			msgByte = getByte();
		}
		
		// The trailing length is read last, matching its place at the record's end.
		msgLen = getShort();
		
		printStream.println();
		return (int)msgLen;
	}
	
	public int printMsgAsKeyEvent() {
		short msgLen;
		
		int ascii = getInt();
		int pointerId = getInt();
		
		printStream.printf("KeyEvent\t%d,%d", ascii, pointerId);
		msgLen = getShort();
		printStream.println();
		return (int)msgLen;
	}

	public int printMsgAsMotionEvent() {
		short msgLen;
		
		int action = getInt();
		int pointerId = getInt();
		int keyIndex = getInt();
		
		printStream.printf("MotionEvent\t%d,%d,%d", action, pointerId, keyIndex);
		msgLen = getShort();
		printStream.println();
		return (int)msgLen;
	}

}
