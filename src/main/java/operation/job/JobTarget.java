/*
 * Marker for job targets; JobScheduleManager casts each one to OperationCoreManager.
 */
package operation.job;

public interface JobTarget {}
