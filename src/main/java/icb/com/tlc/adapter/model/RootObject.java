/*
 * Login replaces SessionArray with a new list holding one Session built from the given XML. If
 * that build throws, the exception is printed and the list stays empty.
 */
package icb.com.tlc.adapter.model;

import java.util.ArrayList;

public class RootObject
{
	
	public ArrayList<Session> SessionArray;
	 
	public void Login(String xml)
	{
		
		try 
		{
            SessionArray = new ArrayList<Session>();
            Session ObjSession;
            ObjSession = new Session();
            ObjSession.SessionXml(xml);
            SessionArray.add(ObjSession);

		} 
		catch (Exception e) 
		{

			e.printStackTrace();

		}
		
	}//Login
 
}//Class
