/*
 * Builds one student from a DOM element. The constructor copies a fixed set of attributes into the
 * public string fields, then turns the element children of the node's first element child into
 * Module objects in moduleArray. Session creates one of these for each element in its student
 * list. A failure is printed, not thrown, so the fields after the failing point stay null.
 */
package icb.com.tlc.adapter.model;

import android.util.Log;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One student read from a DOM node. The attributes become the fields, and the children of the
 * node's first element child become moduleArray.
 */
public class Student {

    public String Rolename;
    public String BoardName;
    public String ClassName;
    public String DivisionName;
    public String ShiftName;
    public String ContactNumber;
    public String Name;
    public String PictureURL;
    public String SchoolName;
    public String Year;
    public String SchDisname;
    public String EnrollmentNo;
    public String GRnumber;
    public String ApplicationNo;
    public String Gender;
    public String Email;
    public String Fathername;
    public String Mothername;
    public String CurUsername;
    public String Serverdate;
    public String Tagfield1;
    public String ParentSeparated;
    public String SecureEmailID;
    public String EUser;
    public String token;
    public String UserFixed;
    public String ntfcount;

    public String camurl;
    public String noturl;

    public String dt;

    /**
     * Worked case: n has children [text, <list>, text], and <list> holds [text, m1, text, m2,
     * text]. The outer loop runs three times, each pass picks <list> with modcnt 5 and adds two
     * Modules, so the list ends with size 2 and "2" is logged three times.
     */
    public ArrayList<Module> moduleArray;

    /**
     * n must be an element that carries every attribute read below. If n is null or an attribute
     * is missing, a NullPointerException goes to the catch, and the Student is still returned with
     * only the fields read so far.
     */
    public Student(Node n) {
        try {
            // The order of these reads decides what a missing attribute costs: every field before
            // it is set, and every field after it stays null, along with moduleArray.
            Rolename = n.getAttributes().getNamedItem("Rolename").getNodeValue();
            BoardName = n.getAttributes().getNamedItem("BoardName").getNodeValue();

            ClassName = n.getAttributes().getNamedItem("ClassName").getNodeValue();
            DivisionName = n.getAttributes().getNamedItem("DivisionName").getNodeValue();
            ShiftName = n.getAttributes().getNamedItem("ShiftName").getNodeValue();
            ContactNumber = n.getAttributes().getNamedItem("ContactNumber").getNodeValue();
            Name = n.getAttributes().getNamedItem("Name").getNodeValue();
            PictureURL = n.getAttributes().getNamedItem("PictureURL").getNodeValue();
            SchoolName = n.getAttributes().getNamedItem("SchoolName").getNodeValue();
            Year = n.getAttributes().getNamedItem("Year").getNodeValue();
            SchDisname = n.getAttributes().getNamedItem("SchDisname").getNodeValue();
            EnrollmentNo = n.getAttributes().getNamedItem("EnrollmentNo").getNodeValue();
            GRnumber = n.getAttributes().getNamedItem("GRnumber").getNodeValue();
            ApplicationNo = n.getAttributes().getNamedItem("ApplicationNo").getNodeValue();
            Gender = n.getAttributes().getNamedItem("Gender").getNodeValue();
            Email = n.getAttributes().getNamedItem("Email").getNodeValue();
            Fathername = n.getAttributes().getNamedItem("Fathername").getNodeValue();
            Mothername = n.getAttributes().getNamedItem("Mothername").getNodeValue();
            CurUsername = n.getAttributes().getNamedItem("CurUsername").getNodeValue();
            Serverdate = n.getAttributes().getNamedItem("Serverdate").getNodeValue();
            Tagfield1 = n.getAttributes().getNamedItem("Tagfield1").getNodeValue();
            ParentSeparated = n.getAttributes().getNamedItem("ParentSeparated").getNodeValue();
            SecureEmailID = n.getAttributes().getNamedItem("SecureEmailID").getNodeValue();
            EUser = n.getAttributes().getNamedItem("EUser").getNodeValue();
            token = n.getAttributes().getNamedItem("token").getNodeValue();
            UserFixed = n.getAttributes().getNamedItem("UserFixed").getNodeValue();
            ntfcount = n.getAttributes().getNamedItem("ntfcount").getNodeValue();
            camurl = n.getAttributes().getNamedItem("camurl").getNodeValue();
            noturl = n.getAttributes().getNamedItem("noturl").getNodeValue();
            // These logs bracket the dt read: a 1 with no 2 means dt was absent and no modules
            // were read.
            Log.d("in_STDT","1");
            dt = n.getAttributes().getNamedItem("dt").getNodeValue();
            Log.d("in_STDT","2");


            // the modules are the children of the first element child of the student node
            for(int i = 0 ; i < n.getChildNodes().getLength() ; i++) {



                // Only the first element child of n is read for modules, however many children n has.
                NodeList nodeModules = n.getChildNodes();
                // item(0) exists because the loop runs only when n has children. If none of them
                // is an element, the walk stops on the last child, and a text or comment node
                // there has no children, so modcnt is 0.
                Node first = nodeModules.item(0);
                while (first.getNextSibling() != null && first.getNodeType() != Node.ELEMENT_NODE) first = first.getNextSibling();
                int modcnt = first.getChildNodes().getLength();
                NodeList nodeModule = first.getChildNodes();
                // moduleArray stays null when n has no children. Only the first child's element
                // children become modules; whitespace text nodes are skipped.
                moduleArray = new ArrayList<>(modcnt);
                for(int j = 0 ; j < modcnt ; j++) {
                    // This is logged before the type check, so whitespace text nodes show up in
                    // this log too.
                    Log.d("in_STDT","3");
                    if (nodeModule.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
                    Module m = new Module(nodeModule.item(j));
                    moduleArray.add(m);
                }
                // This is logged once for each child of n, not once per student.
                Log.d("moduleArray_size",String.valueOf(moduleArray.size()));
            }

        } catch(Exception e) {
            // The catch also covers the module loop, so if new Module throws, the modules already
            // added stay in moduleArray and the later ones are dropped.
            System.out.println("Exception : " + e);
        }
    }


} // Student
