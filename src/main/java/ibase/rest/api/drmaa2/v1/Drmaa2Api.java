/*
 * Exposes job sessions and jobs over HTTP under /drmaa2. JAX-RS routes each GET or POST to one
 * method here, which passes its path, query, form or body values unchanged to a shared
 * Drmaa2ApiService and returns that service's Response as is. No method here inspects or alters
 * its arguments, so validation, locale handling and status codes all come from the delegate. The
 * Swagger annotations only describe the API for documentation.
 */
package ibase.rest.api.drmaa2.v1;

import ibase.rest.api.drmaa2.v1.factories.Drmaa2ApiServiceFactory;
import ibase.rest.model.drmaa2.v1.InlineResponse200;
import ibase.rest.model.drmaa2.v1.Job;
import ibase.rest.model.drmaa2.v1.JobSession;
import ibase.rest.model.drmaa2.v1.JobTemplate;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.File;

import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

@Path("/drmaa2")
@Produces({ "application/json;" })

@Api(description = "the drmaa2 API")
public class Drmaa2Api  {
   // Resolved once per resource instance, but the factory returns the same static
   // Drmaa2ApiServiceImpl every time. All instances and requests therefore share one service
   // object, which must tolerate concurrent calls.
   private final Drmaa2ApiService delegate = Drmaa2ApiServiceFactory.getDrmaa2Api();

    // GET /drmaa2/job lists jobs, with projectId and modifiedAfter as optional filters. Because
    // modifiedAfter is a boxed Long, an absent parameter reaches the delegate as null rather than
    // 0.
    @GET
    @Path("/job")
    @Produces({ "application/json;" })

    @ApiOperation(value = "Fetch filtered list of jobs.", notes = "This endpoint list all jobs that match the parameters criteria", response = InlineResponse200.class, tags={ "Jobs", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Successful operation.", response = InlineResponse200.class) })
    public Response drmaa2JobGet(@ApiParam(value = "The ID of the project used at the job submission.")  @QueryParam("projectId") String projectId
,@ApiParam(value = "Timestamp to be used in the filter. The operation list the jobs modified after this timestamp.")  @QueryParam("modifiedAfter") Long modifiedAfter
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses.")  @QueryParam("locale") String locale
,@Context SecurityContext securityContext)
    throws NotFoundException {
        return delegate.drmaa2JobGet(projectId, modifiedAfter, locale,securityContext);
    }
    // GET /drmaa2/job/{jobId} returns one job; the default path template only matches when a
    // non-empty segment follows /job/.
    @GET
    @Path("/job/{jobId}")
    @Produces({ "application/json;" })

    @ApiOperation(value = "Get a job information.", notes = "This endpoint lists a job information.", response = Job.class, tags={ "Jobs", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Successful operation.", response = Job.class) })
    public Response drmaa2JobJobIdGet(@ApiParam(value = "The ID of the job.", required = true) @PathParam("jobId") String jobId
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses.")  @QueryParam("locale") String locale
,@Context SecurityContext securityContext)
    throws NotFoundException {
        return delegate.drmaa2JobJobIdGet(jobId, locale,securityContext);
    }
    // GET /drmaa2/job/{jobId}/log streams the job's log as plain text; the 404 and 500 answers
    // listed here are produced by the delegate, which this method only forwards to.
    @GET
    @Path("/job/{jobId}/log")
    @Produces({ "text/plain" })

    @ApiOperation(value = "Get the job log output file.", notes = "This endpoint list the job output log.", response = File.class, tags={ "Jobs", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Successful operation.", response = File.class),
        @ApiResponse(code = 404, message = "The log output file was not found", response = File.class),
        @ApiResponse(code = 500, message = "Processing error occurred accessing the log output file", response = File.class) })
    public Response drmaa2JobJobIdLogGet(@ApiParam(value = "The ID of the job.", required = true) @PathParam("jobId") String jobId
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses.")  @QueryParam("locale") String locale
,@Context SecurityContext securityContext)
    throws NotFoundException {
        return delegate.drmaa2JobJobIdLogGet(jobId, locale,securityContext);
    }
    // POST /drmaa2/job submits a job. jobTemplate has no JAX-RS annotation, so it is bound from
    // the request body, while jobSessionId and locale come from the query string. The required
    // flag on jobSessionId is documentation only, so a missing value arrives as null.
    @POST
    @Path("/job")
    @Produces({ "application/json;" })

    @ApiOperation(value = "Create a job.", notes = "This endpoint submits a job for execution,", response = String.class, tags={ "Jobs", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Successful operation.", response = String.class) })
    public Response drmaa2JobPost(@ApiParam(value = "The ID of the job session. This parameter is mandatory." ,required=true)  @QueryParam("jobSessionId") String jobSessionId
,@ApiParam(value = "The job template" )  JobTemplate jobTemplate
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses.")  @QueryParam("locale") String locale
,@Context SecurityContext securityContext)
    throws NotFoundException {
        return delegate.drmaa2JobPost(jobSessionId, jobTemplate, locale,securityContext);
    }
    // GET /drmaa2/jobsession lists job sessions and takes only the optional locale.
    @GET
    @Path("/jobsession")
    @Produces({ "application/json;" })

    @ApiOperation(value = "Get a list of all job sessions the authenticated user can access.", notes = "This endpoint return a list of URIs to all available job sessions. A job session instance acts as container for job instances.", response = JobSession.class, responseContainer = "List", tags={ "Jobs", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Successful operation.", response = JobSession.class, responseContainer = "List") })
    public Response drmaa2JobsessionGet(@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses.")  @QueryParam("locale") String locale
,@Context SecurityContext securityContext)
    throws NotFoundException {
        return delegate.drmaa2JobsessionGet(locale,securityContext);
    }
    // The session name is passed on exactly as received in the path, with no Base64 decoding here,
    // so any decoding is left to the delegate.
    @GET
    @Path("/jobsession/{jobSessionName}")
    @Produces({ "application/json;" })

    @ApiOperation(value = "Get a job session by its name", notes = "This endpoint returns a job session by its name. The name is encoded in Base64.", response = JobSession.class, tags={ "Jobs", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Successful operation", response = JobSession.class),
        @ApiResponse(code = 404, message = "Job session was not found.", response = JobSession.class) })
    public Response drmaa2JobsessionJobSessionNameGet(@ApiParam(value = "The name of a job session encoded in Base64.", required = true) @PathParam("jobSessionName") String jobSessionName
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses.")  @QueryParam("locale") String locale
,@Context SecurityContext securityContext)
    throws NotFoundException {
        return delegate.drmaa2JobsessionJobSessionNameGet(jobSessionName, locale,securityContext);
    }
    // POST /drmaa2/jobsession reads name and locale from an x-www-form-urlencoded body. Unlike
    // every other endpoint here, locale is a form field, so a locale sent in the query string is
    // not seen. Requests with another media type are refused by JAX-RS with 415 before this method
    // runs.
    @POST
    @Path("/jobsession")    
    @Consumes({ "application/x-www-form-urlencoded" })
    @Produces({ "application/json;" })

    @ApiOperation(value = "Create a job session.", notes = "This endpoint creates a job session.", response = JobSession.class, responseContainer = "List", tags={ "Jobs", })
    @ApiResponses(value = { 
        @ApiResponse(code = 201, message = "The new job session was succesfully created.", response = JobSession.class, responseContainer = "List"),
        @ApiResponse(code = 400, message = "If the name is empty or if the user already has a job session with the same name", response = JobSession.class, responseContainer = "List"),
        @ApiResponse(code = 415, message = "Unsupported Media Type", response = JobSession.class, responseContainer = "List") })
    public Response drmaa2JobsessionPost(@ApiParam(value = "The name of the job session to be created. This parameter is mandatory." ,required=true)  @FormParam("name") String name
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses.")  @FormParam("locale") String locale
,@Context SecurityContext securityContext)
    throws NotFoundException {
        // The mandatory name is not checked here; an absent form field is passed on as null.
        return delegate.drmaa2JobsessionPost(name, locale,securityContext);
    }
}
