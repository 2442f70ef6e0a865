/*
 * Base for screen controllers that form a tree, where each instance may hold one active child
 * (currViewEvent) and a stack of child class names, and forwards lifecycle, menu, key and refresh
 * calls down to them. All instances share one static history list. sendActionAndPushHistory
 * records the current screen or its active child as a HistoryNode, may prune repeated loops from
 * that list, and posts the ActPara to the handler given to registActHandle. goBack pops the newest
 * node, makes the owning parent's previous child active again and posts a back action to that
 * node's module. Module replies come back through refreshViewFromModule, which matches the
 * per-class serial ID carried in actionType. registActHandle must run before any send method,
 * since each of them dereferences actHandle.
 */
package com.ellaza.yijia.android.framework.core.view.event;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ellaza.yijia.android.framework.Global;
import com.ellaza.yijia.android.framework.core.view.HistoryNode;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.framework.core.view.factory.IViewFactory;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.BackType;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

/**
 * 一切用于界面展示视图的基类
 * 
 */
public abstract class ViewEventAbs implements IViewEvent {

	/** 日志标记 */
	public static final String TAG = "ViewEventAbs";
	/** 各类名对应的序列ID */
	private static Map<String, Integer> serial = null;
	/** actAbs 内部消息 */
	protected static Handler actHandle = null;
	/** 浏览历史记录 */
	private static List<HistoryNode> historyList = new ArrayList<HistoryNode>();
	/** 当前浏览历史的节点 */
	private static HistoryNode currHistoryNode = null;
	/** 历史浏览界面纪录的截断规则 */
	private static List<ViewPara> truncateRule = new ArrayList<ViewPara>();
	/** 趋势规则，当趋势判断满足连续性 */
	private static ViewPara trendViewPara = null;
	/** activity资源类 */
	private IActivityProxy proxy;
	/** 被激活的子界面元素 */
	public IViewEvent currViewEvent;
	/** 父界面元素 */
	public IViewEvent parent;
	/** 屏幕锁定标记 */
	public static boolean lockScreen = true;
	/** 所属的模块属性 */
	protected ModType tag;
	/** 标识本次调用流程的关键字：就是为了区分本次调用流程唯一的属性 */
	protected ViewPara viewPara;

	/** 针对该界面组件解析的产品配置文件 */
	protected IViewFactory viewFactory;
	/** 本次操作唯一确认的序列值 */
	private final int serial_id;
	/** 父界面视图 */
	protected View parentView;
	/** 本次工作流程的子界面栈列表，并且设置了子界面元素的父界面元素指向 */
	private ArrayList<String> subContainer;
	/** 本次工作流程的子界面栈列表，并且设置了子界面元素的父界面元素指向 */
	private Map<String, IViewEvent> viewEventContainer;
	/** 刷新缓存对象 */
	private Vector<ViewPara> refreshCache;
	/** 界面是否被激活 */
	protected boolean isActivate;
	/** 上下文 */
	protected Context context;

	/** 本次导航流程唯一的键值 */
	public static final synchronized int getSerial_id(String className) {
		// Serial IDs are made once per class name and cached, so every instance of one subclass
		// shares the same ID. The method is synchronized on the class, which also covers
		// checkSerialId's reads of the map.
		if (serial == null) {
			serial = new HashMap<String, Integer>();
		}
		Integer serial_id = serial.get(className);
		if (null == serial_id) {
			// Draws nonnegative random candidates until checkSerialId accepts one, then sets bit
			// 0x20000000. A candidate that passed the range test lies in 1..0xFFFFFF, so for
			// example 0x00ABCDEF becomes 0x20ABCDEF.
			Random rand = new Random();
			do {
				serial_id = Math.abs(rand.nextInt());
			} while (checkSerialId(serial_id));
			serial_id = serial_id.intValue() | 0x20000000;
			serial.put(className, serial_id);
		}
		return serial_id.intValue();
	}

	/** 检查ID的可用性 */
	private static final boolean checkSerialId(Integer serial_id) {
		// Returns true, meaning reject, when a stored ID equals the candidate, or when the
		// candidate has bit 0x10000000 set, is not positive, or exceeds 0xFFFFFF. These tests run
		// inside the entry loop and stop at the first hit.
		Iterator<Map.Entry<String, Integer>> iter = serial.entrySet().iterator();
		boolean flag = false;
		while (iter.hasNext()) {
			Map.Entry<String, Integer> entry = iter.next();
			if (entry.getValue() == serial_id
					|| (serial_id.intValue() & 0x10000000) != 0
					|| serial_id.intValue() <= 0
					|| serial_id.intValue() > 0xFFFFFF) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	@Override
	public void setParent(IViewEvent parent) {
		this.parent = parent;
	}

	public IViewEvent getParent() {
		return this.parent;
	}

	/**
	 * actAbs 内部消息注册机
	 * 
	 * @param handle
	 */
	public static final void registActHandle(Handler handle) {
		actHandle = handle;
	}

	/**
	 * <p>
	 * 构造方法
	 * </p>
	 * 将所属的模块类型绑定与本流程对像实例中
	 * 
	 * @param tag
	 *            所属模块类型
	 */
	public ViewEventAbs(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		// proxy must be non-null because its context is read here. The view starts active, and its
		// serial ID is resolved from the runtime subclass name.
		this.tag = tag;
		this.viewPara = viewPara;
		this.proxy = proxy;
		this.context = proxy.getContext();
		isActivate = true;
		serial_id = getSerial_id(getClass().getName());
	}

	/**
	 * 获得当前父界面对象
	 * 
	 * @return 父界面对象
	 */
	public View getParentView() {
		return parentView;
	}

	@Override
	public boolean isSelfBySerial_id(int serial_id) {
		// Compares against the per-class ID, so this answers true for any instance of the same
		// subclass.
		boolean bl = false;
		if (serial_id == this.serial_id) {
			bl = true;
		}
		return bl;
	}

	@Override
	public void addCacheData(ViewPara obj) {
		// Entries are kept in arrival order and replayed by reStoreUIData; refreshViewFromModule
		// adds here while the view is inactive.
		if (refreshCache == null) {
			refreshCache = new Vector<ViewPara>();
		}
		refreshCache.add(obj);
	}

	@Override
	public void pause() {

		// The active child is paused first, then each instance in the map. The map holds one
		// instance per class name, so a class whose name is stacked several times is paused once.
		if (currViewEvent != null) {
			currViewEvent.pause();
		}
		if (viewEventContainer != null) {
			Iterator<IViewEvent> iterator = viewEventContainer.values()
					.iterator();
			while (iterator.hasNext()) {
				// 通知当前模块停止服务
				iterator.next().pause();
			}
		}
	}

	@Override
	public void frameDestroy() {
	}

	@Override
	public void bindActDestroy() {
		// Same fan-out as pause: the active child first, then each mapped child.
		if (currViewEvent != null) {
			currViewEvent.bindActDestroy();
		}
		if (viewEventContainer != null) {
			Iterator<IViewEvent> iterator = viewEventContainer.values()
					.iterator();
			while (iterator.hasNext()) {
				// 通知当前模块停止服务
				iterator.next().bindActDestroy();
			}
		}
	}

	@Override
	public void exit() {
		proxy.exit();
	}

	/**
	 * 设置界面工厂
	 * 
	 * @param viewFactory
	 *            界面工厂
	 */
	public void setViewFactory(IViewFactory viewFactory) {
		this.viewFactory = viewFactory;
	}

	/**
	 * 主要用于子类细化界面置空
	 */
	public void hide(int aEvent) {
	}

	/** 定制本模块的监听事件的集合 */
	public void registerListener(View v) {
		// Only stores the root view, which getParentView returns.
		this.parentView = v;
	}

	/** 特为子界面再次绑定而设置的处理函数 */
	public void appendRegisterListener(int aEvent, View v) {
		return;
	}
	
	/**
	 * <p>
	 * 定制本模块的监听事件的集合
	 * </p>
	 * 
	 * @param view
	 */
	public void registerListener(ArrayList<View> view) {
		if (view != null) {
			for (int i = 0, size = view.size(); i < size; i++) {
				// Each view gets this object as its click listener, so the class must be a
				// View.OnClickListener, which it gets through IViewEvent. A null list is ignored.
				view.get(i).setOnClickListener(this);
			}
		}
	}

	@Override
	public ModType getTag() {
		return tag;
	}

	/**
	 * 当前状态
	 */
	protected int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 更新viewPara的数据
	 * 
	 * @param viewPara
	 */
	@Override
	public void updateViewPara(ViewPara viewPara) {
		// Fields are copied into the existing viewPara object rather than replacing the reference.
		// A HistoryNode that pushHistory() stored with this same object therefore sees the new
		// values too. The view is reactivated even when the argument is null.
		this.isActivate = true;
		if (viewPara != null) {
			this.viewPara.actionType = viewPara.actionType;
			this.viewPara.obj = viewPara.obj;
			this.viewPara.tag = viewPara.tag;
			this.viewPara.srcTag = viewPara.srcTag;
			this.viewPara.arg1 = viewPara.arg1;
			this.viewPara.arg2 = viewPara.arg2;
			this.viewPara.arg3 = viewPara.arg3;
		}
	}

	/** 返回历史保存时调用的数据储存方法 */
	public void putData(Object objs) {
	}

	@Override
	public void reStoreUIData(Object objs) {
		// Replays refreshes that arrived while inactive, oldest first, then empties the cache;
		// objs is not used here.
		if (refreshCache != null) {
			for (int i = 0; i < refreshCache.size(); i++) {
				doRefreshView(refreshCache.get(i));
			}
			refreshCache.clear();
		}
	}

	@Override
	public IViewEvent getTopViewEvent() {
		// Both branches yield currViewEvent, so the result is null whenever no child is active,
		// even if names remain on the stack.
		if ((subContainer == null || subContainer.size() == 0)
				&& currViewEvent == null) {
			return null;
		} else {
			return currViewEvent;
		}
	}

	/**
	 * 检测当前组件应用的结构中是否包含了指定的viewEvent对像
	 * 
	 * @param viewEvent
	 *            指定的viewEvent对像
	 * @return 是否包含了指定的viewEvent对像
	 */
	@Override
	public boolean hasViewEvent(IViewEvent viewEvent) {
		// True when the argument is the active child itself, or when any instance of the same
		// class is stacked, since the map is keyed by class name.
		String viewName = viewEvent.getClass().getName();
		if ((currViewEvent != null && currViewEvent == viewEvent)
				|| (viewEventContainer != null && viewEventContainer
						.containsKey(viewName))) {
			return true;
		}
		return false;
	}

	@Override
	public void addSubViewAction(IViewEvent sub) {
		// Creates both containers lazily; addViewEventStack, syncViewEvent and the stack loops
		// depend on this having run. The new child becomes active but is not put on the stack
		// until it records history.
		if (sub != null) {
			if (subContainer == null) {
				subContainer = new ArrayList<String>();
			}
			if (viewEventContainer == null) {
				viewEventContainer = new HashMap<String, IViewEvent>();
			}
			sub.setParent(this);
			currViewEvent = sub;
		}
	}

	@Override
	public IViewEvent getViewEventByName(String aName) {
		// Looks up the stacked instance by class name first, then falls back to the active child
		// if its class name matches.
		if ((subContainer == null || subContainer.size() == 0)
				&& currViewEvent == null) {
			return null;
		} else {
			IViewEvent viewEvent = viewEventContainer.get(aName);
			if (viewEvent == null && currViewEvent != null
					&& aName.equals(currViewEvent.getClass().getName())) {
				viewEvent = currViewEvent;
			}
			return viewEvent;
		}
	}

	@Override
	public void clearSubViewEvent() {
		// Both containers are created together in addSubViewAction, so a non-null stack implies a
		// non-null map here.
		if (subContainer != null) {
			subContainer.clear();
			viewEventContainer.clear();
			currViewEvent = null;
		}
	}

	@Override
	public void addViewEventStack(IViewEvent viewEvent) {
		// Names may repeat on the stack, but the map keeps only the first instance stored for a
		// class; later instances of that class are not stored.
		String viewName = viewEvent.getClass().getName();
		subContainer.add(viewName);
		if (!viewEventContainer.containsKey(viewName)) {
			viewEventContainer.put(viewName, viewEvent);
		}
	}

	public int getTopViewEventCount() {
		// Counts 1 while a child is active, otherwise the number of distinct stacked classes.
		if ((viewEventContainer == null || viewEventContainer.isEmpty())
				&& currViewEvent == null) {
			return 0;
		} else {
			if (currViewEvent != null) {
				return 1;
			} else {
				return viewEventContainer.size();
			}
		}
	}

	@Override
	public void refreshView(int actionType, Object obj) {
		// The active child is refreshed first, then each stack entry from oldest to newest; a name
		// pushed twice is refreshed twice.
		if (currViewEvent != null) {
			currViewEvent.refreshView(actionType, obj);
		}
		if (subContainer != null) {
			for (int i = 0; i < subContainer.size(); i++) {
				viewEventContainer.get(subContainer.get(i)).refreshView(
						actionType, obj);
			}
		}
	}

	@Override
	public void configurationChanged(Configuration newConfig) {
		// Same order as refreshView: the active child, then each stack entry.
		if (currViewEvent != null) {
			currViewEvent.configurationChanged(newConfig);
		}
		if (subContainer != null) {
			for (int i = 0; i < subContainer.size(); i++) {
				viewEventContainer.get(subContainer.get(i)).configurationChanged(newConfig);
			}
		}
	}
	
	/** 执行由模块的返回参数刷新界面的操作 */
	public abstract void doRefreshView(ViewPara viewPara);

	@Override
	public boolean refreshViewFromModule(ModType srcTag, ViewPara viewPara) {
		boolean bl = false;
		// A reply belongs to this view when it comes from this view's own module and its
		// actionType equals the per-class serial ID. An inactive view caches it for reStoreUIData;
		// an active one draws it at once. Otherwise the active child is tried, then stacked
		// children newest first, stopping at the first that accepts.
		if (srcTag.equals(this.tag) && viewPara.actionType == serial_id) {
			if (!isActivate) {
				// 添加到刷新缓存中
				addCacheData(viewPara);
				bl = true;
			} else {
				doRefreshView(viewPara);
				bl = true;
			}
		} else if (currViewEvent != null
				&& currViewEvent.refreshViewFromModule(srcTag, viewPara)) {
			bl = true;
		} else if (subContainer != null) {
			for (int i = subContainer.size() - 1; i >= 0; i--) {
				if (viewEventContainer.get(subContainer.get(i))
						.refreshViewFromModule(srcTag, viewPara)) {
					return true;
				}
			}
		}
		return bl;
	}

	@Override
	public boolean sysKeyEvent(KeyEvent event) {
		// Key events go only to the active child; with none, false reports the event as unhandled.
		if (currViewEvent != null) {
			return currViewEvent.sysKeyEvent(event);
		}
		return false;
	}

	/**
	 * 界面按下返回键
	 */
	protected void uiBack() {
		// Back is ignored while inactive, for example after pushHistory() or goBack has cleared
		// isActivate.
		if (isActivate) {
			if (keyBack()) {
				return;
			}
		}
	}

	/** 在当前的组件容器中响应处理 */
	public boolean keyBack() {
		// 检测当前所激活的界面对象
		boolean bl = false;
		if (((subContainer == null || subContainer.size() == 0)
				&& currViewEvent == null)) {
			return bl;
		} else {
			// Forwards to the active child and reports handled whatever the child returns. Without
			// an active child the result is false, even if names are still stacked.
			if (currViewEvent != null) {
				currViewEvent.keyBack();
				return true;
			}
			return bl;
		}
	}

	/** 获取当前的配置 */
	public Configuration getCurrentConfiguration() {
		return getContext().getResources().getConfiguration();
	}

	@Override
	public void setCurrViewEventNULL() {
		currViewEvent = null;
	}

	@Override
	public BackType goBack() {

		// Order matters. An inactive view returns unknow without touching history. An empty
		// history returns fail before popTopHistoryNode could be called with index -1.
		if (!isActivate) {
			return BackType.unknow;
		}
		if (getHistorySize() == 0) {
			return BackType.fail;
		}
		lockScreen = true;
		isActivate = false;
		// 0x10000000 is the back action type; checkSerialId rejects candidates with this bit, so
		// the type does not collide with those serial IDs.
		ActPara ap = new ViewPara();
		ap.actionType = 0x10000000;
		HistoryNode lastNode = popTopHistoryNode();
		currViewEvent = null;
		// The frame is destroyed only if the parent no longer holds this view's class; a view
		// without a parent is always destroyed.
		if (parent != null) {
			parent.setCurrViewEventNULL();
			if (parent.hasViewEvent(this)) {
				// do nothing
			} else {
				frameDestroy();
			}
		} else {
			frameDestroy();
		}
		// If the popped node was recorded by a child view, that child's parent pops its own stack
		// so its previous child becomes active again.
		if (lastNode.selfViewEvent != null) {
			IViewEvent parent = lastNode.selfViewEvent.getParent();
			parent.activateLastViewEventFromStack();
		}

		// The back action goes to the module of the popped node. BackType.self means that node
		// belonged to this view's own module.
		sendAction(ap, lastNode.viewPara.tag);
		if (lastNode.viewPara.tag.equals(tag)) {
			return BackType.self;
		}
		return BackType.other;
	}

	@Override
	public BackType goBack(ActPara actPara, boolean needFinish) {

		// Same steps as goBack(), with two differences. The caller may supply the ActPara; one is
		// created when null, and its actionType is always overwritten. The proxy's activity may
		// optionally be finished and unbound before the frame teardown.
		if (!isActivate) {
			return BackType.unknow;
		}
		if (getHistorySize() == 0) {
			return BackType.fail;
		}
		lockScreen = true;
		isActivate = false;
		if (actPara == null) {
			actPara = new ViewPara();
		}
		actPara.actionType = 0x10000000;
		HistoryNode lastNode = popTopHistoryNode();

		currViewEvent = null;

		if (needFinish) {
			proxy.finish();
			proxy.unBindActivity();
		}
		if (parent != null) {
			parent.setCurrViewEventNULL();
			if (parent.hasViewEvent(this)) {
				// do nothing
			} else {
				frameDestroy();
			}
		} else {
			frameDestroy();
		}
		if (lastNode.selfViewEvent != null) {
			IViewEvent parent = lastNode.selfViewEvent.getParent();
			parent.activateLastViewEventFromStack();
		}

		sendAction(actPara, lastNode.viewPara.tag);
		if (lastNode.viewPara.tag.equals(tag)) {
			return BackType.self;
		}
		return BackType.other;
	}

	@Override
	public boolean activateLastViewEventFromStack() {
		// Pops the newest name and makes its instance active. The map entry survives only if the
		// same name still occurs lower in the stack. For example, [A, B, A] pops A to leave [A,
		// B]; A is found at index 0, so A stays mapped and becomes active. An empty stack clears
		// the active child and returns false.
		if (subContainer != null && subContainer.size() > 0) {
			String viewName = subContainer.remove(subContainer.size() - 1);
			boolean isFind = false;
			for (int i = 0, len = subContainer.size(); i < len; i++) {
				if (viewName.equals(subContainer.get(i))) {
					isFind = true;
					break;
				}
			}
			currViewEvent = viewEventContainer.get(viewName);
			if (!isFind) {
				viewEventContainer.remove(viewName);
			}
			return true;
		} else {
			currViewEvent = null;
			return false;
		}
	}

	/** 子框架人为手动恢复记录 */
	protected void pushHistory(ViewPara child_viewPara) {
		// Unlike pushHistory(), this records the given child_viewPara and leaves lockScreen and
		// isActivate unchanged. With a parent, this view goes on the parent's stack and the
		// parent's active child is cleared, so goBack can later restore it through
		// activateLastViewEventFromStack.
		HistoryNode historyNode = new HistoryNode();
		historyNode.viewPara = child_viewPara;
		historyNode.UIData = storeUIData();
		addHistoryNode(historyNode);

		if (parent != null) {
			parent.addViewEventStack(this);
			historyNode.selfViewEvent = this;
			parent.setCurrViewEventNULL();
		}
	}

	/** 子框架人为手动恢复记录 */
	@Override
	public void pushHistory() {
		// Stores the viewPara reference itself, so later updateViewPara calls also change this
		// node. selfViewEvent is set only when there is a parent; goBack and the truncation
		// methods use that field to resync the parent.
		lockScreen = true;
		isActivate = false;
		HistoryNode historyNode = new HistoryNode();
		historyNode.viewPara = viewPara;
		historyNode.UIData = storeUIData();
		addHistoryNode(historyNode);
		if (parent != null) {
			parent.addViewEventStack(this);
			historyNode.selfViewEvent = this;
			parent.setCurrViewEventNULL();
		}
	}

	/**
	 * <p>
	 * 这里设置一个标识是为了防止再有拦截操作时，不能进行判断当前的子模块是否拥有子界面显示。
	 * 所以这里做了修改，这里进行要使用这个状态时，在进行覆盖
	 * </p>
	 * 
	 * @return
	 */
	protected boolean isInterception() {
		// Returning true makes checkPushHistory record this view itself instead of its active
		// child.
		return false;
	}

	/**
	 * 
	 * 检测并记录本类的界面历史记录
	 */
	private void checkPushHistory() {
		// Records this view when interception is on or no child is active; otherwise the active
		// child records itself.
		if (isInterception()) {
			pushHistory();
		} else {
			if (getTopViewEvent() == null) {
				pushHistory();
			} else {
				getTopViewEvent().pushHistory();
			}
		}
	}

	/**
	 * <p>
	 * 获得当前是否处于激活状态
	 * </p>
	 * 
	 * @return true 激活； false 未激活
	 */
	public boolean isActivate() {
		return isActivate;
	}

	/**
	 * <p>
	 * 设置当前是否处于激活状态
	 * </p>
	 * 
	 * @param aIsActivate
	 *            当前是否处于激活状态
	 */
	public void setActivate(boolean aIsActivate) {
		isActivate = aIsActivate;
	}

	/** 重置为激活状态 */
	@Override
	public void reset() {
		isActivate = true;
	}

	@Override
	public boolean createOptionsMenu(Menu menu) {
		// Menu creation, preparation and selection reach only the active child; with none, they
		// return false.
		if (currViewEvent != null) {
			return currViewEvent.createOptionsMenu(menu);
		}
		return false;
	}

	@Override
	public boolean prepareOptionsMenu(Menu menu) {
		if (currViewEvent != null) {
			return currViewEvent.prepareOptionsMenu(menu);
		}
		return false;
	}

	@Override
	public boolean optionsItemSelected(MenuItem menuItem) {
		if (currViewEvent != null) {
			return currViewEvent.optionsItemSelected(menuItem);
		}
		return false;
	}

	@Override
	public void syncViewEvent(IViewEvent viewEvent) {
		// Removes the first occurrence of the class name from the stack and drops the map entry
		// only when no other occurrence remains. The instance is destroyed unless its class is
		// still stacked or it is the active child. The stack must already exist, as
		// addSubViewAction creates it.
		String className = viewEvent.getClass().getName();
		if (subContainer.contains(className)) {
			subContainer.remove(className);
			if (!subContainer.contains(className)) {
				viewEventContainer.remove(className);
			}
		}
		if (!subContainer.contains(className) && viewEvent != currViewEvent) {
			viewEvent.frameDestroy();
		}
	}

	public void sendActionAndPushHistory(ActPara actPara, boolean needFinish) {
		// History is recorded before the target tag is set and checkHistory runs, so the current
		// screen's node is already in the list that may be pruned. The activity is finished before
		// the action is posted.
		checkPushHistory();
		actPara.tag = tag;
		checkHistory(actPara);
		if (needFinish) {
			proxy.finish();
			proxy.unBindActivity();
		}
		sendAction(actPara);
	}

	/**
	 * 消息循环检测历史记录
	 */
	private void checkHistory(ActPara aActPara) {
		// Action types with bit 0x40000000 go through the truncate rules; other ViewPara actions
		// are checked against a trend already in progress.
		if ((aActPara.actionType & 0x40000000) != 0) {
			tryTruncateCircleHistoryNode(viewPara, aActPara);
		} else if (aActPara instanceof ViewPara) {
			checkCircleTrendAndTruncate(viewPara, aActPara);
		}
	}

	public void sendActionAndPushHistory(ActPara actPara, Class<?> classTag,
			boolean needFinish) {
		checkPushHistory();
		// The target module is named by the class's full name. After posting, each view recorded
		// in history is told of the action through ModuleEvent.
		ModType toTag = new ModType(classTag.getName());
		actPara.tag = toTag;
		checkHistory(actPara);
		if (needFinish) {
			proxy.finish();
			proxy.unBindActivity();
		}
		sendAction(actPara, toTag);
		notifyModuleEvent(actPara);
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void sendActionAndPushHistory(ActPara actPara) {
		checkPushHistory();
		actPara.tag = tag;
		checkHistory(actPara);
		sendAction(actPara);
	}

	public void sendActionAndPushHistory(ActPara actPara, Class<?> classTag) {
		checkPushHistory();
		ModType toTag = new ModType(classTag.getName());
		actPara.tag = toTag;
		checkHistory(actPara);
		sendAction(actPara, toTag);
		notifyModuleEvent(actPara);
	}

	private static final void notifyModuleEvent(ActPara actPara) {
		// Walks history from newest to oldest while holding the list lock, so every ModuleEvent
		// callback runs under that lock.
		synchronized (historyList) {
			int len = historyList.size();
			for (int j = len - 1; j >= 0; j--) {
				HistoryNode hisNode = historyList.get(j);
				if (hisNode.selfViewEvent != null) {
					hisNode.selfViewEvent.ModuleEvent(actPara);
				}
			}
		}
	}
	
	public void sendAction(ActPara aActPara) {
		// Message.obtain reuses pooled messages, and what is 0 for every send. Both tag and srcTag
		// become this view's module. The message is queued on actHandle's thread, not handled now.
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = aActPara;
		aActPara.tag = tag;
		aActPara.srcTag = tag;
		actHandle.sendMessage(msg);
	}

	public void sendAction(ActPara actPara, Class<?> srcClassTag) {
		sendAction(actPara, new ModType(srcClassTag.getName()));
	}

	public void sendAction(ActPara actPara, ModType srcTag) {
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = actPara;
		// tag is the target module and srcTag the sender; the send is asynchronous.
		actPara.tag = srcTag;
		actPara.srcTag = tag;
		actHandle.sendMessage(msg);
	}
	
	public void sendDirectAction(ActPara para) {
		sendDirectAction(para, tag);
	}

	public void sendDirectAction(ActPara para, Class<?> cls) {
		sendDirectAction(para, new ModType(cls.getName()));
	}

	public void sendDirectAction(ActPara actPara, ModType srcTag) {
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = actPara;
		actPara.tag = srcTag;
		actPara.srcTag = tag;
		// Unlike sendAction, handleMessage runs the handler on the calling thread before
		// returning.
		actHandle.handleMessage(msg);
	}
	
	/**
	 * <p>
	 * 该方法用于通讯时使用，发送消息后等待响应。
	 * </p>
	 * 
	 * @param aSrcTag
	 *            目标模块，为空时使用本模块
	 */
	public void sendActionAndWait(FuncPara funcPara, ModType aSrcTag) {
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = funcPara;
		// A null target means this module. The shared flag is cleared before posting, so a
		// response that arrives right after sendMessage is not lost; the caller then blocks in
		// directCallWait.
		if (aSrcTag == null) {
			funcPara.tag = tag;
		} else {
			funcPara.tag = aSrcTag;
		}
		funcPara.srcTag = tag;
		Global.responseFlag[0] = false;
		actHandle.sendMessage(msg);
		this.directCallWait(funcPara);
	}

	private void directCallWait(FuncPara fPara) {
		Log.d(TAG, "directCallWait start");
		// The flag is checked once under the array's monitor. If the response already set it, no
		// wait happens. Otherwise the thread waits for a notify on Global.responseFlag, so the
		// responder must set the flag and notify while holding that lock. An interrupt ends the
		// wait after the trace is printed.
		synchronized (Global.responseFlag) {
			if (!Global.responseFlag[0]) {
				try {
					Global.responseFlag.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		Log.d(TAG, "directCallWait end");
	}

	/** 内部权限添加历史表方法 */
	public static final void addHistoryNode(HistoryNode historyNode) {
		synchronized (historyList) {
			historyList.add(historyNode);
		}
	}

	/** 内部权限移除最近纪录方法 */
	public static final HistoryNode popTopHistoryNode() {
		synchronized (historyList) {
			// Throws on an empty list because of index -1, which is why goBack checks
			// getHistorySize first. The popped node is kept for getHistoryNode.
			currHistoryNode = historyList.remove(historyList.size() - 1);
			return currHistoryNode;
		}
	}

	/** 获得历史记录的个数 */
	public static final int getHistorySize() {
		synchronized (historyList) {
			return historyList.size();
		}
	}

	/** 获取浏览历史的头结点 */
	public static final HistoryNode getHistoryNode() {
		// This is the node most recently popped, or null before any pop and after gDestroy.
		return currHistoryNode;
	}

	public static final HistoryNode getHistoryNodeByIndex(int location) {
		synchronized (historyList) {
			return historyList.get(location);
		}
	}

	/** 清空历史记录 */
	public static final void truncateHistory() {
		synchronized (historyList) {
			IViewEvent parent;
			// Removes nodes newest first so each owning parent can sync its stack and destroy
			// views it no longer holds; the final clear leaves the list empty.
			for (int j = historyList.size() - 1; j >= 0; j--) {
				HistoryNode hisNode = historyList.remove(j);
				if (hisNode.selfViewEvent != null
						&& hisNode.selfViewEvent.getParent() != null) {
					parent = hisNode.selfViewEvent.getParent();
					parent.syncViewEvent(hisNode.selfViewEvent);
				}
			}
			historyList.clear();
		}
	}

	/**
	 * 删除历史记录
	 */
	public static final void truncateHistoryWithoutCheck(ModType fromTag) {
		synchronized (historyList) {
			// Iterates from the end so removing index i does not shift the indices still to be
			// visited. Only nodes whose tag equals fromTag are removed.
			for (int i = historyList.size() - 1; i >= 0; i--) {
				if (checkTruncateNodeWithoutCheck(
						historyList.get(i).viewPara, fromTag)) {
					HistoryNode hisNode = historyList.remove(i);
					if (hisNode.selfViewEvent != null
							&& hisNode.selfViewEvent.getParent() != null) {
						IViewEvent parent = hisNode.selfViewEvent.getParent();
						parent.syncViewEvent(hisNode.selfViewEvent);
					}
				}
			}
		}
	}

	/**
	 * 无需检测，仅仅检测是否是当前导航流程
	 * @param historyViewPara 历史记录
	 * @param fromTag 初始流程
	 * @return
	 */
	private static final boolean checkTruncateNodeWithoutCheck(ViewPara historyViewPara,
			ModType fromTag) {
		return fromTag.equals(historyViewPara.tag);
	}

	/** 删除最近一次入栈的记录 */
	protected void deleteTopHistoryNode() {
		// With an empty list, delSpecailNode gets index -1 and ArrayList.remove throws.
		int size = historyList.size();
		delSpecailNode(size - 1);
	}

	/** 删除指定下标的节点 */
	private static final void delSpecailNode(int nodeIndex) {
		// Removing shifts later nodes down by one, which is why delMidNode and the trend code
		// delete repeatedly at the same index. The owning parent then syncs its stack.
		HistoryNode hisNode = historyList.remove(nodeIndex);
		if (hisNode.selfViewEvent != null
				&& hisNode.selfViewEvent.getParent() != null) {
			IViewEvent parent = hisNode.selfViewEvent.getParent();
			parent.syncViewEvent(hisNode.selfViewEvent);
		}
		Log.d(TAG, "del one");
	}

	/** 判断是否在趋势中删除冗余记录 */
	private static final boolean checkCircleTrendAndTruncate(ViewPara fromTag,
			ActPara toTag) {
		Log.d(TAG, "checkCircleTrendAndTruncate");
		// trendViewPara is the rule set by dealCircleResult: arg1 is the history index where the
		// loop began and arg2 its length. A missing rule, or arg2 not above 0, ends the check.
		if (trendViewPara == null) {
			return false;
		} else {
			if (trendViewPara.arg2 > 0) {
				Log.d(TAG, "checkCircleTrendAndTruncate not null");
				synchronized (historyList) {
					int size = historyList.size();
					int i = size - 1;
					int startIndex = trendViewPara.arg1;
					int compareLen = 0;
					int trendLen = trendViewPara.arg2;
					// Walks back from the newest node, counting steps, until it finds a node with
					// the trend's tag and action type. Reaching startIndex first drops the trend.
					for (; i >= 0; i--) {
						compareLen++;
						if (startIndex >= i) {
							// 该趋势失效
							trendViewPara = null;
							return false;
						}
						ViewPara tmpViewPara = historyList.get(i).viewPara;
						if (trendViewPara.tag.equals(tmpViewPara.tag)
								&& trendViewPara.actionType == tmpViewPara.actionType) {
							break;
						}
					}
					Log.d(TAG, "compareLen:" + compareLen);
					Log.d(TAG, "compareLen i:" + i);
					// Compares the node after startIndex with the pending action, then earlier
					// pairs. For example, take size 6, startIndex 1 and arg2 3, with the newest
					// match at index 3, so compareLen is 3. The first pair is index 4 against
					// toTag. If they match, compareLen equals arg2, delLen is 3 - 1 = 2, and the
					// nodes at 1 and 2 are deleted.
					int circleCount = compareLen;
					do {
						ViewPara startHisNode = historyList.get(
								startIndex + circleCount).viewPara;
						ActPara endHisNode;
						if (toTag != null) {
							endHisNode = toTag;
							toTag = null;// 置空，方便do while使用
						} else {
							// After the first pass toTag is null, so the end side reads history
							// backward from the newest node, one step per pass. Meanwhile the
							// start side moves down from startIndex + compareLen.
							endHisNode = historyList
									.get(size - 1 - (compareLen - circleCount - 1))
									.viewPara;
						}
						// Any null entry or mismatch ends the trend. If every pair matches but
						// compareLen differs from arg2, the trend is kept for the next action.
						if (startHisNode == null || endHisNode == null) {
							trendViewPara = null;
							return false;
						}
						if (!startHisNode.tag.equals(endHisNode.tag)
								|| startHisNode.actionType != endHisNode.actionType) {
							trendViewPara = null;
							return false;
						}
						if (startHisNode.tag.equals(endHisNode.tag)
								&& startHisNode.actionType == endHisNode.actionType) {
							if (compareLen == trendLen) {
								// The walk above guarantees i > startIndex, so delLen is at least
								// 1 and the do-while deletes exactly delLen nodes.
								int delLen = i - startIndex;
								do {
									delSpecailNode(startIndex);
								} while (--delLen > 0);
								Log.d(TAG, "Trend has completed");
								trendViewPara = null;
								return true;
							}
						}
						Log.d(TAG, "trend good");
					} while (--circleCount > 0);
				}
			} else {
				trendViewPara = null;
				return false;
			}
			return false;
		}

	}

	/** 循环判断历史记录的内容，寻找冗余回路 */
	private static final boolean tryTruncateCircleHistoryNode(
			ViewPara fromTag, ActPara toTag) {
		// Takes the first rule matching the target's tag and action type, and returns false once
		// the last rule fails. With no rules the loop is skipped and checkVP stays null, so the
		// scan below finds nothing.
		int ruleLen = truncateRule.size();
		ViewPara checkVP = null;
		for (int i = 0; i < ruleLen; i++) {
			ViewPara tmp = truncateRule.get(i);
			if (toTag.tag.equals(tmp.tag) && toTag.actionType == tmp.actionType) {
				checkVP = tmp;
				Log.d(TAG, "ruleLen i:" + i);
				break;
			} else if (i == ruleLen - 1) {
				return false;
			}
		}

		synchronized (historyList) {
			int i = historyList.size() - 1;
			int findLen = 0;
			int firstPos = 0;
			int lastPos = 0;
			// Scans newest to oldest, so firstPos ends as the newest matching index and lastPos as
			// the oldest. The result is handled once at index 0 if any match was found, and the
			// method returns false either way.
			for (; i >= 0; i--) {
				HistoryNode hisNode = historyList.get(i);
				if (checkVP != null && checkVP.tag.equals(hisNode.viewPara.tag)
						&& checkVP.actionType == hisNode.viewPara.actionType) {
					findLen++;
					if (findLen == 1) {
						firstPos = i;
					}
					lastPos = i;
				}
				Log.d(TAG, "checkVP findLen:" + findLen + " firstPos:"
						+ firstPos + " lastPos" + lastPos);

				if (i == 0 && findLen > 0) {
					dealCircleResult(findLen, firstPos, lastPos, checkVP);
				}
			}
		}
		return false;
	}

	/** 处理最终结果 */
	private static final void dealCircleResult(int findLen, int firstPos,
			int lastPos, ViewPara checkVP) {
		// A single earlier visit only starts a trend, and only when the rule's arg2 is above 0.
		// Several visits delete from the oldest match up to the newest, exclusive. For example,
		// matches at 2 and 5 delete three nodes at index 2; the former node 5 moves to index 2,
		// and the trend starts there.
		if (findLen == 1) {
			// 查找到了之前相同的，添加趋势规则
			if (checkVP.arg2 > 0) {
				Log.d(TAG, "start flag check trend");
				// trendViewPara is the rule object itself, so writing arg1 also changes the entry
				// stored in truncateRule.
				trendViewPara = checkVP;
				trendViewPara.arg1 = firstPos;
			} else {
				Log.d(TAG, "Not trend");
				trendViewPara = null;
			}
		} else {
			Log.d(TAG, "del len:" + (firstPos - lastPos));
			delMidNode(lastPos, firstPos);
			if (checkVP.arg2 > 0) {
				Log.d(TAG, "start flag check trend");
				trendViewPara = checkVP;
				trendViewPara.arg1 = lastPos;
			} else {
				Log.d(TAG, "Not trend");
				trendViewPara = null;
			}
		}

	}

	/** 删除两点直接的所有冗余节点 */
	private static final void delMidNode(int lastNode, int firstNode) {
		// The do-while deletes at least once. It removes firstNode - lastNode nodes at lastNode
		// while later nodes shift down.
		int len = firstNode - lastNode;
		do {
			delSpecailNode(lastNode);
		} while (--len > 0);
	}

	/**
	 * 按照栈帧式的工作好处，提供用户截断记录的手段。 但是这里需要提一下的是，如果用户应用了这个功能，必须对历史记录为空的情况下进行处理操作
	 * 
	 * @param viewPara
	 *            下次打开界面的界面属性
	 */
	public static final void truncateHistoryByViewPara(ViewPara viewPara) {
		synchronized (historyList) {
			// Does nothing with fewer than two nodes. Otherwise every node whose tag text and
			// action type match is removed, walking backward so indices stay valid; the list can
			// end up empty.
			int size = historyList.size();
			if (size > 1) {
				IViewEvent parent;
				for (int i = size - 1; i >= 0; i--) {
					HistoryNode hisNode = historyList.get(i);
					if (hisNode.viewPara.tag.toString().equals(
							viewPara.tag.toString())
							&& hisNode.viewPara.actionType == viewPara.actionType) {
						HistoryNode removeNode = historyList.remove(i);
						if (removeNode.selfViewEvent != null
								&& removeNode.selfViewEvent.getParent() != null) {
							parent = removeNode.selfViewEvent.getParent();
							parent.syncViewEvent(removeNode.selfViewEvent);
						}
					}
				}
			}
		}
	}

	/**
	 * 添加剔除规则的方法入口
	 * 
	 * @param viewPara
	 */
	public static final void addTruncateRule(ViewPara viewPara) {
		// Rules are kept by reference, and duplicates are allowed; tryTruncateCircleHistoryNode
		// uses the first match.
		truncateRule.add(viewPara);
	}

	/** 重载主题在系统级别 */
	public static final void reApplyTheme() {
		// Activities reload their theme first, then each view recorded in history, oldest first,
		// under the list lock.
		IActivityProxy[] aap = ViewHandleAbs.getAllActivityProxy();
		if (aap != null) {
			for (int i = 0; i < aap.length; i++) {
				aap[i].reLoadTheme();
			}
		}

		synchronized (historyList) {
			int size = historyList.size();
			for (int j = 0; j < size; j++) {
				HistoryNode hisNode = historyList.get(j);
				if (hisNode.selfViewEvent != null) {
					hisNode.selfViewEvent.reLoadTheme();
				}
			}
		}

	}

	/**
	 * 界面监听中，当前界面接受到主题改变时进行的逻辑处理等 用于适应当前界面的主题变化
	 * 
	 */
	@Override
	public void reLoadTheme() {

	}

	@Override
	public void restart() {
		// Restart reaches only the active child, unlike pause, which also reaches stacked
		// children.
		if (currViewEvent != null) {
			currViewEvent.restart();
		}
	}

	@Override
	public void resume() {
		if (currViewEvent != null) {
			currViewEvent.resume();
		}
	}

	@Override
	public void start() {
		if (currViewEvent != null) {
			currViewEvent.start();
		}
	}

	@Override
	public void stop() {
		if (currViewEvent != null) {
			currViewEvent.stop();
		}
	}

	@Override
	public void activityResult(int requestCode, int resultCode, Intent data) {
		if (currViewEvent != null) {
			currViewEvent.activityResult(requestCode, resultCode, data);
		}
	}

	/** 清空历史记录与截断规则 */
	public static final void gDestroy() {
		synchronized (historyList) {
			// trendViewPara and the serial ID map are not reset here.
			historyList.clear();
			truncateRule.clear();
			currHistoryNode = null;
		}
	}
}
