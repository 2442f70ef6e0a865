/*
 * Splits path strings into a directory, file name, base name and extension by finding the last '/'
 * or '.' through String.split with regex tags, and compares files by absolute path. The four
 * getters all delegate to getBeforeLastTagString or getAfterLastTagString. These return "" for
 * null or blank input and the whole input when the tag does not occur. isFileExtension builds on
 * getFileExtension and on StringOperator's blank checks.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import java.io.File;

public class PathOperator {
	/**
	 * 从路径中,获取目录
	 */
	public static String getPathName(String pathFile) {
		// "\\/" is the regex for '/'. Passing true keeps the trailing separator: "a/b/c.txt" gives
		// "a/b/".
		return getBeforeLastTagString(pathFile, "\\/", true);
	}

	/**
	 * 从路径中,获取文件名
	 */
	public static String getFileName(String pathFile) {
		return getAfterLastTagString(pathFile, "\\/", false);
	}

	/**
	 * 从路径中,获取文件名,不带后缀
	 */
	public static String getFileNameWithoutExtension(String pathFile) {
		String tempPathName = getAfterLastTagString(pathFile, "\\/", false);
		// Strips only the last dot: "a/b/c.tar.gz" becomes "c.tar.gz" and then "c.tar".
		return getBeforeLastTagString(tempPathName, "\\.", false);
	}

	/**
	 * 从路径中,获取文件后缀名
	 */
	public static String getFileExtension(String pathFile) {
		// "a/b/c.txt" gives "txt". A path with no dot returns the whole input.
		return getAfterLastTagString(pathFile, "\\.", false);
	}

	/**
	 * 判断文件的后缀名.
	 * 
	 * @param pathFile
	 *            文件路径
	 * @param extension
	 *            文件后缀名
	 * @see {@link StringOperator#isNullOrEmptyOrSpace(String)}
	 * @see {@link PathOperator#getFileExtension(String)}
	 */
	public static boolean isFileExtension(final String pathFile,
			final String extension) {
		boolean isMatch = false;
		// The do-while(false) lets each failed check break straight to the single return with
		// isMatch still false.
		do {
			if (StringOperator.isNullOrEmptyOrSpace(pathFile)
					|| StringOperator.isNullOrEmptyOrSpace(extension)) {
				break;
			}
			String fileExtension = getFileExtension(pathFile);
			if (StringOperator.isNullOrEmptyOrSpace(fileExtension)) {
				break;
			}
			fileExtension = fileExtension.trim().toLowerCase();
			// The extension argument is run through getFileExtension too, so ".TXT" (split into ""
			// and "TXT") and "txt" (no dot, returned whole) both compare as "txt".
			if (fileExtension.equals(getFileExtension(extension).trim()
					.toLowerCase())) {
				isMatch = true;
				break;
			}
		} while (false);
		return isMatch;
	}

	public static String getBeforeLastTagString(String str, String tag,
			boolean isHaveTag) {
		String retStr = "";
		do {
			if (str == null || "".equals(str.trim()) || tag == null
					|| tag.equals("")) {
				break;
			}

			// split drops trailing empty pieces, so "a/b/" splits into "a" and "b" and the last
			// piece is "b", not an empty string.
			String splitStr[] = str.split(tag);
			if (splitStr == null || splitStr.length <= 1) {
				retStr = str;
				break;
			} else {
				if (isHaveTag) {
					// Cuts off the last piece: for "a/b/c.txt" the piece "c.txt" has length 5, so
					// 9-5 keeps "a/b/". The branch below subtracts one more to give "a/b". That
					// extra 1 assumes the separator is one character, which holds for the tags
					// used here.
					retStr = str.substring(
							0,
							str.length()
									- splitStr[splitStr.length - 1].length());
				} else {
					retStr = str.substring(
							0,
							str.length()
									- splitStr[splitStr.length - 1].length()
									- 1);
				}
			}
		} while (false);
		return retStr;
	}

	public static String getAfterLastTagString(String str, String tag,
			boolean isHaveTag) {
		String retStr = "";
		do {
			if (str == null || "".equals(str.trim()) || tag == null
					|| tag.equals("")) {
				break;
			}

			String splitStr[] = str.split(tag);
			if (splitStr == null || splitStr.length <= 1) {
				retStr = str;
				break;
			} else {
				if (isHaveTag) {
					retStr = tag + splitStr[splitStr.length - 1];
				} else {
					// With isHaveTag false, only the text after the last match is returned, e.g.
					// "c.txt" for "a/b/c.txt".
					retStr = splitStr[splitStr.length - 1];
				}
				break;
			}
		} while (false);
		return retStr;
	}

	/**
	 * Compares absolute path strings only, with no resolution of "." or links. Either argument
	 * being null gives false.
	 */
	public static boolean isEqualsFile(File file1, File file2) {
		if (file1 != null && file2 != null) {
			if (file1.getAbsolutePath().equals(file2.getAbsolutePath())) {
				return true;
			}
		}
		return false;
	}
}
