/*
 * Holds the data for one circular row. Eight values are set through the constructor, and
 * msgStatus, clr and msg can be changed later through setters.
 */
package icb.com.tlc.adapter.model;

public class Circular {
    private String itemName;
    private String date;
    private String itemImg;
    private String urlString;
    private String idString;
    private String msgStatus;
    private String clr;
    private String msg;
    /**
     * cirno and smalldesc are not constructor arguments, so they stay null until their setters are
     * called.
     */
    private String cirno;
    private String smalldesc;

    public Circular(String itemName, String date, String itemImg, String urlString, String idString, String msgStatus, String clr, String msg){
        super();
        this.itemName = itemName;
        this.date = date;
        this.itemImg = itemImg;
        this.urlString = urlString;
        this.idString = idString;
        this.msgStatus = msgStatus;
        this.clr = clr;
        this.msg = msg;

    }

    /**
     * itemName, date, itemImg, urlString and idString have getters only, so they stay fixed once
     * the object is constructed.
     */
    public String getitemName(){
        return itemName;
    }
    public String getdate(){
        return date;
    }
    public String getitemImg(){
        return itemImg;
    }
    public String getUrlString(){
        return urlString;
    }
    public String getIdString() {
        return idString;
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getClr() {
        return clr;
    }

    public void setClr(String clr) {
        this.clr = clr;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSmalldesc() {
        return smalldesc;
    }

    public void setSmalldesc(String smalldesc) {
        this.smalldesc = smalldesc;
    }

    public String getCirno() {
        return cirno;
    }

    public void setCirno(String cirno) {
        this.cirno = cirno;
    }

}
