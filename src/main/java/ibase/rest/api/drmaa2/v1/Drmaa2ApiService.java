/*
 * Declares the contract behind every Drmaa2Api route: one abstract method per endpoint, taking the
 * same values the resource receives plus its SecurityContext. Each method returns the finished
 * HTTP Response, and Drmaa2ApiServiceFactory supplies the instance the resource calls.
 */
package ibase.rest.api.drmaa2.v1;

import ibase.rest.model.drmaa2.v1.JobTemplate;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

public abstract class Drmaa2ApiService {
      /**
       * Implementations return the Response itself, so they choose the status and content type as
       * well as the entity.
       */
      public abstract Response drmaa2JobGet(String projectId,Long modifiedAfter,String locale,SecurityContext securityContext)
      throws NotFoundException;
      public abstract Response drmaa2JobJobIdGet(String jobId,String locale,SecurityContext securityContext)
      throws NotFoundException;
      public abstract Response drmaa2JobJobIdLogGet(String jobId,String locale,SecurityContext securityContext)
      throws NotFoundException;
      public abstract Response drmaa2JobPost(String jobSessionId,JobTemplate jobTemplate,String locale,SecurityContext securityContext)
      throws NotFoundException;
      public abstract Response drmaa2JobsessionGet(String locale,SecurityContext securityContext)
      throws NotFoundException;
      public abstract Response drmaa2JobsessionJobSessionNameGet(String jobSessionName,String locale,SecurityContext securityContext)
      throws NotFoundException;
      public abstract Response drmaa2JobsessionPost(String name,String locale,SecurityContext securityContext)
      throws NotFoundException;
}
