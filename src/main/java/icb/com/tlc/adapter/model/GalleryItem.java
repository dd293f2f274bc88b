/*
 * Holds one gallery entry's ten attributes, read from a DOM element in the constructor. It is the
 * innermost level under Module, Galleries and Gallery.
 */
package icb.com.tlc.adapter.model;

import org.w3c.dom.Node;

public class GalleryItem
{
	
	public String thumb;
	public String title;
	public String type;
	public String url;
	public String date;
	public String addhost;
	public String restrict;
	public String seq;
	public String id;
	public String ParentID;

	public GalleryItem()
	{
		
	}
	
	public GalleryItem(Node n)
	{
		
		try
		{
			
			// Attributes are read in order. The first missing one throws, the exception is
			// printed, and that field and the rest stay null.
			thumb = n.getAttributes().getNamedItem("thumb").getNodeValue();
			title = n.getAttributes().getNamedItem("title").getNodeValue();
			type = n.getAttributes().getNamedItem("type").getNodeValue();
			url = n.getAttributes().getNamedItem("url").getNodeValue();
			date = n.getAttributes().getNamedItem("date").getNodeValue();
			addhost = n.getAttributes().getNamedItem("addhost").getNodeValue();
			restrict = n.getAttributes().getNamedItem("restrict").getNodeValue();
			seq = n.getAttributes().getNamedItem("seq").getNodeValue();
			id = n.getAttributes().getNamedItem("id").getNodeValue();
			ParentID = n.getAttributes().getNamedItem("ParentID").getNodeValue();

		}
		catch(Exception e)
		{
			System.out.println("GalleryItem Exception : "+e);
		}
		
	}
	
	
}
