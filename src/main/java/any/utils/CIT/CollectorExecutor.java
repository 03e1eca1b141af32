package any.utils.CIT;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

/**
 * Does the work of a collector. GenericCollectorExecutorV1 creates it by class name.
 */
public interface CollectorExecutor {

	public Message[] execute(CollectorV2 collector);
}
