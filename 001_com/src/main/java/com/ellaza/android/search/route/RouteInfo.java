/*
 * Static helpers that turn route data into display values: getHeading sorts a bearing into
 * 45-degree sectors, and getTurnImage maps a turn code to an image number.
 */
package com.ellaza.android.search.route;

public class RouteInfo {
	
	public static final String getHeading(int bearing){
		// A negative bearing is wrapped once by adding 360, so -90 becomes 270 and falls in the
		// 248 to 293 sector.
		if(bearing < 0){
			bearing += 360;
		}
		String re = "" ;
		if(bearing <= 338 && bearing > 293){
			re = "" ;
		}else if(bearing <= 293 && bearing > 248){
			re = "" ;
		}else if(bearing <= 248 && bearing > 203){
			re = "";
		}else if(bearing <= 203 && bearing > 158){
			re = "";
		}else if(bearing <= 158 && bearing > 113){
			re = "";
		}else if(bearing <= 113 && bearing > 68){
			re = "";
		}else if(bearing <= 68 && bearing > 23){
			re = "";
		}else{
			re = "";
		}
		return re;
	}
	
	public static final String[] mTurnType = {
		"", "", "",
		"", "",
		"", "", "", "",
		""
	};
	public static final String[] mMsgType = {
		"","","", "",
		"","","","","","","","","","",""
	};
	
	/**
	 * Codes 2 and 6 also use index 0 to 5 to pick the result. An unknown turn or index leaves res
	 * at 0, giving 6. For example, turn 4 gives 3 + 6 = 9.
	 */
	public static final int getTurnImage(int turn, int index) {
		int res = 0;
		switch (turn) {
		case 0:
			res = 0;
			break;
		case 7:
			res = 4;
			break;
		case 5:
			res = 6;
			break;
		case 8:
			res = 7;
			break;
		case 3:
			res = 1;
			break;
		case 4:
			res = 3;
			break;
		case 2: case 6:
			switch (index) {
			case 0:
				res = 5;
				break;
			case 1:
				res = 8;
				break;
			case 2:
				res = 2;
				break;
			case 3:
				res = 9;
				break;
			case 4:
				res = 10;
				break;
			case 5:
				res = 11;
				break;
			}
			break;
		}
		// 图片编号从6开始
		return res+6;
	}
	
}
