package ctrip.android.pay.business.model;

public interface IDepositCardDataModel {
	/**
	 * DepositCardSelectUtil treats key -1 as a group header whose name is its index label.
	 */
	public int getKey();
	public void setKey(int id);
	public String getName();
	public void setName(String name);
}
