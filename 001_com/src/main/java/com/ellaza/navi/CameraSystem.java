package com.ellaza.navi;

public class CameraSystem {
	/**
	 * Return codes for the user camera calls below.
	 */
	public class ErrorCode {
		public static final int noError = 0;//!< there is no error
		public static final int userCameraNoUserFile = 1;//!< there is no user editable cameras  file
		public static final int userCameraInvalidIndex = 2;  //!< invalid index for the user camera
		public static final int userCameraGrabFailed = 3;  //!<  ungrab local user cameras
		public static final int userCameraRepeat = 4;  //!< Repeat user camera
		public static final int userCameraInvalidId = 5;  //!< The invalid Id to get user camera
	}

	public class FilterMode {
		public static final int simple = 0;//!< very simple filter condition
		public static final int standard = 1;  //!< user normal condition
		public static final int all = 2;  //!< show all cameras
	}

	private final static String TAG = "[CameraSystem]";

	public static native void setFilterMode(int mode);

	public static native void enableVoice(boolean enable);

	/**
	 * This get cameras info along curr route.
	 * 
	 * @return CameraData[] The camera data array.
	 */
	public static native CameraData[] getCameras();

	/**
	 *@brief Get the num of the user cameras saved in the camera file editable.bcr.
	 *@return the num of the user cameras.
	 */
	public static native int getUserCameraNum();

	/**
	 *@brief Get the info of the user camera according to its index.
	 *@remarks 1, The user camera's index starts at 0. And its range is between 0 and the user camera's num at the moment.
	 *         2, replaceUserCamera() will change the index of the user cameras.
	 *@param [in] indx the user camera's index.
	 *@return UserCameraData type, it will return null if error.
	 */
	public static UserCameraData getUserCamera(int indx) {
		// res must not be null; a record with type 0 stands for no camera and comes back as null.
		UserCameraData res = nativeGetUserCamera(indx);
		// type 0 means no camera
		return res.type == 0 ? null : res;
	}

	/**
	 *@brief Remove a user camera from the user camera's file editable.bcr by appointing its index value.
	 *@param [in] indx the index value of the camera to delete from the file.
	 *@return The error value of this operation. Refer to EnumCameraError in C.
	 */
	public static native int removeUserCamera(int indx);
	
	/**
	* Remove a user camera from the user camera's file editable.bcr by appointing its id.
	* 
	* @param index the id of the camera to delete from the file.
	* @return the error value of this operation. refer to EnumCameraError in C.
	*/
	public static native int removeUserCameraById(int index);

	/**
	 *@brief Add a user camera into file. 
	 *@param [in] userCamera add a user camera to the camera file editable.bcr
	 *@return The error value of this operation. Refer to EnumCameraError in C.
	 */
	public static int addUserCamera(UserCameraData userCamera) {
		// A null camera is answered with userCameraInvalidIndex without calling native code;
		// position must not be null.
		return userCamera != null ? nativeAddUserCamera(userCamera.position.x, userCamera.position.y,
				userCamera.type, userCamera.speedLimit, userCamera.name)
				: ErrorCode.userCameraInvalidIndex;
	}

	/**
	 *@brief Replace a user camera from the user camera's file editable.bcr by appointing its index value.
	 *@param [in] indx the index value of the camera to replace in the file.
	 *@param [in] userCamera the user camera struct to overwrite the existing record.
	 *@return The error value of this operation. Refer to EnumCameraError in C.
	 */
	public static int replaceUserCamera(int indx, UserCameraData userCamera) {
		// Same null handling as addUserCamera.
		return userCamera != null ? nativeReplaceUserCamera(indx, userCamera.position.x, userCamera.position.y,
				userCamera.type, userCamera.speedLimit, userCamera.name)
				: ErrorCode.userCameraInvalidIndex;
	}

	/**
	 * Public, unlike the other native calls; it returns the raw record, including type-0 results.
	 */
	public static native UserCameraData nativeGetUserCamera(int indx);

	private static native int nativeAddUserCamera(int x, int y, int type, short speedLimit, String name);

	private static native int nativeReplaceUserCamera(int index, int x, int y, int type, short speedLimit, String name);
}
