/*
 * Keeps a single static list of travel entries shared by the whole process, with every method
 * locking on the class. setTravelList reads the "TravelAgendaList" DataMaps and converts each one
 * through DataMapConvert into a TravelInfo. It keeps only the four flight and hotel types.
 * getTravelList(DataMap, AssetManager) applies the same filter but returns a new list.
 * addTravelList, add, size and clear change or query the stored list directly.
 */
package com.valtanix.response;

import android.util.Log;

import com.google.android.gms.wearable.DataMap;
import com.valtanix.google.AssetManager;

import java.util.ArrayList;

public class TravelScheduleCache {

	/**
	 * Typed as Object, so add can store any value. getTravelList() hands out this live list, so
	 * callers that iterate it must lock on TravelScheduleCache.class themselves.
	 */
	private static ArrayList<Object> travelScheduleList = new ArrayList<Object>();
	
	public static synchronized ArrayList<Object> getTravelList() {
		return travelScheduleList;
	}
	
	public static synchronized void setTravelList(DataMap dataMap, AssetManager assets){
		
		Log.d("travel_data", "start get data from dataMap");
		@SuppressWarnings("unchecked")
		ArrayList<DataMap> travelList = (ArrayList<DataMap>) dataMap.get("TravelAgendaList");
		ArrayList<TravelInfo> travel = new ArrayList<TravelInfo>();
		// The old contents are cleared only when the incoming list has at least one entry. A
		// missing or empty list leaves them in place, so a cache of three entries stays at three.
		if(travelList != null && travelList.size() > 0){

			travelScheduleList.clear();
		}
		if(travelList != null){
			for (DataMap data : travelList) {
				Object object = new TravelInfo();
				// The result is cast to TravelInfo. Its Type must be non-null because equals is
				// called on it, and only four exact, case-sensitive strings pass the filter.
				object = DataMapConvert.dataMap2Object(object, data, assets);

				// Only flights and hotels are kept
				if(((TravelInfo) object).getType().equals("FlightDomestic") 
						|| ((TravelInfo) object).getType().equals("FlightInternate")
						|| ((TravelInfo) object).getType().equals("HotelInternate")
						|| ((TravelInfo) object).getType().equals("HotelDomestic")){
					travelScheduleList.add(object);
				}
			}
		}
	}
	
	/**
	 * Appends without clearing, filtering or removing duplicates. A null list is ignored.
	 */
	public static synchronized void addTravelList(ArrayList<TravelInfo> travelList){
		if(travelList != null){
			for (int i = 0; i < travelList.size(); i++) {
				Log.d("travel_test1", travelList.get(i).toString());
				travelScheduleList.add(travelList.get(i));
			}
		}
		
	}

	/**
	 * Converts the travel list in the data map without storing it in the cache;
	 * the cache is still cleared when the list is not empty.
	 */
	public static synchronized ArrayList<TravelInfo> getTravelList(DataMap dataMap, AssetManager assets) {
		
		Log.d("travel_data", "start get data from dataMap");
		@SuppressWarnings("unchecked")
		ArrayList<DataMap> travelList = (ArrayList<DataMap>) dataMap.get("TravelAgendaList");
		ArrayList<TravelInfo> travel = new ArrayList<TravelInfo>();
		Log.d("travel_data", "onDataChanged  Datas " + travelList + " hotlList ");
		if(travelList != null && travelList.size() > 0){

			travelScheduleList.clear();
		}
		if(travelList != null){
			for (DataMap data : travelList) {
				Object object = new TravelInfo();
				object = DataMapConvert.dataMap2Object(object, data, assets);

				// Only flights and hotels are kept
				if(((TravelInfo) object).getType().equals("FlightDomestic") 
						|| ((TravelInfo) object).getType().equals("FlightInternate")
						|| ((TravelInfo) object).getType().equals("HotelInternate")
						|| ((TravelInfo) object).getType().equals("HotelDomestic")){
					Log.d("travel_test1", "object" + object);
					travel.add((TravelInfo) object);
				}
			}
		}
		return travel;
	}
	
	public static synchronized int size(){
		return travelScheduleList.size();
	}
	
	/**
	 * Adds directly, so the flight and hotel type filter is skipped.
	 */
	public static synchronized void add(Object data){
		travelScheduleList.add(data);
	}
	
	public static synchronized void clear(){
		travelScheduleList.clear();
	}
}
