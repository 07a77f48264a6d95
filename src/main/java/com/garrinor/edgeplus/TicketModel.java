/*
 * Serializable holder for a ticket number, customer account and mobile, engineer name, mobile and
 * username, and the lat and lang strings.
 */
package com.garrinor.edgeplus;

import java.io.Serializable;

public class TicketModel implements Serializable {
     public String ticket_no, cust_acc, cust_mobile, eng_name, eng_mobile, eng_username, lat, lang;


     public TicketModel() {
          super();
     }

     /**
      * Assigns all eight public fields in argument order; the no-argument constructor leaves every
      * field null.
      */
     public TicketModel(String ticket_no, String cust_acc, String cust_mobile, String eng_name, String eng_mobile, String eng_username, String lat, String lang) {
          this.ticket_no = ticket_no;
          this.cust_acc = cust_acc;
          this.cust_mobile = cust_mobile;
          this.eng_name = eng_name;
          this.eng_mobile = eng_mobile;
          this.eng_username = eng_username;
          this.lat = lat;
          this.lang = lang;
     }
}
