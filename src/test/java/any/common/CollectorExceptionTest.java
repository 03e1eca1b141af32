/*
 * Checks both paths of createErrorMessagesFromException: a CollectorException keeps its own key
 * and formatted text, while any other exception gives the text of its cause, or its own text when
 * it has no cause.
 */
package any.common;

import static org.junit.Assert.assertEquals;

import any.any.FileSystemInventoryV1;

import com.ibm.jac.Message;

import java.io.FileNotFoundException;

import org.junit.Test;

public class CollectorExceptionTest {

	/**
	 * Any CollectorV2 serves as the context argument here.
	 */
	private final FileSystemInventoryV1 context = new FileSystemInventoryV1();

	@Test
	public void collectorExceptionGivesItsOwnMessage() {
		CollectorException e = new CollectorException("HCVHC0014E", "catalog", "The {0} file returned {1}.", new Object[] {"wscanfs", "3"});
		Message[] messages = CollectorException.createErrorMessagesFromException(context, e);
		assertEquals(1, messages.length);
		assertEquals("HCVHC0014E", messages[0].getMessageKey());
		assertEquals("The wscanfs file returned 3.", messages[0].getText());
	}

	@Test
	public void plainExceptionGivesItsCausesText() {
		Exception cause = new FileNotFoundException("fsMapping.xml (No such file)");
		// The text of new Exception(cause) is java.io.FileNotFoundException: fsMapping.xml (No
		// such file), so getting the bare message shows the cause's text wins; a RuntimeException
		// without a cause gives its own.
		assertEquals("fsMapping.xml (No such file)", CollectorException.createErrorMessagesFromException(context, new Exception(cause))[0].getText());
		assertEquals("bad", CollectorException.createErrorMessagesFromException(context, new RuntimeException("bad"))[0].getText());
	}
}
