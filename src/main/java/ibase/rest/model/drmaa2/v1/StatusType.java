/*
 * Defines a fixed set of named status constants, ending with UNKNOWN.
 */
package ibase.rest.model.drmaa2.v1;

public enum StatusType {
    SCHEDULED,
    INIT,
    UPLOADING,
    QUEUED,
    EXECUTING,
    DOWNLOADING,
    FINISHED,
    UNKNOWN
};
