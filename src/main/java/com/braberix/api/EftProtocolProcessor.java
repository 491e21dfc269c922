/*
 * Turns a raw byte stream into protocol events: processRawData appends incoming bytes to a fixed
 * buffer, then loops, dropping bytes until a DLE starts the buffer and reading the byte after it.
 * DLE ACK, DLE NAK and DLE EOT become events with no frame. DLE STX starts a frame that runs to an
 * unescaped DLE ETX or DLE ETB plus two CRC bytes. Each complete frame is checksummed, unescaped
 * and split into code, status, length and data, then passed to onEftEvent. The parse state and a
 * multipart flag carry over between calls, so a frame may arrive in pieces.
 */
package com.braberix.api;

import java.io.ByteArrayOutputStream;
import java.nio.BufferOverflowException;
import java.nio.charset.Charset;

final class EftProtocolProcessor {
	/**
	 * Capacity of currentData; processRawData throws BufferOverflowException rather than grow it
	 * when the unparsed bytes plus a new chunk would exceed it.
	 */
	private static final int MAX_BUFFER_SIZE = 10000;
	/**
	 * DLE STX, at least one content byte, DLE ETX or ETB and two CRC bytes: 2 + 1 + 2 + 2 = 7.
	 */
	private static final int MIN_FRAME_SIZE = 7;

	/**
	 * Unparsed bytes always start at index 0 and end at currentSize; consumed bytes are shifted
	 * out by translateBuffer.
	 */
	private byte[] currentData;

	private static final int Start = 0;
	private static final int FindEnd = 1;

	private int currentSize;
	/**
	 * Kept between calls, so when a frame's end has not arrived yet the next call resumes in
	 * FindEnd without checking the header again.
	 */
	private int state;

	private EftEvent eftEvent;
	/**
	 * True when the last frame ended with ETB, so the next frame is read as a continuation with no
	 * CODE, STATUS or LENGTH header.
	 */
	private boolean wasMultipart;

	private Charset encoding;
	

	/**
	 * Initialises the processor
	 * 
	 * @param eftEvent class containing the onEftEvent
	 * @param encoding Contains the encoding type
	 */
	public EftProtocolProcessor(EftEvent eftEvent, Charset encoding) {
		this.eftEvent = eftEvent;
		this.encoding = encoding;
		currentData = new byte[MAX_BUFFER_SIZE];
		// The buffer is allocated once here; resetState only forgets its contents.
		resetState();
	}

	/**
	 * Resets the processor data and size 
	 */
	public void resetState() {
		currentSize = 0;
		state = Start;
		wasMultipart = false;
	}
	
	/**
	 * Processes raw data 
	 * 
	 * @param data Contains the data to process 
	 * @param size Number of bytes to process
	 * @throws BufferOverflowException buffer overflow
	 */
	public void processRawData(byte[] data, int size) {
		if (size > 0) {
			if (currentSize + size > MAX_BUFFER_SIZE) {
				throw new BufferOverflowException();
			}

			// The chunk is appended behind any partial frame left from the previous call.
			System.arraycopy(data, 0, currentData, currentSize, size);
			currentSize += size;
		}

		int bytesToRemove;
		boolean insufficientData = false;

		do
		{
			// One byte is dropped per pass by default, so a pass that matches nothing still makes
			// progress.
			bytesToRemove = 1;
			if (this.currentSize > 1) {
				boolean goToFindEnd = true;
				// Bytes dropped in front of the frame when its end is not complete yet
				int skipBytes = 0;

				if (this.state == Start) {
					boolean headerFound = true;

					// should always be DLE
					if (this.currentData[0] != Frame.ControlCharacters.DLE.getByte()) {
						Logger.Log(LogLevel.Debug,
								"First character read is not a DLE. Message must be corrupt. Attempting to find a valid header.");

						// Scans from index 1 for a control byte that follows an unescaped DLE, to
						// resynchronise on the next header.
						int index = findPattern(this.currentData, currentSize, 1, new byte[] {
								Frame.ControlCharacters.STX.getByte(), Frame.ControlCharacters.ACK.getByte(),
								Frame.ControlCharacters.NAK.getByte(), Frame.ControlCharacters.EOT.getByte()
								} );

						// findPattern returns 0 for no match, which is never a real hit because
						// the search starts at 1.
						if (index == 0) {
							Logger.Log(LogLevel.Debug, "Did not find a valid header. Throwing corrupt message away: "
									+ Util.bytesToHexString(this.currentData, 0, currentSize));
							currentSize = 0;
							bytesToRemove = 0;
							headerFound = false;
						} else {
							Logger.Log(LogLevel.Debug, "Found a valid header. Fixing buffer. Throwing corrupt message away."
									+ Util.bytesToHexString(this.currentData, 0, index - 1));
							// Drops everything before the DLE that precedes the control byte; a
							// hit at index 3 drops 2 bytes, leaving that DLE at index 0.
							currentSize = translateBuffer(this.currentData, index - 1, currentSize);
						}
					}	

					// The whole buffer was thrown away
					if (!headerFound) {
						goToFindEnd = false;
					}

					// DLE ACK
					else if (this.currentData[1] == Frame.ControlCharacters.ACK.getByte()) {
						this.state = Start;
						this.eftEvent.onEftEvent(EftEvent.Type.PositiveACKReceived, null);

						bytesToRemove = 2;
						goToFindEnd = false;
					}

					// DLE NAK
					else if (this.currentData[1] == Frame.ControlCharacters.NAK.getByte()) {
						this.state = Start;
						this.eftEvent.onEftEvent(EftEvent.Type.NegativeACKReceived, null);

						bytesToRemove = 2;
						goToFindEnd = false;
					}

					// DLE EOT
					else if (this.currentData[1] == Frame.ControlCharacters.EOT.getByte()) {
						this.state = Start;
						this.eftEvent.onEftEvent(EftEvent.Type.EndOfSessionReceived, null);

						bytesToRemove = 2;
						goToFindEnd = false;
					}

					// DLE STX
					else if (this.currentData[1] == Frame.ControlCharacters.STX.getByte()) {
						this.state = FindEnd;
					}

					// Unknown byte after the DLE
					else {
						// State stays Start; these bytes are dropped in front of the frame when
						// its end is missing or incomplete.
						skipBytes = 1;
					}
				} else if (this.state != FindEnd) {
					Logger.Log(LogLevel.Info, "Invalid case in ProcessRawData.");
					bytesToRemove = 0;
					goToFindEnd = false;
				}

				// If found a start, then process end
				if (goToFindEnd) {
					// Starts at 2 to skip the opening DLE STX.
					int end = findPattern(this.currentData, currentSize, 2, new byte[] {
							Frame.ControlCharacters.ETB.getByte(), Frame.ControlCharacters.ETX.getByte() });


					if (end != 0) {
						// Turns the index of the ETX or ETB byte into the full frame length,
						// adding that byte and two CRC bytes: ETX at index 10 gives 13.
						end += 3;
						if (end <= this.currentSize) {
							if (validateChecksum(this.currentData, end)) {
								Logger.Log(LogLevel.Full, "checksum valid, will process");
								final Frame frame = createFrameFromBuffer(this.currentData, end, wasMultipart);
								wasMultipart = frame.isMultipart();

								this.eftEvent.onEftEvent(EftEvent.Type.FrameReceived, frame);
							} else {
								Logger.Log(LogLevel.Full, "Invalid checksum "
										+ Util.bytesToHexString(this.currentData, 0, end));

								this.eftEvent.onEftEvent(EftEvent.Type.FaultyFrameReceived, null);
							}

							bytesToRemove = end;

							this.state = Start;
						} else {
							Logger.Log(LogLevel.Debug, "checksum not yet read");
							// Only skipBytes are dropped here and insufficientData ends the loop,
							// so the partial frame waits for more bytes.
							bytesToRemove = skipBytes;
							insufficientData = true;
						}						
					} else {
						Logger.Log(LogLevel.Debug, "end not found");
						this.currentSize = translateBuffer(this.currentData, skipBytes, this.currentSize);	
						bytesToRemove = 0;
						insufficientData = true;
					}
				}

				if (bytesToRemove > 0) {
					Logger.Log(LogLevel.Debug, "Read: " + Util.bytesToHexString(this.currentData, 0, bytesToRemove));
				}
			} else {
				bytesToRemove = 0;
				insufficientData = true;
			}

			// Shifts the consumed bytes out; the loop goes on while bytes remain and no pass ran
			// short of data.
			this.currentSize = translateBuffer(this.currentData, bytesToRemove, this.currentSize);
		} 
		while (this.currentSize > 0 && insufficientData == false);
	}

	private Frame createFrameFromBuffer(byte[] frame, int lenght, boolean isMultipart) {
		if (lenght < MIN_FRAME_SIZE) {
			throw new IllegalArgumentException("The frame read was too small");
		}

		// DLE STX
		byte[] data = cleanData(frame, 2, lenght - 4);
		byte[] code = new byte[4];
		byte[] status = new byte[4];
		byte[] len = new byte[6];
		byte[] crc = new byte[2];
		byte[] etx = new byte[2];

		int pos = 0;
	
		// A continuation of a multipart message has only data, so code, status and len stay
		// unfilled.
		if (!isMultipart) {

			if (data.length < code.length) {
				throw new IllegalArgumentException("Frame read was too small. Unable to read CODE.");
			}

			System.arraycopy(data, 0, code, 0, code.length);
			pos += code.length;

			if (Frame.Code.getCode(new String(code, this.encoding)) == Frame.Code.Unknown) {
				throw new IllegalArgumentException("Illegal CODE. Code was Unknown");
			}

			// RES
			if (code[3] == Frame.ControlCharacters.RES.getByte()) {

				if (data.length < pos + status.length) {
					throw new IllegalArgumentException("Frame read was too small. Unable to read STATUS.");
				}

				System.arraycopy(data, pos, status, 0, status.length);
				pos += status.length;

				if (Frame.Status.getStatus(status) == Frame.Status.Unknown) {
					throw new IllegalArgumentException("Illegal STATUS. Status was Unknown.");
				}

			}

			if (data.length < pos + len.length) {
				throw new IllegalArgumentException("Frame read was too small. Unable to read LENGTH.");
			}

			System.arraycopy(data, pos, len, 0, len.length);
			pos += len.length;
		}

		// the rest is data
		byte[] realData = new byte[data.length - pos];
		System.arraycopy(data, pos, realData, 0, realData.length);

		// before CRC is ETX
		System.arraycopy(frame, lenght - 4, etx, 0, etx.length);

		// last two bytes are CRC
		System.arraycopy(frame, lenght - 2, crc, 0, crc.length);

		// etx holds the DLE and the terminator, so its second byte tells ETB (more parts follow)
		// from ETX.
		final int typeOfTransaction = etx[1];
		Frame.Type type = Frame.Type.SingleFrame;
		if (typeOfTransaction == Frame.ControlCharacters.ETB.getByte()) {
			type = Frame.Type.MultipartBody;
		}

		return new Frame(Frame.Code.getCode(new String(code, this.encoding)), realData,
				Frame.Status.getStatus(status), type, Util.asciiBytesToInt(len));
	}

	private boolean validateChecksum(byte[] data, int lenght) {
		// DLE STX
		
		byte[] crc = new byte[lenght - 4];
		// The CRC covers everything after DLE STX up to and including the closing DLE ETX or ETB,
		// still escaped.
		System.arraycopy(data, 2, crc, 0, crc.length);

		// last two bytes are CRC
		byte[] receivedCrc = new byte[2];
		System.arraycopy(data, lenght - 2, receivedCrc, 0, receivedCrc.length);
		return Crypto.getCrc(receivedCrc) == Crypto.crc(crc, 0, crc.length);
	}

	/**
	 * Returns the index of the first pattern byte that directly follows an unescaped DLE, or 0
	 * when none is found.
	 */
	private int findPattern(byte[] buffer, int size, int startPos, byte... pattern) {
		int endPos = 0;

		boolean escapedChar = false;
		boolean found = false;

		byte lastCharRead = 0;

		for (int i = startPos; i < size && found == false; i++) {
			final byte theByte = buffer[i];

			if (lastCharRead == Frame.ControlCharacters.DLE.getByte()) {
				// An escaped DLE pair toggles this back off, so the byte after DLE DLE is not
				// taken as a control character.
				escapedChar = !escapedChar;

				// Only a byte after an unescaped DLE can be a control character
				if (escapedChar) {
					
					for(byte theOtherByte : pattern)
					{
						if (theByte == theOtherByte) {
							found = true;
							endPos = i;
						}
					}
				}
			}

			lastCharRead = theByte;
		}

		return endPos;
	}

	/**
	 * Removes the first ref bytes by copying the rest to the front through a temporary array and
	 * returns the new size; ref 0 changes nothing.
	 */
	private int translateBuffer(byte[] buffer, int ref, int size) {
		// Return if there is nothing to remove
		if (ref == 0) {
			return size;
		}

		int newSize = size - ref;
		if (newSize == 0) {
			return newSize;
		}

		final byte[] tmpBuffer = new byte[newSize];
		System.arraycopy(buffer, ref, tmpBuffer, 0, newSize);
		System.arraycopy(tmpBuffer, 0, buffer, 0, newSize);

		return newSize;
	}

	private byte[] cleanData(byte[] data, int pos, int lenght) {
		ByteArrayOutputStream fixedData = new ByteArrayOutputStream();
		
		boolean isEscaped = false;

		for (int i = pos; i < lenght; i++) {
			if (data[i] == Frame.ControlCharacters.DLE.getByte()) {
				// A DLE following a kept DLE is the escape and is dropped
				if (isEscaped) {
					isEscaped = false;
					continue;
				} else {
					// Otherwise it is a real byte
					isEscaped = true;
				}				
			}

			fixedData.write((int)data[i]);
		}

		return fixedData.toByteArray();
	}
}
