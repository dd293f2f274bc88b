/*
 * Parses a session XML string into this object: the attributes of the first <session> element fill
 * the string fields, and each element child of that element's first element child becomes a
 * Student in studentArray. All the work happens in SessionXml, which must run before any field is
 * read. A failure is printed rather than thrown, and it stops the fill at that point, so every
 * later field keeps its previous value.
 */
package icb.com.tlc.adapter.model;

import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Session{

    public String token;
    public String forcrupdtemedia;
    public String host;
    public String iconpath;
    public String studentphotopath;
    public String circularhfpath;
    public String cirattachpath;
    public String actionurl;
    public String ntfcallback;
    public String pdfpage;
    public String uppage;
    public String dt;
    /**
     * Null until SessionXml reaches the student loop, and still null if parsing fails first or if
     * <session> has no children. It is empty when no element sits under that first element child.
     */
    public ArrayList<Student> studentArray;


    public void SessionXml(String data) {
        try {
//Java DOM XML Parser
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            try {
                // With this feature, any input that has a DOCTYPE makes parse throw into the catch
                // below. A parser that lacks the feature carries on without it.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // not every parser knows this feature
            }
            DocumentBuilder db = factory.newDocumentBuilder();
            InputSource inputSource = new InputSource();
            inputSource.setCharacterStream(new StringReader(data));
            Document doc = db.parse(inputSource);

            NodeList nodeList = doc.getElementsByTagName("session");

            // Only the first <session> in document order is read. If there is none, item(0) is
            // null and this line throws into the catch.
            NamedNodeMap attr = nodeList.item(0).getAttributes();
            // getNamedItem returns null for a missing attribute, so the first missing one throws
            // and every field after it keeps its old value.
            token = attr.getNamedItem("token").getNodeValue();
            forcrupdtemedia = attr.getNamedItem("forcrupdtemedia").getNodeValue();
            host = attr.getNamedItem("host").getNodeValue();
            iconpath = attr.getNamedItem("iconpath").getNodeValue();
            studentphotopath = attr.getNamedItem("studentphotopath").getNodeValue();
            circularhfpath = attr.getNamedItem("circularhfpath").getNodeValue();
            cirattachpath = attr.getNamedItem("cirattachpath").getNodeValue();
            actionurl = attr.getNamedItem("actionurl").getNodeValue();
            ntfcallback= attr.getNamedItem("ntfcallback").getNodeValue();
            pdfpage = attr.getNamedItem("pdfpage").getNodeValue();
            uppage = attr.getNamedItem("uppage").getNodeValue();
            // The two logs bracket the dt read, so a 1 with no 2 after it means dt was missing.
            Log.d("in_DT","1");
            dt = attr.getNamedItem("dt").getNodeValue();
            Log.d("in_DT","2");


            NodeList node = nodeList.item(0).getChildNodes();
            // the students are the children of the first element child of <session>
            for(int i = 0 ; i < node.getLength() ; i++) {
                // getChildNodes also counts whitespace text nodes; those are skipped, so each
                // element child adds one entry. Student catches its own failure.
                Node first = node.item(0);
                while (first.getNextSibling() != null && first.getNodeType() != Node.ELEMENT_NODE) first = first.getNextSibling();
                int stcnt = first.getChildNodes().getLength();
                NodeList nodeStudent = first.getChildNodes();
                // A new list is made on each pass of the outer loop. Every pass starts from the
                // same first element child, so the final list holds that child's element children
                // once.
                studentArray = new ArrayList<>(stcnt);
                for(int j = 0 ; j < stcnt ; j++) {



                    if (nodeStudent.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
                    Student s = new Student(nodeStudent.item(j));
                    studentArray.add(s);



                }


            }
            System.out.print("Session : Work Completed");
        } catch (Exception e) {
            // SessionXml returns normally whether or not parsing finished.
            System.out.println("Exception : " + e);
        }



    } //End SessionXml


} //Class end
