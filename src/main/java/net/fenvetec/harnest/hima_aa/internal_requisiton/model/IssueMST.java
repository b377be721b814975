/*
 * Holds one issue record as a mutable bean: Integer identifiers and department numbers, string
 * dates and audit fields, two display names and a list of IssueCHD objects. Its demandNo, hrRefNo
 * and mkrRefNo share names and the Integer type with DemandMST, so those values can be assigned
 * across directly. IRDemandReceiveMST holds the same names as BigInteger and needs a conversion.
 * No method validates or derives anything; each setter just replaces one field.
 */
package net.fenvetec.harnest.hima_aa.internal_requisiton.model;

import java.util.List;

public class IssueMST {
	
	/**
	 * Integer fields start as null, so unboxing one, for example passing getIssueNo() to a method
	 * taking int, throws NullPointerException until setIssueNo has been called.
	 */
	private Integer issueNo;
	private String udIssueNo;
	private Integer issueFromDept;
	private Integer issueToDept;
	private Integer demandNo;
	private Integer hrRefNo;
	private Integer mkrRefNo;
	private String machineRef;
	private String machineSec;
	private String optByNo;
	private String collectBy;
	/**
	 * issueDate is free text; nothing here parses it or checks that it holds a date.
	 */
	private String issueDate;
	private String issueType;
	private String remarks;
	private String entryBy;
	private String entryDate;
	private String updateBy;
	private String updateDate;
	private String spFlag;
	private String labelName;
	/**
	 * DemandMST has executiveName where this class has exeName; a copy that matches properties by
	 * name will carry labelName across between the two but leave exeName unset.
	 */
	private String exeName;
	
	/**
	 * Stored and returned by reference with no copy, so callers share and can change the same
	 * list; it is null until setIssueCHDList runs, so iterating before that throws
	 * NullPointerException.
	 */
	private List<IssueCHD> issueCHDList;
	
	public Integer getIssueNo() {
		return issueNo;
	}
	public void setIssueNo(Integer issueNo) {
		this.issueNo = issueNo;
	}
	public String getUdIssueNo() {
		return udIssueNo;
	}
	public void setUdIssueNo(String udIssueNo) {
		this.udIssueNo = udIssueNo;
	}
	public Integer getIssueFromDept() {
		return issueFromDept;
	}
	public void setIssueFromDept(Integer issueFromDept) {
		this.issueFromDept = issueFromDept;
	}
	public Integer getIssueToDept() {
		return issueToDept;
	}
	public void setIssueToDept(Integer issueToDept) {
		this.issueToDept = issueToDept;
	}
	public Integer getDemandNo() {
		return demandNo;
	}
	public void setDemandNo(Integer demandNo) {
		this.demandNo = demandNo;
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
	public String getIssueDate() {
		return issueDate;
	}
	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}
	public String getIssueType() {
		return issueType;
	}
	public void setIssueType(String issueType) {
		this.issueType = issueType;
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
	public List<IssueCHD> getIssueCHDList() {
		return issueCHDList;
	}
	public void setIssueCHDList(List<IssueCHD> issueCHDList) {
		this.issueCHDList = issueCHDList;
	}
	public String getSpFlag() {
		return spFlag;
	}
	public void setSpFlag(String spFlag) {
		this.spFlag = spFlag;
	}
	public String getLabelName() {
		return labelName;
	}
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
	public String getExeName() {
		return exeName;
	}
	public void setExeName(String exeName) {
		this.exeName = exeName;
	}
	
	

}
