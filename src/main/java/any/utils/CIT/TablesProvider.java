package any.utils.CIT;

import com.ibm.jac.CollectorV2.CollectorTable;

/**
 * Gives the tables of a collector. GenericCollectorExecutorV1 creates it by class name.
 */
public interface TablesProvider {

	public CollectorTable[] getTables();
}
