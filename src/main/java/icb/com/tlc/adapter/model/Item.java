/*
 * Represents one list entry read from XML, and can hold nested Items and Details parsed from
 * further XML strings. The Node constructor copies thirteen required attributes and three optional
 * ones. AddList parses a string, takes the first "list" element and turns its child elements into
 * ItemArray, and AddDetail turns every "Detail" element into DetailArray. Each Add call rebuilds
 * its own list and leaves the other alone, so the two may be called in any order after
 * construction. indexOf finds an entry by ID in such a list.
 */
package icb.com.tlc.adapter.model;

import android.util.Log;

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

public class Item
{
	
	public String icon;
	public String icon2;
	public String name;
	public String cirno;
	public String date;
	public String actionurl;
	public String action;
	public String smalldesc;
	public String type;
	public String ID;
	public String isread;
	public String ParentID;
	public String view;
    public String mst;
    public String clr;
    public String msg;
    
	/**
	 * Both stay null until AddDetail or AddList parses successfully.
	 */
	public ArrayList<Detail> DetailArray;
	public ArrayList<Item> ItemArray;

	public Item()
	{
		
	}
	
	/** The index of the first of items with that ID, or otherwise when none has it. A shown row finds
	 * its saved entry so, whatever the row's place after a search or sort. */
	public static int indexOf(ArrayList<Item> items, String id, int otherwise)
	{
		for (int t = 0; t < items.size(); t++)
		{
			// Entries with a null ID are skipped. With IDs "a", "b", "a", searching for "a" gives
			// 0 and searching for "z" gives otherwise. A null id never matches.
			if (items.get(t).ID != null && items.get(t).ID.equals(id)) return t;
		}
		return otherwise;
	}
	
	public Item(Node n)
	{
		try
		{
			// A missing required attribute throws here. The catch prints it, and that field, the
			// later ones, and mst, clr and msg all stay null rather than empty.
			icon = n.getAttributes().getNamedItem("icon").getNodeValue();
			icon2 = n.getAttributes().getNamedItem("icon2").getNodeValue();
			name = n.getAttributes().getNamedItem("name").getNodeValue();
			cirno = n.getAttributes().getNamedItem("cirno").getNodeValue();
			date = n.getAttributes().getNamedItem("date").getNodeValue();
			actionurl = n.getAttributes().getNamedItem("actionurl").getNodeValue();
			action = n.getAttributes().getNamedItem("action").getNodeValue();
			smalldesc = n.getAttributes().getNamedItem("smalldesc").getNodeValue();
			type = n.getAttributes().getNamedItem("type").getNodeValue();
			ID = n.getAttributes().getNamedItem("ID").getNodeValue();
			isread = n.getAttributes().getNamedItem("isread").getNodeValue();
			ParentID = n.getAttributes().getNamedItem("ParentID").getNodeValue();
			view = n.getAttributes().getNamedItem("view").getNodeValue();

            // Optional attributes default to an empty string
            if(n.getAttributes().getNamedItem("mst") == null)
            {
                Log.d("mst Lenght"," null");
                mst = "";
            }
            else
            {
                Log.d("Lenght mst 7 "," not null");
                Log.d("Lenght mst 7 ",n.getAttributes().getNamedItem("mst").getNodeValue());
                mst = n.getAttributes().getNamedItem("mst").getNodeValue();
                Log.d("Lenght mst 7 "," not null 2");
            }

            if(n.getAttributes().getNamedItem("clr") == null)
            {
                Log.d("clr Lenght"," null");
                clr = "";
            }
            else
            {
                Log.d("Lenght clr 7 "," not null");
                Log.d("Lenght clr 7 ",n.getAttributes().getNamedItem("clr").getNodeValue());
                clr = n.getAttributes().getNamedItem("clr").getNodeValue();
                Log.d("Lenght clr 7 "," not null 2");
            }

            if(n.getAttributes().getNamedItem("msg") == null)
            {
                Log.d("msg Lenght"," null");
                msg = "";
            }
            else
            {
                Log.d("Lenght msg 7 "," not null");
                Log.d("Lenght msg 7 ",n.getAttributes().getNamedItem("msg").getNodeValue());
                msg = n.getAttributes().getNamedItem("msg").getNodeValue();
                Log.d("Lenght msg 7 "," not null 2");
            }
        }
        catch(Exception e)
        {
            System.out.println("Item Exception 2222: "+e);
        }
	}
	
	/**
	 * Builds a new parser on each call. DetailArray is replaced only after the string parses, so
	 * malformed XML prints a stack trace and keeps the old list.
	 */
	public void AddDetail(String itemDetailXml)
	{
		DocumentBuilder db;
		try 
		{
			db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputSource is = new InputSource();
		    is.setCharacterStream(new StringReader(itemDetailXml));
		    Document doc = db.parse(is); 
		    // getElementsByTagName searches the whole document in document order, so Detail
		    // elements at any depth are collected.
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
	
	/**
	 * Only the first "list" element is read, and only its direct children. Anything nested inside
	 * each child is not parsed here.
	 */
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
		    // The capacity counts text nodes too: a list holding two item elements on separate
		    // lines has five child nodes and yields two Items.
		    int itemcnt = nodeList.item(0).getChildNodes().getLength();
		    ItemArray = new ArrayList<Item>(itemcnt);
		    for(int j = 0; j < itemcnt; j++)
            {
				if (nodeItem.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
				Item i = new Item(nodeItem.item(j));	
				ItemArray.add(i);
            }
		    
		} 
		catch (ParserConfigurationException | IOException | SAXException e) 
		{
			// Failures are only printed and are never rethrown to the caller.
			e.printStackTrace();
		} 
		
	}
	

}
