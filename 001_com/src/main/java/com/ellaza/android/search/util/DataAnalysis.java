/*
 * Parses the search service's pipe-delimited text replies, and one JSON reply, into POI, bus line,
 * transfer route, reverse-geocode, comment, category and favorite objects. Each text parser
 * compiles one of three regular expressions and reads only the first match. It splits the match's
 * header group on pipes to get the record count, the total count and the number of values per
 * record, and splits the body on pipes into one flat array. The body opens with a block of
 * fieldCount entries before the first record, so record i starts at fieldCount * (i + 1). The
 * parsers share no state; outside a few optional-field lookups, any exception is printed and the
 * method returns null.
 */
package com.ellaza.android.search.util;

import android.graphics.Point;

import com.ellaza.android.search.bus.BusLineObject;
import com.ellaza.android.search.bus.TransferObject;
import com.ellaza.android.search.comment.CommentObject;
import com.ellaza.android.search.favorite.FavoriteObject;
import com.ellaza.android.search.geocode.GeocodeObject;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.poi.InfoTypeObject;
import com.ellaza.android.search.poi.POIObject;
import com.ellaza.android.search.poi.POISearchResult;
import com.ellaza.android.search.route.RouteObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holder of static parsers only; callers pass the raw reply string and get back a model object, a
 * list, a map or null.
 */
public class DataAnalysis {

	/**
	 * Matches one reply block: group 1 is the header and group 2 the body, matched lazily up to
	 * the closing "|#$|". Splitting group 1 on "|" yields a leading empty string, so
	 * "|$#|2|15|0_1|3|" becomes ["", "$#", "2", "15", "0_1", "3"], and the parsers read indexes 2
	 * (count), 3 (total) and 5 (fieldCount).
	 */
	public final static String reg = "(\\|\\$#\\|\\d+\\|\\d+\\|[\\d_]+\\|\\d+\\|)(.*?)\\|\\#\\$\\|";
	/**
	 * Header with one fewer number: "|$#|1|0|3|" splits to ["", "$#", "1", "0", "3"], so
	 * addComment reads the count at index 2 and the field count at index 4.
	 */
	public final static String regComment = "(\\|\\$#\\|\\d+\\|[\\d_]+\\|\\d+\\|)(.*?)\\|\\#\\$\\|";
	/**
	 * Shortest header: "|$#|n|m|" splits to ["", "$#", n, m]. getInverseGeocode parses index 3,
	 * the [\d_]+ group, as the field count, so an underscore there makes parseInt throw and that
	 * method return null.
	 */
	public final static String regInverseGecode = "(\\|\\$#\\|\\d+\\|[\\d_]+\\|)(.*?)\\|\\#\\$\\|";
	
	public final static int REQ_POI_DETAIL = 101;
	
	/**
	 * Builds one POI detail from the first record, whose values start one entry past fieldCount:
	 * name is at fieldCount + 1 and link at + 8. Returns null when nothing matches, when the count
	 * is zero, or on any parse or index error.
	 */
	public static POIObject getPoiByNid(String info) {
		POIObject poi = null;
		try {
			// The pattern is compiled on every call, and find() is called once, so any later
			// blocks in the reply are ignored.
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(info);
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				// String.split drops trailing empty strings, so a record whose last values are
				// empty can be shorter than the index math expects; the resulting index error is
				// caught.
				String[] fileds = textContent.split("\\|");

				// 返回结果数据的命中数据或记录数
				int count = Integer.parseInt(aTextHead[2]);
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[5]);
				// With a zero count, poi stays null, which is the same value returned on failure.
				if (count > 0) {
					poi = new POIObject();

					String name = fileds[filedCount + 1];
					String type = fileds[filedCount + 2];
					String address = fileds[filedCount + 3];
					String phone = fileds[filedCount + 4];
					String date = fileds[filedCount + 5];
					String detail = fileds[filedCount + 6];
					String latlon = fileds[filedCount + 7];
					String link = fileds[filedCount + 8];
					
					// The comment list at fieldCount + 9 is read only when the body has at least
					// 20 entries; Tools.getStringTOList turns that entry into the list.
					if(fileds.length>=20){
						String imgstr=fileds[filedCount + 9];
						if(imgstr!=null||"".equals(imgstr)){
							List<String> list = Tools.getStringTOList(fileds[filedCount + 9]);
							poi.setCommentList(list);
						}
					}
					// The station flag is optional: if fieldCount + 10 is past the array, the
					// exception is swallowed and the flag keeps its default. Only the exact string
					// "1" sets it true.
					try {
						String station = fileds[filedCount + 10];
						poi.setStation("1".equals(station));
					} catch (Exception e){
						
					}
					
					poi.setName(name);
					poi.setType(type);
					poi.setAddress(address);
					poi.setTelephone(phone);
					poi.setDate(date);
					poi.setDetail(detail);
					// Coordinates come as "lon,lat", split at the first comma, and each half goes
					// through Tools.getLocationNum; without a comma both stay unset instead of
					// failing.
					if (latlon.indexOf(",") != -1) {
						int d = latlon.indexOf(",");
						poi.setLon(Tools.getLocationNum(latlon.substring(0, d)));
						poi.setLat(Tools
								.getLocationNum(latlon.substring(d + 1)));
					}
					poi.setLink(link);
				}

			}
		} catch (Exception e) {
			poi = null;
			e.printStackTrace();
		}
		return poi;
	}

	/**
	 * Parses a POI from a label reply. Record values start at fieldCount itself, one position
	 * earlier than in getPoiByNid, and include distance and direction. Returns null on no match, a
	 * zero count or any error.
	 */
	public static POIObject getPoiByLabel(String info) {
		POIObject poi = null;
		try {
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(info);
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				String[] fileds = textContent.split("\\|");

				// 返回结果数据的命中数据或记录数
				int count = Integer.parseInt(aTextHead[2]);
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[5]);
				if (count > 0) {
					poi = new POIObject();

					String name = fileds[filedCount];
					String type = fileds[filedCount + 1];
					String address = fileds[filedCount + 2];
					String latlon = fileds[filedCount + 3];
					String link = fileds[filedCount + 4];
					String distance = fileds[filedCount + 5];
					String direction = fileds[filedCount + 6];

					// 解析Link获取nid,city字段
					if (link.indexOf("&") != -1) {
						String[] aLink = link.split("&");
						String nid = aLink[2];
						if (nid.indexOf("=") != -1) {
							poi.setNid(nid.split("=")[1]);
						}
						String city = aLink[3];
						if (city.indexOf("=") != -1) {
							poi.setCity(city.split("=")[1]);
						}
					}
					// Optional station flag at fieldCount + 7; a missing entry is ignored and
					// parsing continues.
					try {
						String station = fileds[filedCount + 7];
						poi.setStation("1".equals(station));
					} catch (Exception e){
						
					}
					
					
					poi.setName(name);
					poi.setType(type);
					poi.setAddress(address);

					// There is no comma check here: a latlon without a comma gives indexOf -1,
					// substring(0, -1) throws, and the whole POI becomes null.
					int d = latlon.indexOf(",");
					poi.setLon(Tools.getLocationNum(latlon.substring(0, d)));
					poi.setLat(Tools.getLocationNum(latlon.substring(d + 1)));
					poi.setLink(link);
					// An empty or non-numeric distance also throws here and nulls the result.
					poi.setDistance(Float.parseFloat(distance));
					poi.setDirection(direction);

				}

			}
		} catch (Exception e) {
			poi = null;
			e.printStackTrace();
		}
		return poi;
	}

	/**
	 * Parses one page of keyword results into a POISearchResult that carries paging data and one
	 * POI per record. Each record has 12 required values and up to 2 optional ones. Returns an
	 * empty result when nothing matches, and null on any error.
	 */
	public static POISearchResult getPoiByKeyword(String info, int pageNumber,
			int pageSize) {
		try {
			POIObject poi = null;
			POISearchResult result = new POISearchResult();
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(info);
			int pageCount = 0;
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				String[] fileds = textContent.split("\\|");

				// 返回结果数据的命中数据或记录数
				int count = Integer.parseInt(aTextHead[2]);
				// 返回命中结果数据总数
				int totalCount = Integer.parseInt(aTextHead[3]);
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[5]);
				// The page count is the ceiling of total / pageSize: a total of 23 with pageSize
				// 10 gives 2 remainder 3, so 3 pages, while a total of 20 gives exactly 2. A
				// pageSize of 0 throws ArithmeticException, and the method returns null.
				if (totalCount % pageSize == 0) {
					pageCount = totalCount / pageSize;
				} else {
					pageCount = (totalCount / pageSize) + 1;
				}
				result.setTotalCount(totalCount);
				result.setCurrentPage(pageNumber);
				result.setPageSize(pageSize);
				result.setPageCount(pageCount);
				// state is the index of the current record's first value. It starts after the
				// leading block and moves by fieldCount per record; with fieldCount 14, record 0
				// starts at 14 and record 1 at 28.
				int state = filedCount;
				for (int i = 0; i < count; i++) {
					poi = new POIObject();

					String name = fileds[state + 0];
					String type = fileds[state + 1];
					String address = fileds[state + 2];
					String phone = fileds[state + 3];
					String detail = fileds[state + 4];
					String latlon = fileds[state + 5];
					String link = fileds[state + 6];
					String distance = fileds[state + 7];
					String direction = fileds[state + 8];
					String commentCent = fileds[state + 9];
					String commentCount = fileds[state + 10];
					String nid = fileds[state + 11];
					String otherInfo = null;
					// otherInfo and the station flag are trailing optional values. If state + 12
					// is missing, both are skipped; if only state + 13 is missing, otherInfo is
					// kept and just the flag is skipped.
					try {
						otherInfo = fileds[state + 12];
						String station = fileds[state + 13];
						poi.setStation("1".equals(station));
					} catch (Exception e) {
						
					}
					
					poi.setName(name);
					poi.setType(type);
					poi.setAddress(address);
					poi.setTelephone(phone);
					poi.setDetail(detail);

					if (latlon.indexOf(",") != -1) {
						int d = latlon.indexOf(",");
						poi.setLon(Tools.getLocationNum(latlon.substring(0, d)));
						poi.setLat(Tools
								.getLocationNum(latlon.substring(d + 1)));
					}

					// 从link中截取城市(ct参数)
					int index1 = link.indexOf("&ct=");
					// For "…&ct=abc&k=1", the offset 4 skips "&ct=" and the cut at the next "&"
					// leaves "abc"; a link ending in "&ct=abc" keeps the whole tail.
					if (index1 != -1) {
						String tmp = link.substring(index1 + 4);
						index1 = tmp.indexOf("&");
						if (index1 != -1) {
							tmp = tmp.substring(0, index1);
						}
						poi.setCity(tmp);
					}
					poi.setLink(link);
					// An empty distance, score or comment count is skipped rather than parsed, so
					// it keeps the object's default; non-empty text that is not numeric still
					// throws and nulls the page.
					if(!distance.equals("")){
						poi.setDistance(Float.parseFloat(distance));
					}
					poi.setDirection(direction);
					if(!commentCent.equals("")){
						poi.setCommentCent(Float.parseFloat(commentCent));
					}
					if(!commentCount.equals("")){
						poi.setCommentCount(Integer.parseInt(commentCount));
					}
					poi.setNid(nid);
					poi.setOtherInfo(otherInfo);
					// Advance to the next record's first value; the result keeps POIs in reply
					// order.
					state += filedCount;
					result.addObject(poi);
				}

			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Keyword search that includes stations: 8 values per record, with the station flag at offset
	 * 3, applied only when it is non-empty. Paging and the empty and null results follow
	 * getPoiByKeyword.
	 */
	public static POISearchResult getStationByKeyword(String info,
			int pageNumber, int pageSize) {
		try {
			POIObject poi = null;
			POISearchResult result = new POISearchResult();
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(info);
			int pageCount = 0;
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				String[] fileds = textContent.split("\\|");

				// 返回结果数据的命中数据或记录数
				int count = Integer.parseInt(aTextHead[2]);
				// 返回命中结果数据总数
				int totalCount = Integer.parseInt(aTextHead[3]);
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[5]);
				int state = filedCount;
				if (totalCount % pageSize == 0) {
					pageCount = totalCount / pageSize;
				} else {
					pageCount = (totalCount / pageSize) + 1;
				}
				result.setTotalCount(totalCount);
				result.setCurrentPage(pageNumber);
				result.setPageSize(pageSize);
				result.setPageCount(pageCount);
				for (int i = 0; i < count; i++) {
					poi = new POIObject();

					String name = fileds[state + 0];
					String type = fileds[state + 1];
					String address = fileds[state + 2];
					String isSation = fileds[state + 3];
					String latlon = fileds[state + 4];
					String link = fileds[state + 5];
					String distance = fileds[state + 6];
					String direction = fileds[state + 7];

					poi.setName(name);
					poi.setType(type);
					poi.setAddress(address);
					if(!isSation.equals("")){
						poi.setStation("1".equals(isSation));
					}
					if (latlon.indexOf(",") != -1) {
						int d = latlon.indexOf(",");
						poi.setLon(Tools.getLocationNum(latlon.substring(0, d)));
						poi.setLat(Tools
								.getLocationNum(latlon.substring(d + 1)));
					}
					// The city is the value of the "ct=" parameter, up to the next "&". With no
					// "ct=" in the link, the city stays unset.
					int ctIndex = link.indexOf("ct=");
					if (!"".equals(Tools.getNoNull(link)) && ctIndex != -1) {
						String city = link.substring(ctIndex + 3,
								link.length());
						int ampIndex = city.indexOf("&");
						if (ampIndex != -1) {
							city = city.substring(0, ampIndex);
						}
						poi.setCity(city);
					}
					poi.setLink(link);
					// Distance is parsed without an empty check, so an empty distance field makes
					// the whole page null.
					poi.setDistance(Float.parseFloat(distance));
					poi.setDirection(direction);

					state += filedCount;
					result.addObject(poi);
				}

			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Lists bus stations. Every POI is flagged as a station, and name, line count, coordinates,
	 * address and link are read at offsets 0 to 4.
	 */
	public static POISearchResult getStations(String info, int pageNumber,
			int pageSize) {
		try {
			POIObject poi = null;
			POISearchResult result = new POISearchResult();
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(info);
			int pageCount = 0;
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				String[] fileds = textContent.split("\\|");

				// 返回结果数据的命中数据或记录数
				int count = Integer.parseInt(aTextHead[2]);
				// 返回命中结果数据总数
				int totalCount = Integer.parseInt(aTextHead[3]);
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[5]);
				int state = filedCount;
				if (totalCount % pageSize == 0) {
					pageCount = totalCount / pageSize;
				} else {
					pageCount = (totalCount / pageSize) + 1;
				}
				result.setTotalCount(totalCount);
				result.setCurrentPage(pageNumber);
				result.setPageSize(pageSize);
				result.setPageCount(pageCount);
				for (int i = 0; i < count; i++) {
					poi = new POIObject();

					poi.setStation(true);

					String name = fileds[state + 0];
					String lineCount = fileds[state + 1];
					String latlon = fileds[state + 2];
					String address = fileds[state + 3];
					String link = fileds[state + 4];

					poi.setName(name);
					poi.setAddress(address);
					// An empty line count leaves the field at its default.
					if(!lineCount.equals("")){
						poi.setLineCount(Integer.parseInt(lineCount));
					}
					if (latlon.indexOf(",") != -1) {
						int d = latlon.indexOf(",");
						poi.setLon(Tools.getLocationNum(latlon.substring(0, d)));
						poi.setLat(Tools
								.getLocationNum(latlon.substring(d + 1)));
					}
					poi.setLink(link);
					state += filedCount;
					result.addObject(poi);
				}

			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Lists the stations along one line; each record supplies only name, coordinates and link, at
	 * offsets 0 to 2.
	 */
	public static POISearchResult getStationByLine(String info, int pageNumber,
			int pageSize) {
		try {
			POIObject poi = null;
			POISearchResult result = new POISearchResult();
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(info);
			int pageCount = 0;
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				String[] fileds = textContent.split("\\|");

				// 返回结果数据的命中数据或记录数
				int count = Integer.parseInt(aTextHead[2]);
				// 返回命中结果数据总数
				int totalCount = Integer.parseInt(aTextHead[3]);
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[5]);
				int state = filedCount;
				if (totalCount % pageSize == 0) {
					pageCount = totalCount / pageSize;
				} else {
					pageCount = (totalCount / pageSize) + 1;
				}
				result.setTotalCount(totalCount);
				result.setCurrentPage(pageNumber);
				result.setPageSize(pageSize);
				result.setPageCount(pageCount);
				for (int i = 0; i < count; i++) {
					poi = new POIObject();

					String name = fileds[state];
					String latlon = fileds[state + 1];
					String link = fileds[state + 2];

					poi.setName(name);
					if (latlon.indexOf(",") != -1) {
						int d = latlon.indexOf(",");
						poi.setLon(Tools.getLocationNum(latlon.substring(0, d)));
						poi.setLat(Tools
								.getLocationNum(latlon.substring(d + 1)));
					}
					poi.setLink(link);
					state += filedCount;
					result.addObject(poi);
				}

			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Lists transfer options. Each record gives name, distance and link; the distance must parse
	 * as a float, or the whole list becomes null. No match yields an empty list.
	 */
	public static List<TransferObject> getBusTransfer(String info) {
		try {
			TransferObject transferObject = null;
			List<TransferObject> list = new ArrayList<TransferObject>();
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(info);
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				String[] fileds = textContent.split("\\|");

				// 返回结果数据的命中数据或记录数
				int count = Integer.parseInt(aTextHead[2]);
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[5]);
				int state = filedCount;
				for (int i = 0; i < count; i++) {
					transferObject = new TransferObject();

					String name = fileds[state + 0];
					String dis = fileds[state + 1];
					String link = fileds[state + 2];

					transferObject.setName(name);
					transferObject.setDistance(Float.parseFloat(dis));
					transferObject.setLink(link);

					state += filedCount;

					list.add(transferObject);
				}

			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Lists bus lines for a keyword. The name goes into the detail field, and the header's total
	 * count is copied into every BusLineObject.
	 */
	public static List<BusLineObject> getLineByKeyword(String info) {
		try {
			BusLineObject busLineObject = null;
			List<BusLineObject> list = new ArrayList<BusLineObject>();
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(info);
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				String[] fileds = textContent.split("\\|");

				// 返回结果数据的命中数据或记录数
				int count = Integer.parseInt(aTextHead[2]);

				// 返回结果数据的命中数据总数
				int totalCount = Integer.parseInt(aTextHead[3]);
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[5]);
				int state = filedCount;
				for (int i = 0; i < count; i++) {
					busLineObject = new BusLineObject();

					String name = fileds[state + 0];
					String link = fileds[state + 1];
					String stationCount = fileds[state + 2];
					String lineLength = fileds[state + 3];

					// state moves on before the setters run, which is harmless because this
					// record's values are already held in locals.
					state += filedCount;
					busLineObject.setDetail(name);
					busLineObject.setLink(link);
					if(!stationCount.equals("")){
						busLineObject.setStationCount(Integer
								.parseInt(stationCount));
					}
					if(!lineLength.equals("")){
						busLineObject.setLineLength(Integer.parseInt(lineLength));
					}
					busLineObject.setTotalCount(totalCount);

					list.add(busLineObject);
				}

			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Lists the lines through a station: offset 1 of each record is skipped, and type and link
	 * come from offsets 2 and 3. Every object also gets the header's total.
	 */
	public static List<BusLineObject> getLineByStation(String info) {
		try {
			BusLineObject busLineObject = null;
			List<BusLineObject> list = new ArrayList<BusLineObject>();
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(info);
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				String[] fileds = textContent.split("\\|");

				// 返回结果数据的命中数据或记录数
				int count = Integer.parseInt(aTextHead[2]);
				// 返回结果数据的命中数据总数
				int totalCount = Integer.parseInt(aTextHead[3]);
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[5]);
				int state = filedCount;
				for (int i = 0; i < count; i++) {
					busLineObject = new BusLineObject();

					String name = fileds[state + 0];
					String type = fileds[state + 2];
					String link = fileds[state + 3];

					state += filedCount;
					busLineObject.setDetail(name);
					busLineObject.setLink(link);
					busLineObject.setType(type);
					busLineObject.setTotalCount(totalCount);

					list.add(busLineObject);
				}

			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Parses the detail of one bus line. The object is created before matching, so a reply with no
	 * match or a zero count returns an empty BusLineObject; only an exception returns null.
	 */
	public static BusLineObject getLineDetailByLine(String info) {
		BusLineObject busLineObject = null;
		try {
			busLineObject = new BusLineObject();
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(info);
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				String[] fileds = textContent.split("\\|");

				// 返回结果数据的命中数据或记录数
				int count = Integer.parseInt(aTextHead[2]);
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[5]);
				if (count > 0) {
					String datail = fileds[filedCount];
					String lineLatlon = fileds[filedCount + 1];
					String turnDetail = fileds[filedCount + 2];
					String centerLatlon = fileds[filedCount + 3];
					String level = fileds[filedCount + 4];

					busLineObject.setDetail(datail);
					// lineLatlon and turnDetail are stored as raw strings; they are not decoded
					// here.
					busLineObject.setLineLatlon(lineLatlon);
					busLineObject.setTurnDetail(turnDetail);
					// The centre point and zoom level are set only when their fields are well
					// formed, meaning a comma in the centre and a non-empty level.
					if (centerLatlon.indexOf(",") != -1) {
						int d = centerLatlon.indexOf(",");
						busLineObject.setCenterLon(Tools.getLocationNum(centerLatlon.substring(0, d)));
						busLineObject.setCenterLat(Tools.getLocationNum(centerLatlon.substring(d + 1)));
					}
					if(!level.equals("")){
						busLineObject.setLevel(Integer.parseInt(level));
					}
				}

			}

		} catch (Exception e) {
			busLineObject = null;
			e.printStackTrace();
		}
		return busLineObject;
	}
	
	/**
	 * Builds a RouteObject for a transfer route from orig_name to dest_name. It holds the map
	 * centre and zoom, the leg values taken from the link, the decoded polylines, and a SegInfo
	 * list that pairs each text step with a point and a path. Returns an empty object when nothing
	 * matches, and null on any error.
	 */
	public static RouteObject getTransferDetail(String info,String orig_name,String dest_name) {
		RouteObject busDetail = null;
		try {
			busDetail = new RouteObject();
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(info);
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				String[] fileds = textContent.split("\\|");

				// 返回结果数据的命中数据或记录数
				int count = Integer.parseInt(aTextHead[2]);
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[5]);
				if (count > 0) {
					
					List<String> mRedPOIs = new ArrayList<String>();
					
					String detail = fileds[filedCount];
					String lineLatlon = fileds[filedCount + 1];
					String link = fileds[filedCount + 2];
					String centerLatlon = fileds[filedCount + 3];
					String level = fileds[filedCount + 4];
	
					if (centerLatlon.indexOf(",") != -1) {
						int d = centerLatlon.indexOf(",");
						busDetail.setMLon(Tools.getLocationNum(centerLatlon.substring(0, d)));
						busDetail.setMLat(Tools.getLocationNum(centerLatlon.substring(d + 1)));
					}
					if(!level.equals("")){
						busDetail.setMZoomLevel(Integer.parseInt(level));
					}
					
					// Only the link's second "&"-piece is used, split on ";" into legs. The first
					// leg carries a "key=" prefix that is cut at its first "=", so
					// "r=L1@A,B;L2@C,D" gives the legs "L1@A,B" and "L2@C,D".
					String[] qLink = link.split("&")[1].split(";");
					for(int i=0;i<qLink.length;i++){
						String[] busdesc,stations;
						if(i==0){
							int index2 = qLink[i].indexOf("=");
							String roads = qLink[i].substring(index2+1);
							busdesc = roads.split("@");
							stations = busdesc[1].split(",");
						}else{
							busdesc = qLink[i].split("@");
							stations = busdesc[1].split(",");
						}
						// Each leg adds its three values to the list.
						mRedPOIs.add(busdesc[0]);
						// For the example legs the list becomes L1, A, B, L2, C, D. A leg without
						// "@", or with fewer than two comma-separated stations, throws and nulls
						// the route.
						mRedPOIs.add(stations[0]);
						mRedPOIs.add(stations[1]);
					}
					busDetail.setmRedPOIs(mRedPOIs);
					
					// *************解析线路线形数据***************
					ArrayList<ArrayList<Point>> alPath = new ArrayList<ArrayList<Point>>();
					// turnPoints receives the first and last point of every polyline, two entries
					// each and in order; the step loop below walks it with turnIndex.
					ArrayList<Point> turnPoints = new ArrayList<Point>();
					
					// Each "@"-separated part of lineLatlon is one polyline, and each
					// ";"-separated point inside it is "x,y".
					String[] arrs = lineLatlon.split("@");
					
					int len = arrs.length;
					for (int j = 0; j< len; j++) {
						String latlon = arrs[j];
						// 坐标点
						// *****坐标解析处理*****
						String[] points = latlon.split(";");
						int num = points.length;
						Point pt = null;
						ArrayList<Point> path = new ArrayList<Point>();
						for (int i = 0; i < num; i++) {
							String[] latlons = points[i].split(",");
							int lon = 0;
							int lat = 0;
							if (latlons[0] != null && !latlons[0].equals("")) {
								lon = Integer.parseInt(latlons[0]);
							}
							if (latlons[1] != null && !latlons[1].equals("")) {
								lat = Integer.parseInt(latlons[1]);
							}
							// The first point of a polyline is absolute, and each later one is an
							// offset from the previous point: "100,200;5,-3;2,1" decodes to
							// (100,200), (105,197), (107,198). An empty coordinate counts as 0.
							if (i == 0) {
								pt = new Point(lon, lat);
								turnPoints.add(pt);
							} else {
								pt = new Point(pt.x + lon, pt.y + lat);
							}
							path.add(pt);
							// 转弯点、实际坐标点
							if (i == num - 1) {
								// A one-point polyline hits both branches and adds its point
								// twice, which keeps the two-per-polyline pairing.
								turnPoints.add(pt);
							}
						}
						alPath.add(path);
					}
					busDetail.setLink(link);
					
					List<RouteObject.SegInfo> lSegInfos = new ArrayList<RouteObject.SegInfo>();
					
					// 添加起点转弯点
					RouteObject.SegInfo startSegInfo = new RouteObject.SegInfo(4, orig_name);
					// Type 4 marks the start, placed at the first turn point; if turnPoints is
					// empty, this throws and the route becomes null.
					Point pt = turnPoints.get(0);
					startSegInfo.setActPoint(pt);
					lSegInfos.add(startSegInfo);

					// 添加中间转弯点
					detail = detail.replaceAll("，", ",");
					String[] descriptions = detail.split(",");
					int turnIndex = 0;
					int pathIndex = 0;
					// Steps consume turn points in order. A step starting with "步行" takes the
					// current point plus a path and skips two, a step with "下车" after its first
					// character takes one point and no path, and any other step takes one point
					// and one path. With polylines P0 and P1, the steps walk, other, "下车" get P0's
					// start with P0, P1's start with P1, then P1's end.
					for (int i = 0; i < descriptions.length; i++) {
						String desc = descriptions[i];
						if (desc.startsWith("步行")) {
							RouteObject.SegInfo segInfo = new RouteObject.SegInfo(1, desc);
							// Once turnIndex or pathIndex runs past its list, later steps are
							// still added, just without a point or path.
							if (turnIndex < turnPoints.size()) {
								pt = turnPoints.get(turnIndex);
								segInfo.setActPoint(pt);
								turnIndex = turnIndex + 2;
							}
							if (pathIndex < alPath.size()) {
								segInfo.setPath(alPath.get(pathIndex));
								pathIndex++;
							}
							lSegInfos.add(segInfo);
						} else if (desc.indexOf("下车") > 0) {
							RouteObject.SegInfo segInfo = new RouteObject.SegInfo(3, desc);
							if (turnIndex < turnPoints.size()) {
								pt = turnPoints.get(turnIndex);
								segInfo.setActPoint(pt);
								turnIndex++;
							}
							lSegInfos.add(segInfo);
						} else {
							RouteObject.SegInfo segInfo = new RouteObject.SegInfo(0, desc);
							if (turnIndex < turnPoints.size()) {
								pt = turnPoints.get(turnIndex);
								segInfo.setActPoint(pt);
								turnIndex++;
							}
							if (pathIndex < alPath.size()) {
								segInfo.setPath(alPath.get(pathIndex));
								pathIndex++;
							}
							lSegInfos.add(segInfo);
						}

					}
					// 添加终点转弯点
					RouteObject.SegInfo endSegInfo = new RouteObject.SegInfo(5, dest_name);
					// Type 5 marks the end, placed at the last turn point, which is the end of the
					// final polyline.
					Point pt2 = turnPoints.get(turnPoints.size() - 1);
					endSegInfo.setActPoint(pt2);
					lSegInfos.add(endSegInfo);
					
					busDetail.setSegInfos(lSegInfos);
	
					
				}

			}

		} catch (Exception e) {
			busDetail = null;
			e.printStackTrace();
		}
		return busDetail;
	}

	// ****逆地理编码解析*****
	public static InverseGeocodeObject getInverseGeocode(String info) {
		// Parses a reverse-geocode reply. It reads 15 values from the first record with no count
		// check, returns an empty object when nothing matches, and returns null on error.
		InverseGeocodeObject object = null;
		try {
			object = new InverseGeocodeObject();
			Pattern p = Pattern.compile(regInverseGecode);
			Matcher m = p.matcher(info);
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				String[] fileds = textContent.split("\\|");
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[3]);
					String province = fileds[filedCount];
					String city = fileds[filedCount + 1];
					String area = fileds[filedCount + 2];
					String poiDirection = fileds[filedCount + 3];
					String dis = fileds[filedCount + 4];
					String type = fileds[filedCount + 5];
					String poiArea = fileds[filedCount + 6];
					String poiCity = fileds[filedCount + 7];
					String poiName = fileds[filedCount + 8];
					String poiAddress = fileds[filedCount + 9];
					String poiLatlon = fileds[filedCount + 10];
					String roadName = fileds[filedCount + 11];
					String roadDirection = fileds[filedCount + 12];
					String roadDistance = fileds[filedCount + 13];
					String roadLevel = fileds[filedCount + 14];

					// Area and city are first set from the POI values, then overwritten a few
					// lines below by area and city. The POI values are kept only in poiArea and
					// poiCity.
					object.setArea(poiArea);
					object.setCity(poiCity);
					// Distance, and road distance below, are parsed only when non-empty and
					// accepted by Tools.isNumeric; otherwise they keep their defaults.
					if(!dis.equals("")&& Tools.isNumeric(dis)){
						object.setDistance(Integer.parseInt(dis));
					}
					object.setCity(city);
					object.setArea(area);
					object.setPoiArea(poiArea);
					object.setPoiCity(poiCity);
					object.setPoiDirection(poiDirection);
					object.setPoiName(poiName);
					object.setProvince(province);
					object.setType(type);
					object.setPoiAddress(poiAddress);
					
					if (poiLatlon.indexOf(",") != -1) {
						int d = poiLatlon.indexOf(",");
						object.setLon(Tools.getLocationNum(poiLatlon.substring(0, d)));
						object.setLat(Tools.getLocationNum(poiLatlon.substring(d + 1)));
					}
					object.setRoadName(roadName);
					if(!roadDistance.equals("")&&Tools.isNumeric(roadDistance)){
						object.setRoadDistance(Integer.parseInt(roadDistance));
					}
					object.setRoadLevel(roadLevel);
					object.setRoadDirection(roadDirection);
			}
		} catch (Exception e) {
			object = null;
			e.printStackTrace();
		}
		return object;
	}
	
	// ****添加点评*****
	public static CommentObject addComment(String info) {
		// Parses the result of posting a comment, using the shorter header: count at index 2,
		// field count at index 4. The three values must be integers or the result is null. No
		// match or a zero count returns an empty CommentObject.
		CommentObject object = null;
		try {
			object = new CommentObject();
			Pattern p = Pattern.compile(regComment);
			Matcher m = p.matcher(info);
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				String[] fileds = textContent.split("\\|");

				// 返回结果数据的命中数据或记录数
				int count = Integer.parseInt(aTextHead[2]);
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[4]);
				if (count > 0) {
					
					String commentState = fileds[filedCount];
					String centState = fileds[filedCount + 1];
					String centCount = fileds[filedCount + 2];
					

					object.setCentCount(Integer.parseInt(centCount));
					object.setCentState(Integer.parseInt(centState));
					object.setCommentState(Integer.parseInt(commentState));

				}

			}
		} catch (Exception e) {
			object = null;
			e.printStackTrace();
		}
		return object;
	}
	// ****发表点评默认获取评论*****
	public static List<CommentObject> getCommentList(String info) {
		try {
			// Newlines are removed first because "." in the pattern does not match line
			// terminators, so a body spanning lines would not match; the character 丨 is also
			// removed before splitting.
			if(info.indexOf("\n")!=-1)
			info=info.replaceAll("\n","");
			if(info.indexOf("丨")!=-1)
				info=info.replaceAll("丨","");
			CommentObject commentObject = null;
			List<CommentObject> list = new ArrayList<CommentObject>();
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(info);
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				String[] fileds = textContent.split("\\|");

				// 返回结果数据的命中数据或记录数
				int count = Integer.parseInt(aTextHead[2]);
				// 返回结果数据的总命中数据或记录数
				int totalCount = Integer.parseInt(aTextHead[3]);
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[5]);
				// Each record is username, uid, score, content and time. The score must parse as a
				// float and the time as a long, and the header's total count is copied into every
				// comment.
				int state = filedCount;
				for (int i = 0; i < count; i++) {
					commentObject = new CommentObject();
					String username = fileds[state + 0];
					String uid = fileds[state + 1];
					String poiCent = fileds[state + 2];
					String content = fileds[state + 3];
					String time = fileds[state + 4];
					commentObject.setUsername(username);
					commentObject.setPoiCent(Float.parseFloat(poiCent));
					commentObject.setUid(uid);
					commentObject.setContent(content);
					commentObject.setTime(Long.parseLong(time));
					commentObject.setCount(totalCount);
					state += filedCount;
					list.add(commentObject);
				}

			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	// ****根据nid获取点评分数及点评数*****
		public static CommentObject getCommentByNid(String info) {
			CommentObject commentObject = null;
			try {
				Pattern p = Pattern.compile(reg);
				Matcher m = p.matcher(info);
				if (m.find()) {
					// 引导词组信息
					String textHead = m.group(1);
					// 数据实体信息
					String textContent = m.group(2);
					// 组装词组信息并转换成下标为1开始
					String[] aTextHead = textHead.split("\\|");
					String[] fileds = textContent.split("\\|");

					// 返回结果数据的字段数
					int filedCount = Integer.parseInt(aTextHead[5]);
					int state = filedCount;
					commentObject = new CommentObject();
						String poiCent = fileds[state + 0];
						String poiCount = fileds[state + 1];
						commentObject.setPoiCent(Float.parseFloat(poiCent));
						commentObject.setCount(Integer.parseInt(poiCount));

				}
				return commentObject;
			} catch (Exception e) {
				commentObject = null;
				e.printStackTrace();
			}
			return commentObject;
		}
	// ****获取热门搜索分类信息*****
	public static List<InfoTypeObject> getInfoTypeList(String info) {
		// Parses hot-search categories. Each record has a type name, a children string and an
		// expand flag, and the children string becomes child InfoTypeObjects.
		try {
			List<InfoTypeObject> list = new ArrayList<InfoTypeObject>();
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(info);
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				String[] fileds = textContent.split("\\|");

				// 返回结果数据的命中数据或记录数
				int count = Integer.parseInt(aTextHead[2]);
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[5]);
				int state = filedCount;
				for (int i = 0; i < count; i++) {
					List<InfoTypeObject> childrenList = new ArrayList<InfoTypeObject>();
					InfoTypeObject infotype = new InfoTypeObject();
					String typename = fileds[state + 0];
					String children = fileds[state + 1];
					String expandFlag = fileds[state + 2];
					
					infotype.setTypeName(typename);
					infotype.setExpandFlag(expandFlag);
					
					// Children are separated by "@" and each one is "name,code": "A,01@B,02" gives
					// children A/01 and B/02. A piece without a comma still adds a child, with no
					// name or code set.
					String[] childrenInfo = children.split("@");
					for(int j = 0;j< childrenInfo.length;j++){
						InfoTypeObject childrenInfotype = new InfoTypeObject();
						if(childrenInfo[j].indexOf(",")!=-1){
							childrenInfotype.setTypeName(childrenInfo[j].split(",")[0]);
							childrenInfotype.setTypeCode(childrenInfo[j].split(",")[1]);
						}
						childrenList.add(childrenInfotype);
					}
					infotype.setChildren(childrenList);
					
					state += filedCount;
					list.add(infotype);
				}

			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Maps each record's city to its keyword. A repeated city keeps the last keyword seen, and no
	 * match gives an empty map.
	 */
	public static HashMap<String, String> getCommonPoiKeyword(String info) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(info);
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				String[] fileds = textContent.split("\\|");

				// 返回结果数据的命中数据或记录数
				int count = Integer.parseInt(aTextHead[2]);
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[5]);
				int state = filedCount;
				for (int i = 0; i < count; i++) {
					String city = fileds[state + 0];
					String keyword = fileds[state + 1];
					state += filedCount;
					map.put(city, keyword);
				}

			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	// ****获取以添加收藏Id（获取收藏列表）*****
	public static List<FavoriteObject> getFavoriteAdd(String info) {
		// Reads favorite ids: one fid per record at offset 0. The header's total is parsed, then
		// discarded.
		try {
			List<FavoriteObject> list = new ArrayList<FavoriteObject>();
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(info);
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				String[] fileds = textContent.split("\\|");

				// 返回结果数据的命中数据或记录数
				int count = Integer.parseInt(aTextHead[2]);
				// 返回结果数据的命中数据总数
				Integer.parseInt(aTextHead[3]);
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[5]);
				int state = filedCount;
				for (int i = 0; i < count; i++) {
					FavoriteObject favoriteobj = new FavoriteObject();
					String fid = fileds[state + 0];
					favoriteobj.setFid(fid);
					state += filedCount;
					list.add(favoriteobj);
				}

			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	// ****删除收藏夹中点*****
	public static List<FavoriteObject> getFavoriteDel(String info) {
		// Reads deletion results: a fid and a result string per record, both kept as text.
		try {
			List<FavoriteObject> list = new ArrayList<FavoriteObject>();
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(info);
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				String[] fileds = textContent.split("\\|");

				// 返回结果数据的命中数据或记录数
				int count = Integer.parseInt(aTextHead[2]);
				// 返回结果数据的命中数据总数
				Integer.parseInt(aTextHead[3]);
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[5]);
				int state = filedCount;
				for (int i = 0; i < count; i++) {
					FavoriteObject favoriteobj = new FavoriteObject();
					String fid = fileds[state + 0];
					String result = fileds[state + 1];
					favoriteobj.setFid(fid);
					favoriteobj.setResult(result);
					state += filedCount;
					list.add(favoriteobj);
				}

			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	// ****同步请求数据信息*****
	public static List<FavoriteObject> getFavoriteUserId(String info) {
		// Reads favorites for syncing: fid, type, name, latlon, address and phone at offsets 0 to
		// 5. latlon stays a raw string.
		try {
			List<FavoriteObject> list = new ArrayList<FavoriteObject>();
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(info);
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				String[] fileds = textContent.split("\\|");

				// 返回结果数据的命中数据或记录数
				int count = Integer.parseInt(aTextHead[2]);
				// 返回结果数据的命中数据总数
				Integer.parseInt(aTextHead[3]);
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[5]);
				int state = filedCount;
				for (int i = 0; i < count; i++) {
					FavoriteObject favoriteobj = new FavoriteObject();
					String fid = fileds[state + 0];
					String type = fileds[state + 1];
					String name = fileds[state + 2];
					String latlon = fileds[state + 3];
					String address = fileds[state + 4];
					String phone = fileds[state + 5];
					
					favoriteobj.setFid(fid);
					favoriteobj.setType(type);
					favoriteobj.setName(name);
					favoriteobj.setLatlon(latlon);
					favoriteobj.setAddress(address);
					favoriteobj.setPhone(phone);
					
					state += filedCount;
					list.add(favoriteobj);
				}

			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	// ****获取收藏点信息*****
	public static List<FavoriteObject> getFavoriteFid(String info) {
		// Reads favorite details: nine text values per record. Here dec sits at offset 4, before
		// phone and address, which is a different order from getFavoriteUserId.
		try {
			List<FavoriteObject> list = new ArrayList<FavoriteObject>();
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(info);
			if (m.find()) {
				// 引导词组信息
				String textHead = m.group(1);
				// 数据实体信息
				String textContent = m.group(2);
				// 组装词组信息并转换成下标为1开始
				String[] aTextHead = textHead.split("\\|");
				String[] fileds = textContent.split("\\|");

				// 返回结果数据的命中数据或记录数
				int count = Integer.parseInt(aTextHead[2]);
				// 返回结果数据的命中数据总数
				Integer.parseInt(aTextHead[3]);
				// 返回结果数据的字段数
				int filedCount = Integer.parseInt(aTextHead[5]);
				int state = filedCount;
				for (int i = 0; i < count; i++) {
					FavoriteObject favoriteobj = new FavoriteObject();
					String fid = fileds[state + 0];
					String type = fileds[state + 1];
					String name = fileds[state + 2];
					String latlon = fileds[state + 3];
					String dec = fileds[state + 4];
					String phone = fileds[state + 5];
					String address = fileds[state + 6];
					String pid = fileds[state + 7];
					String city = fileds[state + 8];
					
					
					favoriteobj.setFid(fid);
					favoriteobj.setType(type);
					favoriteobj.setName(name);
					favoriteobj.setLatlon(latlon);
					favoriteobj.setDec(dec);
					favoriteobj.setPhone(phone);
					favoriteobj.setAddress(address);
					favoriteobj.setPid(pid);
					favoriteobj.setCity(city);
					
					state += filedCount;
					list.add(favoriteobj);
				}

			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 解析地名数据
	 * @param resultJson
	 * @return
	 */
	public static GeocodeObject getGeocodeObject(String resultJson){
		// Parses the JSON geocode reply. If the POI list yields a positive total, the object
		// carries only that POI result; otherwise it carries the strings from cityList. Any
		// missing key or bad number returns null.
		try{
			JSONObject objectAll = new JSONObject(resultJson);
			
			JSONArray resultArray = new JSONArray(objectAll.getString("keywordModelList"));
			POISearchResult result = new POISearchResult();
			for(int i=0;i<resultArray.length();i++){
				JSONObject resultObj = resultArray.getJSONObject(i);
				POIObject poi = new POIObject();
				
				poi.setCity(resultObj.getString("city"));
				poi.setRegion(resultObj.getString("region"));
				poi.setTelephone(resultObj.getString("phone"));
				// rn goes into the line count field and must be an integer string.
				poi.setLineCount(Integer.parseInt(resultObj.getString("rn")));
				poi.setLon(Tools.getLocationNum(resultObj.getString("region")));
				poi.setLat(Tools.getLocationNum(resultObj.getString("region")));
				poi.setDirection(resultObj.getString("direction"));
				poi.setType(resultObj.getString("type"));
				poi.setLink(resultObj.getString("photo"));
				poi.setNid(resultObj.getString("poinid"));
				poi.setName(resultObj.getString("strName"));
				poi.setAddress(resultObj.getString("address"));
				poi.setDetail(resultObj.getString("description"));
				
				// Every element sets the total, so the check below sees the last element's
				// NTotalPoiCount.
				result.setTotalCount(Integer.parseInt(resultObj.getString("NTotalPoiCount")));
				
				result.addObject(poi);
			}
			
			GeocodeObject geocodeObject = new GeocodeObject();
			
			// An empty list sets no total, so the branch taken then depends on the result's
			// initial total.
			if(result.getTotalCount()>0){
				geocodeObject.setPoiSearchResult(result);
				return geocodeObject;
			}
			
			// This is reached only without a positive total, and cityList must then be present, or
			// the method returns null.
			JSONArray cityArray = new JSONArray(objectAll.getString("cityList"));
			List<String> citys = new ArrayList<String>();
			for(int i=0;i<cityArray.length();i++){
				
				String city = cityArray.getString(i);
				citys.add(city);
			}
			
			geocodeObject.setCityList(citys);
			
			return geocodeObject;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
