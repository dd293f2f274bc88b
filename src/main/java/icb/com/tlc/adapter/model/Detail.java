/*
 * Builds one detail record from a DOM element. Twelve attributes are copied into public fields,
 * then each child element becomes an Attachment. Item.AddDetail and Module.AddDetail create one of
 * these for every "Detail" element in their XML.
 */
package icb.com.tlc.adapter.model;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Detail
{
	
	public String ID;
	public String header;
	public String footer;
	public String no;
	public String subject;
	public String date;
	public String Desc;
	public String stShowContent;
    public String stContentImage;
    public String stShowContentImage;
    public String salutation;
    public String isRead;
	
	public ArrayList<Attachment> AttachmentArray;

	public Detail()
	{
		
	}
	
	public Detail(Node n)
	{
		
		try
		{
			
			// A missing attribute throws when it is read. The catch prints it and leaves that
			// field, every later field and AttachmentArray null.
			ID = n.getAttributes().getNamedItem("ID").getNodeValue();
			header = n.getAttributes().getNamedItem("header").getNodeValue();
			footer = n.getAttributes().getNamedItem("footer").getNodeValue();
			no = n.getAttributes().getNamedItem("no").getNodeValue();
			subject = n.getAttributes().getNamedItem("subject").getNodeValue();
			date = n.getAttributes().getNamedItem("date").getNodeValue();
			Desc = n.getAttributes().getNamedItem("Desc").getNodeValue();
            stShowContent = n.getAttributes().getNamedItem("stShowContent").getNodeValue();
            stContentImage = n.getAttributes().getNamedItem("stContentImage").getNodeValue();
            stShowContentImage = n.getAttributes().getNamedItem("stShowContentImage").getNodeValue();
            salutation = n.getAttributes().getNamedItem("salutation").getNodeValue();
            isRead = n.getAttributes().getNamedItem("isRead").getNodeValue();

			int Attachmentscnt = n.getChildNodes().getLength();
			
			// A node with no children keeps AttachmentArray null, while a node with only text
			// children gets an empty list. The capacity counts every child node, text included.
			if(Attachmentscnt!=0)
			{
				NodeList nodeAttachments = n.getChildNodes();
				AttachmentArray = new ArrayList<Attachment>(Attachmentscnt);
				
				for(int j = 0; j < Attachmentscnt; j++)
		            {   
		    			// Whitespace and other non-element children are skipped. A Detail holding
		    			// two elements separated by spaces has three child nodes but gives two
		    			// attachments.
		    			if (nodeAttachments.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
		    			Attachment a = new Attachment(nodeAttachments.item(j));
		    			AttachmentArray.add(a);
		            }
			}
							
		}
		catch(Exception e)
		{
			System.out.println("Exception : "+e);
		}
		
	}
	
}
