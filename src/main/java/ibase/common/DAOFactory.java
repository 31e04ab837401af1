/*
 * An empty interface: it declares no methods or constants.
 */
package ibase.common;

public interface DAOFactory {
}
