package com.ellaza.android.machine.service;

import com.ellaza.android.machine.control.service.AppBaseService;

/**
 * 蓝牙服务: the app's AppBaseService, bound by action
 * "com.ellaza.android.machine.service.AppService".
 */
public class AppService extends AppBaseService {
}
