/*
 * Sends a parameterised SQL string to a server script as a JSON POST and keeps the JSON array it
 * returns for indexed reading. Callers set the query and its values, call SendHttpPost off the
 * main thread, then read rows with getItems or getAllItems; GCMPush posts a push request to a
 * second script. Each send resets and refills tokenList, so reads reflect only the last call.
 * return_key is static, so setReturnKey affects every instance.
 */
package com.selvira.gninefile;

import android.annotation.SuppressLint;
import android.os.NetworkOnMainThreadException;

import java.net.URLEncoder;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.ContentEncodingHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DBconnect 
{
	String query;
	JSONArray params;
	/**
	 * Read once at class load from the heybro.server system property, falling back to the built-in
	 * default; URL is built from it at the same time, so a later change to SERVER does not reach
	 * URL.
	 */
	static String SERVER = System.getProperty("heybro.server", "http://api.example/");
	static String URL = SERVER + "jingjingdb.php";
	static String return_key = "0";
	String keydata="KEYDATA_PLACEHOLDER";
	private JSONArray tokenList;
	String plus="";
	public DBconnect(String query, Object... params)
	{
		setQuery(query, params);
	}
	/**
	 * Returns field key of row i of the last response: "end 4" when no response has been parsed,
	 * "0" when i is at or past the row count. A missing key makes getString throw JSONException.
	 */
	public String getItems(String key, int i) throws JSONException
	{
		String token="";
		if(tokenList == null) 
			return "end 4";
	
		if( i < tokenList.length())
		{
			JSONObject jObj = tokenList.getJSONObject(i);
			token = jObj.getString(key);
		}
		else
		{
			return "0"; //over member_number;
		}
		
		return token;
	}
	public void setPlus(String tmp)
    {
    	plus=tmp;
    }
	public void setReturnKey(String key)
    {
    	return_key = key;
    }
	public JSONArray getAllItems()
	{
		return tokenList;
	}
	/**
	 * tokenList is null until a send parses a response, so calling this before then throws
	 * NullPointerException.
	 */
	public int getLength()
	{
		return tokenList.length();
	}
    
	//setQuery: values go as params, one for each ? in the query
    public void setQuery(String query, Object... params)
    {
    	this.query = query;
    	this.params = new JSONArray(Arrays.asList(params));
    }
    
    public int SendHttpPost() 
    
    {
    	System.out.println(">>>>> sendhttppost <<<<<<<<<<<<<");
    	// Cleared first so a failed request leaves no rows from the previous call and the count
    	// returned below is 0.
    	tokenList = null;
        try {

        	DefaultHttpClient httpclient = new ContentEncodingHttpClient();
            HttpPost httpPostRequest = new HttpPost(URL);
            // Only when plus is exactly "plus" is the query URL-encoded as UTF-8 before it goes
            // into the JSON body.
            query = (plus.equals("plus")) ? URLEncoder.encode(query,"UTF-8") : query;
            JSONObject obj = new JSONObject();
            obj.put("keydata",keydata);
            obj.put("return_key",return_key);
            obj.put("query",query);
            obj.put("params",params);
            System.out.println("query >>>"+query);
            StringEntity se = new StringEntity(obj.toString(), HTTP.UTF_8);
            
            httpPostRequest.setEntity(se);
            httpPostRequest.setHeader("Accept", "application/json");
            httpPostRequest.setHeader("Content-type", "application/json");
            httpPostRequest.setHeader("Accept-Encoding", "gzip");
            HttpResponse response = httpclient.execute(httpPostRequest);

            HttpEntity entity = response.getEntity();

            if (entity != null) 
           {
            	
                String retSrc = EntityUtils.toString(entity);
                
                tokenList = new JSONArray(retSrc);
                // getJSONObject(0) throws when the array is empty or its first element is not an
                // object; the general catch takes that, with tokenList still holding the parsed
                // array.
                tokenList.getJSONObject(0);
            }
        } 
        catch (NetworkOnMainThreadException ne)
		{
			// Android throws this when network I/O runs on the main thread; the failure is only
			// printed and the method returns 0.
			System.out.println(" ERROR  1 !!  "+ne);
		}
        catch (Exception e) 
        {
        	System.out.println(" ERROR  2 !!  "+e);
        }
        
        return (tokenList != null ) ? tokenList.length() : 0 ;
        
    }
    
    /**
     * Posts send_srl, member_srl (taken from Comid), position and messageStr to the push script;
     * the reply replaces tokenList, and every failure is swallowed without output.
     */
    public void GCMPush(String sendsrl,String msg,String Comid,String uposition)
    {
    	System.out.println(">>>>>  GCMPush  <<<<<<<<<<<<<");
        try {

        	DefaultHttpClient httpclient = new ContentEncodingHttpClient();
            HttpPost httpPostRequest = new HttpPost(SERVER + "jingjinggcm.php");

            JSONObject obj = new JSONObject();
            obj.put("send_srl",sendsrl);
            obj.put("member_srl",Comid);
            obj.put("position",uposition);
            obj.put("messageStr",msg);
            StringEntity se = new StringEntity(obj.toString(), HTTP.UTF_8);
            
            httpPostRequest.setEntity(se);
            httpPostRequest.setHeader("Accept", "application/json");
            httpPostRequest.setHeader("Content-type", "application/json");
            httpPostRequest.setHeader("Accept-Encoding", "gzip");
            HttpResponse response = httpclient.execute(httpPostRequest);

            HttpEntity entity = response.getEntity();
            System.out.println("2222222222222222222222222222222");
            if (entity != null) 
           {
            	
                String retSrc = EntityUtils.toString(entity);
                System.out.println("keys====>>>"+retSrc);
                tokenList = new JSONArray(retSrc);
                JSONObject oj = tokenList.getJSONObject(0);
                System.out.println("GCM RESULT====>>>" + oj);
            }
            System.out.println("8888888888888888888");
        }
        catch(NetworkOnMainThreadException e)
		{
        	
		}
        catch (Exception e) 
        {
        	
        }
    }
}
