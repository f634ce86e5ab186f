/*
 * readStream reads the header and global colour table, then walks the blocks. A graphic control
 * extension sets dispose, transparency, transIndex and delay for the next image; readImage uses
 * them and then resets them. readImage LZW-decodes the pixels, applies the previous image's
 * disposal, paints into the shared canvas and copies it into a new Bitmap. All decoding state
 * lives in fields, so an instance decodes one stream.
 */
package com.welmerex.gaea.client.html.view.gif;

import android.graphics.Bitmap;

import com.welmerex.gaea.client.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes an animated GIF (87a/89a) into full frames, each composed over the previous ones as the
 * frame's disposal asks, with its delay in milliseconds. Frames are scaled to width_ x height_
 * when those are set. Decoding runs either in the caller (read) or on this thread (setInputStream,
 * start); hasDecoded turns true when it is over, whether it succeeded or not.
 */
public class GifDecode extends Thread {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	/**
	 * One entry per possible 12-bit LZW code.
	 */
	private static final int MAX_STACK_SIZE = 4096;
	/**
	 * Also given for indexes that have no frame.
	 */
	private static final int DEFAULT_DELAY = 100;

	/**
	 * Target frame size. Leaving either at 0 keeps the GIF's own size.
	 */
	public int width_;
	public int height_;

	private final String url;
	private InputStream in;
	private volatile boolean decoded;
	private int status;
	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private final List<Integer> delays = new ArrayList<Integer>();

	// logical screen
	private int width;
	private int height;
	private int[] gct;
	private int bgIndex;
	// graphic control of the next image
	private int dispose;
	private boolean transparency;
	private int transIndex;
	private int delay;
	// previous image, for its disposal
	private int lastDispose;
	private int lastX, lastY, lastW, lastH;
	private int[] canvas;
	private int[] savedCanvas;
	// current data sub-block
	private final byte[] block = new byte[256];
	private int blockSize;
	// whether decodePixels has read the image data's terminating empty block
	private boolean dataEnded;

	public GifDecode(String url) {
		this.url = url;
	}

	/**
	 * Must be set before start, since run decodes this stream.
	 */
	public void setInputStream(InputStream is) {
		in = is;
	}

	public void run() {
		read(in);
	}

	public boolean hasDecoded() {
		return decoded;
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int index) {
		return index >= 0 && index < frames.size() ? frames.get(index) : null;
	}

	/** The delay of the frame in milliseconds. */
	public int getDelay(int index) {
		return index >= 0 && index < delays.size() ? delays.get(index) : DEFAULT_DELAY;
	}

	/**
	 * Decodes the stream and closes it; answers STATUS_OK, or an error status with the frames
	 * read so far.
	 */
	public int read(InputStream is) {
		if (is == null) {
			status = STATUS_OPEN_ERROR;
			// Set even on failure, so code polling hasDecoded does not wait forever.
			decoded = true;
			return status;
		}
		in = new BufferedInputStream(is);
		try {
			// A truncated file ends in the IOException from readByte, and keeps the frames built
			// before it.
			status = readStream() ? STATUS_OK : STATUS_FORMAT_ERROR;
		} catch (IOException e) {
			Log.e("GifDecode", url + ": " + e.getMessage());
			status = STATUS_FORMAT_ERROR;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				Log.e(e.getMessage());
			}
			decoded = true;
		}
		return status;
	}

	/**
	 * getFrame returns null afterwards, and getDelay falls back to the default.
	 */
	public void destroy() {
		for (Bitmap b : frames) {
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		frames.clear();
		delays.clear();
		canvas = null;
		savedCanvas = null;
	}

	private int readByte() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new IOException("unexpected end of GIF");
		}
		return b;
	}

	private int readShort() throws IOException {
		// Little-endian, so the bytes 0x40 0x01 give 320.
		return readByte() | (readByte() << 8);
	}

	private int[] readColorTable(int size) throws IOException {
		// Always 256 entries, so any 8-bit index is in range. Entries past the table size stay 0,
		// fully transparent.
		int[] table = new int[256];
		for (int i = 0; i < size; i++) {
			table[i] = 0xFF000000 | (readByte() << 16) | (readByte() << 8) | readByte();
		}
		return table;
	}

	private int readBlock() throws IOException {
		// A length byte of 0 to 255, then that many data bytes. A length of 0 ends a chain of
		// sub-blocks.
		blockSize = readByte();
		for (int n = 0; n < blockSize; n++) {
			block[n] = (byte) readByte();
		}
		return blockSize;
	}

	private void skipBlocks() throws IOException {
		while (readBlock() > 0) {
		}
	}

	private boolean readStream() throws IOException {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			id.append((char) readByte());
		}
		// Only the "GIF" prefix is checked; the version letters are accepted as they are.
		if (!id.toString().startsWith("GIF")) {
			return false;
		}
		width = readShort();
		height = readShort();
		int packed = readByte();
		bgIndex = readByte();
		readByte(); // pixel aspect ratio
		if ((packed & 0x80) != 0) {
			// Size 2 << n gives 256 entries for n = 7 and 2 for n = 0.
			gct = readColorTable(2 << (packed & 7));
		}
		canvas = new int[width * height];
		while (true) {
			int code = in.read();
			// A stream that ends here is a success only if at least one frame was made.
			if (code < 0 || code == 0x3B) {
				return frames.size() > 0;
			}
			if (code == 0x2C) {
				readImage();
			} else if (code == 0x21) {
				int label = readByte();
				if (label == 0xF9) {
					readByte(); // block size, 4
					int p = readByte();
					// Disposal sits in bits 2 to 4. The delay is stored in hundredths of a second,
					// so 5 becomes 50 ms.
					dispose = (p & 0x1C) >> 2;
					transparency = (p & 1) != 0;
					delay = readShort() * 10;
					transIndex = readByte();
					readByte(); // terminator
				} else {
					skipBlocks();
				}
			} else if (code != 0) {
				return frames.size() > 0;
			}
		}
	}

	private void readImage() throws IOException {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = readByte();
		boolean interlace = (packed & 0x40) != 0;
		int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : gct;
		byte[] pixels = decodePixels(iw * ih);
		// decodePixels can stop before the terminating sub-block, so the rest is consumed here to
		// leave the stream at the next block.
		if (!dataEnded) {
			skipBlocks();
		}
		if (table == null) {
			return;
		}

		// the previous image's disposal
		if (lastDispose == 2) {
			for (int y = lastY; y < lastY + lastH && y < height; y++) {
				for (int x = lastX; x < lastX + lastW && x < width; x++) {
					canvas[y * width + x] = 0;
				}
			}
		} else if (lastDispose == 3 && savedCanvas != null) {
			System.arraycopy(savedCanvas, 0, canvas, 0, canvas.length);
		}
		if (dispose == 3) {
			// Saved before this image is painted, so the next image's disposal step can undo it.
			savedCanvas = canvas.clone();
		}

		int pass = 0;
		int step = 8;
		int line = 0;
		for (int i = 0; i < ih; i++) {
			int row = i;
			// Interlaced rows come in four passes: 0, 8, 16 and so on; then 4, 12; then 2, 6; then
			// 1, 3, 5. For ih = 10 this gives 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
			if (interlace) {
				while (line >= ih) {
					pass++;
					line = pass == 1 ? 4 : (pass == 2 ? 2 : 1);
					step = pass == 1 ? 8 : (pass == 2 ? 4 : 2);
				}
				row = line;
				line += step;
			}
			int y = iy + row;
			// Parts of the image outside the logical screen are clipped.
			if (y >= height) {
				continue;
			}
			for (int j = 0; j < iw; j++) {
				int x = ix + j;
				if (x >= width) {
					break;
				}
				int index = pixels[i * iw + j] & 0xFF;
				// A transparent index leaves the pixel beneath it, from earlier frames, showing.
				if (!transparency || index != transIndex) {
					canvas[y * width + x] = table[index];
				}
			}
		}

		// Each frame is a separate bitmap built from the canvas as it is now, so later images do
		// not change it.
		Bitmap frame = Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
		if (width_ > 0 && height_ > 0 && (width_ != width || height_ != height)) {
			Bitmap scaled = Bitmap.createScaledBitmap(frame, width_, height_, true);
			// createScaledBitmap can return its input, and that bitmap must not be recycled.
			if (scaled != frame) {
				frame.recycle();
				frame = scaled;
			}
		}
		frames.add(frame);
		delays.add(delay > 0 ? delay : DEFAULT_DELAY);

		lastDispose = dispose;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		// Reset so that an image without its own control extension gets disposal 0, no
		// transparency and the default delay.
		dispose = 0;
		transparency = false;
		delay = 0;
	}

	/** LZW-decodes an image's colour indexes; missing data leaves the rest as index 0. */
	private byte[] decodePixels(int count) throws IOException {
		byte[] pixels = new byte[count];
		short[] prefix = new short[MAX_STACK_SIZE];
		byte[] suffix = new byte[MAX_STACK_SIZE];
		byte[] stack = new byte[MAX_STACK_SIZE + 1];

		// The LZW minimum code size, read before the image's data sub-blocks.
		int dataSize = readByte();
		// codes are at most 12 bits, so the code size starts at most at 11 + 1
		if (dataSize > 11) {
			throw new IOException("bad LZW code size " + dataSize);
		}
		// For dataSize 8: clear is 256, end of information is 257, the first free code is 258, and
		// codes start at 9 bits.
		int clear = 1 << dataSize;
		int endOfInfo = clear + 1;
		int available = clear + 2;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int oldCode = -1;
		int first = 0;
		for (int code = 0; code < clear; code++) {
			prefix[code] = 0;
			suffix[code] = (byte) code;
		}

		int datum = 0;
		int bits = 0;
		int blockPos = 0;
		blockSize = 0;
		dataEnded = false;
		int out = 0;
		int top = 0;
		while (out < count) {
			if (top == 0) {
				while (bits < codeSize) {
					if (blockPos == blockSize) {
						if (readBlock() == 0) {
							dataEnded = true;
							// Pixels not reached stay index 0, and dataEnded tells readImage the
							// terminator is already read.
							return pixels;
						}
						blockPos = 0;
					}
					// Bytes are packed low bits first, and a code can span two sub-blocks.
					datum |= (block[blockPos++] & 0xFF) << bits;
					bits += 8;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;

				// A code beyond the next free entry, or end of information, stops decoding; the
				// caller then skips the rest.
				if (code > available || code == endOfInfo) {
					break;
				}
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				// The first code after a clear is output as a root, with no table entry added.
				if (oldCode == -1) {
					stack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				// A code equal to the next free entry names the previous string plus its own first
				// character.
				if (code == available) {
					stack[top++] = (byte) first;
					code = oldCode;
				}
				// Suffixes are pushed in reverse, so popping the stack gives the string in order.
				while (code > clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xFF;
				stack[top++] = (byte) first;
				if (available < MAX_STACK_SIZE) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) first;
					available++;
					// The code size grows when the next free code reaches 2^codeSize. For codeSize
					// 9, available 512 gives codeSize 10 and a mask of 511 + 512 = 1023.
					if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
						codeSize++;
						codeMask += available;
					}
				}
				oldCode = inCode;
			}
			// Each turn of the loop outputs one pixel, popping the stack before any new code is
			// read.
			top--;
			pixels[out++] = stack[top];
		}
		// the rest of the image data is skipped by the caller
		return pixels;
	}
}
