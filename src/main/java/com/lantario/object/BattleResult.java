/*
 * Carries the outcome of one battle as plain values: a type and result code, the stage id, item
 * and item-HP amounts added, a coin bonus rate and two monster-id strings. Every member is a bare
 * getter/setter pair with no validation. The ints stay 0 and both strings stay null until they are
 * set.
 */
package com.lantario.object;

public class BattleResult {

	private int type;
	private int result;
	private int idStage;
	private int addSumItem;
	private int addSumItemHp;
	private int coinBonusRate;
	/**
	 * The two monster-id fields are strings, not ints, so any parsing into ids is left to whoever
	 * reads them.
	 */
	private String listMonsterId;
	private String getMonsterId;
	
	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	public int getResult()
	{
		return result;
	}
	public void setResult(int result)
	{
		this.result = result;
	}
	public int getIdStage()
	{
		return idStage;
	}
	public void setIdStage(int idStage)
	{
		this.idStage = idStage;
	}
	public int getAddSumItem()
	{
		return addSumItem;
	}
	public void setAddSumItem(int addSumItem)
	{
		this.addSumItem = addSumItem;
	}
	public int getAddSumItemHp()
	{
		return addSumItemHp;
	}
	public void setAddSumItemHp(int addSumItemHp)
	{
		this.addSumItemHp = addSumItemHp;
	}
	public int getCoinBonusRate()
	{
		return coinBonusRate;
	}
	public void setCoinBonusRate(int coinBonusRate)
	{
		this.coinBonusRate = coinBonusRate;
	}
	public String getListMonsterId()
	{
		return listMonsterId;
	}
	public void setListMonsterId(String listMonsterId)
	{
		this.listMonsterId = listMonsterId;
	}
	public String getGetMonsterId()
	{
		return getMonsterId;
	}
	public void setGetMonsterId(String getMonsterId)
	{
		this.getMonsterId = getMonsterId;
	}
	
	
}
