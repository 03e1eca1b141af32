package any.common;

import com.ibm.jac.CollectorV2;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Reads the values of collector parameters from the collector and checks them against their
 * CollectorParameter descriptions.
 */
public class ParameterParser {

	private final Logger logger;

	public ParameterParser(CollectorV2 context) {
		logger = new Logger(context);
	}

	/**
	 * Returns a Hashtable with a Vector of values for every parameter, an empty one for an absent
	 * optional parameter without default. Values become String, Boolean or Integer by the
	 * parameter's value type; an absent or empty value gives the default where there is one.
	 * Throws HCVHC0009E naming the parameter when a required one is missing, a one-value
	 * parameter has more values, or a value is not of its type.
	 */
	public Hashtable parseParameters(CollectorParameter[] params) throws CollectorException {
		Hashtable parsed = new Hashtable();
		for (int i = 0; i < params.length; i++) {
			Vector values = new Vector();
			if (params[i].getValues() != null) {
				for (Iterator it = params[i].getValues().iterator(); it.hasNext();) {
					String value = String.valueOf(it.next());
					if (value.length() > 0) {
						values.add(toType(params[i], value));
					}
				}
			}
			if (values.isEmpty() && params[i].getDefaultValue() != null) {
				values.add(params[i].getDefaultValue());
			}
			if ((values.isEmpty() && params[i].isRequired())
					|| (values.size() > 1 && params[i].getOccurrence() == CollectorParameter.ONE_VALUE)) {
				throw incorrectValues(params[i]);
			}
			parsed.put(params[i].getName(), values);
		}
		return parsed;
	}

	private Object toType(CollectorParameter param, String value) throws CollectorException {
		switch (param.getValueType()) {
		case CollectorParameter.TYPE_BOOLEAN:
			if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
				return Boolean.valueOf(value);
			}
			throw incorrectValues(param);
		case CollectorParameter.TYPE_INTEGER:
			try {
				return Integer.valueOf(value);
			} catch (NumberFormatException e) {
				throw incorrectValues(param);
			}
		default:
			return value;
		}
	}

	private CollectorException incorrectValues(CollectorParameter param) {
		logger.error("Invalid or missing values for parameter " + param.getName() + ": " + param.getValues());
		return new CollectorException("HCVHC0009E", CollectorException.COMMON_MESSAGE_CATALOG, "Incorrect values for parameter {0} was specified.", new Object[] {param.getName()});
	}
}
