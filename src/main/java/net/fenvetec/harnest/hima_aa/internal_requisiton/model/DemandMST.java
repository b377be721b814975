/*
 * Holds one demand record as a mutable bean: identifiers, department numbers, date strings, audit
 * fields and a status string, plus a list of DemandCHD objects and several display names kept
 * beside their numeric keys. Each field is read and written only through its own getter and setter
 * pair, with no validation, defaulting or cross-field logic. Any call order therefore works, and
 * every property reads null until it is set. Dates stay as caller-supplied strings; nothing here
 * parses or checks their format.
 */
package net.fenvetec.harnest.hima_aa.internal_requisiton.model;

import java.util.List;

public class DemandMST {
	/**
	 * Boxed Integer rather than int, so an unassigned number reads as null instead of 0; a caller
	 * can tell a missing key from a real key of zero, but unboxing an unset value into an int
	 * throws NullPointerException.
	 */
	private Integer demandNo;
	private String udDemandNo;
	private Integer hrRefNo;
	private Integer mkrRefNo;
	private Integer buyerNo;
	private String machineRef;
	private String machineSec;
	private String optByNo;
	private String collectBy;
	/**
	 * demandDate and expectedDeliveryDate are plain strings, so comparing them with compareTo
	 * orders characters, not dates: "9/1" sorts after "10/1" unless the text uses a fixed-width
	 * form such as year-month-day.
	 */
	private String demandDate;
	private Integer demandForDept;
	private Integer demandToDept;
	private String expectedDeliveryDate;
	private String demandType;
	private String remarks;
	private String entryBy;
	private String entryDate;
	private String updateBy;
	private String updateDate;
	private String spFlag;
	private String status;
	
	/**
	 * The list is stored and returned by reference, so adding to the result of getDemandCHDList
	 * changes this object's own list; it stays null until setDemandCHDList is called, so callers
	 * must check before iterating.
	 */
	private List<DemandCHD> demandCHDList;
	
	/**
	 * These name fields sit beside numeric keys such as buyerNo and garmentNo but are set
	 * independently; changing buyerNo does not touch buyerName, so whoever fills one must also
	 * fill the other to keep them in step.
	 */
	private String garmentName;
	private Integer garmentNo;
	private String buyerName;
	private String labelName;
	private String executiveName;
	
	
	public Integer getDemandNo() {
		return demandNo;
	}
	public void setDemandNo(Integer demandNo) {
		this.demandNo = demandNo;
	}
	public String getUdDemandNo() {
		return udDemandNo;
	}
	public void setUdDemandNo(String udDemandNo) {
		this.udDemandNo = udDemandNo;
	}
	public Integer getHrRefNo() {
		return hrRefNo;
	}
	public void setHrRefNo(Integer hrRefNo) {
		this.hrRefNo = hrRefNo;
	}
	public Integer getMkrRefNo() {
		return mkrRefNo;
	}
	public void setMkrRefNo(Integer mkrRefNo) {
		this.mkrRefNo = mkrRefNo;
	}
	public Integer getBuyerNo() {
		return buyerNo;
	}
	public void setBuyerNo(Integer buyerNo) {
		this.buyerNo = buyerNo;
	}
	public String getMachineRef() {
		return machineRef;
	}
	public void setMachineRef(String machineRef) {
		this.machineRef = machineRef;
	}
	public String getMachineSec() {
		return machineSec;
	}
	public void setMachineSec(String machineSec) {
		this.machineSec = machineSec;
	}
	public String getOptByNo() {
		return optByNo;
	}
	public void setOptByNo(String optByNo) {
		this.optByNo = optByNo;
	}
	public String getCollectBy() {
		return collectBy;
	}
	public void setCollectBy(String collectBy) {
		this.collectBy = collectBy;
	}
	public String getDemandDate() {
		return demandDate;
	}
	public void setDemandDate(String demandDate) {
		this.demandDate = demandDate;
	}
	public Integer getDemandForDept() {
		return demandForDept;
	}
	public void setDemandForDept(Integer demandForDept) {
		this.demandForDept = demandForDept;
	}
	public Integer getDemandToDept() {
		return demandToDept;
	}
	public void setDemandToDept(Integer demandToDept) {
		this.demandToDept = demandToDept;
	}
	public String getExpectedDeliveryDate() {
		return expectedDeliveryDate;
	}
	public void setExpectedDeliveryDate(String expectedDeliveryDate) {
		this.expectedDeliveryDate = expectedDeliveryDate;
	}
	public String getDemandType() {
		return demandType;
	}
	public void setDemandType(String demandType) {
		this.demandType = demandType;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getEntryBy() {
		return entryBy;
	}
	public void setEntryBy(String entryBy) {
		this.entryBy = entryBy;
	}
	public String getEntryDate() {
		return entryDate;
	}
	public void setEntryDate(String entryDate) {
		this.entryDate = entryDate;
	}
	public String getUpdateBy() {
		return updateBy;
	}
	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public String getSpFlag() {
		return spFlag;
	}
	public void setSpFlag(String spFlag) {
		this.spFlag = spFlag;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	public List<DemandCHD> getDemandCHDList() {
		return demandCHDList;
	}
	public void setDemandCHDList(List<DemandCHD> demandCHDList) {
		this.demandCHDList = demandCHDList;
	}
		
	public Integer getGarmentNo() {
		return garmentNo;
	}
	public void setGarmentNo(Integer garmentNo) {
		this.garmentNo = garmentNo;
	}
	public String getBuyerName() {
		return buyerName;
	}
	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}
	public String getLabelName() {
		return labelName;
	}
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
	public String getExecutiveName() {
		return executiveName;
	}
	public void setExecutiveName(String executiveName) {
		this.executiveName = executiveName;
	}
	public String getGarmentName() {
		return garmentName;
	}
	public void setGarmentName(String garmentName) {
		this.garmentName = garmentName;
	}
	

	
	

}
