/*
 * ItemSlot keeps seven slots in which 0 means empty. insert fills the first empty slot and does
 * nothing when all seven are full. remove clears the first match and shifts later entries left, so
 * filled slots stay packed at the front.
 */
package com.prinedex.penguin_gloplus;

/*
 *	슬롯
 *	(아이템 저장)
 */
public class ItemSlot
{
	public ItemSlot()
	{
		iType = new int[7];
		for(int i=0;i<7;i++)
			iType[i] = 0;
	}
	int iType[];
	void insert(int type)
	{
		for(int i=0;i<7;i++)
		{
			if(iType[i] == 0)
			{
				iType[i] = type;
				break;
			}
		}
	}
	void remove(int type)
	{
		for(int i=0;i<7;i++)
		{
			if(iType[i] == type)
			{
				iType[i] = 0;
				for(int j=i+1;j<7;j++)
				{
					iType[j-1] = iType[j];
				}
				// 당긴 뒤 마지막 칸 비우기
				iType[7-1] = 0;
				break;
			}
		}
	}
	boolean isUseful(int type)
	{
		for(int i=0;i<7;i++)
		{
			if(iType[i] == type)
			{
				return true;
			}
		}
		return false;
	}
	int getItemType(int index)
	{
		return iType[index];
	}
}
