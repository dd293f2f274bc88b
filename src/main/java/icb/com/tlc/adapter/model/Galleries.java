/*
 * Reads one gallery group from a DOM element: three attributes, then each child element as a
 * Gallery. Module.AddGalleries creates one for each "Galleries" element.
 */
package icb.com.tlc.adapter.model;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Galleries
{

	public String id;
	public String offline;
	public String url;

	public ArrayList<Gallery> galleryArray;

	public Galleries()
	{
		
	}
	
	public Galleries(Node n)
	{
		
		try
		{
			
			id = n.getAttributes().getNamedItem("id").getNodeValue();
			offline = n.getAttributes().getNamedItem("offline").getNodeValue();
			url = n.getAttributes().getNamedItem("url").getNodeValue();
			
			NodeList nodeGallery = n.getChildNodes();
			int Gallerycnt = n.getChildNodes().getLength();
			galleryArray = new ArrayList<Gallery>(Gallerycnt);
			
			for(int j = 0; j < Gallerycnt; j++)
	            {   
					// Non-element children such as whitespace are skipped. If an attribute above
					// is missing, galleryArray stays null.
					if (nodeGallery.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
					Gallery ga = new Gallery(nodeGallery.item(j));
					galleryArray.add(ga);
	            }
				
				
				
		}
		catch(Exception e)
		{
			System.out.println("Exception : "+e);
		}
		
	}
	
	
}
