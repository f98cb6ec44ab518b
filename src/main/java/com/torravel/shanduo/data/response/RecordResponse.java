/*
 * Holds three int counters and a list of IncomeBean records, each made of four text fields, all
 * exposed through plain getters and setters with no checks.
 */
package com.torravel.shanduo.data.response;

import java.io.Serializable;
import java.util.List;

/**
 * Paging fields default to 0 when absent. IncomeBean is Serializable, so Java serialization of
 * this object includes the Incomelist entries.
 */
public class RecordResponse implements Serializable{

    /**
     * Counters are independent of Incomelist; Count is not kept equal to its size.
     */
    private int Total;
    private int Offset;
    private int Count;
    /**
     * Null until setIncomelist runs; the getter returns this same list, so changes made through it
     * alter the response.
     */
    private List<IncomeBean> Incomelist;

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public int getOffset() {
        return Offset;
    }

    public void setOffset(int Offset) {
        this.Offset = Offset;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public List<IncomeBean> getIncomelist() {
        return Incomelist;
    }

    public void setIncomelist(List<IncomeBean> Incomelist) {
        this.Incomelist = Incomelist;
    }

    public static class IncomeBean implements Serializable {

        private String Title;
        /**
         * A String field named Number, so its text must be parsed before arithmetic. In
         * expressions inside IncomeBean the bare name means this field, so java.lang.Number must
         * be written in full there.
         */
        private String Number;
        private String Named;
        private String Datetime;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getNumber() {
            return Number;
        }

        public void setNumber(String Number) {
            this.Number = Number;
        }

        public String getNamed() {
            return Named;
        }

        public void setNamed(String Named) {
            this.Named = Named;
        }

        public String getDatetime() {
            return Datetime;
        }

        public void setDatetime(String Datetime) {
            this.Datetime = Datetime;
        }
    }
}
