/*
 * Extends BaseDataItem with a navigation package's zone, ids, license type, expiry and sizes, and
 * ties the package's download state to whether it is authorised. setVerifyState is the usual entry
 * point: it sets a numeric base state and the verify flag together. setVerify stores the flag and
 * reports it to an optional listener. getState reads the base state back and turns a completed but
 * unverified state into the unauthorised one, so callers see license status without a separate
 * check.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.pojo;

import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LicenseCheck;

import java.util.GregorianCalendar;

public class BaseNaviDataItem extends BaseDataItem {                                //该类主要是处理数据包的状态信息
	
	//基本属性
	private String zone;						//zone名字
	private String dataId;					
	private String code;

	//其他属性
	private boolean verify = false;				//数据验证
	/**
	 * Starts as NONE and changes only through setmVipType; the state logic below never reads it.
	 */
	private LicenseCheck.VipType mVipType = LicenseCheck.VipType.NONE;    //授权参数
	/**
	 * False until the first setVerify call, which is why that first call notifies the listener
	 * even when the value is unchanged.
	 */
	private boolean mIsInitVerify = false;      //验证是否已初始化
	private OnVerifyChangedListener mVerifyChangedListener;
	
	private GregorianCalendar expireDate;                         //超时时间
	
	/**
	 * Remote package size; the local byte count in the next field is stored as given, with no link
	 * between the two here.
	 */
	private long packageFieSize;
	private long packageLocalSize;

	public enum VerifyState {
		unAuthedAndNoData,//未授权无数据
		authedAndValidData, //授权有数据,正常显示   已下载并可用
		unAuthedAndValidData, //未授权有数据
		authedAndInvalidData,  //下载过期
		unAuthedAndInvalidData,//下载过期不可用
		authedAndNoData,  //未下载
	}
	
	public interface OnVerifyChangedListener {
		
		void onVerifyChanged(BaseNaviDataItem data, boolean verify);
		
		void onVerifyInited(BaseNaviDataItem data, boolean verify);
	}

	public LicenseCheck.VipType getmVipType() {
		return mVipType;
	}

	public void setmVipType(LicenseCheck.VipType mVipType) {
		this.mVipType = mVipType;
	}

	public GregorianCalendar getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(GregorianCalendar expireDate) {
		this.expireDate = expireDate;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
    /**
     * Prefixes the inherited relative urlPath with DataManager's navigation root; getUrlPathLast
     * builds the same path under DataManager's other root.
     */
    @Override
    public String getUrlPath() {

        return DataManager.getNaviRootPath() + urlPath;

    }
    
	public String getUrlPathLast() {
		
		return DataManager.getNaviRootPathLast() + urlPath;
		
	}

	public long getPackageFieSize() {
		return packageFieSize;
	}

	public void setPackageFieSize(long packageFieSize) {
		this.packageFieSize = packageFieSize;
	}

	public long getPackageLocalSize() {
		return packageLocalSize;
	}

	public void setPackageLocalSize(long packageLocalSize) {
		this.packageLocalSize = packageLocalSize;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}
	
	public boolean isVerify() {
		return verify;
	}

	/**
	 * The first call always stores the value and fires onVerifyInited; later calls store and fire
	 * it only when the value differs, so calling setVerify(true) twice notifies once. With no
	 * listener set, the notification is skipped.
	 */
	public void setVerify(boolean verify) {
		if (!mIsInitVerify) {
			this.mIsInitVerify = true;
			this.verify = verify;
			if (getOnVerifyChangedListener() != null) {
				getOnVerifyChangedListener().onVerifyInited(this, verify);
			}
		}else if (this.verify != verify) {
			this.verify = verify;
			if (getOnVerifyChangedListener() != null) {
				getOnVerifyChangedListener().onVerifyInited(this, verify);
			}
		}
	}
	
	/**
	 * Sets the base state code and verify flag as a pair: both NoData cases give 0,
	 * authedAndValidData gives 4, unAuthedAndValidData gives 5 and both InvalidData cases give 6,
	 * while verify is true exactly for the authed cases. A null state throws NullPointerException
	 * at the switch.
	 */
	public void setVerifyState(VerifyState state) {
		switch (state) {
		case unAuthedAndNoData:
			setState(0);
			setVerify(false);
			break;
		case authedAndValidData:
			setState(4);
			setVerify(true);
			break;
		case unAuthedAndValidData:
			setState(5);
			setVerify(false);
			break;
		case authedAndInvalidData:
			setState(6);
			setVerify(true);
			break;
		case unAuthedAndInvalidData:
			setState(6);
			setVerify(false);
			break;
		case authedAndNoData:
			setState(0);
			setVerify(true);
			break;
		default:
			setState(-1);
			setVerify(false);
			break;
		}
		
	}
	
	/**
	 * Overlays verification on the stored state: after setState(4) and then setVerify(false) this
	 * returns 5, and every other combination returns the base state unchanged.
	 */
	@Override
	public int getState() {
		int state = super.getState();
		// 未验证时，已完成状态显示为未授权
		return (!isVerify()
				&& state == 4 ? 5 : super.getState());
	}
	
	/**
	 * Only one listener is held; a new one replaces the previous one, and null turns notifications
	 * off.
	 */
	public void setOnVerifyChangedListener(
			OnVerifyChangedListener onVerifyChangedListener) {
		this.mVerifyChangedListener = onVerifyChangedListener;
	}

	public OnVerifyChangedListener getOnVerifyChangedListener() {
		return mVerifyChangedListener;
	}

	/**
	 * Appends this class's fields to the base class text; mVipType and expireDate are not
	 * included.
	 */
	@Override
	public String toString() {
		return super.toString()
				+ "NBaseNaviDataItem [zone=" + zone
				+ ", dataId=" + dataId + ", code=" + code + ", verify="
				+ verify + ", mIsInitVerify=" + mIsInitVerify
				+ ", mVerifyChangedListener=" + mVerifyChangedListener
				+ ", packageUrlPath=" 
				+ ", packageFieSize=" + packageFieSize + ", packageLocalSize="
				+ packageLocalSize + "]";
	}
	
}
