/*
 * Integer result codes for a registration flow, in two ranges: 1001 to 1009 and 2001 to 2003.
 * Nothing here maps a code to text or behaviour; callers compare the values they receive against
 * these constants.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.constants;

public class RegisterConstantValues {

    public static final int REGISTER_OK = 1001;
    public static final int REGISTER_USED = 1002;
    public static final int REGISTER_ERROR = 1003;
    public static final int REGISTER_NUKNOWN = 1004;
    public static final int REGISTER_NET_ERROR = 1005;
    public static final int REGISTER_INVALIDATE_LICENSE = 1006;
    public static final int REGISTER_OUT_OF_DATE_CODE = 1007;    
    public static final int REGISTER_CODE_MISMATCH_VERSION = 1008;
    public static final int REGISTER_CODE_MISMATCH_USER = 1009;
    
    /**
     * The second range starts at 2001, not 1010, so a range check written for one group will not
     * match codes from the other.
     */
    public static final int REGISTER_CODE_OR_PRODUCT_EMPTY = 2001;
    public static final int REGISTER_CODE_NOEXIST = 2002;
    public static final int REGISTER_CODE_UNBIND = 2003;
}
