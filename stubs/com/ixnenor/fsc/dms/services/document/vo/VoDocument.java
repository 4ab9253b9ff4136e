// Stand-in for another product's class VoDocument: a document attached to a notification.
package com.ixnenor.fsc.dms.services.document.vo;

import java.sql.Timestamp;

public class VoDocument {
	private String serviceCode;
	private String siteCode;
	private String txnRef;
	private String parentId;
	private String parentType;
	private String parentSeq;
	private String docTitle;
	private String fileName;
	private byte[] docContent;
	private String docMimeType;
	private String docType;
	private String docCategory;
	private String deliveryType;
	private String docStatus;
	private Timestamp createTime;
	private String createBy;
	private String createComp;
	private Timestamp deliverTime;
	private Timestamp updateTime;
	private String extendRefNum;

	public void setServiceCode(String serviceCode) { this.serviceCode = serviceCode; }
	public void setSiteCode(String siteCode) { this.siteCode = siteCode; }
	public void setTxnRef(String txnRef) { this.txnRef = txnRef; }
	public void setParentId(String parentId) { this.parentId = parentId; }
	public void setParentType(String parentType) { this.parentType = parentType; }
	public void setParentSeq(String parentSeq) { this.parentSeq = parentSeq; }
	public void setDocTitle(String docTitle) { this.docTitle = docTitle; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public void setDocContent(byte[] docContent) { this.docContent = docContent; }
	public void setDocMimeType(String docMimeType) { this.docMimeType = docMimeType; }
	public void setDocType(String docType) { this.docType = docType; }
	public void setDocCategory(String docCategory) { this.docCategory = docCategory; }
	public void setDeliveryType(String deliveryType) { this.deliveryType = deliveryType; }
	public void setDocStatus(String docStatus) { this.docStatus = docStatus; }
	public void setCreateTime(Timestamp createTime) { this.createTime = createTime; }
	public void setCreateBy(String createBy) { this.createBy = createBy; }
	public void setCreateComp(String createComp) { this.createComp = createComp; }
	public void setDeliverTime(Timestamp deliverTime) { this.deliverTime = deliverTime; }
	public void setUpdateTime(Timestamp updateTime) { this.updateTime = updateTime; }
	public void setExtendRefNum(String extendRefNum) { this.extendRefNum = extendRefNum; }

	public String getFileName() { return fileName; }
	public byte[] getDocContent() { return docContent; }
}
