/*
 * Registers every feature of the app with the shared action dispatcher, once per dispatcher
 * initialisation. When the dispatcher singleton is missing or not yet initialised, regisModule
 * initialises it from the given activity. It then registers seventeen actions, each built from a
 * view handler and, for most of them, a module. Finally it adds six truncate rules keyed by action
 * class and action type. When the dispatcher is already initialised the call does nothing, so the
 * actions and rules are built only on the first pass.
 */
package com.ellaza.yijia.android.mapbarmap;

import android.app.Activity;

import com.ellaza.yijia.android.framework.ActionControlDispatcher;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.ad.action.AdAction;
import com.ellaza.yijia.android.mapbarmap.ad.module.AdInsuranceModuleHandler;
import com.ellaza.yijia.android.mapbarmap.ad.view.AdViewHandle;
import com.ellaza.yijia.android.mapbarmap.autovoice.action.AutoVoiceAction;
import com.ellaza.yijia.android.mapbarmap.autovoice.module.AutoVoiceModule;
import com.ellaza.yijia.android.mapbarmap.autovoice.view.AutoVoiceViewHandler;
import com.ellaza.yijia.android.mapbarmap.checkviolation.action.CVAction;
import com.ellaza.yijia.android.mapbarmap.checkviolation.module.CVModule;
import com.ellaza.yijia.android.mapbarmap.checkviolation.view.CVViewHandle;
import com.ellaza.yijia.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataStoreModule;
import com.ellaza.yijia.android.mapbarmap.datastore.view.DataStoreViewHandle;
import com.ellaza.yijia.android.mapbarmap.ecar.action.EcarAction;
import com.ellaza.yijia.android.mapbarmap.ecar.module.EcarModuleHandler;
import com.ellaza.yijia.android.mapbarmap.ecar.view.EcarViewHandle;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.map.module.MapFuncHandle;
import com.ellaza.yijia.android.mapbarmap.map.view.MapViewHandle;
import com.ellaza.yijia.android.mapbarmap.move.action.MoveAction;
import com.ellaza.yijia.android.mapbarmap.move.view.MoveViewHandle;
import com.ellaza.yijia.android.mapbarmap.nearby.action.NearbyAction;
import com.ellaza.yijia.android.mapbarmap.nearby.module.NearbyModule;
import com.ellaza.yijia.android.mapbarmap.nearby.view.NearbyViewHandler;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.option.module.OptionModuleHandler;
import com.ellaza.yijia.android.mapbarmap.option.view.OptionViewHandler;
import com.ellaza.yijia.android.mapbarmap.paystore.action.PayStoreAction;
import com.ellaza.yijia.android.mapbarmap.paystore.module.PayStoreModule;
import com.ellaza.yijia.android.mapbarmap.paystore.view.PayStoreViewHandle;
import com.ellaza.yijia.android.mapbarmap.phone.action.PhoneAction;
import com.ellaza.yijia.android.mapbarmap.phone.view.PhoneModule;
import com.ellaza.yijia.android.mapbarmap.phone.view.PhoneViewHandle;
import com.ellaza.yijia.android.mapbarmap.reality.action.RealityAction;
import com.ellaza.yijia.android.mapbarmap.reality.view.RealityHandle;
import com.ellaza.yijia.android.mapbarmap.route.action.RouteAction;
import com.ellaza.yijia.android.mapbarmap.route.module.RouteModule;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteViewHandle;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.search.module.SearchModule;
import com.ellaza.yijia.android.mapbarmap.search.view.SearchViewHandler;
import com.ellaza.yijia.android.mapbarmap.share.ShareAction;
import com.ellaza.yijia.android.mapbarmap.share.view.ShareViewHandler;
import com.ellaza.yijia.android.mapbarmap.tachograph.action.TGAction;
import com.ellaza.yijia.android.mapbarmap.tachograph.module.TGModule;
import com.ellaza.yijia.android.mapbarmap.tachograph.view.TGViewHandle;
import com.ellaza.yijia.android.mapbarmap.user.action.UserAction;
import com.ellaza.yijia.android.mapbarmap.user.model.UserModule;
import com.ellaza.yijia.android.mapbarmap.user.view.UserViewHandle;

/**
 * Has only static methods and keeps no state of its own.
 */
public class ModuleRegisCenter {

    /**
     * 注册Function
     *
     * @param activity
     */
    public static void regisModule(Activity activity) {
        // The instance may be null before initInstance has ever been called, which is why the test
        // below checks for null as well as isInit.
        ActionControlDispatcher control = ActionControlDispatcher.getInstance();
        // This guard turns a second call into a no-op, so registerFunction and addTruncateRule
        // never run twice for the same initialised dispatcher.
        if (control == null || !control.isInit()) {
            // 初始化（单例）
            ActionControlDispatcher.initInstance(activity);
            // regist is called on the fresh instance before any registerFunction call.
            ActionControlDispatcher.getInstance().regist();
            // Fetched again because the local variable still holds the null or uninitialised
            // instance read before initInstance.
            control = ActionControlDispatcher.getInstance();
            // Each action takes a view handler first and a module second, and the dispatcher
            // receives them in the order written here.
            control.registerFunction(new NearbyAction(new NearbyViewHandler(), new NearbyModule())); // 周边
            control.registerFunction(new MapAction(new MapViewHandle(), new MapFuncHandle())); // 地图
            control.registerFunction(new RouteAction(new RouteViewHandle(), new RouteModule())); // 路线规划
            control.registerFunction(new SearchAction(new SearchViewHandler(), new SearchModule())); // 搜索
            // The reality, share and move actions get null as their module, so only a view handler
            // is supplied for them.
            control.registerFunction(new RealityAction(new RealityHandle(), null)); // 实景
            control.registerFunction(new OptionAction(new OptionViewHandler(), new OptionModuleHandler())); // 设置
            control.registerFunction(new AutoVoiceAction(new AutoVoiceViewHandler(), new AutoVoiceModule())); // 语音助手
            control.registerFunction(new DataStoreAction(new DataStoreViewHandle(), new DataStoreModule())); // 离线地图功能模块
            control.registerFunction(new PayStoreAction(new PayStoreViewHandle(), new PayStoreModule())); // 收费功能商店
            control.registerFunction(new ShareAction(new ShareViewHandler(), null)); // 分享
            control.registerFunction(new EcarAction(new EcarViewHandle(), new EcarModuleHandler()));
            control.registerFunction(new CVAction(new CVViewHandle(), new CVModule())); // 查违章
            control.registerFunction(new UserAction(new UserViewHandle(), new UserModule())); // 用户
            control.registerFunction(new AdAction(new AdViewHandle(), new AdInsuranceModuleHandler())); // 广告和保险
            control.registerFunction(new MoveAction(new MoveViewHandle(), null)); // 云搬家
            control.registerFunction(new TGAction(new TGViewHandle(), new TGModule())); // 行车记录仪
            control.registerFunction(new PhoneAction(new PhoneViewHandle(), new PhoneModule())); // 手机助手
            // Runs last, after all actions are registered, and only inside the init branch, so the
            // rules are added once per initialisation.
            addTruncateRule();
        }
    }

    /**
     * Each block builds a new ViewPara with an action class name as tag, a raw action type code
     * and arg2 set to 1, then hands it to ViewEventAbs.addTruncateRule. The braces give each block
     * its own viewPara variable.
     */
    private static void addTruncateRule() {
        // 系统退出时要去除的事件
        {
            ViewPara viewPara = new ViewPara();
            // The tag comes from the class's runtime name, so it stays in step with MapAction if
            // that class is renamed or moved.
            viewPara.tag = new ModType(MapAction.class.getName());
            // Written as a bare number with no named constant, so copy the value exactly when
            // adding or editing a rule.
            viewPara.setActionType(1073742825);
            // Every rule in this method sets arg2 to 1.
            viewPara.arg2 = 1;
            ViewEventAbs.addTruncateRule(viewPara);
        }
        {
            ViewPara viewPara = new ViewPara();
            // The four OptionAction rules share the same tag and arg2 and differ only in action
            // type.
            viewPara.tag = new ModType(OptionAction.class.getName());
            viewPara.setActionType(1073741915);
            viewPara.arg2 = 1;
            ViewEventAbs.addTruncateRule(viewPara);
        }
        {
            ViewPara viewPara = new ViewPara();
            viewPara.tag = new ModType(OptionAction.class.getName());
            viewPara.setActionType(1073741845);
            viewPara.arg2 = 1;
            ViewEventAbs.addTruncateRule(viewPara);
        }
        {
            ViewPara viewPara = new ViewPara();
            viewPara.tag = new ModType(OptionAction.class.getName());
            viewPara.setActionType(1073741844);
            viewPara.arg2 = 1;
            ViewEventAbs.addTruncateRule(viewPara);
        }
        {
            ViewPara viewPara = new ViewPara();
            viewPara.tag = new ModType(OptionAction.class.getName());
            viewPara.setActionType(1073741846);
            viewPara.arg2 = 1;
            ViewEventAbs.addTruncateRule(viewPara);
        }
        {
            ViewPara viewPara = new ViewPara();
            viewPara.tag = new ModType(NearbyAction.class.getName());
            // This is the only NearbyAction rule, and it is added last, after the map and option
            // rules.
            viewPara.setActionType(1073741826);
            viewPara.arg2 = 1;
            ViewEventAbs.addTruncateRule(viewPara);
        }

    }

}
