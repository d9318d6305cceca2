/*
 * Pairs a facility id with a date, both kept as strings.
 */
package com.app.collection;

public class UploadedHCFDataInfo {

   public String HCFID;
   public String Date;

}
