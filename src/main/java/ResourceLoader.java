/*
 * Loads images from ".rsp" resources. The file is an 8-byte header holding a check value and a
 * body length, followed by the body. The body is read into a buffer with 16 slots free at the
 * front. Every eighth byte is restored, a fixed 16-byte prefix is copied into those slots, and the
 * result is decoded as an Image. openStream serves data resources either from byte arrays held in
 * entries and names or straight from the resource stream. computeTotalSize sums the held arrays.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourceLoader {
	private InputStream stream;
	private int dataLength;
	private byte[] buffer;
	private int readPos;
	public boolean loaded;
	private byte[] header = { -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0,
			13, 73, 72, 68, 82 };
	public static final int CACHE_SIZE = 0;
	public byte[][] entries;
	public String[] names;
	public int totalSize;

	public boolean isLoaded() {
		return loaded;
	}

	// little-endian 32-bit value
	private int readInt() {
		// Adding 256 and masking with 0xFF turns each signed byte into 0 to 255. For example,
		// bytes -1, 0, 0, 0 give 255.
		return ((buffer[readPos++] + 256) & 0xFF)
				+ (((buffer[readPos++] + 256) & 0xFF) << 8)
				+ (((buffer[readPos++] + 256) & 0xFF) << 16)
				+ (((buffer[readPos++] + 256) & 0xFF) << 24);
	}

	public void reset() {
		readPos = 0;
		buffer = null;
		dataLength = 0;
		// header belongs to this instance, so this clears it for this one only.
		header = null;
		stream = null;
		entries = null;
		names = null;
	}

	public Image loadImage(String name) {
		loaded = false;
		int idx = name.indexOf(".");
		if (idx > -1) {
			// Everything from the first dot is dropped before ".rsp" is added, so "a.png" and
			// "a.b.png" both load "a.rsp".
			name = name.substring(0, idx);
		}
		try {
			stream = getClass().getResourceAsStream(name + ".rsp");
			if (stream == null) {
				return null;
			}
			buffer = new byte[8];
			new DataInputStream(stream).readFully(buffer, 0, 8);
			readPos = 0;
			if (readInt() != 808594993) {
				return null;
			}
			// The 8 header bytes are thrown away. The body lands from index 16 on, and that front
			// gap is filled by the prefix below.
			dataLength = 16 + readInt();
			buffer = null;
			buffer = new byte[dataLength];
			new DataInputStream(stream).readFully(buffer, 16, dataLength - 16);
			readPos = 0;
			stream.close();
		} catch (IOException ex) {
			return null;
		}

		// unscramble every eighth byte, then put back the PNG header
		for (int i = 16; i < dataLength; i += 8) {
			// Starting at 16, each eighth byte is restored by subtracting 170 and inverting all
			// bits. The bytes in between are used as read.
			buffer[i] = (byte) ~(buffer[i] - 170);
		}

		for (int i = 0; i < 16; i++) {
			buffer[i] = header[i];
		}

		// loaded becomes true only after createImage returns. Its exceptions are not caught here.
		Image image = Image.createImage(buffer, 0, dataLength);
		loaded = true;
		return image;
	}

	public DataInputStream openStream(String resourceName) {
		InputStream st = null;
		DataInputStream dis = null;
		int cachedIndex = findEntry(resourceName);
		int slotIndex = findFreeSlot();

		// A held copy is used only when the name is found and CACHE_SIZE is below zero. A free
		// slot is filled under the same CACHE_SIZE test, and otherwise the resource is opened
		// directly.
		if ((cachedIndex > -1) && (CACHE_SIZE < 0)) {
			dis = new DataInputStream(new ByteArrayInputStream(
					entries[cachedIndex]));
		} else if ((slotIndex > -1) && (CACHE_SIZE < 0)) {
			st = getClass().getResourceAsStream(resourceName);

			int idx = 0;
			for (idx = 0; idx < GameData.FIGHTER_IMAGE_NAMES.length; ++idx) {
				if (resourceName.equals(GameData.FIGHTER_IMAGE_NAMES[idx]
						+ ".anj")) {
					break;
				}
			}
			try {
				// idx equals the array length when the name is not a fighter ".anj" file. In that
				// case no bytes are read and the slot stays empty.
				if (idx < GameData.FIGHTER_IMAGE_NAMES.length) {
					entries[slotIndex] = new byte[GameData.SPRITE_FILE_SIZES[idx]];
					names[slotIndex] = resourceName;
					st.read(entries[slotIndex]);
				}
			} catch (Exception ex) {
			}
			dis = new DataInputStream(new ByteArrayInputStream(
					entries[slotIndex]));
		} else {
			dis = new DataInputStream(getClass().getResourceAsStream(
					resourceName));
		}
		return dis;
	}

	private int findEntry(String key) {
		int found = -1;
		int i = 0;
		// The scan stops at the first empty name, so lookups depend on slots being filled in order
		// from index 0.
		while (i < CACHE_SIZE && names[i] != null) {
			if (names[i].equals(key)) {
				found = i;
				break;
			}
			i++;
		}
		return found;
	}

	private int findFreeSlot() {
		int freeIdx = -1;
		int i = 0;
		while (i < CACHE_SIZE) {
			if (names[i] == null) {
				freeIdx = i;
				break;
			}
			i++;
		}
		return freeIdx;
	}

	public int computeTotalSize() {
		totalSize = 0;
		int i = 0;
		// Empty slots are skipped, but entries itself must already exist.
		while (i < entries.length) {
			if (entries[i] == null) {
				i++;
			} else {
				totalSize += entries[i].length;
				i++;
			}
		}
		return totalSize;
	}
}
