/*
 * Copies the current OpenGL frame buffer into an RGB_565 bitmap of the bitmap's own size. Only
 * GL11 contexts are read, and the result is false for other contexts or when any step throws.
 */
package com.ellaza.android.maps;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class OpenGLHelper { 
	public static boolean snapshot(GL10 gl, Bitmap bitmap) {
		boolean bOK = false;
		
		try {
			if (gl instanceof GL11) {
				GL11 gl11 = (GL11) gl ;
				
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int screenshotSize = width * height;
				// Four bytes per RGBA pixel, e.g. 720 x 1280 gives 3,686,400 bytes; if
				// allocateDirect returns null, the following call throws and the result is false.
				ByteBuffer bb = OpenGLHelper.allocateDirect(screenshotSize * 4);
				bb.order(ByteOrder.nativeOrder());
				gl11.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);
				
				int pixelsBuffer[] = new int[screenshotSize];
				bb.asIntBuffer().get(pixelsBuffer);				
				// Starting at the last row with a negative stride flips the image vertically,
				// since GL rows run from the bottom up.
				bitmap.setPixels(pixelsBuffer, screenshotSize-width, -width, 0, 0, width, height);				
				pixelsBuffer = null;

				short sBuffer[] = new short[screenshotSize];
				ShortBuffer sb = ShortBuffer.wrap(sBuffer);
				bitmap.copyPixelsToBuffer(sb);

				// Making created bitmap (from OpenGL points) compatible with Android bitmap
				for (int i = 0; i < screenshotSize; ++i) {
					short v = sBuffer[i];
					// Swaps the 5-bit red and blue fields of each pixel and keeps the 6-bit green
					// field, e.g. 0xF800 becomes 0x001F.
					sBuffer[i] = (short) (((v&0x1f) << 11) | (v&0x07e0) | ((v&0xf800)>>11));
				}
				sb.rewind();
				bitmap.copyPixelsFromBuffer(sb);
				bOK = true;
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return bOK;
	}
	
	/**
	 * On OutOfMemoryError the error is printed, a garbage collection is requested, and null is
	 * returned instead of throwing.
	 */
	public static ByteBuffer allocateDirect(int size) {
		ByteBuffer bb = null;
		try {
			bb = ByteBuffer.allocateDirect(size);
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
		return bb;
	}
}
