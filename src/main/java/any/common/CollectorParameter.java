package any.common;

import com.ibm.jac.CollectorV2;

import java.util.Vector;

/**
 * Describes one collector parameter for ParameterParser: its name, whether it is required, how
 * many values it takes, the type of its values and its default value (null for none).
 */
public class CollectorParameter {

	/** Occurrence: the parameter takes any number of values. */
	public static final int MANY_VALUES = 0;
	/** Occurrence: the parameter takes one value. */
	public static final int ONE_VALUE = 1;
	/** Value type: Integer. */
	public static final int TYPE_INTEGER = 2;
	/** Value type: String. */
	public static final int TYPE_STRING = 10;
	/** Value type: Boolean. */
	public static final int TYPE_BOOLEAN = 11;

	private final String name;
	private final CollectorV2 context;
	private final boolean required;
	private final int occurrence;
	private final int valueType;
	private final Object defaultValue;

	/**
	 * required is 1 for a required parameter, 0 for an optional one.
	 */
	public CollectorParameter(String name, CollectorV2 context, int required, int occurrence, int valueType, Object defaultValue) {
		this.name = name;
		this.context = context;
		this.required = required == 1;
		this.occurrence = occurrence;
		this.valueType = valueType;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	/**
	 * The values the host set on the collector, or null.
	 */
	public Vector getValues() {
		return context.getParameterValues(name);
	}

	public boolean isRequired() {
		return required;
	}

	public int getOccurrence() {
		return occurrence;
	}

	public int getValueType() {
		return valueType;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}
}
