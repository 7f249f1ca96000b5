/*
 * Pairs one message's srl with its content text for MSGFragment's slots.
 */
package com.selvira.heybropart1;

class MSGdata{
	String srl;
	String content;
	
	public MSGdata(String s , String c){
		this.srl=s;
		this.content=c;
	}
	
	public String getSrl(){
		return srl;
	}
	
	public String getContent(){
		return content;
	}
}
