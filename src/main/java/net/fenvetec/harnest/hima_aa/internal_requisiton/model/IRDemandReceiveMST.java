/*
 * Carries one receive record as a mutable bean whose numeric identifiers and department numbers
 * are all BigInteger, alongside string dates, audit fields and a list of IRDemandReceiveCHD
 * objects. Every property has a plain getter and setter with no checks, so values read null until
 * assigned.
 */
package net.fenvetec.harnest.hima_aa.internal_requisiton.model;

import java.math.BigInteger;
import java.util.List;

public class IRDemandReceiveMST {
	/**
	 * BigInteger keeps these numbers unbounded, unlike the Integer fields of DemandMST and
	 * IssueMST; moving a value across needs BigInteger.valueOf in one direction and intValue in
	 * the other, and intValue silently wraps anything above 2147483647, so 2147483648 becomes
	 * -2147483648.
	 */
	private BigInteger demandRcvNo;
	private BigInteger issueFromDept;
	private BigInteger receivedDept;
	private BigInteger issueNo;
	private BigInteger demandNo;
	private BigInteger hrRefNo;
	private String machineSec;
	private String optByNo;
	private String collectBy;
	/**
	 * receiveDate is kept as text exactly as supplied; nothing here parses it or enforces a
	 * format.
	 */
	private String receiveDate;
	private String remarks;
	private String entryBy;
	private String entryDate;
	private String updateBy;
	private String updateDate;
	private String spFlag;
	
	/**
	 * The setter stores the caller's list itself rather than a copy, so later changes made through
	 * either reference show up in both; it stays null until setDemandRcvChdList runs.
	 */
	private List<IRDemandReceiveCHD> demandRcvChdList;

	public BigInteger getDemandRcvNo() {
		return demandRcvNo;
	}

	public void setDemandRcvNo(BigInteger demandRcvNo) {
		this.demandRcvNo = demandRcvNo;
	}

	public BigInteger getIssueFromDept() {
		return issueFromDept;
	}

	public void setIssueFromDept(BigInteger issueFromDept) {
		this.issueFromDept = issueFromDept;
	}

	public BigInteger getReceivedDept() {
		return receivedDept;
	}

	public void setReceivedDept(BigInteger receivedDept) {
		this.receivedDept = receivedDept;
	}

	public BigInteger getIssueNo() {
		return issueNo;
	}

	public void setIssueNo(BigInteger issueNo) {
		this.issueNo = issueNo;
	}

	public BigInteger getDemandNo() {
		return demandNo;
	}

	public void setDemandNo(BigInteger demandNo) {
		this.demandNo = demandNo;
	}

	public BigInteger getHrRefNo() {
		return hrRefNo;
	}

	public void setHrRefNo(BigInteger hrRefNo) {
		this.hrRefNo = hrRefNo;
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

	public String getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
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

	public List<IRDemandReceiveCHD> getDemandRcvChdList() {
		return demandRcvChdList;
	}

	public void setDemandRcvChdList(List<IRDemandReceiveCHD> demandRcvChdList) {
		this.demandRcvChdList = demandRcvChdList;
	}
	
	
}
