/*
 * Builds a search-result list. Each POIObject becomes a HashMap row handed to a
 * FeatureListAdapter, keyed by column names such as "title", "info", "distance" and "detail". The
 * source object is kept in each row under "TAG", so getItem and getItems can return it.
 * Construction inflates a paging footer and a custom footer once; setToolState, setCustomState and
 * setOnPageClickListner then only change those views. addItems picks each row's icon, letter and
 * extra columns from the result type and an index offset, and registers a touch handler that swaps
 * the detail image between normal and pressed drawables.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.search.module.constants.SearchDataConstants;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class FeatureListView extends ListViewAbs {

    /**
     * Callback for the footer's previous and next buttons; setOnPageClickListner wires both
     * buttons to it.
     */
    public interface OnPageClickListener {
        void onPrePage();

        void onNextPage();
    }

    /**
     * Holds one Map per row; every row this view adds carries its source object under the "TAG"
     * key.
     */
    private FeatureListAdapter mAdapter;

    /**
     * Footer that initAdapter inflates and attaches; it stays attached, and setToolState only
     * toggles its two inner panels.
     */
    private View mToolView;

    private Button btnLeft;

    private Button btnRight;

    private TextView txt;

    private OnPageClickListener mOnPageListner;
    /**
     * mNoToolView and mShowToolView are alternative children of mToolView, and setToolState makes
     * one of them visible and hides the other.
     */
    private View mNoToolView;
    private View mShowToolView;
    private View mDivView;
    /**
     * Second footer with an info line; setCustomState attaches or detaches it, and
     * setOnClickCustomListener makes it clickable.
     */
    private View mCustomView;

    /**
     * Resource ids read from the list_item_icon array in initAdapter, index for index, with 0 for
     * an entry that has no resource id.
     */
    private int[] icons;

    /**
     * 构造方法
     *
     * @param context
     */
    public FeatureListView(Context context) {
        super(context);
        initAdapter();
    }

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public FeatureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public FeatureListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAdapter();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // All three constructors end here, so every footer and button field is set before any
        // public method runs; setToolState and the listener setters would hit null views
        // otherwise.
        mAdapter = new FeatureListAdapter(getContext(), this);
        mAdapter.setHightAllItem(true);
        // Inflated with no parent, so it is not shown until setCustomState adds it as a footer.
        mCustomView = LayoutInflater.from(getContext()).inflate(R.layout.item_widget_custom, null, false);
        mToolView = LayoutInflater.from(getContext()).inflate(R.layout.sch_result_toolview, null, false);
        if (!isFooterContains(mToolView)) {
            addFooterView(mToolView);
        }
        setFooterDividersEnabled(false);
        mNoToolView = mToolView.findViewById(R.id.sch_result_no_toolView);
        mShowToolView = mToolView.findViewById(R.id.sch_result_list_tools);
        btnLeft = (Button) mToolView.findViewById(R.id.sch_result_prepage_btn);
        btnRight = (Button) mToolView.findViewById(R.id.sch_result_nextpage_btn);
        txt = (TextView) mToolView.findViewById(R.id.sch_result_pagemessage);
        mDivView = mToolView.findViewById(R.id.sch_result_foot_div);
        TypedArray iconArray = getResources().obtainTypedArray(R.array.list_item_icon);
        icons = new int[iconArray.length()];
        for (int i = 0; i < iconArray.length(); i++) {
            icons[i] = iconArray.getResourceId(i, 0);
        }
    }

    /**
     * 设置工具栏状态
     *
     * @param isDisplay       是否显示工具栏
     * @param isLeftEnable    上一页按钮是否可用
     * @param msg             要显示的信息
     * @param isRightEnable   下一页按钮是否可用
     */
    public void setToolState(boolean isDisplay, boolean isLeftEnable, String msg, boolean isRightEnable) {
        // When shown, the placeholder panel is hidden and the tool panel gets the message and
        // button states; when hidden, only the panels swap, and the old message and button states
        // are kept.
        if (isDisplay) {
            mNoToolView.setVisibility(View.GONE);
            mShowToolView.setVisibility(View.VISIBLE);
            txt.setText(msg);
            if (isDisplay) {
                // Re-applies the stored page listener to the buttons, so a listener set earlier
                // stays wired after the tool panel is shown again.
                setOnPageClickListner(mOnPageListner);
            }
            // Pressed state is cleared before enabling or disabling, so a button whose state
            // changes during a touch does not keep its pressed look.
            btnLeft.setPressed(false);
            btnLeft.setEnabled(isLeftEnable);
            btnRight.setPressed(false);
            btnRight.setEnabled(isRightEnable);
        } else {
            mNoToolView.setVisibility(View.VISIBLE);
            mShowToolView.setVisibility(View.GONE);
        }

    }

    /**
     * 设置自定义栏的信息
     *
     * @param display         是否显示自定义栏
     * @param msg             自定义栏的信息
     */
    public void setCustomState(boolean display, String msg) {
        // The text is updated even when the bar is being hidden, so it is ready if a later call
        // shows it.
        TextView txt = (TextView) mCustomView.findViewById(R.id.item_custom_info_id);
        txt.setText(msg);
        // Adds or removes the footer only when its state changes, so repeated calls never attach
        // it twice; once added, it comes after mToolView, which initAdapter attached first.
        if (isFooterContains(mCustomView) && !display) {
            removeFooterView(mCustomView);
        } else if (!isFooterContains(mCustomView) && display) {
            addFooterView(mCustomView);
        }
    }

    /**
     * 设置自定义栏的监听器
     *
     * @param listener
     */
    public void setOnClickCustomListener(View.OnClickListener listener) {
        mCustomView.setOnClickListener(listener);
    }

    /**
     * 设置左右按钮的监听器
     *
     * @param listener
     */
    public void setOnPageClickListner(OnPageClickListener listener) {
        // The click handlers below read mOnPageListner when a click happens, so they call the
        // listener stored by the latest call; passing null detaches both handlers.
        mOnPageListner = listener;
        Button btnLeft = (Button) mToolView.findViewById(R.id.sch_result_prepage_btn);
        Button btnRight = (Button) mToolView.findViewById(R.id.sch_result_nextpage_btn);

        if (mOnPageListner == null) {
            btnLeft.setOnClickListener(null);
            btnRight.setOnClickListener(null);
        } else {
            btnLeft.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnPageListner.onPrePage();
                }
            });

            btnRight.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnPageListner.onNextPage();
                }
            });
        }
    }

    /**
     * 设置搜索字段高亮显示
     *
     * @param key
     */
    public void setSearchKey(String key) {
        // Marks the "title" column for highlighting and sets the text to highlight in it.
        mAdapter.setHighlightItem(new String[]{"title"});
        mAdapter.setHightlightMessage(key);
    }

    /**
     * 设置地址字段高亮显示
     */
    public void setAddSearchKey(String key) {
        // Marks the "info" column, which holds the address, for address highlighting in the
        // adapter.
        mAdapter.setHighlightItemAddress(new String[]{"info"});
    }

    /**
     * Letters used as row labels; getNumByPosition clamps its index into this range.
     */
    private static String KEY_NUM_STR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Maps a row index to a letter label and clamps out-of-range values: -3 and 0 give "A", 2
     * gives "C", and 25 or 40 give "Z", so every row past the 26th reads "Z".
     */
    public static String getNumByPosition(int position) {
        if (position < 0)
            position = 0;
        if (position >= KEY_NUM_STR.length())
            position = KEY_NUM_STR.length() - 1;
        return "" + KEY_NUM_STR.charAt(position);
    }

    /**
     * 给列表添加信息
     *
     * @param items    要添加的发光点
     * @param showType 显示的结果类型
     */
    public void addItems(POIObject[] items, SearchDataConstants.SCH_RESULT_LIST_TYPE showType, boolean isOtherModel) {
        // Null or empty input adds nothing. Null entries are skipped, but index still counts them,
        // so letters follow array positions: in totalPoi, [a, null, b] is labelled "A" and "C".
        if (items == null || items.length == 0)
            return;
        int count = items.length;
        POIObject item;
        Map<String, Object> map;
        String distance;
        String gas_price;
        for (int index = 0; index < count; index++) {
            item = items[index];
            if (item == null)
                continue;
            map = new HashMap<String, Object>();
            // Converts the formatted distance to short units, e.g. "1.2公里" becomes "1.2km"; a null
            // result becomes an empty string, so the distance part never reads "null" when
            // concatenated with getDirection below.
            distance = Utils.formatKM(item.getDis());
            if (distance != null) {
                distance = distance.replace("公里", "km").replace("米", "m");
            } else {
                distance = "";
            }
            // A price is shown only when present and not "0.00"; for example "7.45" becomes
            // "￥7.45". Only the gaspricePoi case uses it, and the other cases put an empty price.
            gas_price = item.getOtherInfo();
            if (StringUtil.isNull(gas_price) || "0.00".equals(gas_price)) {
                gas_price = null;
            } else {
                gas_price = "￥" + gas_price;
            }
            // The result type decides which leading rows are headers and where lettering starts.
            // totalPoi and gaspricePoi letter from index 0; oneStation and oneBusLine use row 0 as
            // a bus-icon header and give row 1 the letter "A"; stationAndBus uses rows 0 and 1 as
            // start and end and letters from index 2.
            switch (showType) {
                case totalPoi:
                    map.put("numImage", R.drawable.search_num_bg);
                    map.put("numImagename", getNumByPosition(index));
                    map.put("navi", R.drawable.search_result_navi);
                    // In this mode "detail" is mapped to null instead of the detail drawable.
                    if (isOtherModel) {
                        map.put("detail", null);

                    } else {
                        map.put("detail", R.drawable.search_result_detail_bg);

                    }
                    map.put("distance", item.getDirection() + distance);
                    map.put("title", item.getName());
                    map.put("info", item.getAddress());
                    map.put("price", "");
                    break;
                case oneStation:
                    // Header row: it has no letter, navigation icon or distance, and uses a
                    // different detail drawable.
                    if (index == 0) {
                        map.put("numImage", R.drawable.list_item_bus);
                        map.put("numImagename", "");
                        map.put("detail", R.drawable.search_result_right_bg);
                    } else {
                        map.put("numImage", R.drawable.search_num_bg);
                        map.put("numImagename", getNumByPosition(index - 1));
                        map.put("navi", R.drawable.search_result_navi);
                        map.put("detail", R.drawable.search_result_detail_bg);
                        map.put("distance", item.getDirection() + distance);
                    }
                    map.put("title", item.getName());
                    map.put("info", item.getAddress());
                    map.put("price", "");
                    break;
                case oneBusLine:
                    if (index == 0) {
                        map.put("numImage", R.drawable.list_item_bus);
                        map.put("numImagename", "");
                        map.put("detail", R.drawable.search_result_right_bg);
                    } else {
                        map.put("numImage", R.drawable.search_num_bg);
                        map.put("numImagename", getNumByPosition(index - 1));
                        map.put("navi", R.drawable.search_result_navi);
                        map.put("detail", R.drawable.search_result_detail_bg);
                        map.put("distance", item.getDirection() + distance);
                    }
                    map.put("title", item.getName());
                    // Unlike the other cases, the address is trimmed here.
                    map.put("info", item.getAddress().trim());
                    map.put("price", "");
                    break;
                case stationAndBus:
                    if (index == 0) {
                        // 起点，图片是公交的背景
                        map.put("numImage", R.drawable.list_item_bus);
                        map.put("numImagename", "");
                        // 显示详细的图片
                        map.put("detail", R.drawable.search_result_detail_bg);
                    } else if (index == 1) {
                        // 终点，图片是公交的背景
                        map.put("numImage", R.drawable.list_item_bus);
                        map.put("numImagename", "");
                        // 显示详细的图片
                        map.put("detail", R.drawable.search_result_detail_bg);
                    } else {
                        map.put("numImage", R.drawable.search_num_bg);
                        map.put("numImagename", getNumByPosition(index - 2));
                        map.put("navi", R.drawable.search_result_navi);
                        map.put("detail", R.drawable.search_result_detail_bg);
                        map.put("distance", item.getDirection() + distance);
                    }
                    map.put("title", item.getName());
                    map.put("info", item.getAddress());
                    map.put("price", "");
                    break;

                case gaspricePoi:
                    map.put("numImage", R.drawable.search_num_bg);
                    map.put("numImagename", getNumByPosition(index));
                    map.put("navi", R.drawable.search_result_navi);
                    map.put("detail", R.drawable.search_result_detail_bg);
                    map.put("distance", item.getDirection() + distance);
                    map.put("title", item.getName());
                    map.put("info", item.getAddress());
                    map.put("price", gas_price);
                    break;
                // An unlisted type leaves the map empty, so its row holds only "TAG".
                default:
                    break;
            }
            // Stored in every row so getItem and getItems can return the original POIObject.
            map.put("TAG", item);
            mAdapter.addItem(map);
            mAdapter.setOnItemTouchListener("detail", new BaseAdapterAbs.OnItemTouchListener() {

                @Override
                public boolean onTouch(AdapterView<?> listView, BaseAdapterAbs parent, View v, String item, int position, long id, MotionEvent event) {
                    ImageView va = (ImageView) v.findViewById(R.id.list_item_right_detail);
                    // Down and move swap the normal detail drawable for its pressed counterpart;
                    // any other action, such as up or cancel, swaps it back, and drawables outside
                    // both pairs are left alone.
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Drawables are matched by ConstantState because the ImageView's drawable
                        // and a freshly loaded one are distinct objects, while drawables loaded
                        // from the same resource normally share one constant state.
                        Drawable.ConstantState cs = getResources().getDrawable(R.drawable.map_right_normal).getConstantState();
                        Drawable.ConstantState cs3 = getResources().getDrawable(R.drawable.ic_list_more).getConstantState();
                        Drawable.ConstantState cs2 = va.getDrawable().getConstantState();
                        if (cs.equals(cs2)) {
                            va.setImageResource(R.drawable.map_right_pressed);
                        } else if (cs3.equals(cs2)) {
                            va.setImageResource(R.drawable.ic_list_more_p);
                        }
                    } else {
                        Drawable.ConstantState cs = getResources().getDrawable(R.drawable.map_right_pressed).getConstantState();
                        Drawable.ConstantState cs2 = va.getDrawable().getConstantState();
                        Drawable.ConstantState cs3 = getResources().getDrawable(R.drawable.ic_list_more_p).getConstantState();
                        if (cs.equals(cs2)) {
                            va.setImageResource(R.drawable.map_right_normal);
                        } else if (cs3.equals(cs2)) {
                            va.setImageResource(R.drawable.ic_list_more);
                        }
                    }
                    return false;
                }
            });
        }

    }

    /**
     * 给列表添加单条信息
     *
     * @param item
     */
    public void addItem(POIObject item) {
        if (item == null)
            return;
        Map<String, Object> map = new HashMap<String, Object>();
        // A single row uses the pop_item icon with no letter and takes its distance text from
        // FrameHelper; it sets no "navi", "detail" or "price" entry.
        map.put("numImage", R.drawable.pop_item);
        map.put("numImagename", "");
        map.put("title", item.getName());
        map.put("info", item.getAddress());
        map.put("distance", FrameHelper.getPOIPlaceMessage(getContext(), item));
        map.put("TAG", item);
        mAdapter.addItem(map);

    }

    /**
     * 获取列表信息的长度
     *
     * @return
     */
    public int getItemCount() {
        return mAdapter.getCount();
    }

    /**
     * 获取指定位置的信息
     *
     * @param position
     * @return
     */
    public POIObject getItem(int position) {
        // Reads the row map at position and returns its "TAG" entry, which every row added by this
        // class has.
        @SuppressWarnings("unchecked")
        POIObject fet = (POIObject) ((Map<String, Object>) mAdapter.getItem(position)).get("TAG");
        return fet;
    }

    /**
     * 获取列表信息
     *
     * @return
     */
    public POIObject[] getItems() {
        // Builds an array the size of the adapter count and fills it in row order with each row's
        // "TAG" object.
        int count = getItemCount();
        POIObject[] retItems = new POIObject[count];
        POIObject fet;
        for (int index = 0; index < count; index++) {
            @SuppressWarnings("unchecked")
            Map<String, Object> item = (Map<String, Object>) mAdapter.getItem(index);
            fet = (POIObject) item.get("TAG");
            retItems[index] = fet;
        }
        return retItems;
    }

}
