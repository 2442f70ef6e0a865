package com.ellaza.android.machine.service;

import com.ellaza.android.machine.control.service.AitalkBaseService;

/**
 * 语音服务: the app's AitalkBaseService, bound by action
 * "com.ellaza.android.machine.service.AitalkService".
 */
public class AitalkService extends AitalkBaseService {
}
