package com.ellaza.stubs.engine;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the GL thread that the map view (the engine's MapView, a GLSurfaceView) renders on:
 * the host has no GL, so once the view is attached and laid out, its renderer is told on the main
 * thread that its surface exists and how large it is (no GL context is passed). No frame is drawn.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurface extends ShadowGLSurfaceView {

	@RealObject
	private GLSurfaceView view;

	@Implementation
	protected void setRenderer(final GLSurfaceView.Renderer renderer) {
		reflector(GLSurfaceViewReflector.class, view).setRenderer(renderer);
		// runs when the view is attached; posting again waits for its first layout
		view.post(new Runnable() {
			@Override
			public void run() {
				view.post(new Runnable() {
					@Override
					public void run() {
						renderer.onSurfaceCreated(null, null);
						renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
					}
				});
			}
		});
	}

	@ForType(GLSurfaceView.class)
	interface GLSurfaceViewReflector {
		@Direct
		void setRenderer(GLSurfaceView.Renderer renderer);
	}
}
