/*
 * Holds one eagerly created Drmaa2ApiServiceImpl and returns that same instance to every caller.
 */
package ibase.rest.api.drmaa2.v1.factories;

import ibase.rest.api.drmaa2.v1.Drmaa2ApiService;
import ibase.rest.api.drmaa2.v1.impl.Drmaa2ApiServiceImpl;

public class Drmaa2ApiServiceFactory {
   private final static Drmaa2ApiService service = new Drmaa2ApiServiceImpl();

   public static Drmaa2ApiService getDrmaa2Api()
   {
      return service;
   }
}
