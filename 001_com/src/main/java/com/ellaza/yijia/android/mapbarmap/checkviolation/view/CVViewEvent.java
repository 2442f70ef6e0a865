/*
 * Drives a traffic-violation query form: doRefreshView switches on each ViewPara action type to
 * wire the buttons, fill the form from a saved car record, open a two-level province/city picker,
 * or show an error. User actions leave through sendAction as FuncPara objects with action codes,
 * and the query form travels as a CarInfoBean. One car record is kept in the "checkviolation"
 * SharedPreferences as a single semicolon-joined string. saveData writes that string and getData
 * parses it, under CARTAB1 or CARTAB2 as picked by carno. The static mSetting, mEdit and mCarInfo
 * are created lazily and shared by all instances, so saveData needs mEdit and mCarInfo to have
 * been set by earlier calls.
 */
package com.ellaza.yijia.android.mapbarmap.checkviolation.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.checkviolation.bean.CarInfoBean;
import com.ellaza.yijia.android.mapbarmap.checkviolation.bean.CityAuthorityBean;
import com.ellaza.yijia.android.mapbarmap.checkviolation.bean.ProvinceAuthorityBean;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

/**
 * Screen event handler for the violation query; most of the framework callbacks it overrides are
 * left empty.
 */
public class CVViewEvent extends ViewEventAbs {

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void appendRegisterListener(int type, View v) {

	}

	@Override
	public Object storeUIData() {

		return null;
	}

	/**
	 * Created on first need by initClickListener, getData or the delete click, each time together
	 * with mEdit from the same "checkviolation" file.
	 */
	static SharedPreferences mSetting;

	/**
	 * Last car record, loaded by initData or built by the query click; static so that the static
	 * saveData can read it.
	 */
	private static CarInfoBean mCarInfo = null;

	public CVViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);

	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		// Each reply path comes through here, so the progress indicator shown by the picker and
		// query clicks is hidden before the action type is examined.
		RouteTools.isProgressVisible(context, false);
          // The delete button starts hidden on every refresh; only the 8194 case shows it again.
          parentView.findViewById(R.id.btn_cv_delete).setVisibility(View.GONE);
		switch (viewPara.getActionType()) {
		case 4096:
			initClickListener();
			initData();
			break;
		case 12288:// 获取 权限数据 正确
			// mPab is kept so that a province row click in ListAdapter can find that province's
			// cities. mNames is built in the same order as mPab.
			mPab = (ProvinceAuthorityBean[]) viewPara.getObj();
			String[] mNames = new String[mPab.length];
			for (int i = 0; i < mPab.length; i++) {
				mNames[i] = mPab[i].getProvince();
			}
			authorityDialog(mNames, true);
			break;
		case 8194:
			initClickListener();
			initData();
			// Same setup as 4096, plus a visible delete button that wipes the saved record.
			parentView.findViewById(R.id.btn_cv_delete).setVisibility(View.VISIBLE);
			parentView.findViewById(R.id.btn_cv_delete).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					MapNaviAnalysis.onEvent(getContext(),"option_event","车主服务-违章查询-删除");
					// mEdit is set in the same lazy block as mSetting, so checking mSetting is
					// enough to make mEdit usable.
					if(mSetting==null){
						mSetting = context.getSharedPreferences("checkviolation", Context.MODE_PRIVATE);
						mEdit = mSetting.edit();
					}
					// Removes the CARTAB1 record and the stored result, then clears the city
					// state. With carno at 1, the following initData finds no record and resets
					// the form to the default city.
					mEdit.remove("CARTAB1");
					mEdit.remove("CV_RESULT_DATA");
					mEdit.commit();
					mCityAuthorityBeans=null;
					mCityAuthorityBean=null;
					mCarInfo=null;
					initData();
					
					
				}
			});
			break;
		case 8193:
			// arg1 of 1 opens a modal error dialog; any other value shows a short toast. Both
			// paths call toString on getObj, so the object must be non-null.
			if (viewPara.arg1 == 1) {
				showErrorDialog(viewPara.getObj().toString());
			} else {
				Toast.makeText(context, viewPara.getObj().toString(),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 16385:
			if (viewPara.arg1 == 1) {
				showErrorDialog(viewPara.getObj().toString());
			} else {
				Toast.makeText(context, viewPara.getObj().toString(),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * getData picks its key from carno, not from the flag it is given. On success it also sets
	 * mCityAuthorityBean and mCityAuthorityBeans to the parsed city.
	 */
	private void initData() {
		mCarInfo = getData(CARTAB1);
		if (mCarInfo == null) {
			// No saved record: a one-entry default city (code BJ) that needs the full engine
			// number (engineno 0), hides class and regist, and has status 1. The text fields are
			// then cleared.
			mCityAuthorityBeans = new CityAuthorityBean[1];
			CityAuthorityBean cb = new CityAuthorityBean();
			cb.setAddr("京");
			cb.setCityCode("BJ");
			cb.setCityName("北京");
			cb.setClass_(false);
			cb.setEngine(true);
			cb.setEngineno(0);
			cb.setRegist(false);
			cb.setStatus(1);
			mCityAuthorityBeans[0] = cb;
			// Shows or hides the class, engine and regist rows and sets their hints for this city.
			authoritysChange(cb);
			((EditText) parentView.findViewById(R.id.cv_car_num)).setText("");
			((EditText) parentView.findViewById(R.id.cv_class_et)).setText("");
			((EditText) parentView.findViewById(R.id.cv_engine_et)).setText("");
			((EditText) parentView.findViewById(R.id.cv_engine_et))
					.setHint("请输入完整的发动机号");
			((EditText) parentView.findViewById(R.id.cv_regist_et)).setText("");
			((RadioButton) parentView.findViewById(R.id.cv_cartype_radio_2))
					.setChecked(true);
		} else {
			authoritysChange(mCarInfo.getCityAuthorityBean());
			((EditText) parentView.findViewById(R.id.cv_car_num)).setText(mCarInfo.getCarNum());
			((EditText) parentView.findViewById(R.id.cv_class_et)).setText(mCarInfo.getClassno());
			((EditText) parentView.findViewById(R.id.cv_engine_et)).setText(mCarInfo.getEngineno());
			((EditText) parentView.findViewById(R.id.cv_regist_et)).setText(mCarInfo.getRegistno());
			// A stored car type of 1 checks the first radio; any other value checks the second.
			// The query click only ever writes 1 or 2.
			if (mCarInfo.getCarType() == 1) {
				((RadioButton) parentView.findViewById(R.id.cv_cartype_radio_1)).setChecked(true);
			} else {
				((RadioButton) parentView.findViewById(R.id.cv_cartype_radio_2)).setChecked(true);
			}
		}
	}

	/**
	 * 初始化 点击
	 */
	private void initClickListener() {
		// The authority area and its name label both open the picker.
		parentView.findViewById(R.id.cv_authority).setOnClickListener(authorityClickListener);
		parentView.findViewById(R.id.route_btn_left).setOnClickListener(backClickListener);
		parentView.findViewById(R.id.cv_btn_ok).setOnClickListener(
				checkViolationClickListener);
		parentView.findViewById(R.id.cv_authority_name).setOnClickListener(
				authorityClickListener);
		// Makes sure mEdit exists here, so a later saveData can write.
		if(mSetting==null){
			mSetting = context.getSharedPreferences("checkviolation", Context.MODE_PRIVATE);
			mEdit = mSetting.edit();
		}
		
		((TextView) parentView.findViewById(R.id.checkviolation_tel)).setOnClickListener(telClickListener);
	}

	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			keyBack();
		}
	};
	
	View.OnClickListener telClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// ACTION_DIAL only opens the dialer with the number filled in; it places no call.
			Uri mUri = Uri.parse("tel:4000000000");
			Intent mIt = new Intent(Intent.ACTION_DIAL, mUri);
			context.startActivity(mIt);
		}
	};
	View.OnClickListener authorityClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MapNaviAnalysis.onEvent(getContext(), "option_event", "车主服务-违章查询-切换城市");
			// Shows a cancelable progress indicator; cancelling sends 28672. The 8192 request that
			// follows expects the province list back as action 12288.
			RouteTools.isProgressVisible(context, true,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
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

	/**
	 * No view here is given this listener.
	 */
	View.OnClickListener carTypeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};
	/**
	 * 立即查询
	 */
	View.OnClickListener checkViolationClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MapNaviAnalysis.onEvent(getContext(),
					"option_event", "车主服务-违章查询-立即查询");
			EditText etClass = (EditText) parentView.findViewById(R.id.cv_class_et);
			EditText etEngine = (EditText) parentView.findViewById(R.id.cv_engine_et);
			EditText etRegist = (EditText) parentView.findViewById(R.id.cv_regist_et);

			EditText etCar = (EditText) parentView.findViewById(R.id.cv_car_num);
			RadioButton rbCarType1 = (RadioButton) parentView.findViewById(R.id.cv_cartype_radio_1);
			CarInfoBean cib = new CarInfoBean();
			cib.setCarNum(etCar.getText().toString());
			// No city chosen yet: falls back to the same default entry as initData. It is also
			// stored as the current city, so the next query reuses it.
			if (mCityAuthorityBean == null) {

				mCityAuthorityBeans = new CityAuthorityBean[1];
				CityAuthorityBean cb = new CityAuthorityBean();
				cb.setAddr("京");
				cb.setCityCode("BJ");
				cb.setCityName("北京");
				cb.setClass_(false);
				cb.setEngine(true);
				cb.setEngineno(0);
				cb.setRegist(false);
				cb.setStatus(1);
				mCityAuthorityBeans[0] = cb;
				mCityAuthorityBean = cb;
				cib.setCityAuthorityBean(cb);
			} else {
				cib.setCityAuthorityBean(mCityAuthorityBean);
			}
			// Car type is 1 when the first radio is checked, otherwise 2.
			cib.setCarType(rbCarType1.isChecked() ? 1 : 2);
			cib.setEngineno(etEngine.getText().toString());
			cib.setClassno(etClass.getText().toString());
			cib.setRegistno(etRegist.getText().toString());
			// mCarInfo holds this form so that saveData can persist it later; this click does not
			// save it.
			mCarInfo = cib;
			FuncPara fp = new FuncPara();
			fp.setActionType(16384);
			fp.setObj(cib);
			sendAction(fp);
			hideInput();
			// Progress is shown after the request is sent; cancelling it sends 28672.
			RouteTools.isProgressVisible(context, true,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							FuncPara vp = new FuncPara();
							vp.setActionType(28672);
							sendAction(vp);
						}
					});
		}
	};

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * Province-level dialog; a city pick in ListAdapter2 cancels this one as well.
	 */
	AlertDialog authorityDialogs = null;

	/**
	 * City-level dialog, opened on top of the province dialog.
	 */
	AlertDialog authorityDialog = null;

	/**
	 * hasDeep true opens the province list (ListAdapter); false opens the city list
	 * (ListAdapter2).
	 */
	private void authorityDialog(String[] names, boolean hasDeep) {
		if (hasDeep) {
			authorityDialogs = new AlertDialog.Builder(context).create();
			authorityDialogs.show();
			// The layout is set after show(), so it replaces the dialog's own alert content.
			authorityDialogs
					.setContentView(R.layout.dialog_cv_authority);
			ListView listView = (ListView) authorityDialogs.findViewById(R.id.cv_list_authority);
			// The city array stays null until a province row is clicked and fills it.
			mCityAuthorityBeans = null;
			listView.setAdapter(new ListAdapter(context, names, authorityDialogs));

		} else {
			authorityDialog = new AlertDialog.Builder(context).create();
			authorityDialog.show();
			authorityDialog.setContentView(R.layout.dialog_cv_authority);
			ListView listView = (ListView) authorityDialog.findViewById(R.id.cv_list_authority);
			listView.setAdapter(new ListAdapter2(context, names, authorityDialog));

		}
	}

	/**
	 * For each of the class, engine and regist fields, the flag shows or hides its row. A count of
	 * 0 asks for the full value; a count of n asks for the last n characters. For example, a
	 * classno of 6 gives a hint asking for the last 6 characters of the frame number. Text already
	 * in the fields is left unchanged.
	 */
	private void authoritysChange(CityAuthorityBean cityAuthortyBean) {
		TextView shortName = (TextView) parentView.findViewById(R.id.cv_short_name);
		shortName.setText(cityAuthortyBean.getAddr());
		TextView authorityName = (TextView) parentView.findViewById(R.id.cv_authority_name);
		authorityName.setText(cityAuthortyBean.getCityName());
		if (cityAuthortyBean.isClass_()) {
			parentView.findViewById(R.id.cv_class_layout).setVisibility(View.VISIBLE);
			EditText et = (EditText) parentView.findViewById(R.id.cv_class_et);
			if (cityAuthortyBean.getClassno() == 0) {
				et.setHint("请输入完整的车架号");
			} else {
				et.setHint("请输入后" + cityAuthortyBean.getClassno() + "位车架号");
			}
		} else {
			parentView.findViewById(R.id.cv_class_layout).setVisibility(View.GONE);
		}

		if (cityAuthortyBean.isEngine()) {
			parentView.findViewById(R.id.cv_engine_layout).setVisibility(View.VISIBLE);
			EditText et = (EditText) parentView.findViewById(R.id.cv_engine_et);
			if (cityAuthortyBean.getEngineno() == 0) {
				et.setHint("请输入完整的发动机号");
			} else {
				et.setHint("请输入后"+ cityAuthortyBean.getEngineno() + "位发动机号");
			}
		} else {
			parentView.findViewById(R.id.cv_engine_layout).setVisibility(View.GONE);
		}

		if (cityAuthortyBean.isRegist()) {
			parentView.findViewById(R.id.cv_regist_layout).setVisibility(View.VISIBLE);
			EditText et = (EditText) parentView.findViewById(R.id.cv_regist_et);
			if (cityAuthortyBean.getRegistno() == 0) {
				et.setHint("请输入完整的登录证书");
			} else {
				et.setHint("请输入后" + cityAuthortyBean.getRegistno()+ "位登录证书");
			}
		} else {
			parentView.findViewById(R.id.cv_regist_layout).setVisibility(View.GONE);
		}

	}

	/**
	 * Empties the four inputs so that values typed for one city do not carry over to another.
	 */
	private void initViewDate(){
		((EditText) parentView.findViewById(R.id.cv_class_et)).setText("");
		((EditText) parentView.findViewById(R.id.cv_engine_et)).setText("");
		((EditText) parentView.findViewById(R.id.cv_regist_et)).setText("");
		((EditText) parentView.findViewById(R.id.cv_car_num)).setText("");
	}
	
	
	/**
	 * Province list. Clicking a row opens that province's city list.
	 */
	private class ListAdapter extends BaseAdapter {
		private String[] mNames = { "", "" };
		private Context mContext;

		private Dialog mDialog = null;

		public ListAdapter(Context context, String[] names, Dialog dialog) {
			mContext = context;
			mNames = names;
			mDialog = dialog;
		}

		@Override
		public int getCount() {
			return mNames.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the name.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused, so the click listener is set again on every bind to capture the
				// current position.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_cv_authority_listitem, null);
			}

			((TextView) convertView.findViewById(R.id.cv_tv_listitem_tv)).setText(mNames[position]);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Finds the first province whose name equals the row text. It points
					// mCityAuthorityBeans at that province's cities, so positions in ListAdapter2
					// index into it, then opens the city dialog.
					for (int i = 0; i < mPab.length; i++) {
						if (mPab[i].getProvince().equals(mNames[position])) {

							String[] mNameDeep = new String[mPab[i]
									.getCityAuthoritys().length];
							for (int j = 0; j < mPab[i]
									.getCityAuthoritys().length; j++) {
								mNameDeep[j] = mPab[i]
										.getCityAuthoritys()[j]
										.getCityName();
							}
							mCityAuthorityBeans = mPab[i]
									.getCityAuthoritys();
							authorityDialog(mNameDeep, false);
							return;
						}
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * City list. Its positions index mCityAuthorityBeans, which the province click has just set.
	 */
	private class ListAdapter2 extends BaseAdapter {

		private String[] mNames = { "", "" };
		private Context mContext;

		private Dialog mDialog = null;

		public ListAdapter2(Context context, String[] names, Dialog dialog) {
			mContext = context;
			mNames = names;
			mDialog = dialog;
		}

		@Override
		public int getCount() {
			return mNames.length;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.dialog_cv_authority_listitem, null);
			}
			((TextView) convertView.findViewById(R.id.cv_tv_listitem_tv))
					.setText(mNames[position]);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes both the city dialog and the province dialog, whatever the outcome.
					mDialog.cancel();
					authorityDialogs
							.cancel();
					// Only a status of 1 is accepted. Otherwise a toast is shown and the previous
					// city and field values stay in place.
					if (mCityAuthorityBeans[position].getStatus() == 1) {
						initViewDate();
						// Keeps the chosen index into the current city array, which
						// checkEditContent reads.
						cityAuthorPosion = position;
						mCityAuthorityBean = mCityAuthorityBeans[position];
						authoritysChange(mCityAuthorityBean);
					} else {
						Toast.makeText(context, "您查询的城市已下线，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}

				}
			});
			return convertView;
		}
	}

	/**
	 * Province list from the last 12288 reply; read by ListAdapter clicks.
	 */
	private ProvinceAuthorityBean[] mPab = null;

	/**
	 * Cities to choose from: the selected province's array, or a one-entry array built from the
	 * default or the saved city.
	 */
	private CityAuthorityBean[] mCityAuthorityBeans = null;

	private CityAuthorityBean mCityAuthorityBean = null;

	private int cityAuthorPosion = 0;
	
	/**
	 * 1 selects CARTAB1; any other value selects CARTAB2, for both saving and loading.
	 */
	static int carno = 1;
	
	 static final String CARTAB1 = "CARTAB1";
	static final String CARTAB2 = "CARTAB2";
	static SharedPreferences.Editor mEdit = null;
	/**
	 * Hides the keyboard before leaving, and returns true to mark the key as handled.
	 */
	@Override
	public boolean keyBack() {
          hideInput();
	  goBack();
	  return true;
	}
	/**
	 * 隐藏输入法
	 */
	private void hideInput(){
		// Casts the context to MapViewActivity and uses its focused view. Any exception, such as
		// no view having focus, is caught and only logged.
		InputMethodManager imm = (InputMethodManager)context.getSystemService(
				Context.INPUT_METHOD_SERVICE);
            if(imm != null){
            		try {
            			imm.hideSoftInputFromWindow(((MapViewActivity)context).getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            		} catch (Exception e) {
            			Log.e("mapbar", "输入法崩溃");
            		}
            }
	}
	/**
	 * Writes 15 fields joined by ";" in the order getData reads them: car number, type, class,
	 * engine, regist, then the city's addr, code, name, and class flag/count, engine flag/count,
	 * regist flag/count, status, with flags as 1/0. For example:
	 * X;2;;123456;;京;BJ;北京;0;0;1;0;0;0;1.
	 */
	public static void saveData(){
		StringBuffer strb = new StringBuffer();
		strb.append(mCarInfo.getCarNum()+";");
		strb.append(mCarInfo.getCarType()+";");
		strb.append(mCarInfo.getClassno()+";");
		strb.append(mCarInfo.getEngineno()+";");
		strb.append(mCarInfo.getRegistno()+";");
		strb.append(mCarInfo.getCityAuthorityBean().getAddr()+";");
		strb.append(mCarInfo.getCityAuthorityBean().getCityCode()+";");
		strb.append(mCarInfo.getCityAuthorityBean().getCityName()+";");
		strb.append((mCarInfo.getCityAuthorityBean().isClass_()?1:0)+";");
		strb.append(mCarInfo.getCityAuthorityBean().getClassno() +";");
		strb.append((mCarInfo.getCityAuthorityBean().isEngine()?1:0)+";");
		strb.append(mCarInfo.getCityAuthorityBean().getEngineno()+";");
		strb.append((mCarInfo.getCityAuthorityBean().isRegist()?1:0)+";");
		strb.append(mCarInfo.getCityAuthorityBean().getRegistno()+";");
		strb.append(mCarInfo.getCityAuthorityBean().getStatus());
		if(carno==1){
			mEdit.putString(CARTAB1, strb.toString());
		}else{
			mEdit.putString(CARTAB2, strb.toString());
		}
		// commit writes synchronously before returning.
		mEdit.commit();
	}

	
	
	private CarInfoBean getData(String flag) {
		String str = null;
		
		if(mSetting==null){
			mSetting = context.getSharedPreferences("checkviolation", Context.MODE_PRIVATE);
			mEdit = mSetting.edit();
		}
		if(carno==1){
			str = mSetting.getString(CARTAB1, null);
		}else{
			str =  mSetting.getString(CARTAB2, null);
		}
		// No stored string means no saved car; the caller then shows the defaults.
		if(str==null){
			return null;
		}else{
			try {
				// Empty middle fields survive split, and the last field (status) is never empty.
				// Too few parts or a bad number throws, and the catch turns that into null.
				String[] strs = str.split(";");
				CarInfoBean cb = new CarInfoBean();
				cb.setCarNum(strs[0]);
				cb.setCarType(Integer.parseInt(strs[1]));
				cb.setClassno(strs[2]);
				cb.setEngineno(strs[3]);
				cb.setRegistno(strs[4]);
				CityAuthorityBean cab = new CityAuthorityBean();
				cab.setAddr(strs[5]);
				cab.setCityCode(strs[6]);
				cab.setCityName(strs[7]);
				cab.setClass_(strs[8].equals("1"));
				cab.setClassno(Integer.parseInt(strs[9]));
				cab.setEngine(strs[10].equals("1"));
				cab.setEngineno(Integer.parseInt(strs[11]));
				cab.setRegist(strs[12].equals("1"));
				cab.setRegistno(Integer.parseInt(strs[13]));
				cab.setStatus(Integer.parseInt(strs[14]));
				cb.setCityAuthorityBean(cab);
				// Side effect: the parsed city becomes the current and only selectable city, so a
				// query reuses it without opening the picker.
				mCityAuthorityBeans = new CityAuthorityBean[1];
				mCityAuthorityBeans[0] = cab;
				mCityAuthorityBean = cab;
				return cb;
			} catch (Exception e) {
				return null;
			}
		}
	}
	/**
	 * The dialog cannot be cancelled by Back or an outside touch; only its confirm button
	 * dismisses it.
	 */
	private void showErrorDialog(String errorInfo){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.layout_textview);
		((TextView)dialog.findViewById(R.id.tv_push_title)).setText("查询错误");
		((TextView)dialog.findViewById(R.id.tv_push_content)).setText(errorInfo);
		((TextView)dialog.findViewById(R.id.push_dialog_confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	
	
	/**
	 * Reads the entry at cityAuthorPosion, so mCityAuthorityBeans must be non-null and have that
	 * index.
	 */
	private void checkEditContent(){
		CityAuthorityBean bean =  mCityAuthorityBeans[cityAuthorPosion];
		EditText text = (EditText) parentView.findViewById(R.id.cv_class_et);
		EditText text1 =  (EditText) parentView.findViewById(R.id.cv_engine_et);
		EditText text2=(EditText) parentView.findViewById(R.id.cv_regist_et);
		EditText text3 =  (EditText) parentView.findViewById(R.id.cv_car_num);
		
	}
	
}
