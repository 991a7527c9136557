package ctrip.base.logical.component.commonview.citylist.util;

import android.view.View;
import android.widget.BaseAdapter;

import ctrip.business.viewmodel.CityModel;
import ctrip.business.viewmodel.CityModelForCityList;

/**
 * 城市列表事件监听接口，方便建立城市列表
 * 
 * 
 */
public interface CityActionListener {
	/**
	 * 设置城市列表View的适配器
	 * 
	 * @return
	 */
	public BaseAdapter getListAdapter();

	/**
	 * 处理索引列表按下事件
	 * 
	 * @param v
	 * @param index
	 */
	public void processIndexActionDown(View v, int index);

	/**
	 * 处理索引列表点击事件
	 * 
	 * @param v
	 * @param index
	 */
	public void processIndexActionUp(View v, int index);

	/**
	 * 处理列表每项的点击事件
	 * 
	 * @param tag
	 */
	public void processListItemClick(CityModelForCityList tag);

	/**
	 * 处理搜索框点击事件
	 */
	public void processSearchViewClick();

	/**
	 * 处理搜索列表每项点击事件
	 * 
	 * @param info
	 */
	public void processSearchItemClick(CityModel info);

	/**
	 * 准备列表数据
	 */
	public void prepareDataForService();

	/**
	 * 根据触屏事件返回城市列表的点击位置
	 * 
	 * @param index
	 * @return
	 */
	public int getPosByTouchIndex(int index);

	/**
	 * 根据位置返回列表文字信息
	 * 
	 * @param postion
	 * @return
	 */
	public String getShowTextByPos(int postion);

	/**
	 * 刷新索引列表
	 */
	public void refreshLayout();

}
