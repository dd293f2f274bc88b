/*
 * Holds one attachment element's five attributes, read from a DOM node in the constructor. If an
 * attribute is missing, the read throws, the exception is printed, and that field and the later
 * ones stay null.
 */
package icb.com.tlc.adapter.model;

import org.w3c.dom.Node;

public class Attachment
{
	
	public String ID;
	public String ParentID;
	public String actionurl;
	public String name;
	public String type;

	public Attachment(Node n)
	{
		
		try
		{
			
			ID = n.getAttributes().getNamedItem("ID").getNodeValue();
			ParentID = n.getAttributes().getNamedItem("ParentID").getNodeValue();
			actionurl = n.getAttributes().getNamedItem("actionurl").getNodeValue();
			name = n.getAttributes().getNamedItem("name").getNodeValue();
			type = n.getAttributes().getNamedItem("type").getNodeValue();
				
		}
		catch(Exception e)
		{
			System.out.println("Exception : "+e);
		}
		
	}
		

}
