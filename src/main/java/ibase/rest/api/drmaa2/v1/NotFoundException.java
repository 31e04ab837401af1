/*
 * A checked exception with no message or fields of its own.
 */
package ibase.rest.api.drmaa2.v1;

public class NotFoundException extends Exception {
}
