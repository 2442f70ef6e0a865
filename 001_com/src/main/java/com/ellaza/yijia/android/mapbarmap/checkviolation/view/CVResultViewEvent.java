/*
 * Shows a vehicle's traffic-violation query result and keeps it in the "checkviolation"
 * preferences so it can be shown again later. doRefreshView is the entry point: it either parses
 * stored JSON (action 4096) or takes a ready CarViolationsBean (action 20480), and initData fills
 * the header, the list and the totals. The refresh and edit buttons send actions back through
 * sendAction. The stored JSON under CV_RESULT_DATA is the state shared with CVViewHandle, which
 * reads it to decide which view to open. The static isReflash flag tells the next result whether
 * it came from a refresh.
 */
package com.ellaza.yijia.android.mapbarmap.checkviolation.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.checkviolation.bean.CarInfoBean;
import com.ellaza.yijia.android.mapbarmap.checkviolation.bean.CarViolationsBean;
import com.ellaza.yijia.android.mapbarmap.checkviolation.bean.CarViolationsInfo;
import com.ellaza.yijia.android.mapbarmap.checkviolation.bean.CityAuthorityBean;
import com.ellaza.yijia.android.mapbarmap.checkviolation.module.CVModule;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CVResultViewEvent extends ViewEventAbs {
    public static final String CV_RESULT_DATA = "CV_RESULT_DATA";
    /**
     * Set by the refresh button and cleared at the end of every doRefreshView, so it only affects
     * the next result. Being static, it is shared by every instance.
     */
    static boolean isReflash = false;
    /**
     * Last result shown, used by refresh to get the plate number. It is set by action 20480, and
     * by analViolationJson only when the count matches the array.
     */
    CarViolationsBean mCvb = null;

    public CVResultViewEvent(ModType tag, ViewPara viewPara,
                             IActivityProxy proxy) {
        super(tag, viewPara, proxy);
    }

    @Override
    public void ModuleEvent(ActPara actPara) {
    }

    @Override
    public void onClick(View arg0) {
    }

    @Override
    public void doRefreshView(ViewPara viewPara) {
        // The progress dialog opened by refresh or authority lookup is hidden first, whatever the
        // outcome.
        RouteTools.isProgressVisible(context, false);
        switch (viewPara.getActionType()) {
            // Restore path: arg3 holds the stored JSON. If it does not parse, the stored copy is
            // cleared so the next open falls back to the input view, and this view is left.
            case 4096:
                initClickListener();
                try {
                    initData(analJson(viewPara.arg3));
                } catch (JSONException e1) {
                    saveData(null);
                    keyBack();
                }
                break;
            // Error result: arg1 == 1 asks for a dialog that must be confirmed, and any other
            // value gives a short toast.
            case 8193:
                if (viewPara.arg1 == 1) {
                    showErrorDialog(viewPara.getObj().toString());
                } else {
                    Toast.makeText(context, viewPara.getObj().toString(),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // Fresh query result. CVViewEvent's data is saved only for a first query, not for a
            // refresh, and then CVModule.json is stored as the result to restore next time.
            case 20480:
                initClickListener();
                mCvb = (CarViolationsBean) viewPara.getObj();
                initData((CarViolationsBean) viewPara.getObj());
                if (!isReflash)
                    CVViewEvent.saveData();
                saveData(CVModule.json);
                Toast.makeText(context, "查询成功", Toast.LENGTH_SHORT).show();
                break;
        }
        // Reset after every action, including error ones, so a failed refresh does not leak into
        // the next query.
        isReflash = false;
    }

    /**
     * getInt and getString throw JSONException if count, lists, hphm, time, province or city is
     * missing, which sends the 4096 case to its clear-and-go-back branch.
     */
    private CarViolationsBean analJson(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        return analViolationJson(obj.getInt("count"), obj.getJSONArray("lists"), obj.getString("hphm"), obj.getString("time"), obj.getString("province"), obj.getString("city"));
    }

    /**
     * Entries are filled only when count equals the array length. For example, count 3 with 3
     * objects gives 3 entries, but count 3 with 2 objects returns a bean with no entries and
     * leaves mCvb unchanged.
     */
    private CarViolationsBean analViolationJson(int count, JSONArray jaCity, String hphm, String time, String province, String city) throws JSONException {
        CarViolationsBean cvb = new CarViolationsBean(hphm, time, province, city);
        if (count == jaCity.length()) {
            for (int i = 0; i < count; i++) {
                JSONObject objCity = jaCity.getJSONObject(i);
                // Each field stays null when its key is absent from the entry, so a partial entry
                // still produces a row.
                String area = null;
                String actWord = null;
                String fen = null;
                String money = null;
                String unique = null;
                String frequency = null;
                String isoper = null;
                String date = null;
                if (objCity.has("date")) {
                    date = objCity.getString("date");
                }
                if (objCity.has("area")) {
                    area = objCity.getString("area");
                }
                if (objCity.has("act")) {
                    actWord = objCity.getString("act");
                }
                if (objCity.has("fen")) {
                    fen = objCity.getString("fen");
                }
                if (objCity.has("money")) {
                    money = objCity.getString("money");
                }
                if (objCity.has("unique")) {
                    unique = objCity.getString("unique");
                }
                if (objCity.has("frequency")) {
                    frequency = objCity.getString("frequency");
                }
                // The "isparking" key is passed on in the isoper slot of setCarviolations.
                if (objCity.has("isparking")) {
                    isoper = objCity.getString("isparking");
                }
                cvb.setCarviolations(count, i, date, area, actWord, fen, money, unique, frequency, isoper);
            }
            mCvb = cvb;
            return cvb;
        } else {
            return cvb;
        }
    }

    /**
     * Writes the plate and time to the header and clears the summary first. A null entries array
     * shows the empty-result layout and hides the list instead.
     */
    private void initData(CarViolationsBean cvb) {
        ((TextView) parentView.findViewById(R.id.cv_car_num)).setText(cvb.getCarNum());
        ((TextView) parentView.findViewById(R.id.cv_result_datetime)).setText(cvb.getDateTime());
        ((TextView) parentView.findViewById(R.id.cv_result_sum)).setText("");
        if (cvb.getCarviolations() != null) {
            ListView lv = (ListView) parentView.findViewById(R.id.cv_result_listview);
            RelativeLayout rl = (RelativeLayout) parentView.findViewById(R.id.cv_result_layout_last);
            lv.setVisibility(View.VISIBLE);
            rl.setVisibility(View.GONE);
            ((ListView) parentView.findViewById(R.id.cv_result_listview)).setAdapter(new ListAdapter(context, cvb.getCarviolations()));
            // Fines and points are summed as whole numbers. For example, money values "200", "abc"
            // and "50" give 250, because the unparsable one is skipped.
            int yuan = 0;
            int fen = 0;
            for (int i = 0; i < cvb.getCarviolations().length; i++) {
                try {
                    yuan += Integer.parseInt(cvb.getCarviolations()[i].getMoney());
                } catch (Exception e) {
                    // non-numeric amounts are left out of the total
                }
                try {
                    fen += Integer.parseInt(cvb.getCarviolations()[i].getScore());
                } catch (Exception e) {
                    // non-numeric points are left out of the total
                }
            }
            ((TextView) parentView.findViewById(R.id.cv_result_sum)).setText("共 " + cvb.getCarviolations().length + " 条违章，扣 " + fen
                    + " 分，罚款 " + yuan + " 元");
        } else {
            ListView lv = (ListView) parentView.findViewById(R.id.cv_result_listview);
            RelativeLayout rl = (RelativeLayout) parentView.findViewById(R.id.cv_result_layout_last);
            lv.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The back button leaves the view the same way the hardware back key does.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            keyBack();
        }

    };
    /**
     * Sends 8194, which CVViewHandle answers by opening a fresh input view.
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MapNaviAnalysis.onEvent(context,"option_event", "车主服务-违章查询-编辑");
            ViewPara vp = new ViewPara();
            vp.setActionType(8194);
            sendAction(vp);
        }
    };
    /**
     * Rebuilds the query from the CARTAB1 preference: fields 0–4 fill the car, fields 5–14 fill
     * the city authority, and flag fields count as true only when equal to "1".
     */
    View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MapNaviAnalysis.onEvent(context,"option_event", "车主服务-违章查询-刷新");
            isReflash = true;
            CarInfoBean cib = new CarInfoBean();
            SharedPreferences sp = context.getSharedPreferences("checkviolation", Context.MODE_PRIVATE);
            String s[] = sp.getString("CARTAB1", null).split(";");
            cib.setCarNum(s[0]);
            cib.setCarType(Integer.parseInt(s[1]));
            cib.setClassno(s[2]);
            cib.setEngineno(s[3]);
            cib.setRegistno(s[4]);
            CityAuthorityBean cab = new CityAuthorityBean();
            cab.setAddr(s[5]);
            cab.setCityCode(s[6]);
            cab.setCityName(s[7]);
            cab.setClass_(s[8].equals("1"));
            cab.setClassno(Integer.parseInt(s[9]));
            cab.setEngine(s[10].equals("1"));
            cab.setEngineno(Integer.parseInt(s[11]));
            cab.setRegist(s[12].equals("1"));
            cab.setRegistno(Integer.parseInt(s[13]));
            cab.setStatus(Integer.parseInt(s[14]));
            cib.setCityAuthorityBean(cab);
            // When this instance has no result yet, it reparses the stored JSON. analViolationJson
            // sets mCvb as a side effect only when the count matches.
            if (mCvb == null) {
                try {
                    analJson(getData());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            // The query uses the plate without its first character, so "A12345" becomes "12345".
            // Any failure here, including mCvb still being null, ends in the toast below and no
            // query is sent.
            try {
                cib.setCarNum(mCvb.getCarNum().substring(1, mCvb.getCarNum().length()));
                FuncPara fp = new FuncPara();
                fp.setActionType(16384);
                fp.setObj(cib);
                sendAction(fp);
                // Cancelling the progress dialog sends 28672.
                RouteTools.isProgressVisible(context, true, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        FuncPara vp = new FuncPara();
                        vp.setActionType(28672);
                        sendAction(vp);
                    }
                });
            } catch (Exception e) {
                Toast.makeText(context, "车辆信息处理出错，请重新编辑车辆信息。", Toast.LENGTH_SHORT).show();
            }
        }
    };
    View.OnClickListener authorityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows a cancellable progress dialog and then sends 8192. Cancelling sends 28672, as
            // in refresh.
            RouteTools.isProgressVisible(context, true, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    FuncPara vp = new FuncPara();
                    vp.setActionType(28672);
                    sendAction(vp);
                }
            });

            FuncPara fp = new FuncPara();
            fp.setActionType(8192);
            sendAction(fp);
        }
    };
    View.OnClickListener carTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Only back, edit and refresh are bound here. Each result action that shows data calls this
     * first.
     */
    private void initClickListener() {
        parentView.findViewById(R.id.route_btn_left).setOnClickListener(backClickListener);
        parentView.findViewById(R.id.btn_cv_edit).setOnClickListener(editClickListener);
        parentView.findViewById(R.id.btn_cv_refresh).setOnClickListener(refreshClickListener);
    }

    private void initViewDate() {
        ((EditText) parentView.findViewById(R.id.cv_class_et)).setText("");
        ((EditText) parentView.findViewById(R.id.cv_engine_et)).setText("");
        ((EditText) parentView.findViewById(R.id.cv_regist_et)).setText("");
        ((EditText) parentView.findViewById(R.id.cv_car_num)).setText("");
    }

    @Override
    public void appendRegisterListener(int saveAllViews, View parent) {

    }

    @Override
    public Object storeUIData() {
        return null;
    }

    @Override
    public void registerListener(Dialog dialog) {

    }

    /**
     * Returns true so the back key counts as handled after goBack.
     */
    @Override
    public boolean keyBack() {
        goBack();
        return true;
    }

    /**
     * Adapts the violation entries to rows. getItem returns the position rather than the entry.
     */
    private class ListAdapter extends BaseAdapter {

        private Context mContext;
        CarViolationsInfo[] mCvis;

        public ListAdapter(Context cxt, CarViolationsInfo[] cvis) {
            mContext = cxt;
            mCvis = cvis;
        }

        @Override
        public int getCount() {
            return mCvis.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            // A recycled row is reused as it is, and every text field is overwritten below, so no
            // stale values remain.
            if (contentView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                contentView = inflater.inflate(R.layout.checkviolation_result_listitem, null);
            }
            ((TextView) contentView.findViewById(R.id.cv_result_listitem_datetime)).setText(mCvis[position].getDateTime());
            ((TextView) contentView.findViewById(R.id.cv_result_listitem_area)).setText(mCvis[position].getArea());
            ((TextView) contentView.findViewById(R.id.cv_result_listitem_reason)).setText(mCvis[position].getAction());
            ((TextView) contentView.findViewById(R.id.cv_result_listitem_fine)).setText(mCvis[position].getMoney());
            ((TextView) contentView.findViewById(R.id.cv_result_listitem_penalty)).setText(mCvis[position].getScore());
            return contentView;
        }

    }

    private void showErrorDialog(String errorInfo) {
        // The dialog is shown before its content is replaced, so the custom layout takes the place
        // of the AlertDialog's own one. Since it is not cancelable, only the confirm button closes
        // it.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_textview);
        ((TextView) dialog.findViewById(R.id.tv_push_title)).setText("查询错误");
        ((TextView) dialog.findViewById(R.id.tv_push_content)).setText(errorInfo);
        ((TextView) dialog.findViewById(R.id.push_dialog_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Passing null removes CV_RESULT_DATA, after which CVViewHandle opens the input view. commit
     * writes synchronously.
     */
    public void saveData(String msg) {
        SharedPreferences mSetting = context.getSharedPreferences("checkviolation", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = mSetting.edit();
        mEdit.putString(CV_RESULT_DATA, msg);
        mEdit.commit();
    }

    /**
     * Returns null when no result is stored.
     */
    public String getData() {
        SharedPreferences mSetting = context.getSharedPreferences("checkviolation", Context.MODE_PRIVATE);
        return mSetting.getString(CV_RESULT_DATA, null);
    }
}
