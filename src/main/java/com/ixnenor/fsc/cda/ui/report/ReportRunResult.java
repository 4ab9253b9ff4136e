package com.ixnenor.fsc.cda.ui.report;

import java.io.Serializable;

/**
 * Contains the running result information of report running job
 */
public class ReportRunResult implements Serializable {
    /**
     * One-letter status codes. A new result starts as STATUS_RUNNING, and getResultInfo sends the
     * code as the status attribute.
     */
    public final static String STATUS_RUNNING = "R";
    public final static String STATUS_FINISHED = "F";
    public final static String STATUS_WARNING = "W";
    public final static String STATUS_ERROR = "E";
    
	/**
	 * This class does no locking of its own. ReportRunner synchronizes on its instance for every
	 * read and update.
	 */
	private String status = null;
	private String message = null;
    private long totalItems = 0;
	private long finishedItems = 0;
    private long errorItems = 0;
    private long warningItems = 0;
    
/**
 * Creates a result in running status.
 */
public ReportRunResult() {
    super();
    
    status = STATUS_RUNNING;
}
/**
 * Creates a result with the given status.
 */
public ReportRunResult(String status) {
    // The status is taken as given, null included. All counters stay at zero.
    super();
    this.status = status;
}
/**
 * Gets the status
 */
public String getStatus() {
	return status;
}
/**
 * Sets the status
 */
public void setStatus(String status) {
	this.status = status;
}
/**
 * Gets the totalItems
 */
public long getTotalItems() {
	return totalItems;
}
/**
 * Sets the totalItems
 */
public void setTotalItems(long totalItems) {
	this.totalItems = totalItems;
}
/**
 * Gets the finishedItems
 */
public long getFinishedItems() {
	return finishedItems;
}
/**
 * Sets the finishedItems
 */
public void setFinishedItems(long finishedItems) {
	this.finishedItems = finishedItems;
}
/**
 * Gets the errorItems
 */
public long getErrorItems() {
	return errorItems;
}
/**
 * Sets the errorItems
 */
public void setErrorItems(long errorItems) {
	this.errorItems = errorItems;
}
/**
 * Gets the warningItems
 */
public long getWarningItems() {
	return warningItems;
}
/**
 * Sets the warningItems
 */
public void setWarningItems(long warningItems) {
	this.warningItems = warningItems;
}
/**
 * Gets the error message
 */
public String getMessage() {
	return message;
}
/**
 * Sets the error message
 */
public void setMessage(String message) {
	this.message = message;
}
/**
 * Returns this object as String.
 * 
 * @return java.lang.String
 */
public String toString() {
	return "Report Run Result: status=" + status +
		", totalItems=" + totalItems +
		", finishedItems=" + finishedItems +
        ", errorItems=" + errorItems +
        ", warningItems=" + warningItems + 
		", errorMessage=" + message;
}
/**
 * Compares two objects.  Returns true if the objects have the same values.
 */
public boolean equals(Object obj) {
	// Also returns false for null. All six fields take part, in line with hashCode.
	if (!(obj instanceof ReportRunResult))
		return false;
	
	ReportRunResult other = (ReportRunResult) obj;
	// Two null messages count as equal, the same as two null statuses.
	return (finishedItems == other.finishedItems) &&
		(errorItems == other.errorItems) &&
		(warningItems == other.warningItems) &&
		(totalItems == other.totalItems) &&
		((status == null) ? other.status == null : status.equals(other.status)) &&
		((message == null && other.message == null) ||
		(message != null && message.equals(other.message)));
}
/**
 * Returns a hash code consistent with equals.
 */
public int hashCode() {
	return java.util.Objects.hash(status, message, totalItems, finishedItems, errorItems, warningItems);
}
}
