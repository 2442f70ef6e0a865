/*
 * Provides an Animation that tilts a view about the x axis by the elevation angle and turns it
 * about the z axis by the rotation angle, using a Camera to build the 3D matrix. initialize
 * records the view's centre and sets a 500 ms decelerating run that keeps its final state.
 * applyTransformation then pivots the camera matrix on that centre. The angles come from the
 * constructor or the setters and are applied in full on every frame, whatever interpolatedTime is.
 */
package com.ellaza.yijia.android.mapbarmap.map;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * 3D 旋转动画, 可以实现沿x轴以及z轴的旋转
 */
public class CompassAnimation extends Animation {

	float rotationDegree;
	float elevationDegree;

	Camera camera = new Camera();
	int x_center;
	int y_center;

	public CompassAnimation(){
	}
	
    /** 构造函数,根据旋转角度和仰角构建动画 */
    public CompassAnimation(float rotationDegree, float elevationDegree){
        this.rotationDegree = rotationDegree;
        this.elevationDegree = elevationDegree;
    }

	public float getRotationDegree() {
		return rotationDegree;
	}

	public void setRotationDegree(float rotationDegree) {
		this.rotationDegree = rotationDegree;
	}

	public float getElevationDegree() {
		return elevationDegree;
	}

	public void setElevationDegree(float elevationDegree) {
		this.elevationDegree = elevationDegree;
	}

	/** 初始化函数 */
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        x_center= width/2;
        y_center = height/2;
      
        setDuration(500);       //设置动画持续时间
        setFillAfter(true);        //动画执行完后是否停留在执行完的状态
        setInterpolator(new DecelerateInterpolator());      //设置插值器
    }
      
    /** 重写父类的方法, 用来定制具体的动画 */
    @Override 
    protected void applyTransformation(float interpolatedTime, Transformation t) {
    	Matrix matrix = t.getMatrix();
        // save and restore bracket the rotations, so turns made on this shared Camera do not pile
        // up from one frame to the next.
        camera.save();
        
        // The tilt is applied before the z turn, and an angle of zero skips its call.
        if(elevationDegree != 0)
        	camera.rotateX(elevationDegree);

    	if(rotationDegree != 0)
    		camera.rotateZ(rotationDegree);

        camera.getMatrix(matrix);
        
        // Shifting by minus the centre first and back afterwards makes the rotation pivot on the
        // view's centre, not its top-left corner; a 200x100 view pivots on (100, 50).
        matrix.preTranslate(-x_center, -y_center);
        matrix.postTranslate(x_center, y_center);
        
        camera.restore();
    } 

}
