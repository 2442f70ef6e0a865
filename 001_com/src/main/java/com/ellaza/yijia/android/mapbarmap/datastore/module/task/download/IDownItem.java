/*
 * Read-only view of one download: its data package plus completion, success, verify and update
 * flags.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.task.download;

import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;

/**
 * 下载内容对象
 */
public interface IDownItem {
	BaseDataPackage getPackage();
	boolean isCompleted();
	boolean isSuccess();
	boolean isVerify();
	boolean isUpdate();
}
