/*
 * Unlike Android's GLSurfaceView, which calls its renderer on a GL thread of its own with a real
 * GL context, here onSurfaceCreated and onSurfaceChanged run on the main thread after two posts,
 * and every GL call answers false, zero or null.
 */
package com.ellaza.stubs.engine;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.opengl.GLSurfaceView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the GL thread that the map view (the engine's MapView, a GLSurfaceView) renders on:
 * the host has no GL, so once the view is attached and laid out, its renderer is told on the main
 * thread that its surface exists and how large it is, and each requestRender runs a frame on a
 * thread of its own, at the display's pace. The GL it is given does nothing: no map is drawn and pixels read back are
 * blank.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurface extends ShadowGLSurfaceView {

	private static final GL10 NO_GL = (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(),
			new Class<?>[] { GL11.class }, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					Class<?> type = method.getReturnType();
					if (type == boolean.class) {
						return false;
					}
					return type.isPrimitive() && type != void.class ? (Object) 0 : null;
				}
			});

	private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "GL stand-in");
					t.setDaemon(true);
					return t;
				}
			});

	@RealObject
	private GLSurfaceView view;

	private GLSurfaceView.Renderer renderer;

	@Implementation
	protected void setRenderer(final GLSurfaceView.Renderer renderer) {
		reflector(GLSurfaceViewReflector.class, view).setRenderer(renderer);
		this.renderer = renderer;
		// runs when the view is attached; posting again waits for its first layout
		view.post(new Runnable() {
			@Override
			public void run() {
				view.post(new Runnable() {
					@Override
					public void run() {
						renderer.onSurfaceCreated(NO_GL, null);
						renderer.onSurfaceChanged(NO_GL, view.getWidth(), view.getHeight());
					}
				});
			}
		});
	}

	/**
	 * Each call queues its own frame on one daemon thread after a 16 ms sleep, whereas Android
	 * merges render requests made before a frame into one, and in continuous mode draws without
	 * being asked.
	 */
	@Implementation
	protected void requestRender() {
		final GLSurfaceView.Renderer r = renderer;
		if (r != null) {
			GL_THREAD.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// frames come at the display's pace, about 60 a second
						Thread.sleep(16);
					} catch (InterruptedException e) {
						return;
					}
					r.onDrawFrame(NO_GL);
				}
			});
		}
	}

	@ForType(GLSurfaceView.class)
	interface GLSurfaceViewReflector {
		@Direct
		void setRenderer(GLSurfaceView.Renderer renderer);
	}
}
