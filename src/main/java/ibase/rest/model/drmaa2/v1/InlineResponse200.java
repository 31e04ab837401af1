/*
 * Pairs a processing timestamp with a job list; the test reads processingDate from GET drmaa2/job
 * and passes it as the date of a pull.
 */
package ibase.rest.model.drmaa2.v1;

import java.util.List;

public class InlineResponse200 {
    private Long processingDate;
    private List<Job> jobs;

    public Long getProcessingDate() {
        return processingDate;
    }

    public void setProcessingDate(Long processingDate) {
        this.processingDate = processingDate;
    }

    public List<Job> getJobs() {
        return jobs;
    }

    public void setJobs(List<Job> jobs) {
        this.jobs = jobs;
    }
}
