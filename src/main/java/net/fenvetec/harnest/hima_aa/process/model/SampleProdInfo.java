/*
 * Read-only record: every field has a getter and none has a setter, so the values come only from
 * the code that builds the object. Ids are boxed Integer and may be null; deliveryDate is an
 * unparsed string.
 */
package net.fenvetec.harnest.hima_aa.process.model;

/**
 * A sample or production record found by date, with the names a list shows.
 */
public class SampleProdInfo {
	private Integer sampleMstId;
	private Integer exeId;
	private Integer buyerNo;
	private Integer garmentNo;
	private String labelName;
	private String deliveryDate;
	private String exeName;
	private String buyerName;
	private String garmentName;

	public Integer getSampleMstId() {
		return sampleMstId;
	}
	public Integer getExeId() {
		return exeId;
	}
	public Integer getBuyerNo() {
		return buyerNo;
	}
	public Integer getGarmentNo() {
		return garmentNo;
	}
	public String getLabelName() {
		return labelName;
	}
	public String getDeliveryDate() {
		return deliveryDate;
	}
	public String getExeName() {
		return exeName;
	}
	public String getBuyerName() {
		return buyerName;
	}
	public String getGarmentName() {
		return garmentName;
	}
}
