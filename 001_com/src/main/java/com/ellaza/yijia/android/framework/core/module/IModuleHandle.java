package com.ellaza.yijia.android.framework.core.module;

import com.ellaza.yijia.android.framework.callback.IUICallback;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;

/**
 * Module side of an action, offering synchronous, direct, asynchronous and realtime calls.
 */
public interface IModuleHandle {

	/**
	 * 数据同步方法,也就是阻塞当前线程得到结果，再返回调用处
	 * 
	 * @param 函数参数
	 * @return 返回Object数据
	 */
	public Object synchFunc(FuncPara funcPara);

	/**
	 * 直接处理方法，由发送者直接跳出等待，接着执行之后的工作
	 * 
	 * @param 函数参数
	 */
	public void directFunc(FuncPara funcPara);

	/**
	 * 异步处理方法，由当前类启动另一线程去执行异步处理，发送者不在阻塞，返回主ACTION继续处理之后的工作，数据同步的方式可以利用
	 * AsynchTask.sendAction(ActPara actPara)发回给对应ACTION的ViewHandle处理
	 * 
	 * @param 函数参数
	 *            ,其中包括了异步处理方法
	 */
	public void asynchFunc(FuncPara funcPara);

	/**
	 * 大数据量的实时刷新处理方法，属于直接数据通信模块
	 * 
	 * @param 函数参数
	 */
	public void realtimeUIFunc(FuncPara funcPara, IUICallback callback);

	/**
	 * 取消当前任务
	 */
	public void backTask(FuncPara funcPara);

	/**
	 * 取消指定的任务
	 */
	public void cancelTask(FuncPara funcPara);

	/**
	 * 初始化
	 */
	public void init();

	/**
	 * 重置
	 */
	public void reset();

	/**
	 * 销毁是资源一些回收工作
	 */
	public void destroy();

	public void setTag(ModType tag);

	public void sysEvent(int eType);
}
