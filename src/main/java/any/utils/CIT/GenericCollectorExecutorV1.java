package any.utils.CIT;

import any.common.CollectorException;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

/**
 * Collector base that hands getTables() to a TablesProvider and executeV2() to a
 * CollectorExecutor, both created from the class names the subclass returns.
 */
public abstract class GenericCollectorExecutorV1 extends CollectorV2 {

	protected abstract String getCollectorExecutorClassName();

	protected abstract String getCollectorTablesProviderClassName();

	public CollectorTable[] getTables() {
		try {
			TablesProvider provider = (TablesProvider) Class.forName(getCollectorTablesProviderClassName()).newInstance();
			return provider.getTables();
		} catch (Exception e) {
			throw new RuntimeException("Could not create the tables provider " + getCollectorTablesProviderClassName(), e);
		}
	}

	/**
	 * Errors come back as error messages, never as a throw.
	 */
	public Message[] executeV2() {
		CollectorExecutor executor;
		try {
			executor = (CollectorExecutor) Class.forName(getCollectorExecutorClassName()).newInstance();
		} catch (Exception e) {
			return CollectorException.createErrorMessagesFromException(this, e);
		}
		return executor.execute(this);
	}
}
