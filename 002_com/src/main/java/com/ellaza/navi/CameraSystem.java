package com.ellaza.navi;

import android.util.Log;

/**
 * 摄像头系统。
 * <p>
 * 由{@link #setFilterMode(int)}控制过滤类型。 可以通过{@link #getCameras()}等获取摄像头信息。
 *
 * @see CameraData
 */
public class CameraSystem {

    /**
     * Codes returned by addUserCamera, removeUserCamera, removeUserCameraById and
     * replaceUserCamera.
     */
    public class ErrorCode {
		/**
		 * 没有错误
		 */
		public static final int noError = 0;
        /**
         * 找不到用户摄像头文件
         */
        public static final int userCameraNoUserFile =1;

        /**
         * 添加、删除、替换用户摄像头索引无效。
         */
        public static final int userCameraInvalidIndex =2;

        /**
         * 添加、替换用户摄像头位置时抓取失败
         */
        public static final int userCameraGrabFailed =3;
        /**
         * 添加了位置重复的摄像头位置
         */
        public static final int userCameraRepeat =4;

        /**
         * 删除、替换用户摄像头ID无效
         */
        public static final int userCameraInvalidId =5;
        /**
         * 替换用户摄像头位置无效
         * 如没有找到匹配点，没有数据，处在MASK网子上等
         */
        public static final int userCameraInvalidPos =6;
	}

	/**
	 * 过滤模式。 与{@link #setFilterMode(int)}配合使用。
	 */
	public class FilterMode {
		/**
		 * 简单过滤。
		 */
		public static final int simple = 0;
		/**
		 * 标准过滤。
		 */
		public static final int standard = 1;
		/**
		 * 全部显示：不过滤。
		 */
		public static final int all = 2;
	}

    /**
     * 本类的标志，打log的时候用。
     */
    private static final String TAG = "[CameraSystem]";

	/**
	 * 获取摄像头数据。
	 *
	 * @return {@link CameraData}数组。
	 */
    public static native CameraData[] getCameras();

    /**
     * 获取用户摄像头个数。
     */
    public static native int getUserCameraNum();

    /**
     * 获取用户摄像头信息。
     * @param index 摄像头索引。
     * @return 返回null表示获取失败。
     */
    public static native UserCameraData nativeGetUserCamera(int index);
    public static UserCameraData getUserCamera(int index){
        // Native code marks an invalid index with type 0. That case is turned into a null return
        // here.
        UserCameraData data = nativeGetUserCamera(index);
        // 类型为0表示索引无效
        if (data.type == 0) {
            data = null;
            Log.w(TAG, "[getUserCamera] Error index!");
        }
        return data;
    }

    /**
     * 添加某个位置的摄像头数据
     * @param info 摄像头数据
     * @return 返回错误码
     */
    private static native int nativeAddUserCamera(int lon, int lat, int type,
                                                  short speedLimit, String note);
    public static int addUserCamera(UserCameraData info){
        int error = ErrorCode.noError;
        // A null info is reported as userCameraInvalidIndex, because there is no separate code for
        // it.
        if(info != null){
            // position.x is passed as longitude and position.y as latitude.
            error = nativeAddUserCamera(info.position.x, info.position.y,
                    info.type, info.speedLimit, info.name);
        }else{
            Log.w(TAG, "[addUserCamera] UserCameraData is null!");
            error = ErrorCode.userCameraInvalidIndex;
        }
        return error;
    }

    /**
     * 删除一个用户摄像头根据索引。
     * @param index 摄像头索引。
     * @return 返回错误码。
     */
    public static native int removeUserCamera(int index);

    /**
     * 删除一个用户摄像头根据摄像头ID。
     * @param id 摄像头ID。
     * @return 返回错误码。
     */
    public static native int removeUserCameraById(int id);

    /**
     * 替换某个用户摄像头的数据。
     * @param index 索引。
     * @param info 数据。
     * @return 出错，返回错误码。
     */
    private static native int nativeReplaceUserCamera(int index, int lon, int lat,
                                                      int type, short speedLimit, String note);
    public static int replaceUserCamera(int index, UserCameraData info) {
        int error = ErrorCode.noError;
        if (info != null) {
            // A null info is reported as userCameraInvalidIndex. Otherwise position.x/y are passed
            // as longitude and latitude, as in add.
            error = nativeReplaceUserCamera(index, info.position.x,
                    info.position.y, info.type, info.speedLimit, info.name);
        } else {
            Log.w(TAG, "[replaceUserCamera] UserCameraData is null!");
            error = ErrorCode.userCameraInvalidIndex;
        }
        return error;
    }

    /**
     * 保存用户摄像头数据。
     */
    public static native void saveUserCamera2File();

	/**
	 * 设置摄像头过滤类型。
	 * 
	 * @param mode 过滤类型。
	 * 
	 *            <pre>
	 *   0 --- Simple
	 *   1 --- Standard
	 *   2 --- All
	 * </pre>
	 */
	public static native void setFilterMode(int mode);

	/**
	 * 开启摄像头声音提醒。
	 * 
	 * @param enable true开启声音提醒，false关闭声音提醒。
	 */
	public static native void enableVoice(boolean enable);
}
