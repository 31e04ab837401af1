/*
 * Implements each REST operation by resolving a Drmaa2ServiceAdapter through
 * ServiceAdapter.getInstance for the request's locale, calling one adapter method and wrapping the
 * result in an HTTP 200 Response. Every call first logs a message translated from the
 * language.Drmaa2Api bundle for that locale. Adapter failures thrown as InternalServiceException
 * become a 500 Response built by ServiceUtil.buildException. The log endpoint differs: it checks
 * its input itself, streams the log as text, and turns any Throwable into a thrown
 * InternalServerErrorException.
 */
package ibase.rest.api.drmaa2.v1.impl;

import ibase.common.ServiceAdapter;
import ibase.common.ServiceUtil;
import ibase.exception.InternalServiceException;
import ibase.rest.api.drmaa2.v1.Drmaa2ApiService;
import ibase.rest.api.drmaa2.v1.NotFoundException;
import ibase.rest.api.drmaa2.v1.adapter.Drmaa2ServiceAdapter;
import ibase.rest.model.drmaa2.v1.InlineResponse200;
import ibase.rest.model.drmaa2.v1.Job;
import ibase.rest.model.drmaa2.v1.JobSession;
import ibase.rest.model.drmaa2.v1.JobTemplate;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.StreamingOutput;

public class Drmaa2ApiServiceImpl extends Drmaa2ApiService {
	public static final String RESOURCE_BUNDLE = "language.Drmaa2Api";
	/**
	 * Logger.getLogger returns this same named logger for the Logger.getLogger("Drmaa2Api") calls
	 * below.
	 */
	private static final Logger logger = Logger.getLogger("Drmaa2Api");

	/**
	 * Loads the bundle through this class's class loader, for the Locale that
	 * ServiceUtil.getLocale derives from the raw parameter. A missing bundle throws
	 * MissingResourceException, which the InternalServiceException catches below do not handle.
	 */
	private ResourceBundle getBundle(String locale) {
		return ResourceBundle.getBundle(RESOURCE_BUNDLE, ServiceUtil.getLocale(locale), getClass().getClassLoader());
	}

	/**
	 * The job id returned by runJob is sent as a plain-text body; type(TEXT_PLAIN) overrides the
	 * JSON type declared on the resource.
	 */
	public Response drmaa2JobPost(String jobSessionId, JobTemplate jobTemplate, String locale,
			SecurityContext securityContext) throws NotFoundException {
		Logger.getLogger("Drmaa2Api").info(ServiceUtil.getTranslator(getBundle(locale)).message("drmaa2JobPost.info"));
		try {
			Drmaa2ServiceAdapter service = ServiceAdapter.getInstance(Drmaa2ServiceAdapter.class, locale);
			String jobId = service.runJob(jobSessionId, jobTemplate);
			return Response.ok().entity(jobId).type(MediaType.TEXT_PLAIN).build();
		} catch (InternalServiceException e) {
			return ServiceUtil.buildException(Status.INTERNAL_SERVER_ERROR, logger, e);
		}
	}

	public Response drmaa2JobsessionGet(String locale, SecurityContext securityContext) throws NotFoundException {
		Logger.getLogger("Drmaa2Api").info(ServiceUtil.getTranslator(getBundle(locale)).message("drmaa2JobsessionGet.info"));
		try {
			Drmaa2ServiceAdapter service = ServiceAdapter.getInstance(Drmaa2ServiceAdapter.class, locale);
			List<JobSession> jobSessions = service.getAllJobSessions();
			return Response.ok().entity(jobSessions).build();
		} catch (InternalServiceException e) {
			return ServiceUtil.buildException(Status.INTERNAL_SERVER_ERROR, logger, e);
		}
	}

	public Response drmaa2JobsessionJobSessionNameGet(String jobSessionName, String locale,
			SecurityContext securityContext) throws NotFoundException {
		Logger.getLogger("Drmaa2Api").info(ServiceUtil.getTranslator(getBundle(locale)).message("drmaa2JobsessionJobSessionNameGet.info"));
		try {
			Drmaa2ServiceAdapter service = ServiceAdapter.getInstance(Drmaa2ServiceAdapter.class, locale);
			JobSession jobSession = service.getJobSession(jobSessionName);
			return Response.ok().entity(jobSession).build();
		} catch (InternalServiceException e) {
			return ServiceUtil.buildException(Status.INTERNAL_SERVER_ERROR, logger, e);
		}
	}

	/**
	 * Answers 200 with the created session; the only non-200 result produced here is the 500 built
	 * when the adapter throws InternalServiceException.
	 */
	public Response drmaa2JobsessionPost(String name, String locale, SecurityContext securityContext)
			throws NotFoundException {
		Logger.getLogger("Drmaa2Api").info(ServiceUtil.getTranslator(getBundle(locale)).message("drmaa2JobsessionPost.info"));
		try {
			Drmaa2ServiceAdapter service = ServiceAdapter.getInstance(Drmaa2ServiceAdapter.class, locale);
			JobSession jobSession = service.createJobSession(name);
			return Response.ok().entity(jobSession).build();
		} catch (InternalServiceException e) {
			return ServiceUtil.buildException(Status.INTERNAL_SERVER_ERROR, logger, e);
		}
	}

	/**
	 * processingDate is read after getJobs returns, so it is never earlier than the moment the job
	 * list was fetched.
	 */
	@Override
	public Response drmaa2JobGet(String projectId, Long modifiedAfter, String locale, SecurityContext securityContext)
			throws NotFoundException {
		Logger.getLogger("Drmaa2Api").info(ServiceUtil.getTranslator(getBundle(locale)).message("drmaa2JobGet.info"));
		try {
			Drmaa2ServiceAdapter service = ServiceAdapter.getInstance(Drmaa2ServiceAdapter.class, locale);
			List<Job> jobs = service.getJobs(projectId, modifiedAfter);
			InlineResponse200 response = new InlineResponse200();
			response.setProcessingDate(System.currentTimeMillis());
			response.setJobs(jobs);
			return Response.ok().entity(response).build();
		} catch (InternalServiceException e) {
			return ServiceUtil.buildException(Status.INTERNAL_SERVER_ERROR, logger, e);
		}
	}

	public Response drmaa2JobJobIdGet(String jobId, String locale, SecurityContext securityContext) throws NotFoundException {
		Logger.getLogger("Drmaa2Api").info(ServiceUtil.getTranslator(getBundle(locale)).message("drmaa2JobJobIdGet.info"));
		try {
			Drmaa2ServiceAdapter service = ServiceAdapter.getInstance(Drmaa2ServiceAdapter.class, locale);
			Job job = service.getJob(jobId);
			return Response.ok().entity(job).build();
		} catch (InternalServiceException e) {
			return ServiceUtil.buildException(Status.INTERNAL_SERVER_ERROR, logger, e);
		}
	}

	/**
	 * Unlike the other operations, bundle loading and adapter lookup also sit inside the try, and
	 * its catch takes any Throwable.
	 */
	public Response drmaa2JobJobIdLogGet(String jobId, String locale, SecurityContext securityContext)
			throws NotFoundException {
		try {
			Logger.getLogger("Drmaa2Api")
					.info(ServiceUtil.getTranslator(getBundle(locale)).message("drmaa2JobJobIdLogGet"));
			Drmaa2ServiceAdapter service = ServiceAdapter.getInstance(Drmaa2ServiceAdapter.class, locale);

			// A null id, or one the adapter cannot find, is answered with 400 before any log is
			// read; because || short-circuits, getJob is never called with null.
			if (jobId == null || service.getJob(jobId) == null) {
				return ServiceUtil.buildException(Status.BAD_REQUEST, logger,
						ServiceUtil.getTranslator(getBundle(locale)).message("job.id.invalid"));
			}

			// A null buffer yields 404, while an empty buffer is still streamed as an empty 200
			// body.
			final StringBuffer stringBuffer = service.getLogFile(jobId);
			if (stringBuffer == null) {
				return ServiceUtil.buildException(Status.NOT_FOUND, logger,
						ServiceUtil.getTranslator(getBundle(locale)).message("job.log.not.found"));
			}
			// The buffer is turned into bytes only when JAX-RS writes the body, after this method
			// has returned, so an IOException raised there never reaches the catch below.
			StreamingOutput stream = new StreamingOutput() {
				@Override
				public void write(OutputStream out) throws IOException {
					// getBytes() with no argument encodes using the platform default charset.
					out.write(stringBuffer.toString().getBytes());
					out.flush();
					out.close();
				}
			};
			return Response.ok(stream).build();
		} catch (Throwable e) {
			Logger.getLogger("Drmaa2Api").log(
					Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("user.internal.server.error"), e);
			throw new InternalServerErrorException(e);
		}

	}
}
