/*
 * Runs a capped two-way merge as a step machine in which nextStep moves the shared step field from
 * 0 to 4. It fetches the server and local lists and pairs items with uniquenessConflict. strategy
 * then sorts each local item into the add, modify, delete or merge list, and the changes are
 * uploaded unless the projected count exceeds the server limit. Steps re-enter nextStep
 * themselves, because uploadDataPreprocess and updateData end by calling it, so each case bumps
 * step before doing work. Every path ends in complete(this), with the outcome code set just
 * before.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro.favorite;

import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

import java.util.List;

/***
 * @ClassName: LimitSynchroTask
 * @Description: 有上限的同步流程<br>
 */
public abstract class LimitSynchroTask extends DataSynchroTaskAbs {

	@Override
	protected void nextStep() {
		switch (step) {
		case 0:// 开始获取数据
			step++;
			downloadData();
			queryData();
			break;
		case 1:// 等待获取到数据
			// Takes the error branch only when both states are nonzero and at least one is
			// negative; otherwise it keeps waiting until both ready checks pass.
			if (!(queryDataState != 0 && downloadDataState != 0 && (queryDataState < 0 || downloadDataState < 0))) {
				if (isServerDataReady() && isClientDataReady()) {
					// step must already be 2 here, because the preprocess ends by calling nextStep
					// and would otherwise re-run this case.
					step++;
					uploadDataPreprocess();// 合并开始
				}
			} else {
				if (downloadDataState == -3) {
					setOutcomeCode(OUTCOME_CODE_TOKEN);
					complete(this);
				} else {
					setOutcomeCode(OUTCOME_CODE_ERROR);
					complete(this);
				}
			}
			break;
		case 2:// 判断是否超过容量、准备上传数据
			// Projected server size after the upload: serverCount 48 with 2 deletes and 5 adds
			// gives 51, which overflows a limitCount of 50.
			currentCount = serverCount - deleteList.size() + addList.size();
			if (isBeyond()) {
				step++;
				// Over the limit, the upload is skipped and this call recurses straight into case
				// 3, so updateData still saves the local merge before case 4 reports OVERFLOW.
				nextStep();
			} else {
				step++;
				uploadData();
			}
			break;
		case 3:// 等待上传成功、更新数据
			step++;
			updateData();
			break;
		case 4:// 同步成功，结束同步
			step++;
			// currentCount has not changed since case 2, so an overflow found there ends here
			// before the upload state is examined.
			if(isBeyond()){
				setOutcomeCode(OUTCOME_CODE_OVERFLOW);
				complete(this);
				return;
			}
			if (uploadDataState < 0) {
				if (uploadDataState == -4) {
					setOutcomeCode(OUTCOME_CODE_TOKEN);
					complete(this);
				} else {
					setOutcomeCode(OUTCOME_CODE_ERROR);
					complete(this);
				}
			} else {
				setOutcomeCode(OUTCOME_CODE_SUCCEED);
				complete(this);// 同步完成
			}
			break;
		}
	}

	public void uploadDataPreprocess() {
		int i, j;
		for (i = 0; i < clientList.size(); i++) {
			POIObject cP = clientList.get(i);
			POIObject sP = null;
			if (serverList != null) {
				for (j = 0; j < serverList.size(); j++) {
					POIObject temp = serverList.get(j);
					if (uniquenessConflict(cP,temp)) {
						sP = temp;
					}
				}
			}
			strategy(cP, sP);
		}
		
		if(serverList != null){
			for (i = 0; i < serverList.size(); i++) {
				POIObject sP = serverList.get(i);
				// Server items still in the list had no local match, because strategy removed
				// every matched one; they are stored as synchronized.
				sP.setSynchroState("synchronized");// 来自服务器的数据全部认为是已同步的
				sP.setServerToClient(true); //设置客户端成可展示数据
				mergeList.add(sP);
			}			
		}
		
		
		uploadDataPreprocessLast();
		nextStep();
	}
	
	private void uploadDataPreprocessLast(){
		
	}

	public void updateData() {// 更新数据
		mergeList.addAll(this.addList);
		this.addList.clear();
		mergeList.addAll(this.modifyList);
		this.modifyList.clear();
		mergeList.addAll(this.deleteList);
		this.deleteList.clear();
		// Every item from the four lists is saved through savePoi, including items whose state is
		// now none.
		for (POIObject p : mergeList) {
			savePoi(p);
		}
		if (limitCount > 0) {
			saveLimit(limitCount);// 只有服务器返回了limitCount才更新本地
		}
		// On overflow, the count and the sync time keep their old values, so an overflowed run
		// never advances them.
		if (serverCount > 0 && !isBeyond()) {
			saveCount(serverCount);// 只有服务器返回了数量才更新本地，并且结果未超上限
		}
		if (!"0".equals(serverTime) && !isBeyond()) {
			saveSynchroTime(serverTime);// 只有服务器返回了同步时间才更新本地
		}
		nextStep();
	}

	public void strategy(POIObject cP, POIObject sP) {// 决定异同数据取舍的策略
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", getClass().getSimpleName() + ".strategy() cP=" + cP + ",sP=" + sP);
		}
		if (sP != null) {
			// Removing the match keeps uploadDataPreprocess from adding the same server item to
			// mergeList a second time.
			serverList.remove(sP);
		}
		// A local item whose state matches none of the four strings reaches no list and is never
		// saved by updateData.
		String synchroState = cP.getSynchroState();
		if ("synchronized".equals(synchroState)) {//如果客户端数据是已同步
			if (downloadDataState == 2) {// 如果服务器没有数据，则保留客户端本地数据
				mergeList.add(cP);
			} else {
				if (sP == null) {// 客户端数据显示同步过，但服务器没有相同数据，这种情况本不应该发生
					cP.setSynchroState("none");
					mergeList.add(cP);
				} else {// 客户端与服务器端，均有该数据，按照默认规则，则服务器端为主
					cP.setServerId(sP.getServerId());
					coverFormer(cP, sP);
					mergeList.add(cP);// 此时将服务器端的数据合并至客户端数据
				}
			}
		} else if("add".equals(synchroState)){//如果客户端数据是ADD
			if (downloadDataState == 2) {// 如果服务器没有数据
				if(cP.isAvailable()){// 用户在本地创建的数据
					addList.add(cP);
				}//判断用户在本地创建的数据是否已被删除，如果被删除，则忽略该数据
			} else {
				if (sP == null) {// 客户端有数据，但服务器没有
					if(cP.isAvailable()){// 用户在本地创建的数据
						addList.add(cP);
					}
				} else {// 客户端服务器都有
					cP.setServerId(sP.getServerId());
					coverFormer(cP, sP);// 服务器为主，覆盖客户端数据
					cP.setSynchroState("synchronized");
					mergeList.add(cP);// 相同数据以服务器端为准，更新至客户端
				}
			}
		} else if("modify".equals(synchroState)){//如果客户端数据是MODIFY
			if (downloadDataState == 2) {// 如果服务器没有数据
				// 这种情况本不应该发生，目前做法是将数据保留，不设其为已同步
				modifyList.add(cP);
			} else {
				if (sP == null) {// 客户端有数据，但服务器没有
					cP.setSynchroState("none");//设置为无状态
					mergeList.add(cP);// 已同步但服务器上没有这条数据，设置为未同步(还原状态)
				} else {// 客户端服务器都有
					cP.setServerId(sP.getServerId());
					modifyList.add(cP);// 此时将用户在客户端更改过的数据上传至服务器即可
				}
			}
		} else if("delete".equals(synchroState)){//如果客户端数据是DELETE				
			if (downloadDataState == 2) {// 如果服务器上没有数据，仍加入删除列表
				deleteList.add(cP);
			} else {
				if (sP == null) {// 客户端有数据(标记为删除)，但服务器没有，则安全删除即可，不用上传至服务器
					cP.setSynchroState("none");//设置为无状态
					mergeList.add(cP);// 已同步但服务器上没有这条数据，设置为未同步(还原状态)
				} else {// 客户端服务器都有,此时上传至服务器
					// TODO:客户端删除数据需要和服务器对应的数据核对，避免数据出错
					cP.setServerId(sP.getServerId());
					deleteList.add(cP);
				}
			}
		}
	}

	@Override
	protected void uploadDeleteSucceed() {
		for (POIObject p : deleteList) {
			p.setSynchroState("none");// 此时上传至服务器上的数据即删除完成,本地DELETE属性的项全部变为无
		}
	}

	@Override
	protected void uploadModifySucceed(String modifyId) {
		// Only an item found by its server id moves to mergeList; an id with no match is ignored.
		POIObject p = findPoiByServerId(modifyList, modifyId);
		if (p != null) {
			p.setSynchroState("synchronized");
			mergeList.add(p);
		}
	}
 

	@Override
	protected void uploadAddSucceed(String addIndex, String addId) {
		// addIndex is the decimal position of the uploaded item in addList; a non-numeric value
		// throws NumberFormatException.
		POIObject p = addList.get(Integer.valueOf(addIndex));
		p.setServerId(addId);
		p.setSynchroState("synchronized");
		mergeList.add(p);
	}
	
	/***
	 * 上传前调用，计算数量是否超过限制个数<br>
	 */
	boolean isBeyond(){
		return currentCount > limitCount;
	}
	
	protected abstract void savePoi(POIObject p);// 保存POIObject对象至本地
	
	protected abstract boolean uniquenessConflict(POIObject o1,POIObject o2);
	
	/***
	 * 
	 * 用数据用户后面的数据覆盖前面<br>
	 */
	public static void coverFormer(POIObject former,POIObject latter){
		former.setNid(latter.getNid());
		former.setName(latter.getName());
		former.setLat(latter.getLat());
		former.setLon(latter.getLon());
		former.setCustomName(latter.getCustomName());
		former.setAddress(latter.getAddress());
		former.setPhone(latter.getPhone());
		former.setRegionName(latter.getRegionName());
		former.setTypeName(latter.getTypeName());
		former.setStation(latter.isStation());
		former.setNaviLat(latter.getNaviLat());
		former.setNaviLon(latter.getNaviLon());
		former.setOftenAddressTrench(latter.getOftenAddressTrench());
		long fTime = former.getUpdateTime();
		long lTime = latter.getUpdateTime();
		// Keeps the newer of the two timestamps, so former 200 and latter 150 keeps 200, while
		// every other field is copied from latter.
		fTime = fTime > lTime ? fTime : lTime;
		former.setUpdateTime(fTime);
	}
	
	/***
	 * 通过ServerId在集合中查找POIObject对象<br>
	 * @param list 搜索 的集合
	 * @param serverId 要搜索的服务器id
	 */
	public static POIObject findPoiByServerId(List<POIObject> list,String serverId){
		for (int i = 0; i < list.size(); i++) {
			POIObject p = list.get(i);
			if(p.getServerId().equals(serverId)){
				return p;
			}
		}
		return null;
	}

}
