package com.torravel.shanduo.data.response;

/**
 * The dates around me (/dates/list/): one page of them, how many there are in all, and whether I
 * have a date of my own going (Issend "1", its id in Sendid).
 */
public class DateListResponse {

    /**
     * The field named List shadows java.util.List inside this class, so the type is written in
     * full.
     */
    private java.util.List<DateBean> List;
    /**
     * The total across all pages. List holds only this page.
     */
    private int Count;
    private String Issend;
    private String Sendid;

    public java.util.List<DateBean> getList() {
        return List;
    }

    public void setList(java.util.List<DateBean> list) {
        List = list;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public String getIssend() {
        return Issend;
    }

    public void setIssend(String issend) {
        Issend = issend;
    }

    public String getSendid() {
        return Sendid;
    }

    public void setSendid(String sendid) {
        Sendid = sendid;
    }

    public static class DateBean {

        private String Dateid;

        public String getDateid() {
            return Dateid;
        }

        public void setDateid(String dateid) {
            Dateid = dateid;
        }
    }
}
