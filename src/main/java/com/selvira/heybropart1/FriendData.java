/*
 * Holds one friend's member id, ban flag, name and slot position as strings. setBan toggles the
 * flag: "true" becomes "false", and any other value becomes "true".
 */
package com.selvira.heybropart1;

class FriendData{
	private String umembersrl;
	private String ban;
	private String name;
	private String position;
	
	public FriendData(String srl,String ban,String name,String position)
	{
		this.umembersrl = srl;
		this.ban = ban;
		this.name = name;
		this.position = position;
	}
	
	
	public String getSrl()
	{
		return umembersrl;
	}
	public String getBan()
	{
		return ban;
	}
	public String getName()
	{
		return name;
	}
	public String getPosition()
	{
		return position;
	}
	public void setBan(){
		if(ban.equals("true"))
			ban="false";
		else
			ban="true";
	}
	

}
