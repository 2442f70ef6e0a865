/*
 * Names the Alipay result codes; onResult switches on 9000, 4000 and 6001, while statisticsAlipay
 * repeats all nine values as literals.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.task;

public class AlipayResultItem {
    public static final int RESULT_SUCCESS = 9000;
    public static final int RESULT_SYSTEM_EXCEPTION = 4000;
    public static final int RESULT_FORMAT_ERROR = 4001;
    public static final int RESULT_UPGRADE = 6000;
    public static final int RESULT_CANCEL = 6001;
    public static final int RESULT_REJECT_PAY = 4003;
    public static final int RESULT_RELEASE_BIND = 4004;
    public static final int RESULT_FAIL = 4006;
    public static final int RESULT_REBIND = 4010;
}
