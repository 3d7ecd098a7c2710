/*
 * Turns partner rows, already fetched as JSON objects, into a list of ObjMonter entries. A caller
 * first supplies the partner rows, the skill list and the passive-skill list through the setters,
 * then calls getListPartner once. Each partner row's fields are read by name through getData, and
 * the skill ids in the row are matched against the skill lists by searchKey to fill each skill's
 * name, text, type and value. Once the list is built, free empties and drops all three lists, so
 * another call needs the setters again.
 */
package com.lantario.entitty;

import android.content.Context;
import android.os.Handler;

import com.lantario.json.JsonAnalysis;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Partner {
	private static String FUNCTION_NAME="getPartner/";
	private List<JSONObject> mPartner;
	private List<JSONObject> mListSkill;
	private List<JSONObject> mListPassSkill;
	private Context mContext;
	private Handler handlerLoadPartnerOk;
	public Partner(Context context){
		mContext=context;
	}
	/**
	 * Each partner object has its keys removed before the list is cleared, so any other holder of
	 * those same objects sees them empty; the two skill lists are only cleared, their objects are
	 * left intact.
	 */
	public void free(){
		if(mPartner!=null){
			JsonAnalysis.jsonObjectClearList(mPartner);
			mPartner.clear();
			mPartner=null;
		}
		if(mListSkill!=null){
			mListSkill.clear();
			mListSkill=null;
		}
		if(mListPassSkill!=null){
			mListPassSkill.clear();
			mListPassSkill=null;
		}
	}
	/**
	 * Builds one ObjMonter per partner row from index 1 onward, then pads with blank entries for
	 * each index from the row count up to 2. Example: two rows give one built partner plus one
	 * blank entry, while three or more rows give no padding, so any row count of at least one
	 * yields at least two entries.
	 */
	public ArrayList<ObjMonter> getListPartner(){
		ArrayList<ObjMonter> mListMonter=new ArrayList<ObjMonter>();
		Utils.getMonsterImage("unknow.png");
		Utils.getMonsterImageFull("unknow.png");
		int count=mPartner.size();
		String strAvataFull="";
		// row 0 is skipped; partner rows start at index 1
		for(int i=1;i<count;i++){
			
			strAvataFull=getData(i, Utils.getMonterAvataFullType());
			// An empty avatar value or the text null falls back to the unknow.png image.
			if(strAvataFull !=null){
				if(strAvataFull.equals("null") || strAvataFull.equals("")){
					strAvataFull="unknow.png";
				}
			}
			Utils.getMonsterImageFull(strAvataFull);
			
			ObjMonter monter=new ObjMonter();
			monter.setmStrAvataFull(strAvataFull);
			// Every built partner gets status 1, is unselected and is not a favourite; numeric
			// fields go through Utils.getInt on the strings read from the row.
			monter.setStatus(1);
			monter.setSelect(false);
			monter.setCreateDate(getData(i, "create_date"));
			monter.setmAttack(Utils.getInt(getData(i, "attack")));
			monter.setmElement(Utils.getInt(getData(i, "element")));
			boolean bfavou=false;
			monter.setmFavorite(bfavou);
			monter.setmHp(Utils.getInt(getData(i, "hp")));
			monter.setmLv(Utils.getInt(getData(i, "level")));
			monter.setmMagic(Utils.getInt(getData(i, "magic")));
			monter.setmMobamonName(getData(i, "mobamon_name"));
			monter.setmNum(Utils.getInt(getData(i, "mobamon_id")));
			monter.setmRate(Utils.getInt(getData(i, "extend_rate")));
			monter.setmPrice(Utils.getInt(getData(i, "price")));
			monter.setMaxLv(Utils.getInt(getData(i, "max_level")));
			String skill1=getData(i, "skill_id_1");
			String skill2=getData(i, "skill_id_2");
			String skill3=getData(i, "skill_id_3");
			String leaderSkill=getData(i, "leader_skill_id");
			// The three skill ids are looked up in the skill list and the leader skill id in the
			// passive-skill list; an id with no match gives an empty JSONObject, which the Utils
			// getters then receive.
			JSONObject jsonObject=searchSkill("skill_id", skill1);
			monter.setmSkillName1(Utils.getValue(mListSkill,jsonObject, "skill_name"));
			monter.setmSkill1(Utils.getValue(mListSkill,jsonObject, "skill_desc"));
			monter.setSkillId1Type(Utils.getValueInt(mListSkill, jsonObject, "skill_type"));
			monter.setSkillId1Value(Utils.getValueDouble(mListSkill, jsonObject, "skill_value"));
			

			jsonObject=searchSkill("skill_id", skill2);
			monter.setmSkillName2(Utils.getValue(mListSkill,jsonObject, "skill_name"));
			monter.setmSkill2(Utils.getValue(mListSkill,jsonObject, "skill_desc"));
			monter.setSkillId2Type(Utils.getValueInt(mListSkill, jsonObject, "skill_type"));
			monter.setSkillId2Value(Utils.getValueDouble(mListSkill, jsonObject, "skill_value"));
			
			jsonObject=searchSkill("skill_id", skill3);
			monter.setmSkillName3(Utils.getValue(mListSkill,jsonObject, "skill_name"));
			monter.setmSkill3(Utils.getValue(mListSkill,jsonObject, "skill_desc"));
			monter.setSkillId3Type(Utils.getValueInt(mListSkill, jsonObject, "skill_type"));
			monter.setSkillId3Value(Utils.getValueDouble(mListSkill, jsonObject, "skill_value"));
			
			
			jsonObject=searchPassSkill("pass_skill_id", leaderSkill);
			monter.setmLeaderSkillName(Utils.getValue(mListPassSkill,jsonObject, "pass_skill_name"));
			monter.setmLeaderSkill(Utils.getValue(mListPassSkill,jsonObject, "pass_skill_desc"));
			monter.setLeaderSkillType(Utils.getValueInt(mListPassSkill, jsonObject, "pass_skill_type"));
			monter.setLeaderSkillValue(Utils.getValueDouble(mListPassSkill, jsonObject, "pass_skill_value"));
			mListMonter.add(monter);
		
		}
		for(int i=count;i<3;i++){
			ObjMonter monter=new ObjMonter();
			mListMonter.add(monter);
		}
		free();
		return mListMonter;
		
	}
	private String getData(int row,String Itemname) {
		return getData(mPartner, row, Itemname);
	}
	/**
	 * Resolves the column key through Utils.getIdofItem and reads it as a string from the given
	 * row; a negative row, empty name, null or too-short list, missing key or JSONException all
	 * yield an empty string, never null.
	 */
	private String getData(List<JSONObject>List1,int rowNumber, String ItemName) {
		String result = "";
		if ((rowNumber >= 0) && (ItemName.length() >= 1) && (List1 != null)) {
			String idofItem = Utils.getIdofItem(List1,ItemName);
			try {
				if ((List1.size() > 0) && (List1.size() > rowNumber)) {
					JSONObject jObj = List1.get(rowNumber);
					if (jObj.has(idofItem)) {
						result = jObj.getString(idofItem);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public JSONObject searchSkill(String key,String value){
		return searchKey(mListSkill, key, value);
	}
	public JSONObject searchPassSkill(String key,String value){
		return searchKey(mListPassSkill, key, value);
	}
	/**
	 * Scans the whole list without stopping at a match, so when several objects carry the same id
	 * the last one wins; with no match, or a null or empty list, a new empty JSONObject is
	 * returned rather than null.
	 */
	private JSONObject searchKey(List<JSONObject>List1,String key,String value){
			JSONObject jsonResult=new JSONObject();
			try {
				String idofItem = Utils.getIdofItem(List1,key);
				if(List1 != null && List1.size()>0){
					for (Iterator<JSONObject> iterator = List1.iterator(); iterator.hasNext();) {
						JSONObject jsonObject = iterator.next();
						if(jsonObject.has(idofItem)){
							if(jsonObject.getString(idofItem).equals(value)){
								jsonResult=jsonObject;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return jsonResult;
	}
	/**
	 * @return the mContext
	 */
	public Context getmContext() {
		return mContext;
	}
	/**
	 * @param mContext the mContext to set
	 */
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * @param mPartner the mPartner to set
	 */
	public void setmPartner(List<JSONObject> mPartner) {
		this.mPartner = mPartner;
	}
	/**
	 * @param mListSkill the mListSkill to set
	 */
	public void setmListSkill(List<JSONObject> mListSkill) {
		this.mListSkill = mListSkill;
	}
	/**
	 * @return the handlerLoadPartnerOk
	 */
	public Handler getHandlerLoadPartnerOk() {
		return handlerLoadPartnerOk;
	}
	/**
	 * @param handlerLoadPartnerOk the handlerLoadPartnerOk to set
	 */
	public void setHandlerLoadPartnerOk(Handler handlerLoadPartnerOk) {
		this.handlerLoadPartnerOk = handlerLoadPartnerOk;
	}
	/**
	 * @param mListPassSkill the mListPassSkill to set
	 */
	public void setmListPassSkill(List<JSONObject> mListPassSkill) {
		this.mListPassSkill = mListPassSkill;
	}
}
