/*
 * Describes one module read from XML, together with the content loaded into it afterwards. The
 * Node constructor copies twelve attributes. AddList, AddGalleries and AddDetail each parse their
 * own XML string and replace one list: Items from the first "list" element's children, Galleries
 * from every "Galleries" element, and Details from every "Detail" element. The Add methods share
 * no state, so any of them may be called in any order. Each list stays null until its method has
 * parsed successfully.
 */
package icb.com.tlc.adapter.model;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Module
{
	
	public String ID;
	public String name;
	public String icon;
	public String icon2;
	public String icon3;
	public String view;
	public String actionurl;
	public String action;
	public String ntfcallback;
	public String ntfcallbackact;
	public String offline;
	public String ntfcount;
	
	public ArrayList<Item> ItemArray;
	public ArrayList<Detail> DetailArray;
	public ArrayList<Galleries> GalleriesArray;
	
	public Module()
	{
		
	}
	
	public Module(Node n)
	{
		
		try
		{
			
			// The first missing attribute throws. The catch prints it and leaves that field and
			// the later ones null.
			ID = n.getAttributes().getNamedItem("ID").getNodeValue();
			name = n.getAttributes().getNamedItem("name").getNodeValue();
			icon = n.getAttributes().getNamedItem("icon").getNodeValue();
			icon2 = n.getAttributes().getNamedItem("icon2").getNodeValue();
			icon3 = n.getAttributes().getNamedItem("icon3").getNodeValue();
			view = n.getAttributes().getNamedItem("view").getNodeValue();
			actionurl = n.getAttributes().getNamedItem("actionurl").getNodeValue();
			action = n.getAttributes().getNamedItem("action").getNodeValue();
			ntfcallback = n.getAttributes().getNamedItem("ntfcallback").getNodeValue();
			ntfcallbackact = n.getAttributes().getNamedItem("ntfcallbackact").getNodeValue();
			offline = n.getAttributes().getNamedItem("offline").getNodeValue();
			ntfcount = n.getAttributes().getNamedItem("ntfcount").getNodeValue();
			
			
			
		}
		catch(Exception e)
		{
			System.out.println("Exception : "+e);
		}
		
	}
	
	public void AddList(String listXml)
	{
		DocumentBuilder db;
		try 
		{
			db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputSource is = new InputSource();
		    is.setCharacterStream(new StringReader(listXml));
		    Document doc = db.parse(is); 
		    NodeList nodeList = doc.getElementsByTagName("list");
		    if (nodeList.getLength() == 0) return; // no list: ItemArray stays as a parse failure leaves it
		    NodeList nodeItem = nodeList.item(0).getChildNodes();
		    int itemcnt = nodeList.item(0).getChildNodes().getLength();
		    ItemArray = new ArrayList<Item>(itemcnt);
		    for(int j = 0; j < itemcnt; j++)
            {
				// Whitespace text between items is skipped. Each element child becomes an Item,
				// whatever its tag name.
				if (nodeItem.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
				Item i = new Item(nodeItem.item(j));
				ItemArray.add(i);
            }
		    
		} 
		catch (ParserConfigurationException | IOException | SAXException e) 
		{
			// A failed parse is printed only. The caller can tell it apart only by ItemArray
			// keeping its earlier value.
			e.printStackTrace();
		}
	}
	
	public void AddGalleries(String GalleriesXml)
	{
		DocumentBuilder db;
		try 
		{
			db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputSource is = new InputSource();
		    is.setCharacterStream(new StringReader(GalleriesXml));
		    Document doc = db.parse(is); 
		    // Every Galleries element in the document is taken, at any depth, in document order. A
		    // string without one gives an empty list.
		    NodeList nodeGalleries = doc.getElementsByTagName("Galleries");

			int Galleriescnt = nodeGalleries.getLength();
			GalleriesArray = new ArrayList<Galleries>(Galleriescnt);

			for(int j = 0; j < Galleriescnt; j++)
	            {   
					Galleries g = new Galleries(nodeGalleries.item(j));
					GalleriesArray.add(g);
	            }
			
		} 
		catch (ParserConfigurationException | IOException | SAXException e) 
		{
			e.printStackTrace();
		}
		
		
	}
	
	public void AddDetail(String itemDetailXml)
	{
		DocumentBuilder db;
		try 
		{
			db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputSource is = new InputSource();
		    is.setCharacterStream(new StringReader(itemDetailXml));
		    Document doc = db.parse(is); 
		    // This works the same way as Item.AddDetail. DetailArray is assigned only after
		    // parsing succeeds, so malformed XML keeps the previous list.
		    NodeList nodeDetail = doc.getElementsByTagName("Detail");
		    
			int Detailcnt = nodeDetail.getLength();
			DetailArray = new ArrayList<Detail>(Detailcnt);
			
			for(int j = 0; j < Detailcnt; j++)
	            {   
					Detail d = new Detail(nodeDetail.item(j));
					DetailArray.add(d);
	            }
			
		} 
		catch (ParserConfigurationException e) 
		{
			e.printStackTrace();
		} 
		catch (SAXException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}


	
}
