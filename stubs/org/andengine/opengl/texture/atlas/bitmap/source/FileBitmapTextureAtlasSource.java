// Stand-in for AndEngine (GLES2) FileBitmapTextureAtlasSource: an image file on disk, sized from its PNG or JPEG header.
package org.andengine.opengl.texture.atlas.bitmap.source;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.andengine.util.debug.Debug;

/**
 * Only PNG and JPEG headers are read, and a failure gives 0 by 0 after logging; AndEngine decodes
 * the bounds of any image Android's BitmapFactory reads.
 */
public class FileBitmapTextureAtlasSource {
	private final int mWidth, mHeight;

	private FileBitmapTextureAtlasSource(final int[] pSize) {
		mWidth = pSize[0];
		mHeight = pSize[1];
	}

	public static FileBitmapTextureAtlasSource create(final File pFile) {
		try (InputStream in = new FileInputStream(pFile)) {
			return new FileBitmapTextureAtlasSource(readSize(in));
		} catch (final IOException e) {
			Debug.e("FileBitmapTextureAtlasSource", "Failed loading " + pFile + ": " + e);
			return new FileBitmapTextureAtlasSource(new int[2]);
		}
	}

	public int getTextureWidth() {
		return mWidth;
	}

	public int getTextureHeight() {
		return mHeight;
	}

	/** Width and height from a PNG (IHDR) or JPEG (SOFn) header. */
	public static int[] readSize(final InputStream pInputStream) throws IOException {
		final DataInputStream in = new DataInputStream(new BufferedInputStream(pInputStream));
		final int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte();
		if (b0 == 0x89 && b1 == 'P') {
			in.skipBytes(14);
			return new int[] { in.readInt(), in.readInt() };
		}
		if (b0 != 0xFF || b1 != 0xD8) {
			throw new IOException("Neither PNG nor JPEG");
		}
		while (true) {
			int marker;
			while (in.readUnsignedByte() != 0xFF) {
			}
			while ((marker = in.readUnsignedByte()) == 0xFF) {
			}
			final int length = in.readUnsignedShort();
			if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
				in.readUnsignedByte();
				final int height = in.readUnsignedShort();
				return new int[] { in.readUnsignedShort(), height };
			}
			in.skipBytes(length - 2);
		}
	}
}
