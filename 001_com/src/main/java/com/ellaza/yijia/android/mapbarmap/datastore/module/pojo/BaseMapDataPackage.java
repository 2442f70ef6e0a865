/*
 * Base map package with a fixed display label. Its verify check is true when set so, when the
 * advanced camera package is verified, or when any package from DataManager.getAllDataPackages()
 * is verified.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.pojo;

import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;

import java.util.List;

public class BaseMapDataPackage extends BaseDataPackage {

    private boolean mIsVerify = false;

    public void setmIsVerify(boolean mIsVerify) {
        this.mIsVerify = mIsVerify;
    }

    public String getDisplayProvinceName() {
        return getProvinceName();
    }

    public String getProvinceName() {
        return "基础数据";
    }

    @Override
    public boolean isVerify() {
        // A true result is cached in mIsVerify and returned at once on later calls. False is
        // recomputed on every call, so it can turn true later but only returns to false through
        // setmIsVerify(false).
        if (this.mIsVerify) {
            return this.mIsVerify;
        }
        /*判断高级电子眼是否认证*/
        BaseDataPackage baseDataPackage = DataManager.getAdvancedCmrData();
        if (baseDataPackage != null) {
            if (baseDataPackage.isVerify()) {
                this.mIsVerify = true;
                return this.mIsVerify;
            }
        }

        List<BaseDataPackage> data = DataManager.getAllDataPackages();
        if (data == null || data.size() == 0) {
            return false;
        }
        for (int i = 0, size = data.size(); i < size; i++) {
            BaseDataPackage bpcBaseDataPackage = data.get(i);
            if (bpcBaseDataPackage != null) {
                if (bpcBaseDataPackage.isVerify()) {
                    this.mIsVerify = true;
                    break;
                }
            }
        }
        return this.mIsVerify;
    }
}
