/*
 * Runs ParameterParser on the single parameter P and checks defaults, typing and the HCVHC0009E
 * refusals.
 */
package any.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import any.any.FileSystemInventoryV1;

import com.ibm.jac.CollectorV2;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class ParameterParserTest {

	private final CollectorV2 context = new FileSystemInventoryV1();

	/**
	 * required is 1 or 0, occurrence is 0 for many or 1 for one, and type is 2 Integer, 10 String
	 * or 11 Boolean. Null values leave P as already set, so the third call in
	 * absentOrEmptyGivesDefault still sees {""}, which is skipped as empty and gives an empty
	 * Vector.
	 */
	private Vector parse(int required, int occurrence, int type, Object defaultValue, String[] values) throws CollectorException {
		if (values != null) {
			context.setParameterValues("P", new Vector(Arrays.asList(values)));
		}
		Hashtable parsed = new ParameterParser(context).parseParameters(new CollectorParameter[] {
				new CollectorParameter("P", context, required, occurrence, type, defaultValue) });
		return (Vector) parsed.get("P");
	}

	private void assertRefused(int required, int occurrence, int type, String[] values) {
		try {
			parse(required, occurrence, type, null, values);
			fail("accepted " + Arrays.toString(values));
		} catch (CollectorException e) {
			// The text is the default text formatted with the parameter name P.
			assertEquals("Incorrect values for parameter P was specified.", e.getMessage());
		}
	}

	@Test
	public void absentOrEmptyGivesDefault() throws CollectorException {
		assertEquals(Arrays.asList(new Object[] {Integer.valueOf(60)}), parse(0, 1, 2, Integer.valueOf(60), null));
		// The empty string is dropped, so the Boolean default fills the list.
		assertEquals(Arrays.asList(new Object[] {Boolean.FALSE}), parse(0, 1, 11, Boolean.FALSE, new String[] {""}));
		assertEquals(0, parse(0, 0, 10, null, null).size());
	}

	@Test
	public void typesValues() throws CollectorException {
		// TRUE matches case-insensitively and replaces the default.
		assertEquals(Arrays.asList(new Object[] {Boolean.TRUE}), parse(0, 1, 11, Boolean.FALSE, new String[] {"TRUE"}));
		assertEquals(Arrays.asList(new Object[] {Integer.valueOf(5)}), parse(0, 1, 2, null, new String[] {"5"}));
		// A required many-value String parameter keeps both values in order.
		assertEquals(Arrays.asList(new Object[] {"a", "b"}), parse(1, 0, 10, null, new String[] {"a", "b"}));
	}

	@Test
	public void refusesMissingRequiredSecondValueAndWrongType() {
		// Refused in turn: required without value or default, two values for a one-value
		// parameter, yes as Boolean and five as Integer.
		assertRefused(1, 0, 10, null);
		assertRefused(0, 1, 10, new String[] {"a", "b"});
		assertRefused(0, 1, 11, new String[] {"yes"});
		assertRefused(0, 1, 2, new String[] {"five"});
	}
}
