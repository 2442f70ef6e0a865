package com.ellaza.map;

import android.graphics.Point;

/**Round label
 * @see MapView
 **/
public class CircleOverlay extends Overlay {
    /**
     * These values go unchanged to nativeCreate and nativeSetStyle. both is 3, the sum of areaOnly
     * 1 and borderOnly 2.
     */
    public class Style {
        /**Fill the circle border and frame
         **/
        public static final int both = 3;
        /**Filling circle
         **/
        public static final int areaOnly = 1;
        /**The filled circular border
         */
        public static final int borderOnly = 2;
    }

    private Point mCenter;
    private int mStyle;

    private CircleOverlay(long handle) {
        super(handle);
    }

    /**
     * Create cover circle with DEFAULT
     * @param p
     * Cover center
     * @param radius
     * Cover radius
     */
    public CircleOverlay(Point p, float radius) {
        // 3 is the value of Style.both, which matches the mStyle set below.
        super(nativeCreate(p.x, p.y, radius, 3));
        this.setLayer(0);
        mCreated = true;
        mStyle = Style.both;
        // A copy, so later changes to the caller's Point do not alter the cached center that
        // setCenter compares against.
        mCenter = new Point(p.x, p.y);
    }

    /**Create a cover circle, can specify the style
     * @param p
     * Cover center
     * @param radius
     * Cover radius
     * @param style
     * The style.
     */
    public CircleOverlay(Point p, float radius, int style) {
        super(nativeCreate(p.x, p.y, radius, style));
        this.setLayer(0);
        mCreated = true;
        mStyle = style;
        mCenter = new Point(p.x, p.y);
    }

    /**
     * setStyle
     * 
     * @param style    
     */
    public void setStyle(int style) {
        // The native style is set only when it changes. mStyle mirrors it, so getStyle reads no
        // native state.
        if (style != mStyle) {
            nativeSetStyle(mHandle, style);
            mStyle = style;
        }
    }

    /**
     * getStyle
     * 
     **/
    public int getStyle() {
        // Returns the cached value, not one read back from the native overlay.
        return mStyle;
    }

    /**
     * setBorderColor
     * 
     * @param color    
     */
    public void setBorderColor(int color) {
        nativeSetBorderColor(mHandle, color);
    }

    /**
     * getBorderColor
     * 
     **/
    public int getBorderColor() {
        return nativeGetBorderColor(mHandle);
    }

    /**
     * setBorderWidth
     * 
     * @param width    
     */
    public void setBorderWidth(float width) {
        nativeSetBorderWidth(mHandle, width);
    }

    /**
     * getBorderWidth
     * 
     **/
    public float getBorderWidth() {
        return nativeGetBorderWidth(mHandle);
    }

    /**
     * setRadius
     * 
     * @param radius    
     */
    public void setRadius(float radius) {
        nativeSetRadius(mHandle, radius);
    }

    /**
     * setCenter
     * 
     * @param p    
     */
    public void setCenter(Point p) {
        // Calls native code only when the position differs from the cached center. It copies the
        // coordinates rather than keeping p, so later changes to the caller's Point do not move
        // the circle.
        if (!p.equals(mCenter.x, mCenter.y)) {
            nativeSetCenter(mHandle, p.x, p.y);
            mCenter.set(p.x, p.y);
        }
    }

    /**
     * getCenter
     * 
     **/
    public Point getCenter() {
        return new Point(mCenter.x, mCenter.y);
    }

    /**
     * getRadius
     * 
     **/
    public float getRadius() {
        return nativeGetRadius(mHandle);
    }

    /**
     * setBorderStyle
     * 
     * @param style    
     */
    public void setBorderStyle(int style) {
        nativeSetBorderStyle(mHandle, style);
    }

    /**
     * getBorderStyle
     * 
     **/
    public int getBorderStyle() {
        return nativeGetBorderStyle(mHandle);
    }

    private static native long nativeCreate(int px, int py, float radius, int style);

    private static native void nativeSetStyle(long handle, int style);

    private static native void nativeSetBorderColor(long handle, int color);

    private static native int nativeGetBorderColor(long handle);

    private static native void nativeSetBorderWidth(long handle, float width);

    private static native float nativeGetBorderWidth(long handle);

    private static native void nativeSetRadius(long handle, float radius);

    private static native void nativeSetCenter(long handle, int px, int py);

    private static native float nativeGetRadius(long handle);

    private static native void nativeSetBorderStyle(long handle, int style);

    private static native int nativeGetBorderStyle(long handle);
}
