/*
 * Carries one demand line through its stages, each with its own quantity (demand, check, approved,
 * final approved) and a matching field for who set it. All ids and quantities are boxed Integer,
 * so any of them may be null, and callers must check before unboxing.
 */
package net.fenvetec.harnest.hima_aa.internal_requisiton.model;

/**
 * One item line of a demand, with the quantity and who set it at each stage. verifyStatus is
 * the line's stage (see InternalReqApproval).
 */
public class DemandCHD {
	/**
	 * Has a getter, but nothing in this class assigns it, so a line created through the setters
	 * leaves it null.
	 */
	private Integer demandChildNo;
	private Integer itemNo;
	private String itemName;
	private Integer uomNo;
	private String uomName;
	private Integer demandQty;
	private Integer checkQty;
	/**
	 * The fields for who did what (checkBy, approvedBy, finalApprovedBy, entryBy, updateBy) are
	 * write-only here: callers set them, and this class never reads them back.
	 */
	private String checkBy;
	private Integer approvedQty;
	private String approvedBy;
	private Integer finalApprovedQty;
	private String finalApprovedBy;
	/**
	 * Stage number as a boxed Integer; compare it with equals or after a null check, since == on
	 * Integer objects compares references outside the cached range -128 to 127.
	 */
	private Integer verifyStatus;
	private String entryBy;
	private String updateBy;

	public Integer getDemandChildNo() {
		return demandChildNo;
	}
	public Integer getItemNo() {
		return itemNo;
	}
	public void setItemNo(Integer itemNo) {
		this.itemNo = itemNo;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public Integer getUomNo() {
		return uomNo;
	}
	public void setUomNo(Integer uomNo) {
		this.uomNo = uomNo;
	}
	public String getUomName() {
		return uomName;
	}
	public void setUomName(String uomName) {
		this.uomName = uomName;
	}
	public Integer getDemandQty() {
		return demandQty;
	}
	public void setDemandQty(Integer demandQty) {
		this.demandQty = demandQty;
	}
	public Integer getCheckQty() {
		return checkQty;
	}
	public void setCheckQty(Integer checkQty) {
		this.checkQty = checkQty;
	}
	public void setCheckBy(String checkBy) {
		this.checkBy = checkBy;
	}
	public Integer getApprovedQty() {
		return approvedQty;
	}
	public void setApprovedQty(Integer approvedQty) {
		this.approvedQty = approvedQty;
	}
	public void setApprovedBy(String approvedBy) {
		this.approvedBy = approvedBy;
	}
	public Integer getFinalApprovedQty() {
		return finalApprovedQty;
	}
	public void setFinalApprovedQty(Integer finalApprovedQty) {
		this.finalApprovedQty = finalApprovedQty;
	}
	public void setFinalApprovedBy(String finalApprovedBy) {
		this.finalApprovedBy = finalApprovedBy;
	}
	public Integer getVerifyStatus() {
		return verifyStatus;
	}
	public void setVerifyStatus(Integer verifyStatus) {
		this.verifyStatus = verifyStatus;
	}
	public void setEntryBy(String entryBy) {
		this.entryBy = entryBy;
	}
	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}
}
