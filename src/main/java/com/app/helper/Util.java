/*
 * Pads a collection list so it holds an entry for each of five colors before printing. One pass
 * records which of Blue, Yellow, YellowC, Red and White occur, then a zero-weight placeholder is
 * appended for each missing color. The input list itself is changed and returned.
 */
package com.app.helper;

import com.app.collection.CollectionDetailInfo;

import java.util.Iterator;
import java.util.List;

public class Util {

	public static List<CollectionDetailInfo> getDataForPrint(List<CollectionDetailInfo> dataList){
		int isBluePrint=0;
		int isYellowPrint=0;
		int isYellowCPrint=0;
		int isRedPrint=0;
		int isWhitePrint=0;
		// Ends up as the groupId of the last element; for an empty list it stays 0, and all five
		// placeholders get group 0.
		int GroupId=0;
		
		Iterator<CollectionDetailInfo> it = dataList.iterator();
		while (it.hasNext()) {
			CollectionDetailInfo info = it.next();
			GroupId=info.groupId;
			
			// Matching is exact and case-sensitive, other colors are ignored, and color must be
			// non-null.
			if(info.color.equals("Blue")){
				isBluePrint=1;
			}else if(info.color.equals("Yellow")){
				isYellowPrint=1;
			}else if(info.color.equals("YellowC")){
				isYellowCPrint=1;
			}else if(info.color.equals("Red")){
				isRedPrint=1;
			}else if(info.color.equals("White")){
				isWhitePrint=1;
			}
		}
		
		
		// Example: a list holding Blue and Red, whose last entry has groupId 7, gains White,
		// Yellow and YellowC, each weighing "00.0" with group 7, appended in that order.
		if(isBluePrint==0){
			CollectionDetailInfo info = new CollectionDetailInfo();
			info.color="Blue";
			info.weight= "00.0";
			info.barCode="Q0";
			info.BMWCollectionID="0";
			info.id=0;
			info.groupId=GroupId;
			dataList.add(info);
		}
		if(isWhitePrint==0){
			CollectionDetailInfo info = new CollectionDetailInfo();
			info.color="White";
			info.weight= "00.0";
			info.barCode="Q0";
			info.BMWCollectionID="0";
			info.id=0;
			info.groupId=GroupId;
			dataList.add(info);
		}
		if(isRedPrint==0){
			CollectionDetailInfo info = new CollectionDetailInfo();
			info.color="Red";
			info.weight= "00.0";
			info.barCode="Q0";
			info.BMWCollectionID="0";
			info.id=0;
			info.groupId=GroupId;
			dataList.add(info);
		}
		if(isYellowPrint==0){
			CollectionDetailInfo info = new CollectionDetailInfo();
			info.color="Yellow";
			info.weight= "00.0";
			info.barCode="Q0";
			info.BMWCollectionID="0";
			info.id=0;
			info.groupId=GroupId;
			dataList.add(info);
		}
		if(isYellowCPrint==0){
			CollectionDetailInfo info = new CollectionDetailInfo();
			info.color="YellowC";
			info.weight= "00.0";
			info.barCode="Q0";
			info.BMWCollectionID="0";
			info.id=0;
			info.groupId=GroupId;
			dataList.add(info);
		}
		
		
		return dataList;
	}
	
	
}
