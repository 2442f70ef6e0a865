package com.ellaza.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.mapdal.DataCache;
import com.ellaza.mapdal.InitializationException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * View for displaying map data. This class uses OpenGL ES to display map data,
 * use registered listener, handles user touch evens, and invoke update
 * functions.
 */
public class MapView extends GLSurfaceView implements GLSurfaceView.Renderer,
		MapRenderer.Listener, View.OnTouchListener {
	private static final String TAG = "[MapView]"; // Used to identify data from
													// this class in Logcat
	private Context mContext = null; // Reference to the Context. Normally it is
										// the Activity that contains this
										// MapView instance
	private MapRenderer mMapRenderer = null; // Reference to the native
												// MapRenderer
												// instance
	private MapRenderer mSmallMapRenderer = null; // Reference to the
													// native MapRenderer
													// instance
													// for displaying
													// small map view
	private Rect mSmallViewport = new Rect(0, 0, 0, 0); // The display area
														// of
														// small map view
														// in view
														// coordination
														// system
	private volatile boolean mSmallMapRendererEnableRespondEvent = false; // Indicate
																			// whether
																			// the
																			// small
																			// map
																			// responds
																			// to
																			// touch
																			// events
																			// or
																			// not
	private boolean mNeedSmallMapRenderer = false; // Indicate whether small
													// map view is needed
													// initialized with this
													// instance
	private volatile boolean mSmallMapRendererVisiable = false; // Indicate
																// whether
																// small
																// map view
																// is
																// visible
																// or not

	private volatile boolean mNeedRefresh = false; // Flag indicates whether to
													// refresh the view or not
													// on each animation frame
	private Handler mHandler = null; // Used to send message to UI thread
	private static final int REFRESH = 0; // Message that indicates also the UI
											// thread should call
											// requestRender() to re-draw the
											// map view
	private static final int IDEL = 1; // Message indicates an error occurs and
										// the MapView cannot be run normally.
										// It is sent when class MapRenderer
										// fails to be initialized

	private volatile boolean mIsPressOnAnnotation = false; // Result of the
															// last
															// onTouchDown
															// call, i.e.
															// whether the
															// press is on an
															// annotation
	private volatile boolean mLongPress = false; // flag to indicate if an long
													// press event is fired, so
													// the following touch up
													// is reported as a long
													// press up and skips the
													// onTouchUp method

	private Thread mTimerThread = null; // Thread that sends refresh message

	private int[] mTouchIds = new int[10]; // Array used to store touch point Ids
	private int[] mTouchXs = new int[10]; // Array used to store touch point X/Y
											// coordinations
	private int[] mTouchYs = new int[10];

	/**
	 * The detector is built during field initialization, before either constructor runs, so
	 * mContext is still null here and the detector gets a null Context.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(mContext,
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public void onLongPress(MotionEvent e) {
					// Long presses on multi-touch or on an annotation are ignored; setting
					// mLongPress here makes the next ACTION_UP report onLongPressUp instead of a
					// normal touch up.
					if (e.getPointerCount() != 1 || mIsPressOnAnnotation) {
						return;
					}
					mLongPress = true;
					Log.d(TAG, "onLongPress");
					if (mMapRenderer != null) {
						Point curPos = mMapRenderer.screen2World(new PointF(e
								.getX(0), e.getY(0)));
						onLongPressDown(curPos);
					}
				}

				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					Log.d(TAG, "onDoubleTapEvent");
					return true;
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					// Adding 0.5 before the int cast rounds to the nearest pixel for non-negative
					// coordinates, e.g. 12.6 becomes 13 and 12.4 becomes 12.
					int x = (int) (e.getX(0) + 0.5);
					int y = (int) (e.getY(0) + 0.5);

					if (!mIsPressOnAnnotation)
					{
						Log.d(TAG, "onDoubleTap - mIsPressOnAnnotation = "
								+ mIsPressOnAnnotation);

						if (mMapRenderer != null) {
							Point pos = mMapRenderer
									.screen2World(new PointF(x, y));
							onDoubleClick(pos);
						}
					}
					return true;
				}

			});

	/**
	 * Initializes a new instance of MapView with the specified context and
	 * attributes
	 * 
	 * @param context
	 *            the context
	 * @param attributes
	 *            the attributes of the XML tag that used to inflate this class
	 */
	public MapView(Context context, AttributeSet attributes) {
		super(context, attributes);
		// The small-view attributes are read with a null namespace, so they must appear in the
		// layout XML without a prefix; a missing attribute leaves the small map off and the
		// viewport at 0,0,0,0.
		mNeedSmallMapRenderer = attributes.getAttributeBooleanValue(null,
				"smallView", false);
		if (mNeedSmallMapRenderer) {
			mSmallViewport.left = attributes.getAttributeIntValue(null,
					"smallViewLeft", 0);
			mSmallViewport.top = attributes.getAttributeIntValue(null,
					"smallViewTop", 0);
			mSmallViewport.right = attributes.getAttributeIntValue(null,
					"smallViewRight", 0);
			mSmallViewport.bottom = attributes.getAttributeIntValue(null,
					"smallViewBottom", 0);
			mSmallMapRendererEnableRespondEvent = attributes
					.getAttributeBooleanValue(null, "smallViewEnableEvent",
							false);
			// A small map declared in XML starts visible.
			mSmallMapRendererVisiable = true;
		}
		init(context);
	}

	/**
	 * Initializes a new instance of MapView with specified context
	 * 
	 * @param context
	 *            the context
	 */
	public MapView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setRenderer(this); // Prepare initialization stuff of class MapRenderer
		setOnTouchListener(this);
		// With RENDERMODE_WHEN_DIRTY, frames are drawn only when requestRender() is called, which
		// refreshAtNeed() does on the UI thread.
		setRenderMode(RENDERMODE_WHEN_DIRTY); // Indicate class GLSurfaceView
												// should not refresh
												// automatically
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESH:
					refreshAtNeed();
					break;
				// IDEL and any unknown message both tear the view down.
				case IDEL:
				default:
					cleanup();
					break;
				}
			}
		};
		// This thread posts REFRESH about every 20 ms, so a pending redraw is delayed by up to
		// about one tick, roughly 50 checks per second. It keeps running until cleanup() sets
		// mHandler to null.
		mTimerThread = new Thread() {
			public void run() {
				while (mHandler != null) {
					try {
						Thread.sleep(20); // Set timer interval to 20ms
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// mHandler is checked again after the sleep because cleanup() may clear it in
					// the meantime.
					Handler handler = mHandler;
					if (handler != null) {
						handler.sendEmptyMessage(REFRESH);
					}
				}
			}
		};
		mTimerThread.start(); // Start the timer thread
	}

	/**
	 * Cleanup routine. The method must be called first before destroying a
	 * MapView instance to prevent memory leaks
	 */
	private void cleanup() {
		if (mHandler != null) {
			// Clearing mHandler stops the timer thread's loop, and resetting mNeedRefresh drops
			// any pending redraw.
			mNeedRefresh = false;
			mHandler = null;
		}
		if (mSmallMapRenderer != null) {
			mSmallMapRenderer.clearAll();
			mSmallMapRenderer = null;
		}
		if (mMapRenderer != null) {
			mMapRenderer.clearAll();
			mMapRenderer = null;
		}
		mContext = null;
	}

	/**
	 * Gets the reference to the native MapRenderer which controls all activity
	 * on the map
	 * 
	 * @return the reference to the native MapRenderer
	 */
	public MapRenderer getMapRenderer() {
		return mMapRenderer;
	}

	/**
	 * Gets the reference to the native MapRenderer which controls all activity
	 * on the small map view
	 * 
	 * @return the reference to the native MapRenderer for small map
	 * 
	 */
	public MapRenderer getSmallMapRenderer() {
		return mSmallMapRenderer;
	}

	/**
	 * Enables the small view to respond to touch events or not
	 * 
	 * @param enable
	 *            True to enable the small map. Otherwise false
	 */
	public void enableSmallViewRespondEvent(boolean enable) {
		mSmallMapRendererEnableRespondEvent = enable;
	}

	/**
	 * Gets current view area in coordinates relative to the physical screen
	 * where (0,0) is the top-left position of the screen
	 * 
	 * @return the view area
	 */

	public Rect getViewRect() {
		// Should use getGlobalVisibleRect since The GLSurfaceView may have been
		// re-set its size by system
		Rect viewRect = new Rect();
		getGlobalVisibleRect(viewRect);
		return viewRect;
	}

	/**
	 * Sets the visibility of small map view
	 * 
	 * @param isVisiable
	 *            true for visible, otherwise false
	 */
	public void setSmallViewVisiable(boolean isVisiable) {
		// Visibility only changes once the small renderer exists, which happens in
		// onSurfaceCreated; calls made earlier are ignored.
		if (mSmallMapRenderer != null && mSmallMapRendererVisiable != isVisiable) {
			mSmallMapRendererVisiable = isVisiable;
		}
	}

	/**
	 * Sets the viewport of small map view in pixel coordinates relative to this
	 * MapView
	 * 
	 * @param viewport
	 *            The view area
	 */
	public void setSmallViewport(Rect viewport) {
		// A null viewport, or a call made before the small renderer exists, leaves the stored
		// viewport unchanged.
		if (mSmallMapRenderer != null && viewport != null) {
			mSmallViewport.set(viewport); // Set the small map viewport,
											// otherwise the small map will
											// display in full screen
			mSmallMapRenderer.setViewport(mSmallViewport, false);
		}
	}

	/**
	 * Gets the viewport size of small map view in view coordinates
	 * 
	 * @return the viewport size
	 */
	public Rect getSmallViewport() {
		return mSmallViewport;
	}

	/**
	 * Runs on the UI thread for each timer tick; many onNeedsDisplay calls between ticks collapse
	 * into one requestRender().
	 */
	private void refreshAtNeed() {
		if (mNeedRefresh) {
			requestRender();
			mNeedRefresh = false;
		}
	}

	/**
	 * May be called from the GL thread; it only sets a volatile flag, and the UI-thread timer does
	 * the actual render request.
	 */
	public void onNeedsDisplay() {
		mNeedRefresh = true;
	}

	public void onCameraChanged(int flag) {
	}

	public void onCameraAnimationEnded() {
	}

	public void onAnnotationSelected(Annotation annotation) {
	}

	public void onAnnotationClicked(Annotation annotation, int flag) {
	}

	public void onAnnotationDeselected(Annotation annotation) {
	}

	public void onOverlaySelected(Overlay overlay, int type, int flag) {
	}

	public void onOverlayClicked(Overlay overlay, int flag) {
	}

	public void onOverlayDeselected(Overlay overlay) {
	}

	public void onPoiSelected(String name, int x, int y) {
	}

	public void onPoiDeselected(String name, int x, int y) {
	}

	public void onTileLoadingFinished() {
	}

	public void onOnlineDataVersionChecked(boolean isUpdatable) {
		// Old cached data is dropped whenever the online version check finishes, whether or not an
		// update is available.
		DataCache.destroyOldCache();
	}

	public void onSmallViewCameraChanged(int flag) {
	}

	public void onDrawFrame(GL10 gl) {
		if (mMapRenderer != null) {
			mMapRenderer.draw();
		}
		// The small map is drawn after the main map so it appears on top.
		if (mSmallMapRendererVisiable && mSmallMapRenderer != null) {
			mSmallMapRenderer.draw();
		}
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.d(TAG, "onSurfaceChanged - begin");

		Log.e(TAG, "width: " + width + ", height: " + height);
		if (mMapRenderer != null) {
			// The main map always covers the whole view, starting at 0,0, whatever size was passed
			// in.
			mMapRenderer.setViewport(new Rect(0, 0, getWidth(), getHeight()));
		}
		if (mSmallMapRenderer != null) {
			mSmallMapRenderer.setViewport(mSmallViewport, false);
		}
		Log.d(TAG, "onSurfaceChanged - end");
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.d(TAG, "onSurfaceCreated - Begin");
		// A non-null renderer here means the GL context was recreated, for example after a pause,
		// so only the GL state is restored instead of building a new renderer.
		if (mMapRenderer == null) {
			try {
				mMapRenderer = createMapRenderer(new Rect(getLeft(), getTop(),
						getRight(), getBottom()), this);
				// Subclasses may supply a renderer through createMapRenderer; null falls back to
				// the default MapRenderer.
				if (null == mMapRenderer) {
					mMapRenderer = new MapRenderer(new Rect(getLeft(), getTop(),
							getRight(), getBottom()), this);
				}
				if (mNeedSmallMapRenderer) {
					mSmallMapRenderer = new MapRenderer(mSmallViewport,
							new MapRenderer.Listener() {
								public void onNeedsDisplay() {
									// Small-map redraws share the main map's refresh flag and
									// timer.
									mNeedRefresh = true;
								}

								public void onCameraChanged(int reason) {
									onSmallViewCameraChanged(reason);
								}

								public void onCameraAnimationEnded() {
								}

								public void onAnnotationSelected(
										Annotation annoatation) {
								}

								public void onAnnotationClicked(
										Annotation annotation, int type) {
								}

								public void onAnnotationDeselected(
										Annotation annoatation) {
								}

								public void onOverlaySelected(Overlay overlay,
										int type, int offset) {
								}

								public void onOverlayClicked(Overlay overlay,
										int type) {
								}

								public void onOverlayDeselected(Overlay overlay) {
								}

								public void onPoiSelected(String name, int x,
										int y) {
								}

								public void onPoiDeselected(String name, int x,
										int y) {
								}

								public void onTileLoadingFinished() {
								}

								public void onOnlineDataVersionChecked(
										boolean isUpdatable) {
								}

							});
				}
			} catch (InitializationException e) {
				Log.e(TAG, "Error on initializing MapRenderer");
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
				mMapRenderer = null;
				mSmallMapRenderer = null;
				// Posting IDEL makes the UI thread run cleanup() instead of calling it here on the
				// GL thread.
				mHandler.sendEmptyMessage(IDEL);
			} catch (Exception e) {
				e.printStackTrace();
				mMapRenderer = null;
				mSmallMapRenderer = null;
				mHandler.sendEmptyMessage(IDEL);
			}
		} else {
			mMapRenderer.restoreGLContext();
			if (mSmallMapRenderer != null) {
				mSmallMapRenderer.restoreGLContext();
			}
		}
		Log.d(TAG, "onSurfaceCreated - End");
	}

	public void onPause() {
		// super.onPause() runs first so the GL thread is paused before the renderer caches are
		// compacted.
		super.onPause();
		if (mMapRenderer != null) {
			mMapRenderer.compactCache();
		}
		if (mSmallMapRenderer != null) {
			mSmallMapRenderer.compactCache();
		}
	}

	public void onResume() {
		if (mMapRenderer != null || mHandler != null) {
			// The GL thread is resumed unless cleanup() has run, so after a failed init or
			// cleanup() the view stays paused.
			super.onResume();
		}
	}

	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		Log.d(TAG, "Begin cleanup native resource.");
		cleanup();
		Log.d(TAG, "End cleanup native resource.");
	}

	protected void finalize() {
		Log.d(TAG, "finalize");
		cleanup();
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnTouchListener#onTouch(android.view.View,android.view
	 * .MotionEvent ) Called when touch events occurs on the view. The method
	 * translate MotionEvents to internal MapRenderer APIs so as to cope with
	 * specific touch signals
	 */
	public boolean onTouch(View view, MotionEvent event) {
		// Events the gesture detector consumes go no further; with no renderer, every touch is
		// swallowed.
		if (mMapRenderer == null || mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		int pointerCount = event.getPointerCount();
		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			mLongPress = false;
			Log.d(TAG, "touchdown");
			mTouchIds[0] = event.getPointerId(0);
			mTouchXs[0] = (int) (event.getX(0) + 0.5f);
			mTouchYs[0] = (int) (event.getY(0) + 0.5f);
			if (mSmallMapRenderer != null && mSmallMapRendererVisiable
					&& mSmallMapRendererEnableRespondEvent
					&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
				// A new gesture clears the renderer's touch state before the first point is
				// reported.
				mSmallMapRenderer.resetTouch();
				mIsPressOnAnnotation = mSmallMapRenderer.onTouchDown(1,
						mTouchIds, mTouchXs, mTouchYs);
			} else {
				if (mMapRenderer != null) {
					mMapRenderer.resetTouch();
					mIsPressOnAnnotation = mMapRenderer.onTouchDown(1,
							mTouchIds, mTouchXs, mTouchYs);
				}
			}
		}
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			// Only the first two pointers (index 0 or 1) are forwarded; any further pointer makes
			// the event unhandled. Each one is reported alone in slot 0.
			int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>> MotionEvent.ACTION_POINTER_ID_SHIFT;
			if (pointerIndex > 1) {
				return false;
			}
			mTouchIds[0] = event.getPointerId(pointerIndex);
			mTouchXs[0] = (int) (event.getX(pointerIndex) + 0.5f);
			mTouchYs[0] = (int) (event.getY(pointerIndex) + 0.5f);
			if (mSmallMapRenderer != null && mSmallMapRendererVisiable
					&& mSmallMapRendererEnableRespondEvent
					&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
				mIsPressOnAnnotation = mSmallMapRenderer.onTouchDown(1,
						mTouchIds, mTouchXs, mTouchYs);
			} else {
				if (mMapRenderer != null) {
					mIsPressOnAnnotation = mMapRenderer.onTouchDown(1,
							mTouchIds, mTouchXs, mTouchYs);
				}
			}
		}
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>> MotionEvent.ACTION_POINTER_ID_SHIFT;
			if (pointerIndex > 1) {
				return false;
			}
			mTouchIds[0] = event.getPointerId(pointerIndex);
			mTouchXs[0] = (int) (event.getX(pointerIndex) + 0.5f);
			mTouchYs[0] = (int) (event.getY(pointerIndex) + 0.5f);
			if (mSmallMapRenderer != null && mSmallMapRendererVisiable
					&& mSmallMapRendererEnableRespondEvent
					&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
				mSmallMapRenderer.onTouchUp(1, mTouchIds, mTouchXs, mTouchYs);
			} else {
				if (mMapRenderer != null) {
					mMapRenderer.onTouchUp(1, mTouchIds, mTouchXs, mTouchYs);
				}
			}
		}
			break;
		case MotionEvent.ACTION_MOVE: // When first touch point moves, the
										// following id order will not be the
										// same as the ids array in previous
										// touch down method
			for (int i = 0; i < pointerCount; ++i) {
				mTouchIds[i] = event.getPointerId(i);
				mTouchXs[i] = (int) (event.getX(i) + 0.5f);
				mTouchYs[i] = (int) (event.getY(i) + 0.5f);
			}
			// A move during an animation stops it and restarts the touch from the current
			// position, so the pan does not jump. This branch assumes mMapRenderer is non-null,
			// which the check at the top of onTouch guarantees.
			if (mMapRenderer.isInAnimation()) {
				mMapRenderer.cancelAnimations();
				mMapRenderer.resetTouch();
				// Start the touch point again since time maybe interval
				// exists between the two times of touch events
				mMapRenderer.onTouchDown(1, mTouchIds, mTouchXs, mTouchYs);
				break;
			}
			if (mSmallMapRenderer != null && mSmallMapRendererVisiable
					&& mSmallMapRendererEnableRespondEvent
					&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
				mSmallMapRenderer.onTouchMove(pointerCount, mTouchIds, mTouchXs,
						mTouchYs);
			} else {
				if (mMapRenderer != null) {
					mMapRenderer.onTouchMove(pointerCount, mTouchIds, mTouchXs,
							mTouchYs);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// After a long press the renderer never receives the touch up; the release is reported
			// only through onLongPressUp.
			if (mLongPress) {
				onLongPressUp(mMapRenderer.screen2World(new PointF(event
						.getX(0), event.getY(0))));
				break;
			}
			mTouchIds[0] = event.getPointerId(0);
			mTouchXs[0] = (int) (event.getX(0) + 0.5f);
			mTouchYs[0] = (int) (event.getY(0) + 0.5f);
			Log.d(TAG, "touchup");
			if (mSmallMapRenderer != null && mSmallMapRendererVisiable
					&& mSmallMapRendererEnableRespondEvent
					&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
				mSmallMapRenderer.onTouchUp(1, mTouchIds, mTouchXs, mTouchYs);
			} else {
				if (mMapRenderer != null) {
					mMapRenderer.onTouchUp(1, mTouchIds, mTouchXs, mTouchYs);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			for (int i = 0; i < pointerCount; ++i) {
				mTouchIds[i] = event.getPointerId(i);
				mTouchXs[i] = (int) (event.getX(i) + 0.5f);
				mTouchYs[i] = (int) (event.getY(i) + 0.5f);
			}
			if (mSmallMapRenderer != null && mSmallMapRendererVisiable
					&& mSmallMapRendererEnableRespondEvent
					&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
				mSmallMapRenderer.onTouchUp(pointerCount, mTouchIds, mTouchXs,
						mTouchYs);
			} else {
				if (mMapRenderer != null) {
					mMapRenderer.onTouchUp(pointerCount, mTouchIds, mTouchXs,
							mTouchYs);
				}
			}
			// Cancel is the only place that clears the annotation-press flag; other events
			// overwrite it on the next touch down.
			mIsPressOnAnnotation = false;
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Factory method to create mapRenderer instance
	 * 
	 * @param rect
	 *            the view rect
	 * @param listener
	 *            the listener that receives events from this MapView
	 * @return the mapRenderer instance
	 */
	protected MapRenderer createMapRenderer(Rect rect,
			MapRenderer.Listener listener) {
		// Returns null by default so that onSurfaceCreated builds a plain MapRenderer; subclasses
		// override this to supply their own.
		return null;
	}

	public void onLongPressDown(Point curPos) {
		Log.d(TAG, "Long Press Down: " + curPos.toString());
	}

	public void onLongPressUp(Point curPos) {
		Log.d(TAG, "Long Press Up: " + curPos.toString());
	}

	public void onDoubleClick(Point curPos) {
		Log.d(TAG, "Double Click: " + curPos.toString());
	}

}
