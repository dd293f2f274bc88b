/*
 * Reads one gallery from a DOM element: six attributes, then each child element as a GalleryItem,
 * logging progress markers along the way. Galleries builds one of these for each of its child
 * elements.
 */
package icb.com.tlc.adapter.model;

import android.util.Log;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Gallery
{
	
	public String id;
	public String name;
	public String displayName;
	public String ParentURL;
	public String seq;
	public String icon;
		
	public ArrayList<GalleryItem> gItemArray;

	public Gallery()
	{
		
	}
	
	public Gallery(Node n)
	{
        Log.d("gallery add ","Gallery");
		try
		{
            // The markers "01" to "08" show in the log how far the reading got before an
            // exception.
            Log.d("id ","01");
            // Reads id once only to log it. If id is missing, the exception is thrown here, so
            // every field and gItemArray stay null.
            Log.d("id ",n.getAttributes().getNamedItem("id").getNodeValue());
			id = n.getAttributes().getNamedItem("id").getNodeValue();
            Log.d("id ","02");
			name = n.getAttributes().getNamedItem("name").getNodeValue();
            Log.d("id ","03");
            displayName = n.getAttributes().getNamedItem("displayName").getNodeValue();
            Log.d("id ","04");
            ParentURL = n.getAttributes().getNamedItem("ParentURL").getNodeValue();
            Log.d("id ","05");
            seq = n.getAttributes().getNamedItem("seq").getNodeValue();
            Log.d("id ","06");
            icon = n.getAttributes().getNamedItem("icon").getNodeValue();
            Log.d("id ","07");

            NodeList nodeGItem = n.getChildNodes();
            Log.d("id ","08");
            int GItemcnt = n.getChildNodes().getLength();
            Log.d("id ", String.valueOf(GItemcnt));
            gItemArray = new ArrayList<GalleryItem>(GItemcnt);
			
			for(int j = 0; j < GItemcnt; j++)
	            {   
					// Whitespace children count in GItemcnt but are skipped, so the logged list
					// size can be smaller than the logged count.
					if (nodeGItem.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
					GalleryItem gitem = new GalleryItem(nodeGItem.item(j));
					gItemArray.add(gitem);
	            }

            Log.d("gallery name ",name);
            Log.d("gallery inner list ", String.valueOf(gItemArray.size()));
				
				
		}
		catch(Exception e)
		{
			System.out.println("Exception : "+e);
		}
		
	}
	
	
	
}
