package com.ellaza.yijia.android.mapbarmap.nearby.view.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.search.poi.InfoTypeObject;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.nearby.view.NearbyMoreInfoViewEvent;

import java.util.List;

/**
 * Adapter for the category list. A group position of -1 stands for the single rotating-type row,
 * which uses a different layout.
 */
public class CustomExpandListAdapter extends BaseExpandableListAdapter {
	public static final String TAG  = "CustomExpandListAdapter";
    private List<InfoTypeObject> vContainer;
    private Context context;
    private LayoutInflater mInflater;
    private View firstChildView;
    private View lastChildView;
    private View.OnClickListener listener;

    public CustomExpandListAdapter(Context context, List<InfoTypeObject> vContainer) {
        mInflater = LayoutInflater.from(context);
        this.vContainer = vContainer;
        this.context = context;
    }

    public void setItemListener(View.OnClickListener listener) {
        this.listener = listener;
    }


    /**
     * Gets the data associated with the given child within the given group.
     *
     * @param groupPosition  the position of the group that contains the child
     * @param childPosition  the position of the child within the group
     * @return the data that corresponds to the given position within the group
     *         (or null if the group is -1)
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child index is not range-checked. Callers must pass a position within the group's
        // children.
        return groupPosition != -1 ? vContainer.get(groupPosition).getChildren().get(childPosition) : null;
    }

    /**
     * Returns the number of different view types used for child views.
     * @return
     */
    @Override
    public int getChildTypeCount() {
        // Two child layouts, list_item2 and item_nearby_search_type. This value must stay in line
        // with the instanceof checks in getChildView.
        return 2;
    }

    /**
     * Returns the number of different view types used for group views.
     *
     * @return
     */
    @Override
    public int getGroupTypeCount() {
        return 1;
    }

    /**
     * Gets the ID for the given child within the given group.
     *
     * @param groupPosition  the position of the group that contains the child
     * @param childPosition  the position of the child within the group
     * @return the ID associated with the child
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child of group 0 reports id 1, while other groups use the child position. This
        // happens even though hasStableIds returns true.
        return groupPosition != 0 ? childPosition : 1;
    }

    /**
     * <p>Builds the child view of a normal group, or the random type item when groupPosition is -1.</p>
     *
     * @param groupPosition
     * @param childPosition
     * @param isLastChild
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Log.d(TAG, "childPosition:" + childPosition);
		// A recycled view may still be cached as the first or last child. The cache is cleared so
		// the shadow is not drawn at its new position.
		if(childPosition != -1 && !isLastChild && convertView != null){
			if(firstChildView == convertView){
				firstChildView  = null;
			}
			if(lastChildView == convertView){
				lastChildView = null;
			}
		}
        if (groupPosition != -1) {
            // A convertView of the other layout type is thrown away and inflated again, rather
            // than reused with the wrong rows.
            if (convertView == null || !(convertView instanceof CustomLinearLayout)) {
                convertView = mInflater.inflate(R.layout.list_item2, parent, false);
            }
            initChildItem(vContainer.get(groupPosition).getChildren().get(childPosition), convertView, groupPosition, childPosition);
        } else {//for random
            // The label is computed only when a view is first inflated. A reused random row keeps
            // both its old text and the old static type code.
            if (convertView == null || convertView instanceof CustomLinearLayout) {
                convertView = mInflater.inflate(R.layout.item_nearby_search_type, parent, false);
                SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
                long type_showTime = sp.getLong("suixing_type_showTime", 0);
                long nowTime = System.currentTimeMillis();
                int diff=0;
                // If no show time is stored (0), diff stays 0 and the default label is used.
                if (type_showTime!=0) {
                    // Whole days since the stored time, wrapped to a 14-day cycle. For example, 16
                    // days gives 16 % 14 = 2.
                    diff=(int) ((nowTime-type_showTime)/1000/60/60/24%14);
                }
                String nameString = "周边夜生活";
                // A static field that the more-info event reads. Every branch that changes the
                // label also overwrites this code, except the diff 2–3 branch, which keeps this
                // default.
                NearbyMoreInfoViewEvent.suixingTypeCode = "50093d083812d30f4c157c2e";
                // diff 0 or 1 keeps the default label. Each label after that holds for two days,
                // and diff 12–13 falls to the final else.
                if (diff > 1) {
                    if (diff>1&&diff<=3) {
                        nameString = "查周边专家";
                    }
                    else if(diff>3&&diff<=5) {
                        nameString = "周边星巴克"; 
                        NearbyMoreInfoViewEvent.suixingTypeCode = "503b0b6fc050c30f84806a9c";

                    }
                    else if (diff>5&&diff<=7) {
                        nameString = "周边团购";   
                        NearbyMoreInfoViewEvent.suixingTypeCode = "4fa3918823ae7527168df18d";
                    }
                    else if (diff>7&&diff<=9) {
                        nameString = "周边电影院";  
                        NearbyMoreInfoViewEvent.suixingTypeCode = "4fc5fcc30ae936122c108303";
                    }
                    else if (diff>9&&diff<=11) {
                        nameString = "周边活动";    
                        NearbyMoreInfoViewEvent.suixingTypeCode = "4fbf6bb5a605042054c0e7df";
                    }
                    else {
                        nameString = "周边微博";  
                        NearbyMoreInfoViewEvent.suixingTypeCode = "4fbf6bf8a605042054c0e7e0";
                    }
                }
                TextView nearbyTxt = (TextView) convertView.findViewById(R.id.text_nearby);
                nearbyTxt.setText(nameString);
                
            }
            // Click listeners are set on every call, including for reused views, so a listener
            // changed by setItemListener takes effect on rebind.
            initChildItem(convertView, listener);
        }

        // 保存第一个和最后一个view
        if (childPosition == 0) {
            // These references feed CustomExpandListView's shadow drawing. They point to the most
            // recent views bound at those positions.
            firstChildView = convertView;
        }
        if (isLastChild) {
            lastChildView = convertView;
        }

        return convertView;
    }

	public View getFirstChildView() {
		return firstChildView;
	}

	public View getLastChildView() {
		return lastChildView;
	}
	
	/**
	 * Called by CustomExpandListView.setExpandGroupFlag so no shadow lingers from a previous
	 * expansion.
	 */
	public void clearChildView(){
		firstChildView = null;
		lastChildView = null;
	}

    private void initChildItem(View v, View.OnClickListener listener) {
        v.findViewById(R.id.text_0_0).setOnClickListener(listener);
        v.findViewById(R.id.text_0_1).setOnClickListener(listener);
        v.findViewById(R.id.text_0_2).setOnClickListener(listener);
        v.findViewById(R.id.text_1_0).setOnClickListener(listener);
        v.findViewById(R.id.text_1_1).setOnClickListener(listener);
        v.findViewById(R.id.text_1_2).setOnClickListener(listener);
        v.findViewById(R.id.text_rainbow).setOnClickListener(listener);
        v.findViewById(R.id.text_nearby).setOnClickListener(listener);
    }

    private void initChildItem(InfoTypeObject data, View v, int groupPosition, int childPosition) {
        if (groupPosition != -1) {
            // The view id is group + child, so different pairs can share an id. For example, (1,2)
            // and (2,1) both give 3.
            v.setId(groupPosition + childPosition);
            ((TextView) v.findViewById(R.id.text_id)).setText(data.getTypeName());
        }
    }

    /**
     * Returns the number of children in the given group.
     * @return the number of children in the given group
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // The random row always counts as one child. A group with a null child list counts as
        // zero.
        return groupPosition != -1 ? (vContainer.get(groupPosition).getChildren() == null ? 0 : vContainer.get(groupPosition).getChildren().size()) : 1;
    }

    /**
     * Gets the data associated with the given group.
     *
     * @param groupPosition the position of the group within this adapter
     * @return the data that corresponds to the given group
     */
    @Override
    public Object getGroup(int groupPosition) {
        return vContainer.get(groupPosition);
    }

    /**
     * Gets the number of groups.
     * @return the number of groups
     */
    @Override
    public int getGroupCount() {
        return vContainer.size();
    }

    /**
     * Gets the ID for the group at the given position.
     *
     * @param groupPosition
     * @return
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * <p>Initializes group data.</p>
     *
     * @param groupPosition The position of the group
     * @param isExpanded    Whether the group is expanded or collapsed
     * @param convertView   The old view to reuse
     * @param parent        The parent that this view will eventually be attached to
     * @return A group view corresponding to the data at the specified position
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item1, parent, false);
        }
        Log.d("items", "size:" + vContainer.size() + "  groupPosition:" + groupPosition);
        initGroupItem(vContainer.get(groupPosition), convertView, isExpanded, groupPosition);
        return convertView;
    }

    private void initGroupItem(InfoTypeObject data, View v, boolean isExpanded, int groupPosition) {
        v.setId(groupPosition);
        ((TextView) v.findViewById(R.id.text_id)).setText(data.getTypeName());
        // The arrow image follows expansion state and is reset on every bind, because group views
        // are recycled.
        if (isExpanded) {
            ((ImageView) v.findViewById(R.id.image_id)).setBackgroundResource(R.drawable.btn_more_on);
        } else {
            ((ImageView) v.findViewById(R.id.image_id)).setBackgroundResource(R.drawable.btn_more);
        }
        ((ImageView) v.findViewById(R.id.icon_id)).setBackgroundResource(findIconID(data.getTypeName()));
    }

    /**
     * Maps a category name to its icon. Any name not listed falls back to ic_nearby_other.
     */
    private int findIconID(String dataTypeName) {
        int resID = R.drawable.ic_nearby_line;

        if ("热门类型".equals(dataTypeName)) {
            resID = R.drawable.ic_nearby_hot;
        } else if ("汽车服务".equals(dataTypeName)) {
            resID = R.drawable.ic_nearby_gas;
        } else if ("餐饮美食".equals(dataTypeName)) {
            resID = R.drawable.ic_nearby_restaurants;
        } else if ("休闲娱乐".equals(dataTypeName)) {
            resID = R.drawable.ic_nearby_fun;
        } else if ("旅游景点".equals(dataTypeName)) {
            resID = R.drawable.ic_nearby_picture;
        } else if ("宾馆住宿".equals(dataTypeName)) {
            resID = R.drawable.ic_nearby_hotel;
        } else if ("购物场所".equals(dataTypeName)) {
            resID = R.drawable.ic_nearby_shopping;
        } else if ("银行保险".equals(dataTypeName)) {
            resID = R.drawable.ic_nearby_atm;
        } else if ("公共设施、服务".equals(dataTypeName)) {
            resID = R.drawable.ic_nearby_place;
        } else if ("交通设施".equals(dataTypeName)) {
            resID = R.drawable.ic_nearby_line;
        } else if ("医疗卫生".equals(dataTypeName)) {
            resID = R.drawable.ic_nearby_hospital;
        } else if ("文化教育".equals(dataTypeName)) {
            resID = R.drawable.ic_nearby_school;
        } else if ("电信机构".equals(dataTypeName)) {
            resID = R.drawable.ic_nearby_dianxin;
        } else if ("公司企业".equals(dataTypeName)) {
            resID = R.drawable.ic_nearby_company;
        } else if ("交通设施".equals(dataTypeName)) {
            resID = R.drawable.ic_nearby_line;
        } else if ("电信机构".equals(dataTypeName)) {
            resID = R.drawable.ic_nearby_dianxin;
        } else if ("公司企业".equals(dataTypeName)) {
            resID = R.drawable.ic_nearby_company;
        } else if ("其他类型".equals(dataTypeName)) {
            resID = R.drawable.ic_nearby_other;
        } else {
            resID = R.drawable.ic_nearby_other;
        }

        return resID;
    }

    /**
     * Indicates whether the child and group IDs are stable across changes to the
     * underlying data.
     *
     * @return whether or not the same ID always refers to the same object
     * @see android.widget.Adapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Whether the child at the specified position is selectable.
     *
     * @param groupPosition the position of the group that contains the child
     * @param childPosition the position of the child within the group
     * @return whether the child is selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
