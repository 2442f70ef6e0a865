/*
 * ListView base class that keeps three lazily attached footers (loading, message, manual), each
 * toggled by a boolean setter and queried by a matching getter. setAdapter always leaves the list
 * wrapped in a HeaderViewListAdapter, and the footer and header helpers cast to that wrapper.
 * Client item click, long-click and selection listeners are stored, and one internal listener is
 * installed in their place; it converts list positions to wrapped-adapter positions before
 * forwarding.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ellaza.yijia.android.mapbarmap.R;

public class ListViewAbs extends ListView {
	private   View mLoadingView;
	private   View mMessageView;
	private   View mManualView;
    /**
     * Zero-height footer that exists only during setAdapter, to force the wrapper.
     */
    private   View mPlaceholderView;

	private   AdapterView.OnItemClickListener mItemClicklistener;
	private   AdapterView.OnItemLongClickListener mItemLongClicklistener;
	private   AdapterView.OnItemSelectedListener mItemSelectedlistener;
	/**
	 * One shared instance stands in for all three client listeners on the underlying ListView.
	 */
	private   OnItemListenerInternal mItemListenerInternal;

	public ListViewAbs(Context context) {
		super(context);
		initView();
	}

	public ListViewAbs(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ListViewAbs(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Footers are inflated without a parent and are attached only when their state setter turns
	 * them on.
	 */
	private   void initView() {
	    mPlaceholderView=new View(getContext());
        mPlaceholderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mItemListenerInternal = new OnItemListenerInternal();
		mLoadingView=LayoutInflater.from(getContext()).inflate(R.layout.item_widget_loading,
				null,false);
		mMessageView=LayoutInflater.from(getContext()).inflate(R.layout.item_widget_listviewmessage,
				null,false);
		mManualView=LayoutInflater.from(getContext()).inflate(R.layout.item_widget_manual,
				null,false);
	}

    @Override
    public void setAdapter(ListAdapter adapter) {
        // a temporary footer makes ListView wrap the adapter in a HeaderViewListAdapter
        boolean isPlaceholder=false;
         // The placeholder is needed only when there are no headers and no footers. Removing it
         // afterwards keeps the wrapper, which the HeaderViewListAdapter casts in this class rely
         // on.
         if(getHeaderViewsCount()==getFooterViewsCount()&&getHeaderViewsCount()==0){
             isPlaceholder=true;
             this.addFooterView(mPlaceholderView);
         }
        super.setAdapter(adapter);
        if(isPlaceholder){
            removeFooterView(mPlaceholderView);
        }
    };
	@Override
	public ListAdapter getAdapter() {
		return super.getAdapter();
	}

	/**
	 * 获取 包裹的adapter
	 */
	public ListAdapter getWrappedAdapter(){
		HeaderViewListAdapter headerAdapter=(HeaderViewListAdapter)super.getAdapter();
		return headerAdapter.getWrappedAdapter();
	}
	@Override
	public void setOnItemClickListener(
			android.widget.AdapterView.OnItemClickListener listener) {
		// The client listener is kept here, and the internal one is installed so clicks arrive
		// with translated positions; null detaches both.
		mItemClicklistener = listener;
		if(mItemClicklistener!=null){
		    super.setOnItemClickListener(mItemListenerInternal);
		}else{
		    super.setOnItemClickListener(null);
		}
	}

	@Override
	public void setOnItemLongClickListener(
			android.widget.AdapterView.OnItemLongClickListener listener) {
		mItemLongClicklistener = listener;
		if(mItemLongClicklistener!=null){
		super.setOnItemLongClickListener(mItemListenerInternal);
		    }else{
		        super.setOnItemLongClickListener(null);
		    }
		}


	@Override
	public void setOnItemSelectedListener(
			android.widget.AdapterView.OnItemSelectedListener listener) {
		mItemSelectedlistener = listener;
		if(mItemSelectedlistener!=null){
		super.setOnItemSelectedListener(mItemListenerInternal);
		}else{
		    super.setOnItemSelectedListener(null);
		}
	}

	/**
	 * The total count includes headers and footers. For example, with 1 header, 2 footers and a
	 * total of 10: position 0 gives -1, 1 gives 0, 7 gives 6, and 8 gives -1.
	 */
	private int getSubPositionByPosition(int position) {
		int subPosition = -1;
		int headerCount = super.getHeaderViewsCount();
		int footerCount = super.getFooterViewsCount();
		int allCount = super.getAdapter().getCount();
		if (position >= headerCount && position < allCount - footerCount) {
			subPosition = position - headerCount;
		}
		return subPosition;
	}
	/**
	 * Adds or removes the loading footer only when its presence differs from display, so repeated
	 * calls with the same value do nothing; the message and manual setters follow the same rule.
	 */
	public void setLoadingState(boolean display){
		if(isFooterContains(mLoadingView)&&!display){
			removeFooterView(mLoadingView);
		}else if(!isFooterContains(mLoadingView)&&display){
			addFooterView(mLoadingView);
		}
	}
	public void setOnClickLoadingListener(OnClickListener listener){
		mLoadingView.setOnClickListener(listener);
	}
	public boolean getLoadingState(){
		return isFooterContains(mLoadingView);
	}
	public void setMessageState(boolean display){
		if(isFooterContains(mMessageView)&&!display){
			removeFooterView(mMessageView);
		}else if(!isFooterContains(mMessageView)&&display){
			addFooterView(mMessageView);
		}
	}
	public void setOnClickMessageListener(OnClickListener listener){
		mMessageView.setOnClickListener(listener);
	}
	public boolean getMessageState(){
		return isFooterContains(mMessageView);
	}
	public void setManualState(boolean display){
		if(isFooterContains(mManualView)&&!display){
			removeFooterView(mManualView);
		}else if(!isFooterContains(mManualView)&&display){
			addFooterView(mManualView);
		}
	}
	public void setOnClickManualListener(OnClickListener listener){
		mManualView.setOnClickListener(listener);
	}
	public boolean getManualState(){
		return isFooterContains(mManualView);
	}
	/**
	 * Scans footers from last to first and compares, by identity, the view the wrapper returns for
	 * each footer slot. With no adapter set, it returns false.
	 */
	protected boolean isFooterContains(View child) {
		boolean found=false;
		for(int index=getFooterViewsCount()-1;index>-1;index--){
			HeaderViewListAdapter header=(HeaderViewListAdapter)getAdapter();
			if(header==null){
				break;
			}
			View v=getFooterView(index, header);
			if(v==child){
				found=true;
				break;
			}
		}
		return found;
	}

	/**
	 * Unlike the footer scan, this calls getHeaderView directly, so an adapter must already be
	 * set.
	 */
	protected boolean isHeaderContains(View child) {
		boolean found=false;
		for(int index=getHeaderViewsCount()-1;index>-1;index--){
			HeaderViewListAdapter header=(HeaderViewListAdapter)getAdapter();
			View v=getHeaderView(index, header);
			if(v==child){
				found=true;
				break;
			}
		}
		return found;
	}

	/**
	 * Headers occupy wrapper positions 0 to headerCount-1; an index outside that range yields
	 * null.
	 */
	private View getHeaderView(int index, HeaderViewListAdapter header) {
		View v=null;
		int headerCount=header.getHeadersCount();
		if(index<headerCount&&index>=0){
			int currentIndex=0+index;
			v=header.getView(currentIndex, null, null);
		}
		return v;
	}

	/**
	 * Footers occupy the last footerCount positions. For example, with a total of 10 and 2
	 * footers, index 1 maps to position 9.
	 */
	private View getFooterView(int index, HeaderViewListAdapter header) {
		View v=null;
		int totalCount=header.getCount();
		int footerCount=header.getFootersCount();
		if(index<footerCount&&index>=0){
			int currentIndex=totalCount-footerCount+index;
			v=header.getView(currentIndex, null, null);
		}
		return v;
	}
	/**
	 * Clears data rows only; headers and footers stay attached.
	 */
	public void clear(){
	    clearWrappedItems();
	}
    public void clearFooter(){
        HeaderViewListAdapter headerAdapter=(HeaderViewListAdapter)getAdapter();
        if(headerAdapter!=null){
            int count=getFooterViewsCount();
            // Removing from the last index down keeps the lower indices valid, because each lookup
            // recomputes positions from the shrunken counts.
            for(int index=count-1;index>-1;index--){
                View v=getFooterView(index, headerAdapter);
                removeFooterView(v);
            }
        }
    }
	public void clearHeaderAndFooter(){
		HeaderViewListAdapter headerAdapter=(HeaderViewListAdapter)getAdapter();
        if(headerAdapter!=null){
            int count=getFooterViewsCount();
            for(int index=count-1;index>-1;index--){
                View v=getFooterView(index, headerAdapter);
                removeFooterView(v);
            }
            for(int index=getHeaderViewsCount()-1;index>-1;index--){
                View v=getHeaderView(index, headerAdapter);
                removeHeaderView(v);
            }
            
        }
	}
	/**
	 * The wrapped adapter must be a BaseAdapterAbs. Its rows are cleared, then it is notified so
	 * the list redraws empty.
	 */
	public void clearWrappedItems() {
		BaseAdapterAbs adapter=(BaseAdapterAbs)getWrappedAdapter();
		if(adapter!=null){
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
	}
	public void refresh() {
		BaseAdapterAbs adapter=(BaseAdapterAbs)getWrappedAdapter();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	// translates list positions to positions within the wrapped adapter, skipping headers and footers
	private class OnItemListenerInternal implements OnItemClickListener
			,OnItemLongClickListener,OnItemSelectedListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The translated position is passed as both position and id, so the original row id is
			// not forwarded.
			int subPosition = getSubPositionByPosition(position);
			if (subPosition != -1) {
				mItemClicklistener.onItemClick(parent, view, subPosition,
						subPosition);
			}

		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Header or footer rows report unhandled. Data rows report handled whatever the client
			// listener does.
			boolean handled = false;
			int subPosition = getSubPositionByPosition(position);
			if (subPosition == -1) {
				handled = false;
			} else {
				mItemLongClicklistener.onItemLongClick(parent, view,
						subPosition, subPosition);
				handled = true;
			}
			return handled;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Forwarded as is; there is no position to translate.
			mItemSelectedlistener.onNothingSelected(parent);
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			int subPosition = getSubPositionByPosition(position);
			if (subPosition != -1) {
				mItemSelectedlistener.onItemSelected(parent, view, subPosition,
						subPosition);
			}
			
		}
	}

}
