package com.ellaza.android.machine.service;

import com.ellaza.android.machine.service.IMyAitalkAttention;

/** The voice service bound by action com.ellaza.android.machine.service.AitalkService. */
interface IMyAitalkService {
	void registerAttention(IMyAitalkAttention atta);

	void unRegisterAttention(IMyAitalkAttention atta);

	void buildGrammar(String data);

	void startAitalk(String tag, int type);

	void stopAitalk();

	void play(String text);

	void destroy();
}
