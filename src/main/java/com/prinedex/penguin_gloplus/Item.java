/*
 * Item holds one shop item's type, price and image name. setIType fills price and image from the
 * type. For revival the image depends on achievement flags checked in the order 44, 49, 48, 47,
 * then on AD_stage above 100 together with bPenguinMomBought. A type with no matching case leaves
 * price and image unchanged.
 */
package com.prinedex.penguin_gloplus;

public class Item //아이템
{
	int iType; //1 부활석
	int price;
	String imgName;
	boolean bUseful;
	void setIType(int type)
	{
		iType = type;
		switch(iType)
		{
		case GlovalVariable.ITEM_TYPE_REVIVAL:
			price = 20;
			imgName = "item_rebirth.png";
			if(TAG_SaveData.bAchievement[44])
				imgName = "item_rebirth4.png";
			else if(TAG_SaveData.bAchievement[49])
				imgName = "item_rebirth3.png";
			else if(TAG_SaveData.bAchievement[48])
				imgName = "item_rebirth2.png";
			else if(TAG_SaveData.bAchievement[47])
				imgName = "item_rebirth.png";
			else if(GlovalVariable.AD_stage > 100 && TAG_SaveData.bPenguinMomBought)
			{
				imgName = "item_rebirth2.png";
			}
			else
				imgName = "item_rebirth.png";
			break;
		case GlovalVariable.ITEM_TYPE_SWORDFISH:
			price = 30;
			imgName = "item_swordfish.png";
			break;
		case GlovalVariable.ITEM_TYPE_SEAL:
			price = 40;
			imgName = "item_seal2.png";
			break;
		case GlovalVariable.ITEM_TYPE_SHARK:
			price = 30;
			imgName = "item_shark.png";
			break;
		case GlovalVariable.ITEM_TYPE_STARFISH:
			price = 40;
			imgName = "item_starfish.png";
			break;
		case GlovalVariable.ITEM_TYPE_HOLE:
			price = 30;
			imgName = "item_icehole.png";
			break;
		case GlovalVariable.ITEM_TYPE_OCTOPUS:
			price = 30;
			imgName = "item_octo.png";
			break;
		}
	}
}
